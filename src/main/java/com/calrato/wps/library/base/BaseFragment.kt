/*
 * Base fragment on QMUIFragment that builds a ViewModel from its generic type argument and
 * inflates the layout from layoutId(). It routes the ViewModel's defUi events to a delayed loading
 * dialog, to toasts and to handleEvent. onCreateView creates the ViewModel before inflating,
 * because both onViewCreated overloads read it afterwards. Lazy loading joins two signals:
 * isFirst, set when the view is built, and isVisibleToUser, set by setUserVisibleHint.
 * lazyLoadData runs once when both hold. When canUserRxBux() returns true, the fragment registers
 * with RxBus on view creation and unregisters with the same key in onDestroy.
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
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.calrato.wps.library.BaseApp
import com.calrato.wps.library.base.event.DialogRunnable
import com.calrato.wps.library.event.Message
import com.calrato.wps.library.utils.MToastUtils
import com.calrato.logistics.driver.model.MessageSocket
import com.calrato.logistics.driver.utils.RxBus
import com.calrato.wps.library.view.loading_view.IProgressLoader
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.library.R
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.lang.reflect.ParameterizedType

/**
 * Fragment的基类
 */
abstract class BaseFragment<VM : BaseViewModel> : QMUIFragment(){

    val TAG = this.javaClass.simpleName
    /**
     * Last value from setUserVisibleHint, which may arrive before or after onCreateView; for that
     * reason both of them call lazyLoad.
     */
    private var isVisibleToUser = false

    protected lateinit var views: View
    /**
     * True from view creation until lazyLoad consumes it, so lazyLoadData runs at most once per
     * created view.
     */
    private var isFirst = false

    /**
     * RxBus stream of MessageSocket items, kept so onDestroy can hand it back to unregister.
     */
    var observable: Observable<*>? = null

    /**
     * 懒加载
     */
    open fun lazyLoadData() {}

    /**
     * 是否需要RXBUS
     */
    open fun canUserRxBux(): Boolean = false

    /**
     * 初始化View
     */
    open fun initView(views: View) {
        setStatusBarDarkMode(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            lazyLoad()
        }
    }

    /**
     * 布局id
     */
    abstract fun layoutId(): Int


    //是否与 activity 共用一个 viewmodel
    open fun isShareVM(): Boolean = false

    /**
     * Becomes true once the ViewModel has been added as a lifecycle observer in onCreateView.
     */
    var isInitViewModel: Boolean = false

    open fun shouldChageBg():Boolean = true
    override fun onResume() {
        super.onResume()
        BaseApp.app.resetRefreshTokenFlag()
    }
    override fun onCreateView(): View {
        if (shouldChageBg()){
            activity?.window?.setBackgroundDrawableResource(R.drawable.windowbg)
        }
        // The ViewModel must exist before the observers in onViewCreated are registered and before
        // initView runs in a subclass.
        createViewModel()
        viewModel?.let {
            lifecycle.addObserver(it as LifecycleObserver)
            isInitViewModel = true
        }
        // Inflated with a null parent, so layout params on the root element of layoutId() are not
        // taken from any container.
        views = LayoutInflater.from(activity).inflate(layoutId(),null)
        if(canUserRxBux()) {
            // The key is the runtime simple class name; onDestroy unregisters with that same key
            // and this stream.
            observable = RxBus.getInstance().register(this.javaClass.simpleName, MessageSocket::class.java)
            observable?.observeOn(AndroidSchedulers.mainThread())?.subscribe { o -> rxBusCall(o as MessageSocket) }
        }
        // Marks the view as ready. If the fragment is already visible, loading starts now;
        // otherwise a later setUserVisibleHint(true) starts it.
        isFirst = true
        if (isVisibleToUser) {
            lazyLoad()
        }
        return views
    }

    /**
     * QMUI hook that runs after the root view exists; it hands the inflated views to initView,
     * which by default sets a dark status bar.
     */
    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        initView(views)
    }


    /**
     * Example: the hint true arrives first while isFirst is false, so nothing happens.
     * onCreateView then sets isFirst and calls this method, which clears the flag and loads. Later
     * hint changes do nothing until the view is created again.
     */
    fun lazyLoad() {
        if (isFirst && isVisibleToUser) {
            isFirst = false
            lazyLoadData()
        }
    }

    /**
     * 消息回调
     */
    open fun rxBusCall(message: MessageSocket) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 绑定UI回调
        registerDefUIChange()
    }

    /**
     * Cancels a pending delayed loading dialog and hides a shown one before the view is torn down.
     */
    override fun onDestroyView() {
        dismissDialog()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (canUserRxBux()) {
                RxBus.getInstance().unregister(this.javaClass.simpleName, observable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drag edges 4 and 8 start the back view at offset 0. Any other edge starts it 100 dp in,
     * converted to pixels.
     */
    override fun backViewInitOffset(context: Context?, dragDirection: Int, moveEdge: Int): Int {
        return if (moveEdge == 4 || moveEdge == 8) {
            0
        } else QMUIDisplayHelper.dp2px(context, 100)
    }


    private fun registerDefUIChange() {
        // The dialog is not shown at once. The runnable is posted with the getDialogDeplayTime()
        // delay, and a disDialog event inside that window removes it. Example: with the default
        // 100 ms, a disDialog after 60 ms means the loader never appears.
        viewModel.defUi.showDialog.observe(viewLifecycleOwner, Observer {
            runnable.dialogConfig = it
            views.postDelayed(runnable, getDialogDeplayTime())
        })

        viewModel.defUi.disDialog.observe(viewLifecycleOwner, Observer {
            dismissDialog()
        })

        viewModel.defUi.toastEvent.observe(viewLifecycleOwner, Observer {
            MToastUtils.show(it)
        })

        viewModel.defUi.msgEvent.observe(viewLifecycleOwner, Observer {
            handleEvent(it)
        })
    }

    fun getModel(): VM = viewModel

    /**
     * Wait in milliseconds before the loading dialog appears; subclasses may override it.
     */
    open fun getDialogDeplayTime() = 100L

    open fun handleEvent(msg: Message) {

    }

    //loading延迟显示时间，如果在指定时间内调用隐藏Loading,则不会显示Loading
    var runnable: DialogRunnable = object : DialogRunnable() {
        // Runs on the main thread through views.postDelayed, setting the loader text before
        // showing it.
        override fun run() {
            mIProgressLoader.updateMessage(tipMessage)
            mIProgressLoader.showLoading()
        }
    }

    protected lateinit var viewModel: VM

    /**
     * Created on first use with the hosting activity and a default message, so the first access
     * must happen while the fragment is attached.
     */
    val mIProgressLoader: IProgressLoader by lazy {
        ProgressDialogLoader(activity).apply {
            updateMessage("加载中......")
        }
    }

    private fun showDialog() {


    }

    /**
     * Removing the callback first keeps a pending show from firing after the dismiss.
     */
    private fun dismissDialog() {
        views?.removeCallbacks(runnable)
        mIProgressLoader?.dismissLoading()
    }

    open fun createViewModel() {
        // Reads the direct generic superclass of the concrete subclass. If its first type argument
        // is a Class, that class is used; otherwise BaseViewModel is used. When the superclass is
        // not parameterized, viewModel stays unassigned.
        val type = javaClass.genericSuperclass

        if (type is ParameterizedType) {
            val tp = type.actualTypeArguments[0]
            val tClass = tp as? Class<VM> ?: BaseViewModel::class.java
            // With sharing, the activity's store is used, so fragments of one activity that ask
            // for the same class get one instance.
            val viewModelStore = if (isShareVM()) requireActivity().viewModelStore else this.viewModelStore
            viewModel = ViewModelProvider(viewModelStore, ViewModelFactory()).get(tClass as Class<BaseViewModel>) as VM
        }
    }
    fun setStatusBarDarkMode(isDarkMode:Boolean) {
        if(isDarkMode){
            QMUIStatusBarHelper.setStatusBarDarkMode(activity)
        }else{
            QMUIStatusBarHelper.setStatusBarLightMode(activity)
        }
    }
    var mPermissionDialog: AlertDialog? = null



    /*
    * 启动应用的设置
    */
    fun showSettingDialog(fragment: Fragment) {
        val packName = fragment.requireActivity().packageName
        // The dialog is built once and reused; later calls only show it if it is not already
        // showing.
        if (null == mPermissionDialog) {
            mPermissionDialog = AlertDialog.Builder(fragment.activity)
                .setMessage("已禁用权限，请手动授权")
                .setPositiveButton(
                    "设置"
                ) { dialog, which ->
                    val packageURI = Uri.parse("package:$packName")
                    // Opens the system details screen for this app's package, where permissions
                    // can be granted by hand.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    startActivity(intent)
                }
                .setNegativeButton(
                        "取消"
                ) { dialog, which ->
                    mPermissionDialog!!.dismiss()
                }.create()
        }
        if (null != mPermissionDialog) {
            if (!mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.show()
            }
        }
    }
    fun setDrawLeft(textView: TextView, resID: Int) {
        val drawable = ContextCompat.getDrawable(requireActivity() as Context,resID)
        if(drawable!=null){
            // setCompoundDrawables needs explicit bounds; the drawable's minimum size is used for
            // them.
            drawable.setBounds(
                0, 0, drawable.minimumWidth,
                drawable.minimumHeight
            )
        }
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    fun setDrawRight(textView: TextView, resID: Int) {
        val drawable = ContextCompat.getDrawable(requireActivity() as Context,resID)
        if(drawable!=null){
            drawable.setBounds(
                0, 0, drawable.minimumWidth,
                drawable.minimumHeight
            )
        }
        textView.setCompoundDrawables(null, null, drawable, null)
    }
    private lateinit var helpInfoDialog: Dialog
    fun showhelpInfoDialog(dialogTitle:String,contentStr:String,commitStr:String,dialogHeight:Int) {
        // A new dialog is built on every call and stored in the field that the confirm button
        // dismisses.
        helpInfoDialog = Dialog(requireContext(),R.style.CustomDialog)
        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_rule_explain_layout, null)
        (contentView.findViewById(R.id.tv_content) as TextView).text = Html.fromHtml(contentStr).toString()
        (contentView.findViewById(R.id.tv_content) as TextView).textSize = 15f
        (contentView.findViewById(R.id.tv_agreement_dialog_title) as TextView).text = dialogTitle
        val tv_sure=(contentView.findViewById(R.id.tv_sure) as TextView)
        tv_sure.text=commitStr
        tv_sure.setOnClickListener(View.OnClickListener {
            helpInfoDialog.dismiss()
        })
        val window = helpInfoDialog.window!!
        window.setContentView(contentView)
        window.setGravity(Gravity.CENTER)
        // Width wraps the content; height is dialogHeight in dp, converted to pixels.
        window.setLayout(ConstraintLayout.LayoutParams.WRAP_CONTENT,  QMUIDisplayHelper.dp2px(requireContext(),dialogHeight))
        helpInfoDialog.setCanceledOnTouchOutside(false)
        helpInfoDialog.show()
    }
}
