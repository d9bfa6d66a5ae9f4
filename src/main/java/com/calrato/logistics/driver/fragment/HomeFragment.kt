/*
 * Drives the driver app's home screen. It shows a grid of function tiles with count badges, the
 * newest push message, the first pending transport order and a logistic-order ticker. For
 * non-logistics tenants it also shows a picture banner and watermark camera entries. initView
 * binds the views and attaches the grid adapter. initData runs again on pull-to-refresh and on
 * every resume after the first; it rebuilds the tile list for the tenant kind and the
 * tag-to-position map, then fires POST requests whose callbacks write counts into tiles through
 * updateCount and redraw the grid. Requests that need the driver uuid return early while it is
 * empty, and getDriverInfoByPhone sends them again once it stores a uuid that was missing before.
 */
package com.calrato.logistics.driver.fragment

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calrato.logistics.driver.MainActivity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.activity.ChangeLocationTypeActivity
import com.calrato.logistics.driver.activity.DSWebViewActivity
import com.calrato.logistics.driver.activity.HomeFileActivity
import com.calrato.logistics.driver.activity.SJSignActivity
import com.calrato.logistics.driver.activity.TransPortOrderActivity
import com.calrato.logistics.driver.adapter.HomeAppAdapter
import com.calrato.logistics.driver.adapter.ImageAdapter
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.base.BaseFragment
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logisticsmerchant.mode.beans.BasePageModel
import com.calrato.logistics.driver.model.HomeAppModel
import com.calrato.logistics.driver.model.MessageModel
import com.calrato.logistics.driver.model.TenantBean
import com.calrato.logistics.driver.model.TransOrderModel
import com.calrato.logistics.driver.model.UserInfoModel
import com.calrato.logistics.driver.model.WorkOrderModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.report.ReportLocationManager
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logisticsmerchant.MerchantModel
import com.calrato.logisticsmerchant.mode.beans.GetRollDataResponseBean
import com.calrato.logisticsmerchant.mode.beans.RollDataBean
import com.calrato.logisticsmerchant.ui.logistic_order.LogisticOrderFragment
import com.calrato.logisticsmerchant.ui.order_trace.OrderFragment
import com.calrato.logisticsmerchant.ui.shippingstatements.ShippingStatementFragment
import com.calrato.logisticsmerchant.ui.sign_receipt.AddSignOrderFragment
import com.calrato.logisticsmerchant.ui.sign_receipt.ReceiptFragment
import com.calrato.wps.application.watermark.camera.WaterMarkNewActivity
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.calrato.wps.application.widget.PermissionPop
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.view.RollView
import com.media.photocamera.CameraStart
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.tbruyelle.rxpermissions3.RxPermissions
import com.vise.xsnow.http.ViseHttp
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Serves as the click listener for every bound view and as the grid adapter's tile-click callback,
 * so onClick and onItemClick are the two entry points for user taps.
 */
class HomeFragment : BaseFragment(), View.OnClickListener,
    HomeAppAdapter.HomeAppAdapterClickBack {
    /**
     * Chooses what a tap on the pending-order card does: 0 opens the transport order list, and any
     * other value opens the web detail of transOrderModel. initView sets it to 0, and initData
     * fetches the pending order only while it is 0.
     */
    var typeOrder = 0
    private var tv_song_address: TextView? = null
    private var tv_ti_address: TextView? = null
    private var tv_song_time: TextView? = null
    private var tv_timer_counter: TextView? = null
    private var tv_ti_time: TextView? = null
    private var ll_no_order: LinearLayout? = null
    private var tv_no_message: TextView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var banner: Banner<Int, BannerAdapter<Int, *>>? = null
    private var ll_order_info: LinearLayout? = null
    /**
     * Read only by the pending-order card when typeOrder is not 0. getPendingTransportOrder fills
     * the card from a local value and leaves this field as it was.
     */
    var transOrderModel: TransOrderModel? = null
    /**
     * Holds the newest message shown in the message line, so a tap on that line can route by its
     * url. It keeps its last value when a later query returns no messages.
     */
    var firstMessage: MessageModel = MessageModel()
    private var tv_change_location: TextView? = null
    private var cl_changeTencentInfo: ConstraintLayout? = null
    /**
     * Filled by getTenantInfoWithToken with the tenant whose code matches the stored tenant code,
     * or with the only tenant when just one is returned. While it is null, checkDeliverySignStatus
     * proceeds as for a non-LHL tenant and anotherTenantNotSigned sends nothing.
     */
    var currentTencentInfo: TenantBean.TenantInfoListDTO? = null
    /**
     * These are the entries flagged LHL and TMS. They are recorded only when more than one tenant
     * is returned, and changeTencentInfo needs both of them to switch.
     */
    var lhlTencentInfo: TenantBean.TenantInfoListDTO? = null
    var tmsTencentInfo: TenantBean.TenantInfoListDTO? = null
    private var rl_file: View? = null
    private var tv_caozuo_card //操作证
            : View? = null
    private var tv_user_name: TextView? = null
    private var tv_logics_order_num //物流订单数量和周报
            : TextView? = null
    private var tip_message_count: TextView? = null

    //物流数据
    private var tv_des_first: RollView? = null
    /**
     * The last list received for the logistic-order ticker.
     */
    private var logisticOrderRollList: ArrayList<RollDataBean>? = null

    //切换租户
    private var tv_currentTencentCode: TextView? = null
    /**
     * The tenant-switch button. Only a tenant list with more than one entry makes it visible.
     */
    var tv_currentTencentCode_change: TextView? = null
    private var tv_currentTencentCode_change_tip: View? = null
    // 水印相机
    private var ll_shuiyin_camera: LinearLayout? = null
    private var ll_shuiyin_photo: LinearLayout? = null

    //物流运输
    private var logistic_order: View? = null

    //水印
    private var ll_watermark: LinearLayout? = null
    private var rv_applist: RecyclerView? = null
    /**
     * Tiles in grid order. initData clears this list, getListData refills it, and the adapter then
     * receives the same list through setDataList.
     */
    var homeAppModelList = arrayListOf<HomeAppModel>()
    /**
     * Maps each tile tag to its position in homeAppModelList so that count replies can find their
     * tile; for example, in the logistics list "home_3signreceipt" maps to 2. Tags absent from the
     * current list, such as "home_packagecarline" for logistics, have no entry, so updates for
     * them are dropped.
     */
    var homeAppModelListMapIndex = hashMapOf<String, Int>()

    /**
     * Created on first use by CameraStartBuilderFactory, then shared by both watermark entries.
     */
    val cameraStartBuilder: CameraStart.CameraStartBuilder by lazy(CameraStartBuilderFactory)
    val rxPermissions: RxPermissions by lazy {
        RxPermissions(
            this
        )
    }

    /**
     * Lazy because requireContext() works only while the fragment is attached; initView is its
     * first user.
     */
    val homeAppAdapter: HomeAppAdapter by lazy {
        HomeAppAdapter(requireContext())
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        swipeLayout = rootView.findViewById(R.id.swipeLayout)
        banner = rootView.findViewById(R.id.banner)
        cl_changeTencentInfo = rootView.findViewById(R.id.cl_changeTencentInfo)
        tv_currentTencentCode = rootView.findViewById(R.id.tv_currentTencentCode)
        tv_currentTencentCode_change =
            rootView.findViewById<View>(R.id.tv_currentTencentCode_change) as TextView
        tv_currentTencentCode_change_tip =
            rootView.findViewById(R.id.tv_currentTencentCode_change_tip)
        //物流
        logistic_order = rootView.findViewById<View>(R.id.logistic_order) as View
        rv_applist = rootView.findViewById<View>(R.id.rv_applist) as RecyclerView
        tv_user_name = rootView.findViewById<View>(R.id.tv_user_name) as TextView
        tv_change_location =
            rootView.findViewById<View>(R.id.tv_change_location) as TextView
        ll_no_order = rootView.findViewById<View>(R.id.ll_no_order) as LinearLayout
        ll_order_info = rootView.findViewById<View>(R.id.ll_order_info) as LinearLayout
        tv_ti_time = rootView.findViewById<View>(R.id.tv_ti_time) as TextView
        tv_ti_address = rootView.findViewById<View>(R.id.tv_ti_address) as TextView
        tv_timer_counter = rootView.findViewById<View>(R.id.tv_timer_counter) as TextView
        tv_song_time = rootView.findViewById<View>(R.id.tv_song_time) as TextView
        tv_song_address = rootView.findViewById<View>(R.id.tv_song_address) as TextView
        ll_watermark = rootView.findViewById<View>(R.id.ll_watermark) as LinearLayout
        // 水印相机
        ll_shuiyin_camera = rootView.findViewById<View>(R.id.ll_shuiyin_camera) as LinearLayout
        ll_shuiyin_photo = rootView.findViewById<View>(R.id.ll_shuiyin_photo) as LinearLayout
        tv_no_message = rootView.findViewById<View>(R.id.tv_no_message) as TextView
        rl_file = rootView.findViewById<View>(R.id.rl_file) as View
        tv_caozuo_card = rootView.findViewById<View>(R.id.tv_caozuo_card) as View
        tv_logics_order_num = rootView.findViewById<View>(R.id.tv_logics_order_num) as TextView
        tip_message_count = rootView.findViewById<View>(R.id.tip_message_count) as TextView
        //物流 rollview
        tv_des_first =
            rootView.findViewById<View>(R.id.tv_des_first) as RollView

        // Four columns: the logistics list of eight tiles fills two rows, and the other list of
        // six fills one row plus two cells.
        rv_applist!!.layoutManager = GridLayoutManager(requireContext(), 4)
        rv_applist!!.adapter = homeAppAdapter
        // Sends tile taps back to onItemClick.
        homeAppAdapter.homeAppAdapterClickBack = this
        initBanner()
        // Resetting to 0 before the fetch makes a tap on the card open the transport order list.
        typeOrder = 0
        getPendingTransportOrder()
        tv_currentTencentCode_change!!.setOnClickListener(this)
    }

    /**
     * Order matters here. The tile list and tag map are rebuilt before any count request is sent,
     * so the count replies look tags up in the new map. The whole body sits in one try, so an
     * exception in any step skips every step after it.
     */
    override fun initData() {
        super.initData()
        try {
            // Cleared first because getListData only appends; without this, each refresh would add
            // a second copy of every tile.
            homeAppModelList.clear()
            // A logistics tenant gets the eight-tile list and the logistic order ticker. Otherwise
            // the banner and watermark entries are shown with the six-tile list.
            if (NetService.isNeedChangeLHLService()) {//判断是否包含物流的租户
                banner!!.visibility = View.GONE
                logistic_order!!.visibility = View.VISIBLE
                ll_watermark!!.visibility = View.GONE
                getListData(true)
            } else {
                banner!!.visibility = View.VISIBLE
                logistic_order!!.visibility = View.GONE
                ll_watermark!!.visibility = View.VISIBLE
                getListData(false)
            }
            //是否走切换网关
            var switchGateWayHttp = UserConfig.getInstance().switchGateWayHttp
            // With the switched gateway, the tenant panel stays hidden and only the gateway
            // setting is checked. Otherwise the tenant list is loaded and the switch hint is
            // computed.
            if (switchGateWayHttp) {//走切换网关
                //不显示菜单，走不走切换网关查询
                cl_changeTencentInfo!!.visibility = View.GONE
                checkGetWay()
            } else {
                cl_changeTencentInfo!!.visibility = View.VISIBLE
                getTenantInfoWithToken()
                anotherSummary()
            }
            // Gives the adapter the list just built, so positions in homeAppModelListMapIndex
            // match the adapter's dataList, which updateCount indexes into.
            homeAppAdapter.setDataList(homeAppModelList)
            queryMessage()
            orderNum()
            //包车路线
            checkDeliverySignStatus()
            if (typeOrder == 0) {
                getPendingTransportOrder()
            }
            getDriverInfoByPhone()
            // These three counts fill tiles that exist only in the logistics list, so they are
            // requested only for it.
            if (NetService.isNeedChangeLHLService()) {
                getLogisterList()
                getSingleOrderCount()
                toPickedNum()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decides whether the hint on the tenant-switch button shows. It hides the hint, then sums the
     * counts of work order types 900, 700, 702, 701 and 703 from the summary reply. A nonzero sum
     * shows the hint at once, and a zero sum passes the decision to anotherTenantNotSigned.
     * Example: entries with type 900 count 2 and type 905 count 4 give a sum of 2, so the hint
     * shows.
     */
    fun anotherSummary() {
        //是否走切换网关
        var switchGateWayHttp = UserConfig.getInstance().switchGateWayHttp
        // Checked again here because the method is public and can be called from outside initData.
        if (switchGateWayHttp) {//走切换网关
            //不显示菜单，走不走切换网关查询
            return
        }
        tv_currentTencentCode_change_tip!!.visibility = View.GONE
        val url = NetService.anotherSummary()
        ViseHttp.POST(url)
            .addHeaders(HeaderUtil.getGlobalHeader(null))
            .request(object : Response<BaseModel<List<WorkOrderModel>>>() {
                override fun onResponse(model: BaseModel<List<WorkOrderModel>>?) {
                    try {
                        // A null model or null data leaves count at 0, which leads to
                        // anotherTenantNotSigned.
                        val data = model?.data as List<WorkOrderModel>?
                        var count = 0
                        if (data != null) {
                            for (workOrderModel in data) {
                                when (workOrderModel.bizSubType) {
                                    900 -> {
                                        count += workOrderModel.count
                                    }
                                    700 -> {
                                        count += workOrderModel.count
                                    }
                                    702 -> {
                                        count += workOrderModel.count
                                    }
                                    701 -> {
                                        count += workOrderModel.count
                                    }
                                    703 -> {
                                        count += workOrderModel.count
                                    }
                                }
                            }
                        }
                        if (count == 0) {
                            anotherTenantNotSigned()
                        } else {
                            tv_currentTencentCode_change_tip!!.visibility = View.VISIBLE
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {}
            })
    }

    /**
     * Sends a query only when the current tenant is known and not flagged LHL. A successful reply
     * with a value above 0 shows the hint; any other reply leaves it hidden.
     */
    fun anotherTenantNotSigned() {
        if (currentTencentInfo != null) {
            if (!"LHL".equals(currentTencentInfo!!.tenantFlag)) {
                //当前租户不是物流，查询另外一个租户状态
                val url = "/api-order/open-api/lhl/sign/receipt/app/v1/anotherTenantNotSigned"
                ViseHttp.POST(url)
                    .addHeaders(HeaderUtil.getGlobalHeader(null))
                    .request(object : Response<BaseModel<Int>>() {
                        override fun onResponse(model: BaseModel<Int>?) {
                            try {
                                if (model != null) {
                                    if (model.isSuccess() && model.data != null) {
                                        if (model.data!! > 0) {
                                            tv_currentTencentCode_change_tip!!.visibility =
                                                View.VISIBLE
                                        }
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun complete() {}
                    })
            }
        }
    }


    /**
     * 调车数
     */
    private fun toPickedNum() {
        // The request needs the driver uuid. Until getDriverInfoByPhone stores it this method
        // returns, and that method calls it again once the uuid arrives.
        if (TextUtils.isEmpty(UserConfig.getInstance().uuid)) {
            return
        }
        val params = HashMap<String, Any>()
        params["driverUuid"] = UserConfig.getInstance().uuid
        ViseHttp.POST(NetService.toPickedNum())
            .setJson(HttpUtil.postJson(params))
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .request(object : Response<BaseModel<Int?>?>() {
                override fun onResponse(model: BaseModel<Int?>?) {
                    try {
                        if (model != null) {
                            // Writes into the "home_1logisticorder" tile. A null data makes !!
                            // throw, the catch absorbs it, and the tile keeps its old count.
                            updateCount("home_1logisticorder", model.data!!)
                            homeAppAdapter.notifyDataSetChanged()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {}
            })
    }

    /**
     * 查询包车路线数量
     */
    private fun checkDeliverySignStatus() {
        // Skipped for the LHL tenant; a null currentTencentInfo does not cause a skip.
        if (currentTencentInfo != null) {
            if ("LHL".equals(currentTencentInfo!!.tenantFlag)) {
                return;
            }
        }
        if (TextUtils.isEmpty(UserConfig.getInstance().uuid)) {
            return
        }
        val params = HashMap<String, Any>()
        params["driverUuid"] = UserConfig.getInstance().uuid
        try {
            // planDate is today's date in the device time zone, as year-month-day. If formatting
            // fails, the request is sent without planDate.
            val date = Date()
            val df = SimpleDateFormat("yyyy-MM-dd")// 设置日期格式
            params["planDate"] = df.format(date)// new Date()为获取当前系统时间
        } catch (e: Exception) {

        }
        ViseHttp.POST(NetService.checkDeliverySignStatus())
            .setJson(HttpUtil.postJson(params))
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .request(object : Response<BaseModel<Int?>?>() {
                override fun onResponse(model: BaseModel<Int?>?) {
                    try {
                        if (model != null) {
                            // "home_packagecarline" exists only in the six-tile list, so with the
                            // logistics list updateCount finds no position and drops the value.
                            updateCount("home_packagecarline", model.data!!)
                            homeAppAdapter.notifyDataSetChanged()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {}
            })
    }

    /**
     * 换租户用
     */
    private fun getTenantInfoWithToken() {
        // Nothing is fetched when the service platform is LHL. The button and its hint both start
        // hidden and become visible again only through replies.
        if ("LHL" == UserConfig.getInstance().servicePlanform) return
        tv_currentTencentCode_change!!.visibility = View.GONE
        tv_currentTencentCode_change_tip!!.visibility = View.GONE
        val params = HashMap<String, Any>()
        ViseHttp.POST("/api-hxtms/open-api/carrier/driver/getTenantInfoWithToken")
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .setJson(HttpUtil.postJson(params))
            .request(object : Response<BaseModel<TenantBean>?>() {
                override fun onResponse(model: BaseModel<TenantBean>?) {
                    try {
                        if (model != null) {
                            if (model.isSuccess()) {
                                // A null or empty tenant list changes nothing, not even the stored
                                // gateway flag.
                                if (model.data!!.tenantInfoList != null && model.data!!.tenantInfoList.size > 0) {
                                    // With several tenants, the loop keeps the last match for each
                                    // of the three roles. With exactly one, that entry becomes
                                    // current and no LHL or TMS entry is recorded, so
                                    // changeTencentInfo will do nothing.
                                    if (model.data!!.tenantInfoList.size > 1) {
                                        tv_currentTencentCode_change!!.visibility = View.VISIBLE
                                        val currentTenantCode = UserConfig.getInstance().tenantCode
                                        for (tentinfo in model.data!!.tenantInfoList) {
                                            if (currentTenantCode == tentinfo.tenantCode) currentTencentInfo =
                                                tentinfo
                                            if ("LHL" == tentinfo.tenantFlag) lhlTencentInfo =
                                                tentinfo
                                            if ("TMS" == tentinfo.tenantFlag) tmsTencentInfo =
                                                tentinfo
                                        }
                                    } else if (model.data!!.tenantInfoList.size == 1) {
                                        tv_currentTencentCode_change!!.visibility = View.GONE
                                        currentTencentInfo = model.data!!.tenantInfoList[0]
                                    }
                                    // For the logistics tenant, the stored gateway flag must equal
                                    // the server's switchGateWay. A mismatch in either direction
                                    // logs the user out, and the server value is then stored so
                                    // the next initData takes the branch it selects.
                                    if ("LHL".equals(currentTencentInfo?.tenantFlag)) {//当前是物流租户
                                        //是否走切换网关
                                        var switchGateWayHttp =
                                            UserConfig.getInstance().switchGateWayHttp
                                        if (switchGateWayHttp) {//判断当前开启网关
                                            if (!model.data!!.switchGateWay) {
                                                //当前没有配置走web，没有关闭网关，禁止登录
                                                (requireActivity() as MainActivity).loginOut()
                                            }
                                        } else {//判断当前开启网关
                                            if (model.data!!.switchGateWay) {
                                                //当前没有配置走web，开启网关，禁止登录
                                                (requireActivity() as MainActivity).loginOut()
                                            }
                                        }
                                    }
                                    //保存切换网关
                                    UserConfig.getInstance()
                                        .setSwitchGateWayHttp(model.data!!.switchGateWay)
                                    // Updates the label only if currentTencentInfo was found.
                                    show()
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {}
            })
    }


    /**
     * 当前租户用户是否走切换网关
     */
    private fun checkGetWay() {
        // Applies the same consistency rule as getTenantInfoWithToken, but the LHL test uses the
        // stored tenantFlagHttp. On a successful reply, a mismatch between the stored and server
        // gateway flags logs out, and the server value is stored in every case.
        val params = HashMap<String, Any?>()
        ViseHttp.POST("/api-hxtms/open-api/carrier/driver/getSwitchGateWaySetting")
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .setJson(HttpUtil.postJson(params))
            .request(object : Response<BaseModel<Boolean>?>() {
                override fun onResponse(model: BaseModel<Boolean>?) {

                    try {
                        if (model != null) {
                            if (model.isSuccess()) {
                                //登录的是物流的角色才走
                                if ("LHL" == UserConfig.getInstance().tenantFlagHttp) {
                                    //是否走切换网关
                                    var switchGateWayHttp =
                                        UserConfig.getInstance().switchGateWayHttp
                                    if (switchGateWayHttp) {//判断当前开启网关
                                        // Compared with == false and == true, so a null data
                                        // matches neither branch and never logs out.
                                        if (model.data == false) {
                                            //当前没有配置走web，没有关闭网关，禁止登录
                                            (requireActivity() as MainActivity).loginOut()
                                        }
                                    } else {//判断当前开启网关
                                        if (model.data == true) {
                                            //当前没有配置走web，开启网关，禁止登录
                                            (requireActivity() as MainActivity).loginOut()
                                        }
                                    }
                                }
                                UserConfig.getInstance().setSwitchGateWayHttp(model.data)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                }

                override fun complete() {}
            })
    }


    /**
     * Toggles between the two recorded tenants: LHL switches to TMS, and TMS switches to LHL. All
     * three entries must be known, which happens only when the tenant list had more than one
     * entry.
     */
    fun changeTencentInfo() {
        if (lhlTencentInfo == null) return
        if (currentTencentInfo == null) return
        if (tmsTencentInfo == null) return
        if ("LHL".equals(currentTencentInfo!!.tenantFlag)) {
            switchTenant(tmsTencentInfo!!)
        }
        if ("TMS".equals(currentTencentInfo?.tenantFlag)) {
            switchTenant(lhlTencentInfo!!)
        }
    }

    /**
     * The label reads "当前登录：" followed by the tenant name; nothing changes until the current
     * tenant is known.
     */
    fun show() {
        if (currentTencentInfo == null) return
        tv_currentTencentCode!!.text = "当前登录：" + currentTencentInfo!!.tenantName
    }

    /**
     * The reply (new tokens for the tenant) goes to TenantSwitchResponse: it stores the tenant and
     * its service prefixes, rebinds the push alias, stores the tokens and recreates the screen.
     */
    private fun switchTenant(tentinfo: TenantBean.TenantInfoListDTO) {
        // Refused when the service platform is LHL. Otherwise a toast and the loading state show
        // while tenantCode and platCode are posted.
        if ("LHL" == UserConfig.getInstance().servicePlanform) return
        ToastUtil.showLongToast("切换登录中，请稍后")
        mStateView!!.showLoading()
        val params = HashMap<String, Any>()
        params["tenantCode"] = tentinfo.tenantCode
        params["platCode"] = tentinfo.platCode
        ViseHttp.POST("/api-account/open-api/auth/tenant/switchTenant")
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .setJson(HttpUtil.postJson(params))
            .request(TenantSwitchResponse(tentinfo, this))
    }


    /**
     * 获取待签收数量（物流）
     */
    private fun getSingleOrderCount() {
        // Fills the sign-receipt tile, which exists only in the logistics list. Like the other
        // uuid-based counts, it waits for getDriverInfoByPhone.
        if (TextUtils.isEmpty(UserConfig.getInstance().uuid)) {
            return
        }
        val params = HashMap<String, Any>()
        params["driverUuid"] = UserConfig.getInstance().uuid
        ViseHttp.POST(NetService.getWaitSignOrderCounts())
            .setJson(HttpUtil.postJson(params))
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .request(object : Response<BaseModel<Int?>?>() {
                override fun onResponse(model: BaseModel<Int?>?) {
                    try {
                        if (model != null) {
                            updateCount("home_3signreceipt", model.data!!)
                            homeAppAdapter.notifyDataSetChanged()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {}
            })
    }

    /**
     * Appends tiles in display order, then rebuilds the tag-to-position map from the whole list;
     * if a tag appeared twice, the later position would win. The tag strings must match those
     * tested in onItemClick and passed to updateCount. Example: the six-tile list maps
     * "home_2transorder" to 0 and "home_packagecarline" to 5.
     */
    private fun getListData(isLHL: Boolean) {
        if (isLHL) {
            homeAppModelList.add(
                HomeAppModel(
                    "物流订单",
                    "home_1logisticorder",
                    R.mipmap.home_1logisticorder
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "运输工单",
                    "home_2transorder",
                    R.mipmap.home_2transorder
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "签回单",
                    "home_3signreceipt",
                    R.mipmap.home_3signreceipt
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "出库工单",
                    "home_4warehouseout",
                    R.mipmap.home_4warehouseout
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "进场工单",
                    "home_5orderin",
                    R.mipmap.home_5orderin
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "退场工单",
                    "home_6orderout",
                    R.mipmap.home_6orderout
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "入库工单",
                    "home_7warehousein",
                    R.mipmap.home_7warehousein
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "运输结算单",
                    "home_8Shippingstatements",
                    R.mipmap.home_8ship
                )
            )
        } else {
            homeAppModelList.add(
                HomeAppModel(
                    "运输工单",
                    "home_2transorder",
                    R.mipmap.home_2transorder
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "出库工单",
                    "home_4warehouseout",
                    R.mipmap.home_4warehouseout
                )
            )

            homeAppModelList.add(
                HomeAppModel(
                    "进场工单",
                    "home_5orderin",
                    R.mipmap.home_5orderin
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "退场工单",
                    "home_6orderout",
                    R.mipmap.home_6orderout
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "入库工单",
                    "home_7warehousein",
                    R.mipmap.home_7warehousein
                )
            )
            homeAppModelList.add(
                HomeAppModel(
                    "包车路线",
                    "home_packagecarline",
                    R.mipmap.home_packagecarline
                )
            )
        }
        // Rebuilt from scratch so positions from a previous tenant kind never survive.
        homeAppModelListMapIndex.clear()
        var i = 0
        for (homeAppModel in homeAppModelList) {
            homeAppModelListMapIndex.put(homeAppModel.tag, i)
            i++
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Pull-to-refresh reruns initData and asks ReportLocationManager to refresh.
        swipeLayout!!.setOnRefreshListener {
            // The spinner is turned off at once instead of waiting for the request callbacks,
            // whose complete handlers also turn it off.
            swipeLayout!!.isRefreshing = false
            initData()
            //尝试上传位置
            ReportLocationManager.getInstance().refresh()
        }
        logistic_order!!.setOnClickListener(this)
        tv_change_location!!.setOnClickListener(this)
        ll_order_info!!.setOnClickListener(this)
        rl_file!!.setOnClickListener(this)
        tv_no_message!!.setOnClickListener(this)
        tv_caozuo_card!!.setOnClickListener(this)
        ll_shuiyin_camera!!.setOnClickListener(this)
        ll_shuiyin_photo!!.setOnClickListener(this)
    }


    /**
     * 网页链接
     */
    fun showUrl(url: String) {
        MerchantModel.showUrl(requireActivity(), url)
    }

    /**
     * 物流订单列表
     */
    private fun getLogisterList() {
        // Fetches the driver's logistic orders in descending order, with page number and page size
        // both 0, for the ticker and the badge.
        if (TextUtils.isEmpty(UserConfig.getInstance().uuid)) {
            return
        }
        val params = hashMapOf<String, Any>()
        params["order"] = "desc"
        params["driverUuid"] = UserConfig.getInstance().uuid
        params["pageNum"] = 0
        params["pageSize"] = 0
        ViseHttp.POST(NetService.getLogisticOrderRollDataListV2())
            .setJson(HttpUtil.postJson(params))
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .request(object : Response<BaseModel<GetRollDataResponseBean>>() {
                override fun onResponse(model: BaseModel<GetRollDataResponseBean>?) {
                    val logisticOrderResponse = model?.data
                    if (model != null && model.isSuccess() && logisticOrderResponse != null) {
                        try {
                            logisticOrderRollList = logisticOrderResponse.list
                            // total is passed as text, and addRollViewForLogisticOrder parses it
                            // back to an Int.
                            addRollViewForLogisticOrder(
                                logisticOrderRollList, logisticOrderResponse.total.toString()
                            )
                            // The badge caps at "10+": a total of 12 shows "10+", a total of 7
                            // shows "7", and a total of 0 hides the badge.
                            if (logisticOrderResponse.total > 0) {
                                if (logisticOrderResponse.total > 10) {
                                    tip_message_count!!.text = "10+"
                                } else {
                                    tip_message_count!!.text =
                                        logisticOrderResponse.total.toString()
                                }
                                tip_message_count!!.visibility = View.VISIBLE
                            } else {
                                tip_message_count!!.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun complete() {}
            })
    }

    /**
     * 设置物流订单
     */
    private fun addRollViewForLogisticOrder(
        logisticOrderRollList: ArrayList<RollDataBean>?,
        zhoubao: String
    ) {
        // Flipping is stopped before the views are rebuilt. A total of 0 puts the placeholder
        // first, and each bean then adds one line of trip line, model name and required time
        // followed by 提. Example: total "3" with three beans gives three lines and flipping
        // starts; total "0" with no beans gives only the placeholder, which stays still. An empty
        // total string leaves the old views in place.
        tv_des_first!!.setInterval(4000)
        tv_des_first!!.stopFlipping()
        val rollViews = ArrayList<View>()
        if (zhoubao.length > 0) {
            if (zhoubao.toInt() == 0) {
                val roll1 = View.inflate(
                    requireContext(), R.layout.item_home_rollview_textview, null
                ) as TextView
                roll1.setText("暂无订单")
                roll1.setTextColor(resources.getColor(R.color.colorFFFFFF))
                rollViews.add(roll1)
            }
        }

        // Tapping any line opens the logistic order list page.
        tv_des_first!!.setOnItemClickListener { _, _ ->
            MerchantModel.startModelPage(
                requireContext(), LogisticOrderFragment::class.java
            )
        }
        if (logisticOrderRollList != null) {
            if (logisticOrderRollList.size > 0) {
                for (bean in logisticOrderRollList) {
                    val roll1 = View.inflate(
                        requireContext(), R.layout.item_home_rollview_textview, null
                    ) as TextView
                    roll1.setText(
                        "${bean.tripLine}  ${bean.modelName}  ${bean.requiredTime}提"
                    )
                    roll1.setTextColor(resources.getColor(R.color.colorFFFFFF))
                    rollViews.add(roll1)
                }
            }
        }
        if (zhoubao.length > 0) {
            if (zhoubao.toInt() > 0) {
                tv_des_first!!.setViews(rollViews)
                tv_des_first!!.startFlipping()
            } else {
                tv_des_first!!.setViews(rollViews)
                tv_des_first!!.stopFlipping()
            }
        }

    }

    /**
     * Routes a message tap by its url, in this order: a transport work list with a keyword, an
     * e-contract page (matched ignoring case), a sign-submit link, and finally any other url as a
     * web page. An empty url does nothing, and any exception is swallowed.
     */
    private fun toutiaoClick(data: MessageModel) {
        try {
            val url = data.url

            if (!TextUtils.isEmpty(url)) {
                if (url.contains("WorkOrderModule/transportWorkList?keyword=")) {
                    // The order number is the text after the first "keyword=", up to any second
                    // occurrence; for example, "…/transportWorkList?keyword=ABC123" gives
                    // "ABC123".
                    val us = url.split("keyword=")
                    if (us.size > 1) {
                        val orderNum = us[1]
                        val intent = Intent(activity, TransPortOrderActivity::class.java)
                        intent.putExtra("orderNum", orderNum)
                        intent.putExtra("index", "0")
                        startActivityForResult(intent, 111)
                    }
                    // Returns even when no order number follows, so such a url never falls through
                    // to the web page.
                    return
                }
                if (url.toLowerCase().contains("/e-contract/#/")) {
                    MerchantModel.showUrl(requireActivity(), url)
                    return
                }
                if (url.contains("hyds://signSubmit")) {
                    val bundle = Bundle()
                    bundle.putString("webview_url_extra", url)
                    MerchantModel.startModelPage(
                        context!!,
                        bundle,
                        AddSignOrderFragment::class.java
                    )
                    return
                }
                goWebview(data)
            }
        } catch (ex: Exception) {

        }
    }


    /**
     * Urls starting with http, including https and ignoring case, are used as they are. Others are
     * treated as a route inside the transport order web app; for example, "/detail?id=5" becomes
     * the current web base plus "/app-transport-order/#/detail?id=5".
     */
    private fun goWebview(messageModel: MessageModel) {

        var url: String = messageModel.url
        if (url.toLowerCase(Locale.getDefault()).startsWith("http")) {
            url = messageModel.url
        } else {
            url = GlobalUser.currentSelectWebUrl + "/app-transport-order/#" + messageModel.url
        }
        val intent = Intent(activity, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", url)
        startActivityForResult(intent, 111)
    }

    /**
     * Shows the three drawables from getBanner through ImageAdapter with a circle indicator, and
     * registers the banner as an observer of this fragment's lifecycle.
     */
    private fun initBanner() {
        val bannerList = getBanner()
        val imageAdapter = ImageAdapter(activity, bannerList)
        banner!!.setBannerGalleryEffect(10, 6, 0.96f)
        banner!!.addBannerLifecycleObserver(this) //添加生命周期观察者
        banner!!.setIndicator(CircleIndicator(activity))
        banner!!.setAdapter(imageAdapter)
    }

    fun getBanner(): List<Int> {
        val list = ArrayList<Int>()
        list.add(R.drawable.banner_1)
        list.add(R.drawable.banner_2)
        list.add(R.drawable.banner_3)
        return list
    }


    /**
     * Without a driver uuid, a tap only starts a driver info fetch and is otherwise ignored. Work
     * order tiles open one web page with bizSubType 700 for home_4warehouseout, 701 for
     * home_5orderin, 703 for home_6orderout and 702 for home_7warehousein, the same pairs
     * setOrderPointView uses for counts. The transport order tile uses request code 280.
     */
    override fun onItemClick(homeAppModel: HomeAppModel) {
        if (TextUtils.isEmpty(UserConfig.getInstance().uuid)) {
            getDriverInfoByPhone()
            return
        }
        if ("home_1logisticorder".equals(homeAppModel.tag)) {
            MerchantModel.startModelPage(
                requireContext(), OrderFragment::class.java
            )
        } else if ("home_2transorder".equals(homeAppModel.tag)) {
            val intent = Intent(activity, TransPortOrderActivity::class.java)
            intent.putExtra("index", "0")
            startActivityForResult(intent, 280)
        } else if ("home_3signreceipt".equals(homeAppModel.tag)) {
            MerchantModel.startModelPage(
                requireContext(), ReceiptFragment::class.java
            )
        } else if ("home_4warehouseout".equals(homeAppModel.tag)) {
            goWorkOrder(BaseApplication.getInstance().webUrlHost + "/gdms/#/rushrepair?bizSubType=700&title=出库工单")
        } else if ("home_5orderin".equals(homeAppModel.tag)) {
            goWorkOrder(BaseApplication.getInstance().webUrlHost + "/gdms/#/rushrepair?bizSubType=701&title=进场工单")
        } else if ("home_6orderout".equals(homeAppModel.tag)) {
            goWorkOrder(BaseApplication.getInstance().webUrlHost + "/gdms/#/rushrepair?bizSubType=703&title=退场工单")
        } else if ("home_7warehousein".equals(homeAppModel.tag)) {
            goWorkOrder(BaseApplication.getInstance().webUrlHost + "/gdms/#/rushrepair?bizSubType=702&title=入库工单")
        } else if ("home_8Shippingstatements".equals(homeAppModel.tag)) {
            MerchantModel.startModelPage(
                requireContext(), ShippingStatementFragment::class.java
            )
        } else if ("home_packagecarline".equals(homeAppModel.tag)) {
            // Repeats the uuid check made at the top of the method.
            if (TextUtils.isEmpty(UserConfig.getInstance().uuid)) {
                return
            }
            goWorkOrder(BaseApplication.getInstance().webUrlHost + "/app-transport-order/#/charterRoute/list?driverUuid=${UserConfig.getInstance().uuid}")

        }
    }

    /**
     * 查询订单数量
     */
    fun orderNum() {
        // Posts to the work management summary and hands the list to setOrderPointView; complete
        // stops the refresh spinner.
        var url: String? = NetService.workManage()
        ViseHttp.POST(url)
            .addHeaders(HeaderUtil.getGlobalHeader(null))
            .request(object : Response<BaseModel<List<WorkOrderModel>>>() {
                override fun onResponse(model: BaseModel<List<WorkOrderModel>>?) {
                    try {
                        var data = model?.data as List<WorkOrderModel>?
                        setOrderPointView(data)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {
                    swipeLayout!!.isRefreshing = false
                }
            })
    }

    /**
     * Each entry's bizSubType picks a tile: 900 is transport orders, and 700, 701, 702 and 703 are
     * the four work orders. -901 is not a tile; it sets the weekly completed text instead, and
     * unknown types are ignored. Example: type 702 with count 3 sets home_7warehousein to 3, and
     * type -901 with count 8 shows 本周完成8单. The grid is redrawn once, after all entries.
     */
    private fun setOrderPointView(data: List<WorkOrderModel>?) {
        if (data != null) {
            for (model in data) {
                when (model.bizSubType) {
                    900 -> {
                        updateCount("home_2transorder", model.count)
                    }
                    700 -> {
                        updateCount("home_4warehouseout", model.count)
                    }
                    701 -> {
                        updateCount("home_5orderin", model.count)
                    }
                    702 -> {
                        updateCount("home_7warehousein", model.count)
                    }
                    703 -> {
                        updateCount("home_6orderout", model.count)
                    }
                    -901 -> {
                        tv_logics_order_num!!.text = "本周完成" + model.count + "单"
                    }
                }
            }
            homeAppAdapter.notifyDataSetChanged()

        }
    }

    /**
     * Relies on the adapter's dataList being in the same order as homeAppModelList, which initData
     * ensures by passing that list to setDataList. An unknown tag is ignored, and the caller must
     * redraw the grid afterwards.
     */
    private fun updateCount(homeAppModelTag: String, count: Int) {
        var homeAppModelListIndex = homeAppModelListMapIndex.get(homeAppModelTag)
        if (homeAppModelListIndex != null) {
            var homeAppModel = homeAppAdapter.dataList[homeAppModelListIndex.toInt()] as HomeAppModel
            homeAppModel.count = count
        }
    }

    /**
     * Shows the badge only for counts above 0 and caps the text at "99+": 150 shows "99+", 42
     * shows "42", and 0 hides it.
     */
    private fun setCount(viewOrderInTips: TextView, count: Int) {
        viewOrderInTips.setVisibility(if ((count > 0)) View.VISIBLE else View.GONE)

        if (count > 99) {
            viewOrderInTips.setText("99+")
        } else {
            viewOrderInTips.setText(count.toString())
        }
    }

    /**
     * 查询消息
     */
    fun queryMessage() {
        // Requests only the newest driver-channel message (page 1, size 1).
        var url: String = "/api-msg/api/jpush/queryRecord"
        val params = HashMap<String, Any>()
        params["pageIndex"] = 1
        params["pageSize"] = 1
        params["channel"] = "DRIVER_CHANNEL"
        ViseHttp.POST(url).addHeaders(HeaderUtil.getGlobalHeader(params))
            .setJson(HttpUtil.postJson(params))
            .request(object : Response<BaseModel<List<MessageModel>>>() {
                override fun onResponse(model: BaseModel<List<MessageModel>>?) {
                    val data = model?.data as List<MessageModel?>?
                    if (data != null && !data.isEmpty()) {
                        firstMessage = data[0]!!
                        // The alert text is HTML. Android N and later take a mode flag; earlier
                        // versions use the older one-argument call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tv_no_message!!.text =
                                Html.fromHtml((data[0] as MessageModel).alert, Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            tv_no_message!!.text =
                                Html.fromHtml((data[0] as MessageModel).alert)
                        }
                    } else {
                        // firstMessage keeps its previous value here, so a tap on the placeholder
                        // text can still route the last message.
                        tv_no_message!!.text = "暂无消息"
                    }
                }

                override fun complete() {
                    swipeLayout!!.isRefreshing = false
                }
            })
    }

    /**
     * 获取待接运输工单
     */
    fun getPendingTransportOrder() {
        // The loading state shows until complete. One order of list type 1 is requested: a null
        // page leaves the card as it was, and an empty page shows the no-order panel and hides the
        // countdown.
        mStateView!!.showLoading()
        var url = NetService.transportListV3()
        val params = HashMap<String, Any>()
        params["listType"] = 1
        params["pageSize"] = 1
        params["startPage"] = 1
        ViseHttp.POST(url)
            .setJson(HttpUtil.postJson(params))
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .request(object : Response<BaseModel<BasePageModel<TransOrderModel>?>?>() {
                override fun complete() {
                    mStateView!!.showContent()
                }

                override fun onResponse(model: BaseModel<BasePageModel<TransOrderModel>?>?) {
                    val data: BasePageModel<TransOrderModel>? = model?.data
                    if (data != null) {
                        val list = data.list
                        if (!list.isNullOrEmpty()) {
                            val transOrderModel = list[0]
                            ll_order_info!!.visibility = View.VISIBLE
                            ll_no_order!!.visibility = View.GONE
                            setPendingOrderView(transOrderModel)
                        } else {
                            tv_timer_counter!!.visibility = View.GONE
                            ll_order_info!!.visibility = View.GONE
                            ll_no_order!!.visibility = View.VISIBLE
                        }
                    }
                }
            })
    }

    /**
     * 设置待接运输工单视图
     */
    private fun setPendingOrderView(orderModel: TransOrderModel) {
        // Copies the pickup and delivery addresses and required times into the card.
        tv_ti_address!!.text = orderModel.requireTakeAddr
        tv_song_address!!.text = orderModel.requireDeliveryAddr
        tv_ti_time!!.text = orderModel.requireTakeTime
        tv_song_time!!.text = orderModel.requireDeliveryTime
    }

    /**
     * 跳转web
     */
    private fun goWebview(model: TransOrderModel) {
        // The leading "" forces string concatenation. The page is the host plus the order's detail
        // path, with subGroupUuid as the uuid query value.
        val url: String =
            "" + BaseApplication.getInstance().webUrlHost + model.detailBaseUrl + "?uuid=" + model.subGroupUuid
        val intent = Intent(activity, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", url)
        startActivityForResult(intent, 111)
    }

    override fun onClick(v: View?) {
        // The dispatch is wrapped in the network monitoring library's click enter and exit calls.
        // The exit call runs after every branch because none of them returns early.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.logistic_order -> {
                MerchantModel.startModelPage(
                    requireContext(), LogisticOrderFragment::class.java
                )
            }
            R.id.tv_currentTencentCode_change -> changeTencentInfo()
            // With typeOrder 0, this goes to the same destination as the transport order tile,
            // with request code 280.
            R.id.ll_order_info -> {
                if (typeOrder == 0) {
                    val intent = Intent(activity, TransPortOrderActivity::class.java)
                    intent.putExtra("index", "0")
                    startActivityForResult(intent, 280)
                } else {
                    if (transOrderModel != null) {
                        goWebview(transOrderModel!!)
                    }
                }
            }
            R.id.rl_file -> {
                val intent = Intent(activity, HomeFileActivity::class.java)
                startActivity(intent)
            }
            R.id.tv_no_message -> {
                toutiaoClick(firstMessage)
            }
            R.id.tv_caozuo_card -> {
                goCaozuoCardView()
            }
            R.id.tv_change_location -> {
                var intent = Intent(requireContext(), ChangeLocationTypeActivity::class.java)
                startActivity(intent)
            }
            //水印相机 android.permission.CAMERA
            R.id.ll_shuiyin_camera -> {
                startShuiyinCamera()
            }
            R.id.ll_shuiyin_photo -> {
                startShuiyinPhoto()
            }
        }
        NBSActionInstrumentation.onClickEventExit()

    }

    //android.permission.READ_EXTERNAL_STORAGE
    private fun startShuiyinPhoto() {
        // The explanation popup stays up during the system prompt and closes on the combined
        // result. If granted, OnlinePicActivity starts with request code 404. If permanently
        // denied, with no rationale to show, the settings dialog opens. A denial that can still be
        // asked again does nothing.
        val permissionPop = PermissionPop()
        permissionPop.showPermissionPopWindow(
            requireContext(),
            requireActivity(),
            "存储权限使用说明",
            "用于物流回单、进退场交接单的附件上传"
        )

        // requestEachCombined reports a single result for both storage permissions, granted only
        // when both are granted.
        rxPermissions.requestEachCombined(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe { permission ->
            permissionPop.dismiss()
            if (permission.granted) {
                cameraStartBuilder.build().startActivityForResultByCustomerClass(activity, 404, OnlinePicActivity::class.java)
            } else if (!permission.shouldShowRequestPermissionRationale) {
                // 彻底拒绝授权
                showSettingDialog(activity as MainActivity)
            }
        }
    }

    /**
     * Handles the camera permission with the same popup and result logic as startShuiyinPhoto, but
     * configures the shared builder before launching. It allows up to 9 pictures, turns the
     * watermark on, starts on the back camera, needs no GPS, skips saving to the album and sets a
     * size limit of 1024.
     */
    private fun startShuiyinCamera() {
        val permissionPop = PermissionPop()
        permissionPop.showPermissionPopWindow(
            requireContext(),
            requireActivity(),
            "相机权限使用说明",
            "用于运输过程中装车卸车照片上传，以及签收时的回单上传"
        )
        rxPermissions.requestEachCombined(
            Manifest.permission.CAMERA
        )
            .subscribe { permission ->
                permissionPop.dismiss()
                if (permission.granted) {
                    cameraStartBuilder.setFaceCut(false)//是否开启自动剪切
                        .setMaxCount(9)//最多选择图片
                        .setLight(true)//是否开启闪光灯
                        .setHasWaterMarkt(true)//是否需要水印
                        .needMirrorHandle(true)//是否需要镜像处理
                        .setCanAngularRotation(true)//是否可以图片角度调整
                        .setIsFrontFirst(false)//是否前置摄像头状态下启动
                        .setMustNeedLocation(false)//拍照画面是否必须需要gps
                        .setIsSaveToAlbum(false)//是否将处理后的图片进行保存到系统相册中
                        .setSizeLimit(1024)//设置拍照大小限制，如果达到这个大小，将对拍照的图片进行压缩
                        .build()
                        .startActivityForResultByCustomerClass(activity, 404, WaterMarkNewActivity::class.java)
                } else if (!permission.shouldShowRequestPermissionRationale) {
                    // 彻底拒绝授权
                    showSettingDialog(activity as MainActivity)
                }
            }

    }

    /**
     * 操作证
     */
    fun goCaozuoCardView() {
        // Opens the operation certificate list page in the app's web view, without waiting for a
        // result.
        val url: String = BaseApplication.getInstance().webUrlHost + "/card/#/operationCertificate/list"
        val intent = Intent(activity, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", url)
        startActivity(intent)
    }

    /**
     * 跳转工单
     */
    private fun goWorkOrder(url: String) {
        // Started with startActivity, so no result code comes back, unlike the launches with codes
        // 111 and 280.
        val intent = Intent(activity, DSWebViewActivity::class.java)
        intent.putExtra(
            "webview_url_extra",
            url
        )
        startActivity(intent)
    }

    /**
     * Checks the result code, not the request code: any activity started for result that returns
     * 280 switches the main activity to its work page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 280) {
            (activity as MainActivity).goWorkFragment()
        }
    }

    /**
     * 获取司机信息
     */
    fun getDriverInfoByPhone() {
        // Looks the driver up by the stored adAccount.
        var url: String? = NetService.getDriverInfoByAdAccount()
        val params = HashMap<String, Any>()
        val adAccount = UserConfig.getInstance().adAccount
        params["adAccount"] = adAccount
        ViseHttp.POST(url).addHeaders(HeaderUtil.getGlobalHeader(params))
            .setJson(HttpUtil.postJson(params))
            .request(object : Response<BaseModel<UserInfoModel?>?>() {
                override fun onResponse(model: BaseModel<UserInfoModel?>?) {
                    try {
                        val userInfoModel: UserInfoModel? = model?.data
                        if (userInfoModel != null) {
                            // A successful reply without a uuid triggers a toast and logout, but
                            // the fields below are still stored.
                            if (model!!.isSuccess() && TextUtils.isEmpty(userInfoModel.uuid)) {
                                ToastUtil.show("用户信息异常，请重新登录")
                                if (activity is MainActivity) {
                                    (activity as MainActivity).loginOut()
                                }
                            }
                            UserConfig.getInstance().userName = userInfoModel.name
                            UserConfig.getInstance().idNumber = userInfoModel.idNumber
                            // isInit is true when no uuid was stored before this reply. The
                            // uuid-based requests returned early then, so they are sent now.
                            val isInit = TextUtils.isEmpty(UserConfig.getInstance().uuid)
                            UserConfig.getInstance().uuid = userInfoModel.uuid
                            UserConfig.getInstance().sourceType = userInfoModel.sourceType
                            tv_user_name!!.text = userInfoModel.name
                            if (isInit) {
                                getLogisterList()
                                toPickedNum()
                                getSingleOrderCount() // 获取待签收数量
                                checkDeliverySignStatus()//包车路线
                            }
                            // A sign status of "0" or "1" opens the signing page with signUrl.
                            if ("0".equals(userInfoModel.signStatus) || "1".equals(userInfoModel.signStatus)) {
                                SJSignActivity.start(requireActivity(), userInfoModel.signUrl)
                            }
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun complete() {
                    swipeLayout!!.isRefreshing = false
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Skipped on the first resume. Each later resume, such as returning from another screen,
        // reloads everything through initData.
        if (!isFirst) {
            initData()
        }
        isFirst = false
    }

    /**
     * Becomes false after the first onResume.
     */
    var isFirst = true

    override fun getLayout(): Int {
        return R.layout.fragment_home
    }
}
