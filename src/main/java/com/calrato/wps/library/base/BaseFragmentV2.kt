/*
 * Base fragment for QMUI screens that inflates a layout, gets a view model of the subclass's
 * generic type and wires that model's UI events. onCreateView creates the view model and inflates
 * layoutId(). The two-argument onViewCreated then replaces the model if its scope is no longer
 * active, subscribes to the defUi events, calls responseObserve and arms lazy loading. A loading
 * dialog is shown by posting one DialogRunnable on the root view after dialogDeplayTime, and
 * cleared by removing that post and dismissing the loader, which onDestroyView also does.
 */
package com.calrato.wps.library.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.calrato.wps.library.BaseApp
import com.calrato.wps.library.base.event.DialogRunnable
import com.calrato.wps.library.event.Message
import com.calrato.wps.library.utils.MToastUtils
import com.calrato.logistics.driver.model.MessageSocket
import com.calrato.wps.library.view.loading_view.IProgressLoader
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.library.R
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import io.reactivex.Observable

import java.lang.reflect.ParameterizedType

import kotlinx.coroutines.isActive

abstract class BaseFragmentV2<VM : BaseViewModel> : QMUIFragment() {
    /**
     * Set true once the view is created and cleared on the first lazy load, so lazyLoadData runs
     * at most once per created view.
     */
    private var isFirst = false
    private var isVisibleToUser = false
    val TAG = this.javaClass.simpleName
    lateinit var viewModel: VM
    var mPermissionDialog: AlertDialog? = null
    lateinit var views: View

    //显示刷新的自定义view
    val mIProgressLoader: IProgressLoader by lazy {
        // Built lazily on first use and bound to whatever activity the fragment is attached to at
        // that moment.
        val loader = ProgressDialogLoader(activity)
        loader.updateMessage("加载中......")
        loader
    }

    /**
     * One instance serves every showDialog event, which lets dismissDialog cancel a still-pending
     * post with removeCallbacks.
     */
    val runnable: DialogRunnable by lazy {
        object : DialogRunnable() {
            override fun run() {
                mIProgressLoader.updateMessage(tipMessage)
                mIProgressLoader.showLoading()
            }

        }
    }

    /**
     * Returns "true" or "false" for the scope state, or "null" before createViewModel has assigned
     * viewModel, so it can be called at any point without throwing.
     */
    fun viewModelIsActive(): String {
        return if (::viewModel.isInitialized) {
            viewModel.viewModelScope.isActive.toString()
        } else {
            "null"
        }
    }


    override fun onCreateView(): View {
        if (shouldChageBg()) {
            activity?.window?.apply {
                setBackgroundDrawableResource(R.drawable.windowbg)
            }


        }
        // The model must exist before the view is returned, because onViewCreated and
        // registerDefUIChange read viewModel directly.
        createViewModel()
        views = LayoutInflater.from(activity).inflate(layoutId(), null)

        return views
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        initView(views)

    }


    override fun onResume() {
        super.onResume()
        BaseApp.app.resetRefreshTokenFlag()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            lazyLoad()
        }
    }

    fun lazyLoad() {
        // Loads only when the view is created and the page is visible, whichever of
        // setUserVisibleHint or onViewCreated comes last; a true hint before the view exists does
        // nothing, and onViewCreated then triggers the load.
        if (isFirst && isVisibleToUser) {
            isFirst = false
            lazyLoadData()
        }
    }

    /**
     * 延迟加载
     * 需要与 isFirst 和 isVisibleToUser 变量配合使用
     */
    open fun lazyLoadData() {

    }

    open fun initView(views: View) {
        setStatusBarDarkMode(true)

    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // A model whose scope was cancelled, as happens when it is cleared, is replaced before any
        // observers are attached to it.
        if (!viewModel.viewModelScope.isActive) {
            // ViewModel 已被清理时重新创建
            createViewModel()
        }
        // Observers are tied to viewLifecycleOwner, so they detach when the view is destroyed and
        // are added again on the next onViewCreated.
        registerDefUIChange()
        responseObserve()
        isFirst = true
        if (isVisibleToUser) {
            lazyLoad()
        }

    }

    override fun backViewInitOffset(
        context: Context?,
        dragDirection: Int,
        moveEdge: Int
    ): Int {
        // Returns 0 for moveEdge 4 or 8, and 100 dp converted to pixels for any other edge.
        return if (moveEdge == 4 || moveEdge == 8) {
            0
        } else {
            QMUIDisplayHelper.dp2px(
                context,
                100
            )
        }
    }


    /**
     * 界面注册事件
     */
    open fun responseObserve() {}
    abstract fun layoutId(): Int
    open fun shouldChageBg(): Boolean {
        return true
    }

    private fun registerDefUIChange() {
        viewModel.defUi.showDialog.observe(viewLifecycleOwner) {
            runnable.dialogConfig = it
            // Because the show is delayed, a disDialog arriving within dialogDeplayTime removes
            // the callback before the loader appears; with the default 100 ms, work that finishes
            // in 50 ms shows no dialog.
            views.postDelayed(runnable, dialogDeplayTime)
        }
        viewModel.defUi.disDialog.observe(viewLifecycleOwner) {
            dismissDialog()
        }
        viewModel.defUi.toastEvent.observe(viewLifecycleOwner) {
            MToastUtils.show(it)
        }
        viewModel.defUi.msgEvent.observe(viewLifecycleOwner) {
            handleEvent(it)
        }
    }

    open fun handleEvent(msg: Message) {

    }

    open val dialogDeplayTime = 100L

    fun getModel(): VM {
        return viewModel
    }

    /**
     * 是否共享ViewModel
     * @return false
     */
    open fun isShareVM(): Boolean {
        // When true, createViewModel scopes the model to the activity's store, so fragments of
        // that activity asking for the same class share one instance.
        return false
    }

    override fun onDestroyView() {
        // Runs before super tears down the view, cancelling any pending show and closing the
        // loader.
        dismissDialog()
        super.onDestroyView()
    }

    override fun onDestroy() {

        super.onDestroy()

    }

    private fun dismissDialog() {
        // Removing the pending callback first stops a queued show from reopening the loader right
        // after it is dismissed.
        views.removeCallbacks(runnable)

        mIProgressLoader.dismissLoading()


    }

    private fun showDialog() {

    }

    /**
     * RxBus事件接收后处理入口
     */
    open fun rxBusCall(message: MessageSocket) {

    }

    open fun createViewModel() {
        // Reads the first type argument of the direct superclass, so a subclass declared as
        // BaseFragmentV2<LoginViewModel> yields LoginViewModel. If that argument is not a plain
        // Class, such as a type variable, BaseViewModel is used instead. If the superclass is not
        // parameterized, viewModel is left unassigned.
        if (javaClass.genericSuperclass is ParameterizedType) {
            val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
            val modelClass =
                if (type is Class<*>) {
                    type as Class<VM>
                } else {
                    BaseViewModel::class.java as Class<VM>
                }
            viewModel = if (isShareVM()) {
                ViewModelProvider(requireActivity().viewModelStore, ViewModelFactory()).get(
                    modelClass
                )
            } else {
                ViewModelProvider(this.viewModelStore, ViewModelFactory()).get(modelClass)
            }

        }
    }

    /**
     * 修改状态栏
     */
    fun setStatusBarDarkMode(isDarkMode: Boolean) {
        if (isDarkMode) {
            QMUIStatusBarHelper.setStatusBarDarkMode(activity)
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(activity)
        }
    }

    var observable: Observable<*>? = null

    fun showSettingDialog(fragment: Fragment) {
        val packageName: String = fragment.requireActivity().packageName
        // The dialog is built once and kept; later calls only show it again when it is not already
        // showing.
        if (mPermissionDialog == null) {
            mPermissionDialog = AlertDialog.Builder(fragment.activity)
                .setMessage("已禁用权限，请手动授权")
                .setPositiveButton(
                    "设置"
                ) { _, _ ->
                    val packageURI: Uri = Uri.parse("package:$packageName")
                    // Opens the system app-details screen for this package, where the user can
                    // grant the denied permission.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    startActivity(intent)
                }
                .setNegativeButton("取消") { _, _ ->
                    mPermissionDialog!!.dismiss()
                }.create()
        }
        if (mPermissionDialog != null && !mPermissionDialog!!.isShowing) {
            mPermissionDialog!!.show()
        }
    }

    fun setDrawLeft(textView: TextView, resID: Int) {
        val drawable1 = ContextCompat.getDrawable(requireActivity(), resID)
        // setCompoundDrawables needs bounds on the drawable, so they are set to its minimum size;
        // a null drawable clears the left slot.
        drawable1?.apply {
            setBounds(
                0,
                0,
                drawable1.minimumWidth,
                drawable1.minimumHeight
            )
        }

        textView.setCompoundDrawables(drawable1, null, null, null)
    }

    fun setDrawRight(textView: TextView, resID: Int) {
        val drawable1 = ContextCompat.getDrawable(requireActivity(), resID)
        // Same bounds rule as setDrawLeft, applied to the right slot.
        drawable1?.apply {
            setBounds(
                0,
                0,
                drawable1.minimumWidth,
                drawable1.minimumHeight
            )
        }
        textView.setCompoundDrawables(null, null, drawable1, null)
    }

    private lateinit var helpInfoDialog: Dialog

    /**
     * 显示帮助信息
     */
    fun showhelpInfoDialog(
        dialogTitle: String,
        contentStr: String,
        commitStr: String,
        dialogHeight: Int
    ) {
        // Each call builds a new Dialog and replaces helpInfoDialog, and the commit button
        // dismisses whichever dialog is current.
        helpInfoDialog = Dialog(requireContext(), R.style.CustomDialog)
        val inflate: View = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_rule_explain_layout, null)
        val tvContent: TextView = inflate.findViewById(R.id.tv_content)
        // Converting the parsed HTML with toString keeps only its text and drops any styling.
        tvContent.text = Html.fromHtml(contentStr).toString()
        tvContent.textSize = 15F

        val tvTitle: TextView = inflate.findViewById(R.id.tv_agreement_dialog_title)
        tvTitle.text = dialogTitle
        val tvCommit: TextView = inflate.findViewById(R.id.tv_sure)
        tvCommit.text = commitStr
        tvCommit.setOnClickListener {
            helpInfoDialog.dismiss()

        }
        val dialogWindow: Window = helpInfoDialog.getWindow()!!
        dialogWindow.setContentView(inflate)
        helpInfoDialog.window!!.setGravity(Gravity.CENTER) // 此处可以设置dialog显示的位置
        // Width wraps the content while height is fixed in dp; for example, a dialogHeight of 300
        // gives 300 dp on any screen density.
        helpInfoDialog.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            QMUIDisplayHelper.dp2px(requireContext(), dialogHeight)
        )
        helpInfoDialog.setCanceledOnTouchOutside(false)
        helpInfoDialog.show()

    }
}
