/*
 * Base fragment that inflates a subclass-supplied ViewBinding, builds a typed ViewModel from its
 * own generic arguments, and routes the ViewModel's default UI events to dialogs, toasts and
 * message handling. The framework onCreateView inflates the binding once and keeps it until
 * onDestroy. The parameterless onCreateView sets the window background, creates the ViewModel,
 * attaches it as a lifecycle observer and returns the binding root. Subclasses override initView,
 * lazyLoadData and handleEvent.
 */
package com.calrato.wps.library.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.calrato.wps.library.event.Message
import com.calrato.wps.library.utils.MToastUtils
import com.library.R
import com.library.databinding.CommonTitleLayoutBinding
import com.qmuiteam.qmui.kotlin.onClick
import java.lang.reflect.ParameterizedType

/**
 * 1.获取VM；2.获取vb；3.VB初始化；
 * 4.设置窗口背景及状态栏字体颜色
 * 5.绑定BaseViewModel的UI事件（弹窗、关闭弹窗、toast、消息）
 *
 * 如需自定义基类 请参照此类
 */

abstract class BaseViewBindingFragment<VB : ViewBinding, VM : BaseViewModel> :
    BaseAddChildFragment() {
    private var _vBinding: VB? = null
    protected val vBinding: VB
        get() = checkNotNull(_vBinding)

    protected lateinit var views:View;

    protected var commonTitle: CommonTitleLayoutBinding? = null

    private var isFirst:Boolean=true;

    abstract fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): VB

    open fun isShareVM(): Boolean = false
    protected lateinit var viewModel: VM
    open fun shouldChageBg(): Boolean = true
    open fun userCommTitleLayout(): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding survives onDestroyView and is cleared only in onDestroy, so a recreated view
        // reuses the same inflated binding instead of inflating again.
        if (_vBinding == null) {
            _vBinding = getViewBinding(inflater, container, savedInstanceState)
            // The common title is bound from the binding root, so the subclass layout must contain
            // it when this returns true; its back icon pops the back stack.
            if (userCommTitleLayout()) {
                _vBinding?.let {
                    commonTitle = CommonTitleLayoutBinding.bind(it.root)
                    commonTitle?.ivTopBack?.onClick {
                        popBackStack()
                    }
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onCreateView(): View {
        //申明为普通fragment token认证因为失败，导致返回login页面触发一次此方法 因此需要判空
        if (shouldChageBg()) activity?.window?.setBackgroundDrawableResource(R.drawable.windowbg)
        createViewModel()   //创建ViewModel
        lifecycle.addObserver(viewModel)   ///生命周期绑定viewModel，当前页面释放时，viewModel也能感知释放
        // Throws if the binding was not created before this call.
        views = checkNotNull(_vBinding).root
        return views
    }


    override fun onDestroy() {
        super.onDestroy()
        _vBinding = null
        commonTitle = null

    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        initView(views)
    }

    open fun initView(views: View) {
        setStatusBarDarkMode(true)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onVisible();
        registerDefUIChange()
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    /**
     * 页面处于STARTED状态时，首次懒加载数据
     */
    private fun onVisible(){
        // Loads once per fragment instance; the check passes in onResume, where the lifecycle
        // still reports STARTED, while in onViewCreated it normally does not.
        if(lifecycle.currentState==Lifecycle.State.STARTED){
            if(isFirst){
                lazyLoadData();
                isFirst=false
            }
        }
    }


    private fun registerDefUIChange() {
        val defUi = viewModel.defUi
        defUi.showDialog.observe(viewLifecycleOwner) {
            runnable.dialogConfig = it
            // Showing is delayed by 100 ms, so a dismiss that arrives sooner removes the pending
            // runnable and no dialog flashes.
            views.postDelayed(runnable, 100)
        }

        defUi.disDialog.observe(viewLifecycleOwner) {
            views.removeCallbacks(runnable)
            tipDialog?.dismiss()
        }

        defUi.toastEvent.observe(viewLifecycleOwner) {
            MToastUtils.show(it)
        }

        defUi.msgEvent.observe(viewLifecycleOwner) {
           handleEvent(it)
        }
    }

    open fun handleEvent(msg: Message){

    }
    override fun onDestroyView() {
        // Cancels a pending dialog show and closes any open dialog before the view that posted it
        // goes away.
        views.removeCallbacks(runnable)
        tipDialog?.dismiss()
        super.onDestroyView()
    }
    open fun lazyLoadData(){

    }



    open fun createViewModel() {
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            // Index 1 is the VM argument; this matches only when the concrete fragment extends
            // this class directly, otherwise viewModel stays unset and onCreateView fails on it.
            val viewModel = type.actualTypeArguments[1]
            val modelClass = viewModel as? Class<VM>
                ?: BaseViewModel::class.java
            // With isShareVM the model lives in the activity store, so fragments of one activity
            // asking for the same class get one instance.
            val viewModelProvider = if (isShareVM()) {
                ViewModelProvider(requireActivity().viewModelStore, ViewModelFactory())
            } else {
                ViewModelProvider(viewModelStore, ViewModelFactory())
            }.get(modelClass)
            this.viewModel = viewModelProvider as VM
        }
    }


}
