/*
 * Activity base that sets the content view, creates the page's ViewModel from its type argument
 * and wires up the ViewModel's default UI events. onCreate runs these steps in a fixed order:
 * content view, ViewModel, lifecycle observer, UI event observers, then initView and lazyLoadData,
 * so viewModel is usable in both hooks.
 */
package com.calrato.wps.library.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calrato.wps.library.event.Message
import com.calrato.wps.library.utils.MToastUtils
import com.calrato.wps.library.view.loading_view.IProgressLoader
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import java.lang.reflect.ParameterizedType

/**
 * @desc Activity基类
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {

    protected lateinit var viewModel: VM

    /**
     * Built on first access, so an activity that never shows the loading dialog never creates one.
     */
    val mIProgressLoader: IProgressLoader by lazy {
        ProgressDialogLoader(this).apply {
            this.updateMessage("加载中......")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layoutId other than -1 wins; otherwise layoutView() is used, and if it returns null no
        // content view is set.
        layoutId().takeIf { it != -1 }
            ?.let {
                setContentView(it)
            }
        ?: layoutView()?.let {
                setContentView(it)
        }
        createViewModel()

        // The cast requires every VM to implement LifecycleObserver.
        viewModel.let { lifecycle.addObserver(it as LifecycleObserver) }
        registerDefUIChange()
        initView(savedInstanceState)
        lazyLoadData()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    open fun layoutId(): Int{
        return -1
    }

    open fun layoutView(): View?{
        return null
    }

    open fun lazyLoadData() {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun handleEvent(msg: Message) {}

    private fun registerDefUIChange() {
        // showDialog and disDialog are observed, but their handlers do nothing.
        viewModel.defUi.showDialog.observe(this, Observer {
        })
        viewModel.defUi.disDialog.observe(this, Observer {
        })
        viewModel.defUi.toastEvent.observe(this, Observer {
            MToastUtils.show(it) // 全局吐丝
        })
        viewModel.defUi.msgEvent.observe(this, Observer {
            handleEvent(it)
        })
    }


    private fun createViewModel() {
        // genericSuperclass is the direct superclass, so this works only when the subclass extends
        // BaseActivity<SomeViewModel> directly. Otherwise viewModel stays unset and the access in
        // onCreate throws. A type argument that is not a Class falls back to BaseViewModel.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val tp = type.actualTypeArguments[0]
            val tClass = tp as? Class<VM> ?: BaseViewModel::class.java
            //通过ViewModelProvider创建viewModel,保证页面销毁后viewModel也一起被销毁
            viewModel = ViewModelProvider(this, ViewModelFactory()).get(tClass) as VM
        }
    }

    fun setStatusBarDarkMode(isDarkMode: Boolean) {
        if (isDarkMode) {
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        }
    }

}
