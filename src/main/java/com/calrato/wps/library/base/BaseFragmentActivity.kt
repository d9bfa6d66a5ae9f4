/*
 * Base activity on QMUIFragmentActivity that builds its ViewModel from the generic type argument
 * and forwards the ViewModel's toast and message events. Setup happens in onCreateRootView in a
 * fixed order: ViewModel, lifecycle observer, event observers, initView, then lazyLoadData.
 * Because of that order, subclasses can use viewModel in both hooks. attachBaseContext scales
 * fonts from a stored user setting rather than the system setting.
 */
package com.calrato.wps.library.base

import android.content.Context

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.event.Message
import com.calrato.wps.library.utils.MToastUtils
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import java.lang.reflect.ParameterizedType

/**
 * FragmentActivity的基类
 */
abstract class BaseFragmentActivity<VM : BaseViewModel> : QMUIFragmentActivity() {

    var TAG = this.javaClass.simpleName

    override fun onCreateRootView(fragmentContainerId: Int): RootView {
        createViewModel()
        lifecycle.addObserver(viewModel as LifecycleObserver)
        registerDefUIChange()
        initView()
        lazyLoadData()
        return super.onCreateRootView(fragmentContainerId)
    }

    open fun layoutView(): RootView? {
        return null
    }

    override fun attachBaseContext(newBase: Context) {//设置字体不跟随系统设置
        if (android.os.Build.VERSION.SDK_INT > 24) {
            val configuration = newBase.resources.configuration// 获得设置对象
            // Example: a stored value of 12 gives a fontScale of 1.2. Any value below 10 gives
            // less than 1 and is raised to 1 below.
            configuration.fontScale = GlobalUser.getFontSizeScale() / 10// 重新设置字体比例 1=标准；1.25=标准的“中号”；1.33=较大号；1.5＝特大号
            if( configuration.fontScale<1){
                configuration.fontScale = 1f
            }
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * 懒加载
     */
    open fun lazyLoadData() {}

    /**
     * 初始化View
     */
    abstract fun initView()


    protected lateinit var viewModel: VM

    fun getModel(): VM = viewModel

    /**
     * Observes with the activity as owner; unlike the fragment, this class does not handle loading
     * dialog events.
     */
    private fun registerDefUIChange() {

        viewModel.defUi.toastEvent.observe(this, Observer {
            MToastUtils.show(it)
        })

        viewModel.defUi.msgEvent.observe(this, Observer {
            handleEvent(it)
        })


    }

    open fun handleEvent(msg: Message) {

    }


    private fun createViewModel() {
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val tp = type.actualTypeArguments[0]
            val tClass = tp as? Class<VM> ?: BaseViewModel::class.java
            // Scoped to this activity, the same store a fragment uses when its isShareVM() returns
            // true.
            viewModel = ViewModelProvider(this, ViewModelFactory()).get(tClass as Class<BaseViewModel>) as VM
        }
    }

    fun setStatusBarDarkMode(isDarkMode:Boolean) {
        if(isDarkMode){
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        }else{
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        }

    }
}
