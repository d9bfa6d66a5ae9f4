/*
 * Shows one lock device's details and its paged list of user passwords, and pushes those passwords
 * to the lock over Bluetooth. onCreate reads the codeStr, id and deviceNo extras, builds the views
 * and observers, then registers a result listener on the shared BluetoothHelper under TAG;
 * onDestroy removes it and cancels scanning. LockDetailsViewModel holds the request state:
 * refresh() asks it for details and the first list page, and LiveData observers write the results
 * into the views and the adapter. Adding or deleting a password leads to a refresh plus a sync
 * request; the syncListLD observer then connects to the device MAC and sends the password data,
 * handing per-item results back to the view model.
 */
package com.talvelor.details

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.CameraInit
import com.dratenex.BluetoothHelper
import com.dratenex.callback.BLConnectResult
import com.dratenex.data.ResponseData
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.utils.SoftKeyboardUtil
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.talvelor.bean.BluetoothDetailsBean
import com.talvelor.bean.UserPwdBean
import com.talvelor.dialog.EditUserPwdDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

/**
 * Acts as the click listener for the toolbar, back, add, sync and empty-placeholder views, and as
 * the adapter's UserPwdListener for per-row edit and delete.
 */
class LockDetailsActivity : TokenRefreshActivity(), View.OnClickListener, UserPasswordListAapter.UserPwdListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Besides logging, TAG is the key of the Bluetooth result listener, and onDestroy removes
     * listeners whose key starts with it, so both uses must keep the same value.
     */
    var TAG = "LockDetailsActivity"
    private var adapter: UserPasswordListAapter? = null

    private var swipeLayout: SwipeRefreshLayout? = null
    private var toolbar_title: TextView? = null
    private var iv_back: ImageView? = null
    private var iv_more: TextView? = null
    private var title: TextView? = null
    private var title_tip: View? = null
    private var tv_empty_text: TextView? = null
    private var tv_tip_des: TextView? = null
    private var tv_sync: TextView? = null
    private var tv_add: TextView? = null
    private var tv_tip: TextView? = null
    var tv_dialog_messagetitle: TextView? = null
    var tv_address: TextView? = null
    var tv_power: TextView? = null
    var tv_status: TextView? = null
    var tv_warehouse: TextView? = null
    var tv_warehouse_title: TextView? = null
    var tv_timestr: TextView? = null
    var tv_lock_open: TextView? = null
    var tv_lock_close: TextView? = null
    var ll_time: LinearLayout? = null
    var ll_operate: LinearLayout? = null
    private var ll_empty: LinearLayout? = null
    var rootviewdialog: ConstraintLayout? = null
    private var ll_data_empty: LinearLayout? = null

    private var ll_data_content: LinearLayout? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Assigned in initView before any observer is attached; reading it earlier, for example
     * through getViewModel, throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: LockDetailsViewModel

    /**
     * These three come straight from the launching intent and are null when an extra is missing;
     * id is passed unchanged to every detail, list and add request.
     */
    var codeStr: String? = null
    var id: String? = null
    var deviceNo: String? = null

    var editUserPwdDialog: EditUserPwdDialog? = null

    /**
     * Holds the last non-null details received; add, delete and the sync button read deviceInfo
     * from it, so syncing does nothing until details first arrive, and a later null result does
     * not clear it.
     */
    private var bluetoothDetailsBean: BluetoothDetailsBean? = null
    var bluetoothHelper: BluetoothHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_fragment_lock_details)
        codeStr = intent.getStringExtra("codeStr")
        id = intent.getStringExtra("id")
        deviceNo = intent.getStringExtra("deviceNo")
        Utils.setStateBarTranslucent(this)
        Utils.setStateBarColor(this, "#397BFF", 1f, true)
        StatusBarUtil.transparencyBar(this)
        SoftKeyboardUtil.hideSoftKeyboard(this)
        initView()
        // The helper is a shared instance, so it is initialised and bound to this activity before
        // the listener is added.
        bluetoothHelper = BluetoothHelper.getInstance()
        bluetoothHelper?.init(this)
        bluetoothHelper?.onBHCreate(this)
        // Every Bluetooth event for this screen arrives through this listener; none of its
        // callbacks lets an exception escape to the helper except connectError and scanTimeOut.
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

            override fun connectSuccess() {
            }

            override fun connectClose() {
            }

            // When Bluetooth is off, the system enable prompt is started with request code 1; its
            // result reaches onActivityResult, which only passes it to super.
            override fun bluetoothEnableCallBack() {
                try {
                    val mIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(mIntent, 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun permissionDenied(msg: String) {
                try {
                    showSettingDialog(this@LockDetailsActivity, msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Every non-null response goes to the view model first, so its state is updated even
            // when a toast is also shown; null responses are dropped.
            override fun callResult(responseData: ResponseData?) {
                if (responseData != null) {
                    viewModel.deviceDataReceive(responseData)
                    // Authentication failures are reported unless the current command is 33 or 34
                    if (responseData.CMD == 16 && responseData.requestData != null) {
                        if (responseData.CurrentCMD != 34 && responseData.CurrentCMD != 33) {
                            showMToast("认证异常，请重试")
                        }
                    }
                }
            }

            // The type argument is not used; showing reuses the base dialog and replaces its
            // message, hiding dismisses it.
            override fun showLoading(type: Int, isShowLoading: Boolean, msg: String?) {
                try {
                    if (isShowLoading) {
                        showDialog()
                        mIProgressLoader?.updateMessage(msg)
                    } else {
                        disDialog()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Both failure paths close any progress dialog before the toast, and a null message
            // becomes an empty toast.
            override fun connectError(msg: String?) {
                disDialog()
                showMToast(msg ?: "")
            }

            override fun scanTimeOut(msg: String?) {
                disDialog()
                showMToast(msg ?: "")
            }
        })
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        // Removing by prefix also drops any other listener registered with a key starting with
        // TAG.
        bluetoothHelper?.removeOnBLConnectResultCompleteByStartWith(TAG)
        bluetoothHelper?.cancelScan()
    }

    private fun showMToast(s: String) {
        XToastUtils.show(s)
    }

    /**
     * Order matters here: views and adapter first, then the view model and all observers, and only
     * then the first refresh, so no result is emitted before something observes it.
     */
    private fun initView() {

        swipeLayout = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        title_tip = findViewById<View>(R.id.title_tip)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        tv_empty_text = findViewById<TextView>(R.id.tv_empty_text)
        tv_tip_des = findViewById<TextView>(R.id.tv_tip_des)
        iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_more = findViewById<TextView>(R.id.iv_more)
        tv_tip = findViewById<TextView>(R.id.tv_tip)
        ll_empty = findViewById<LinearLayout>(R.id.ll_empty)
        title = findViewById<TextView>(R.id.title)
        title?.visibility = GONE
        toolbar_title?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        toolbar_title?.text = "设备详情"
        iv_more?.visibility = GONE
        tv_dialog_messagetitle = findViewById<TextView>(R.id.tv_dialog_messagetitle)
        tv_sync = findViewById<TextView>(R.id.tv_sync)
        tv_add = findViewById<TextView>(R.id.tv_add)
        tv_address = findViewById<TextView>(R.id.tv_address)
        tv_power = findViewById<TextView>(R.id.tv_power)
        tv_status = findViewById<TextView>(R.id.tv_status)
        tv_warehouse = findViewById<TextView>(R.id.tv_warehouse)
        tv_timestr = findViewById<TextView>(R.id.tv_timestr)
        ll_time = findViewById<LinearLayout>(R.id.ll_time)
        ll_operate = findViewById<LinearLayout>(R.id.ll_operate)
        rootviewdialog = findViewById<ConstraintLayout>(R.id.rootviewdialog)

        tv_lock_close = findViewById<TextView>(R.id.tv_lock_close)
        tv_lock_open = findViewById<TextView>(R.id.tv_lock_open)
        tv_warehouse_title = findViewById<TextView>(R.id.tv_warehouse_title)
        ll_data_empty = findViewById<LinearLayout>(R.id.ll_data_empty)
        ll_data_content = findViewById<LinearLayout>(R.id.ll_data_content)
        tv_add?.setOnClickListener(this)
        tv_sync?.setOnClickListener(this)
        ll_data_empty?.setOnClickListener(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = UserPasswordListAapter()
        // Load-more asks for the next page by passing false where refresh passes true; the result
        // comes back through getLockListBeanLD.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            viewModel.getLockListBean(false, id)
        }
        adapter?.loadMoreModule?.loadMoreView = LoadMoreAndFooterView()
        // With auto load and loading on a short first page both enabled, scrolling to the footer,
        // or a first page that does not fill the screen, triggers the next request.
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        adapter?.userPwdListener = this
        recyclerView?.adapter = adapter
        viewModel = ViewModelProvider(this).get(LockDetailsViewModel::class.java)
        viewModel.TotalLD.observe(this, Observer {
            tv_tip?.text = "数量:$it"
        })
        // A null result shows the empty placeholder, which is clickable and calls refresh; a
        // non-null one fills the detail views from deviceInfo.
        viewModel.bluetoothDetailsBeanLD.observe(this, Observer {
            try {
                if (it != null) {
                    ll_data_empty?.visibility = GONE
                    ll_data_content?.visibility = VISIBLE
                    bluetoothDetailsBean = it
                    it.deviceInfo.run {
                        tv_dialog_messagetitle?.text = deviceNo
                        tv_address?.text = mac
                        tv_power?.text = batteryLevelStr
                        tv_status?.text = statusStr
                        tv_warehouse?.text = warehouseName
                        tv_timestr?.text = lastConnectTime

                        // isLow switches the battery text between the warning colour and the
                        // normal text colour.
                        if (this.isLow) {
                            tv_power?.setTextColor(resources.getColor(R.color.colorDF4831))
                        } else {
                            tv_power?.setTextColor(resources.getColor(R.color.color333333))
                        }
                    }

                } else {
                    ll_data_empty?.visibility = VISIBLE
                    ll_data_content?.visibility = GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })

        // Only a true result acts: the add dialog stored in editUserPwdDialog is closed, the
        // screen reloads, and the new list is sent to the lock with operation 10000, the same
        // value the sync observer checks before warning about failures.
        viewModel.addUserPwdLD.observe(this, Observer {
            try {
                if (it) {
                    editUserPwdDialog?.dismiss()
                    refresh()
                    bluetoothDetailsBean?.deviceInfo?.run {
                        viewModel.getSyncLockListBean(this, 10000)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // Mirrors the add flow without a dialog to close; a false result changes nothing.
        viewModel.deleteUserPwdLD.observe(this, Observer {
            try {
                if (it) {
                    refresh()
                    bluetoothDetailsBean?.deviceInfo?.run {
                        viewModel.getSyncLockListBean(this, 10000)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // Once the view model has processed a device sync, the details and first page are reloaded
        // to show the new state.
        viewModel.syncLockListBeanSyncLD.observe(this, Observer {
            refresh()
        })

        // A sync runs only with location services on; otherwise a prompt offers the system
        // location settings. It needs an item with a non-empty device MAC, and nothing happens
        // without one.
        viewModel.syncListLD.observe(this, Observer {
            try {
                if (Utils.isLocServiceEnable()) {
                    if (it?.item != null && !TextUtils.isEmpty(it.item.deviceMac)) {
                        // With data, the helper connects to the MAC and sends the whole list; with
                        // an empty list there is nothing to send and completion is reported at
                        // once.
                        if (it.data != null && it.data.size > 0) {
                            bluetoothHelper?.connectBHByAddress(it.item.deviceMac)
                            bluetoothHelper?.sycnPwdArrayList(it.data, object : BluetoothHelper.SyncPwdCallBack {
                                override fun syncPwdCallBack(syncPwdArrayListResponseData: java.util.ArrayList<ResponseData>?) {
                                    try {
                                        Log.d(TAG, "syncPwdCallBack :" + syncPwdArrayListResponseData?.size)
                                        // Counts responses whose CMD is -1 as failures; for CMDs
                                        // -1, 0, -1 the count is 2, and the warning toast appears
                                        // only when the request's operation was 10000.
                                        var count = 0
                                        syncPwdArrayListResponseData?.let { responses ->
                                            responses.forEachIndexed { index, responseData ->
                                                if (responseData.CMD == -1) {
                                                    count++
                                                    Log.d(TAG, "失败条目 :" + responseData.requestData.DATA)
                                                }
                                            }
                                            if (count > 0 && it.operation == 10000) {
                                                XToastUtils.show("${count.toString()}条数据同步失败，请重试", 1)
                                            }
                                            Log.d(TAG, "失败 :" + count)
                                            // The full response list, successes included, goes to
                                            // the view model; when the callback gets null, this
                                            // call and the warning are skipped.
                                            viewModel.devicePwdSyncCallback(syncPwdArrayListResponseData)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            })
                        } else {
                            XToastUtils.show("同步完成")
                        }
                    }
                } else {
                    val tipDialog = TipDialog(this@LockDetailsActivity, "位置服务", "位置服务未开启，是否开启位置服务？", "去开启", "取消", false)
                    tipDialog?.let {
                        it.callBack = (object : TipDialog.CustomDialogCallBack {
                            override fun cancel() {
                            }

                            // Confirm opens the system location source settings; cancel and
                            // dismiss do nothing, so the sync is dropped until it is requested
                            // again.
                            override fun confirm(isOpenWifiUpload: Boolean) {
                                try {
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun dismiss() {
                            }
                        })
                        it.show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // Only Status 0 touches the list: a first page replaces the adapter contents, or clears
        // them and shows the empty view with any supplied message, while later pages are appended.
        viewModel.getLockListBeanLD.observe(this, Observer {
            if (it.Status == 0) {
                if (it.isFirstPage) {
                    if (it.isEmpty) {
                        adapter?.setNewInstance(null)
                        ll_empty?.visibility = VISIBLE
                        it.emptyMessage?.let {
                            tv_empty_text?.text = it
                        }
                    } else {
                        adapter?.setNewInstance(it.datalist)
                        ll_empty?.visibility = GONE
                    }
                } else {
                    ll_empty?.visibility = GONE
                    it.datalist?.let {
                        adapter?.addData(it)
                    }
                }

                // 0: page loaded, 1: no more pages, 2: load failed
                if (it.loadMoreStatus == 0) {
                    adapter?.loadMoreModule?.loadMoreComplete()
                } else if (it.loadMoreStatus == 1) {
                    adapter?.loadMoreModule?.loadMoreEnd(false)
                } else if (it.loadMoreStatus == 2) {
                    adapter?.loadMoreModule?.loadMoreFail()
                }

            }

            // Runs for every status, so the pull-to-refresh spinner also stops after a failed
            // load.
            swipeLayout?.isRefreshing = false
        })


        // Initial load; the swipe gesture and the empty placeholder repeat the same two requests.
        refresh()

        swipeLayout?.setOnRefreshListener {
            refresh()
        }

    }

    /**
     * A refresh reloads both the device details and the password list from its first page.
     */
    fun refresh() {
        // The two requests are independent, and each result reaches its own observer.
        viewModel.getLockDetails(this.id)
        viewModel.getLockListBean(true, this.id)
    }


    /**
     * Gives the base activity this screen's view model.
     */
    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Views are matched by identity; exceptions are caught inside so the tracing exit call always
     * runs after the enter call.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        try {
            if (v == toolbar_title) {
            } else if (v == iv_back) {
                finish()
            } else if (v == tv_add) {
                // A new dialog is built on each tap and kept in the field so the addUserPwdLD
                // observer can close it once the add succeeds.
                editUserPwdDialog = EditUserPwdDialog(this)
                editUserPwdDialog?.viewClick(object : EditUserPwdDialog.CallResult {
                    override fun callResult(item: UserPwdBean?) {
                        item?.let {
                            viewModel.addUserPwd(it, this@LockDetailsActivity.id)
                        }
                    }

                })
                editUserPwdDialog?.show()
            } else if (v == tv_sync) {

                // Sync needs loaded details; before they arrive the tap has no effect.
                bluetoothDetailsBean?.deviceInfo?.run {
                    viewModel.getSyncLockListBean(this, 10000)
                }

            } else if (v == ll_data_empty) {
                refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Opens a fresh dialog filled with the row via setData; it is held only locally, separate from
     * editUserPwdDialog.
     */
    override fun edit(position: Int, item: UserPwdBean) {
        val editUserPwdDialog = EditUserPwdDialog(this)
        editUserPwdDialog?.setData(item)
        editUserPwdDialog?.show()
    }

    /**
     * Deletion happens only on confirm, by item id; the outcome comes back through
     * deleteUserPwdLD, which reloads and re-syncs the lock.
     */
    override fun delete(position: Int, item: UserPwdBean) {
        val tipDialog = TipDialog(this@LockDetailsActivity, "提示", "你确定要删除该设备用户？", "确认", "取消", false)
        tipDialog?.let {
            it.contentTextView?.gravity =
                Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            it.callBack = (object : TipDialog.CustomDialogCallBack {
                override fun cancel() {
                }

                override fun confirm(isOpenWifiUpload: Boolean) {
                    try {
                        viewModel.delUserPwd(item.id)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun dismiss() {
                }

            })
            it.show()
        }


    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle override brackets super with tracing calls: start markers before super and
     * end markers after it.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }


    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.getName())
        super.onStop()
    }

}
