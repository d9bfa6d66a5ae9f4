/*
 * Shows a searchable, pageable list of Bluetooth locks and lets the user open, close or inspect
 * each one. Text changes, the search key, swipe-to-refresh and taps on the empty view all call
 * refresh, which asks LockViewModel for the first page. The getLockListBeanLD observer then
 * replaces or appends adapter data and sets the load-more footer state. Open and close taps go to
 * getSyncLockListBean, and the result arrives on syncListLD, whose observer checks location
 * services, connects to the lock's MAC through BluetoothHelper, syncs any password list and then
 * sends the lock command. Replies from the helper come through the BLConnectResult registered
 * under TAG, which onDestroy removes.
 */
package com.talvelor.list

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.CameraInit
import com.dratenex.BluetoothHelper
import com.dratenex.callback.BLConnectResult
import com.dratenex.data.ResponseData
import com.calrato.wps.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.talvelor.bean.BluetoothLockBean
import com.talvelor.details.LockDetailsActivity

/**
 * 设备列表
 * */
class LockListFragment : TokenRefreshFragment(), View.OnClickListener, LockListAapter.LockListener {

    /**标题提示*/
    private var title_tip: View? = null

    /**toolBar*/
    private var toolbar_title: TextView? = null

    /**提示*/
    private var tv_empty_text: TextView? = null

    /**提示*/
    private var tv_tip: TextView? = null

    /**提示2*/
    private var tv_tip_des: TextView? = null


    /**标题一*/
    private var title: TextView? = null

    /**返回*/
    private var iv_back: ImageView? = null

    /**更多*/
    private var iv_more: TextView? = null

    /**列表为空*/
    private var ll_empty: LinearLayout? = null

    /**下拉刷新*/
    private var swipeLayout: SwipeRefreshLayout? = null

    /**列表*/
    private var recyclerView: RecyclerView? = null

    /**关键字搜索*/
    private var et_keyword: EditText? = null

    /**清理按钮*/
    private var iv_delete: ImageView? = null

    /**取消按钮*/
    private var tv_cancel: TextView? = null

    /**仓库标题*/
    private var tv_warehouse_title: TextView? = null

    /**搜索*/
    private var ll_search: ConstraintLayout? = null

    /**ViewModel*/
    private lateinit var viewModel: LockViewModel

    /**适配器*/
    private var adapter: LockListAapter? = null

    /**
     * Used both as the log tag and as the key for the Bluetooth callback, so registration and
     * removal in onDestroy must see the same value.
     */
    var TAG: String = "LockListFragment"

    /**蓝牙相关*/
    var bluetoothHelper: BluetoothHelper? = null

    /**编码*/
    var codeStr: String? = null

    /**标题*/
    var titleStr: String? = null

    /**是否允许进入详情*/
    var enableEnDetails = true

    /**已处理的同步结果*/
    private var handledSync: Any? = null

    /**
     * Only inflates the layout; every view field stays null until onViewCreated looks it up.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ca_fragment_lock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        codeStr = arguments?.getString("code")
        titleStr = arguments?.getString("title")
        // With no arguments at all the flag keeps its default of true, but with arguments that
        // lack the key getBoolean returns false, so detail navigation is then switched off.
        arguments?.let { enableEnDetails = it.getBoolean("enableEnDetails") }
        tv_tip = view.findViewById<TextView>(R.id.tv_tip)
        swipeLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        title_tip = view.findViewById<View>(R.id.title_tip)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        toolbar_title = view.findViewById<TextView>(R.id.toolbar_title)
        tv_empty_text = view.findViewById<TextView>(R.id.tv_empty_text)
        tv_tip_des = view.findViewById<TextView>(R.id.tv_tip_des)
        iv_back = view.findViewById<ImageView>(R.id.iv_back)
        iv_more = view.findViewById<TextView>(R.id.iv_more)
        ll_empty = view.findViewById<LinearLayout>(R.id.ll_empty)
        title = view.findViewById<TextView>(R.id.title)
        title?.visibility = View.GONE
        ll_empty?.setOnClickListener(this)
        toolbar_title?.setOnClickListener(this)
        toolbar_title?.text = "设备列表"
        iv_more?.visibility = View.GONE
        iv_delete = view.findViewById<ImageView>(R.id.iv_delete)
        et_keyword = view.findViewById<EditText>(R.id.et_keyword)
        tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        tv_warehouse_title = view.findViewById<TextView>(R.id.tv_warehouse_title)
        ll_search = view.findViewById<ConstraintLayout>(R.id.ll_search)
        // A code together with a title turns the screen into a fixed warehouse view with the
        // search bar hidden; if either is empty the search bar is shown, while refresh still
        // decides by codeStr alone.
        if (!TextUtils.isEmpty(codeStr) && !TextUtils.isEmpty(titleStr)) {
            tv_warehouse_title?.text = titleStr
            tv_warehouse_title?.visibility = View.VISIBLE
            ll_search?.visibility = View.GONE
        } else {
            tv_warehouse_title?.visibility = View.GONE
            ll_search?.visibility = View.VISIBLE
        }

        iv_back?.setOnClickListener(this)
        iv_more?.setOnClickListener(this)
        et_keyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only an emptied field reloads at once, so clearing the text brings back the
            // unfiltered list; typed text just reveals the delete icon and waits for the search
            // key.
            override fun afterTextChanged(s: Editable?) {

                try {
                    val text = et_keyword?.getText()
                    if(et_keyword != null && text != null && text.length>0){
                        iv_delete?.setVisibility(View.VISIBLE)
                    }else{
                        iv_delete?.visibility = View.GONE
                        refresh()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Returning true consumes the search action; any other IME action returns false so the
        // default handling still runs.
        et_keyword?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refresh()
                true
            } else false
        }
        iv_delete?.setOnClickListener { v ->
            et_keyword?.setText("")
            v.visibility = View.GONE
            refresh()
        }
        // Cancel reloads with whatever keyword is still in the field; it does not clear the text.
        tv_cancel?.setOnClickListener {
            refresh()
        }
        //列表
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = (RecyclerView.VERTICAL)
        recyclerView?.layoutManager = layoutManager
        //设置适配器
        adapter = LockListAapter()
        // The footer loads the next page automatically when it comes into view, even when the
        // first page does not fill the screen; the answer comes back through getLockListBeanLD as
        // a non-first page.
        adapter?.loadMoreModule?.loadMoreView = LoadMoreAndFooterView()
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            viewModel.getLockListBeanLoadMore()
        }
        // The adapter reports open, close and detail taps back to this fragment.
        adapter?.lockListener = this
        recyclerView?.adapter = adapter
        //初始化ViewModel
        viewModel = ViewModelProvider(this).get(LockViewModel::class.java)
        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed,
        // while the view model is scoped to the fragment itself.
        viewModel.TotalLD.observe(viewLifecycleOwner) {
            tv_tip?.text = "数量:$it"
        }
        //数据接收
        viewModel.deviceDataReceiveLD.observe(viewLifecycleOwner) {
            // Every value on deviceDataReceiveLD reloads the first page, so the list is fetched
            // again after each device reply.
            refresh()

        }
        // Only Status 0 changes the list; for a first page an empty result clears the adapter and
        // shows the empty view, keeping the previous empty text when no message is supplied, while
        // later pages are appended.
        viewModel.getLockListBeanLD.observe(viewLifecycleOwner) {
            if (it.Status == 0) {
                if (it.isFirstPage) {
                    if (it.isEmpty) {
                        adapter?.setNewInstance(null)
                        ll_empty?.visibility = View.VISIBLE
                        val emptyMessage = it.emptyMessage
                        if (emptyMessage != null) {
                            tv_empty_text?.text = emptyMessage
                        }
                    } else {
                        adapter?.setNewInstance(it.datalist)
                        ll_empty?.visibility = View.GONE
                    }
                } else {
                    ll_empty?.visibility = View.GONE
                    if (it.datalist != null) {
                        adapter?.addData(it.datalist)
                    }
                }
                // 0 marks the page as loaded with more possible, 1 marks the end of the data, 2
                // marks a failed load; any other value leaves the footer state unchanged.
                if (it.loadMoreStatus == 0) {
                    adapter?.loadMoreModule?.loadMoreComplete()
                } else if (it.loadMoreStatus == 1) {
                    adapter?.loadMoreModule?.loadMoreEnd()
                } else if (it.loadMoreStatus == 2) {
                    adapter?.loadMoreModule?.loadMoreFail()
                }
            }
            // Runs for every result, including non-zero statuses, so the refresh spinner always
            // stops once a response arrives.
            swipeLayout?.isRefreshing = false
        }

        // The first load is requested only after the observers above are attached, so its result
        // is not missed.
        refresh()
        swipeLayout?.setOnRefreshListener {
            refresh()
        }


        //==============================================================================================================
        //蓝牙
        //==============================================================================================================
        bluetoothHelper = BluetoothHelper.getInstance()
        bluetoothHelper?.init(requireContext())
        // The cast requires the host activity to be a ComponentActivity, otherwise this line
        // throws.
        bluetoothHelper?.onBHCreate(requireActivity() as ComponentActivity)
        // Registered under TAG so onDestroy can remove exactly this callback.
        bluetoothHelper?.addOnBLConnectResultComplete(TAG, object : BLConnectResult {
            override fun showTost(msg: String?) {
                showMToast(msg ?: "")
            }

            override fun log(tag: String?, msg: String?) {
                try {
                    CameraInit.getInstance().dataProvider.log(tag, msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The settings dialog is shown only when the host is a TokenRefreshActivity; otherwise
            // the denial is ignored, and the catch also covers requireActivity throwing once the
            // fragment is detached.
            override fun permissionDenied(msg: String) {
                try {
                    if (requireActivity() is TokenRefreshActivity) {
                        (requireActivity() as TokenRefreshActivity).showSettingDialog(
                            requireContext(),
                            msg
                        )


                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


            override fun connectSuccess() {
            }

            // Asks the system to turn Bluetooth on; request code 1 is not handled in
            // onActivityResult, so the outcome is not checked here.
            override fun bluetoothEnableCallBack() {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, 1)
            }

            // The response goes to the view model first, then to toasts: CMD -1 with request CMD
            // 34 shows a close timeout, and CMD 16 with CurrentCMD 33 shows an open failure, while
            // any other CurrentCMD shows an authentication error; response CMD 34 or 33 shows
            // success.
            override fun callResult(responseData: ResponseData?) {

                if (responseData != null) {
                    try {

                        viewModel?.deviceDataReceive(responseData)
                        if (responseData.CMD == -1 && responseData.requestData != null) {
                            if (responseData.requestData.CMD == 34)
                                showMToast("闭锁超时，请重试")
                            else if (responseData.requestData.CMD == 33)
                                showMToast("开锁超时，请重试")
                        }
                        if (responseData.CMD == 16 && responseData.requestData != null) {
                            if (responseData.CurrentCMD == 34)//闭锁
                                showMToast("闭锁失败，请重试")
                            else if (responseData.CurrentCMD == 33)
                                showMToast("开锁失败，请重试")
                            else
                                showMToast("认证异常，请重试")
                        }

                        if (responseData.CMD == 34) {//闭锁
                            showMToast("闭锁成功")
                        } else if (responseData.CMD == 33) {
                            showMToast("开锁成功")
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            // The type argument is ignored; only the flag decides whether the dialog is shown or
            // dismissed.
            override fun showLoading(type: Int, isShowLoading: Boolean, msg: String?) {
                if (isShowLoading) {
                    showDialog(msg)
                } else {
                    disDialog()
                }
            }

            override fun connectClose() {

            }

            // Errors and scan timeouts both close the loading dialog first so no spinner is left
            // behind, then show the message or an empty toast.
            override fun connectError(msg: String?) {
                disDialog()
                showMToast(msg ?: "")
            }

            override fun scanTimeOut(msg: String?) {
                disDialog()
                showMToast(msg ?: "")
            }

        })
        //==============================================================================================================
        //蓝牙
        //==============================================================================================================

        viewModel.syncListLD.observe(viewLifecycleOwner) {
            // LiveData hands its last value to every new observer, for example after the view is
            // recreated, so this identity check stops the same connect and lock command from
            // running twice; handledSync lives on the fragment and so survives view recreation.
            if (it != null && it === handledSync) {
                return@observe
            }
            // The value is marked handled before the location check, so if location is off the
            // user must tap open or close again after enabling it.
            handledSync = it
            try {
                 // Location services must be on before any Bluetooth step; otherwise a dialog
                 // offers the system location settings and this value is dropped.
                 if (!Utils.isLocServiceEnable()) {//检测是否位置服务开启
                    val dialog = TipDialog(
                        activity!!, "位置服务", "位置服务未开启，是否开启位置服务？", "去开启", "取消", false
                    )
                    dialog.callBack = (object : TipDialog.CustomDialogCallBack {
                        override fun confirm(isOpenWifiUpload: Boolean) {
                            try {
                                val i = Intent()
                                i.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                                activity!!.startActivity(i)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun cancel() {

                        }

                        override fun dismiss() {

                        }
                    })
                    dialog.show()
                    return@observe
                }
                // Nothing can be sent without a MAC address, so such values stop here.
                if (it == null || it.item == null || TextUtils.isEmpty(it.item.deviceMac)) {
                    return@observe
                }
                // Calls are made in order: connect, then password sync when the list is non-empty,
                // then the lock command.
                bluetoothHelper?.connectBHByAddress(it.item.deviceMac)
                if (it.data != null && it.data.size > 0) {

                    // Entries with CMD -1 are counted as failures for the log only, for example 5
                    // replies with 2 at -1 log a count of 2; the whole list is still passed to
                    // devicePwdSyncCallback.
                    bluetoothHelper?.sycnPwdArrayList(it.data) {

                        try {
                            Log.d(TAG, "syncPwdCallBack :" + it?.size)
                            var sum = 0
                            it!!.forEach {
                                if (it.CMD == -1) {
                                    sum++
                                    Log.d(TAG, "失败条目 :" + it.requestData.DATA)
                                }
                            }
                            Log.d(TAG, "失败 :" + sum)
                            viewModel.devicePwdSyncCallback(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }


                // 34 comes from close() and 33 from open(); any other operation only connects and
                // syncs.
                if (it.operation == 34) {
                    bluetoothHelper?.closeLock(null)
                } else if (it.operation == 33) {
                    bluetoothHelper?.openLock(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showMToast(msg: String) {
        XToastUtils.show(msg)
    }

    /**
     * Only request code 276 together with result code 275 is acted on, showing the returned
     * qr_code_extra value in a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //扫描二维码回来
        if (requestCode == 276 && resultCode == 275) {
            XToastUtils.show("onActivityResult :" + data!!.getStringExtra("qr_code_extra"))
        }
    }

    /**
     * Removes the callback registered under TAG before onBHDestory, so later Bluetooth events no
     * longer reach this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        //移除以TAG注册的回调
        bluetoothHelper?.removeOnBLConnectResultCompleteByStartWith(TAG)
        bluetoothHelper?.onBHDestory()
    }

    /**
     * Always asks for the first page; with a code the keyword is null, otherwise the field text is
     * sent as the keyword.
     */
    fun refresh() {
        if(!TextUtils.isEmpty(codeStr)){
            viewModel?.getLockListBean(true,null,codeStr,null)
        }else{
            val s = et_keyword?.getText()
            viewModel?.getLockListBean(true, java.lang.String.valueOf(s), codeStr, null)
        }
    }

    /**
     * Hands the view model to the base fragment.
     */
    override fun getViewModel(): BaseViewModel? {
        return viewModel
    }

    /**
     * Taps on the title and the more button do nothing, a tap on the empty view retries the load,
     * and any exception is swallowed.
     */
    override fun onClick(v: View) {
        try {
            if (v == toolbar_title) {

            } else if (v == iv_back) {
                activity?.finish()
            } else if (v == iv_more) {

            } else if (v == ll_empty) {
                refresh()
            }
        } catch (e: Exception) {

        }

    }

    /**
     * 33 is the operation the syncListLD observer turns into openLock.
     */
    override fun open(position: Int, item: BluetoothLockBean) {
        viewModel.getSyncLockListBean(item, 33)
    }

    /**
     * 34 is the operation the syncListLD observer turns into closeLock.
     */
    override fun close(position: Int, item: BluetoothLockBean) {
        viewModel.getSyncLockListBean(item, 34)
    }

    /**
     * Opens LockDetailsActivity with the lock's id and deviceNo only when detail navigation is
     * enabled; otherwise the tap is ignored.
     */
    override fun gotoDetail(position: Int, item: BluetoothLockBean) {
        if (enableEnDetails) {
            val intent = Intent(requireContext(), LockDetailsActivity::class.java)
            intent.putExtra("id", item.id)
            intent.putExtra("deviceNo", item.deviceNo)
            startActivity(intent)
        }

    }
}
