/*
 * Hosts the driver app's four-tab main screen and wires push, socket, location and login checks
 * around it. A non-swipeable pager holds the home, work, message and mine fragments at indices 0
 * to 3, and the bottom navigation and pager keep each other in sync through their listener
 * callbacks. At start, initView fetches a location config and then runs the location-permission
 * flow, which ends in starting the two location report managers. It also verifies the stored token
 * once per process. Socket messages and bus events are turned into logouts, token refreshes,
 * LiveEventBus posts, page refreshes or a tip activity.
 */
package com.calrato.logistics.driver

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.GsonUtils
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.media.photocamera.utils.CameraLogUtils as LogUtilC
import com.calrato.logistics.driver.activity.DialogTipActivity
import com.calrato.logistics.driver.adapter.MyFragmentPagerAdapter
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.dialog.RquestLocationDialog
import com.calrato.logistics.driver.fragment.HomeFragment
import com.calrato.logistics.driver.fragment.MessageFragment
import com.calrato.logistics.driver.fragment.MineFragment
import com.calrato.logistics.driver.fragment.WorkFragment
import com.calrato.logistics.driver.map.DiskCacheManager
import com.calrato.logistics.driver.map.LocationConfig
import com.calrato.logistics.driver.map.MapLocationForNative
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.IsLoginModel
import com.calrato.logistics.driver.model.MessageSocket
import com.calrato.logistics.driver.myinterface.OnCancelListener
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import com.calrato.logistics.driver.netservice.CommonParam
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.report.ReportLocationManager
import com.calrato.logistics.driver.report.UserReportLocationManager
import com.calrato.logistics.driver.report.bean.UpdPhoneLocationResponse
import com.calrato.logistics.driver.utils.StateBarUtils
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logistics.driver.widget.NoSwipeViewPager
import com.calrato.logisticsmerchant.ui.logistic_order.beans.LogisticRefreshOrderItem
import com.calrato.logisticsmerchant.ui.websocket.websocket.IReceiveMessage
import com.calrato.logisticsmerchant.ui.websocket.websocket.MessageBean
import com.calrato.logisticsmerchant.ui.websocket.websocket.WebSocketManager
import com.calrato.wps.library.BaseApp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.vise.xsnow.http.ViseHttp
import kotlinx.android.synthetic.main.activity_main.*
import me.leolin.shortcutbadger.ShortcutBadger

class MainActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener,
    ViewPager.OnPageChangeListener, IReceiveMessage {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Log tag used by the permission-result logging below.
     */
    var TAG = MainActivity::class.java.simpleName
    /**
     * Page list handed to the pager adapter; insertion order in initFragment fixes each page's
     * index.
     */
    var fragments: ArrayList<Fragment> = ArrayList<Fragment>()
    lateinit var homeFragment: HomeFragment
    lateinit var workFragment: WorkFragment
    lateinit var messageFragment: MessageFragment
    lateinit var mineFragment: MineFragment
    /**
     * Badge views are inflated in setBadgeView and attached only to the second and third
     * navigation items.
     */
    lateinit var secOndBadgeView: View
    lateinit var thirdBadgeView: View
    lateinit var menuView: BottomNavigationMenuView
    lateinit var firstItemView: BottomNavigationItemView
    lateinit var secOndItemView: BottomNavigationItemView
    lateinit var thirdItemView: BottomNavigationItemView
    lateinit var fourthItemView: BottomNavigationItemView
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show it.
     */
    private var exitTime: Long = 0
    var rquestLocationDialog: RquestLocationDialog? = null
    lateinit var myFragmentPagerAdapter: MyFragmentPagerAdapter
    /**
     * Request code for the foreground location prompt; onRequestPermissionsResult matches only
     * this code to start background reporting.
     */
    val REQUESTCODE = 1000
    /**
     * Launcher for multi-permission requests, assigned in initView and used by
     * requestNetWorkChangePermissions; null until then.
     */
    var registerForActivityResult: ActivityResultLauncher<Array<String>>? = null

    override fun getLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        super.initView()
        // SDK setup and JPush binding both go through the application singleton, so they are
        // shared with any other entry point that calls them.
        BaseApplication.instance.initSDK()
        StateBarUtils.setStateBarTranslucent(this)
        initJPushInfo()
        // Swiping is disabled so pages change only through the bottom navigation, messageClick and
        // goWorkFragment.
        view_pager.setCanSwipe(false)
        // A null tint list makes the navigation icons draw in their own colors instead of the
        // menu's tint.
        bottom_nav_view.itemIconTintList = null
        initFragment()
        setBadgeView() //初始化消息中心红点显示

        // messageClick uses messageFragment and the pager adapter, so it must run after
        // initFragment.
        messageClick(intent)
        getVersion(-1) //升级接口
        BaseApplication.instance.bindJPush()
        // login and checkLocation both send asynchronous requests; neither waits for the other.
        login()
        checkLocation()

        // Assigning to the property calls the activity's registerForActivityResult method, since
        // the property is a variable and not a function.
        registerForActivityResult =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map -> //ACCESS_NETWORK_STATE
                val b = map[Manifest.permission.ACCESS_NETWORK_STATE]
                // A missing network-state key leaves b null and nothing happens; only an explicit
                // false triggers the follow-up request with code 100.
                if (b != null) {
                    if (b == false) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.ACCESS_NETWORK_STATE,
                                    Manifest.permission.CHANGE_NETWORK_STATE
                                ), 100
                            )
                        }
                    }
                }
            }
    }

    /**
     * Does nothing below API 23 or before initView has assigned the launcher, because of the safe
     * call.
     */
    override fun requestNetWorkChangePermissions(permissions: Array<String>) {
        if (Build.VERSION.SDK_INT >= 23) {
            registerForActivityResult?.launch(permissions)
        }
    }

    /**
     * Dispatches a socket text message by its type; types not handled below are ignored.
     */
    override fun onMessage(text: String?) {
        try {
            if (!TextUtils.isEmpty(text)) {
                // Text of four characters or fewer, or without a brace, is skipped before Gson
                // parsing; any parse or null failure in the branches is swallowed by the outer
                // catch.
                if (text!!.length > 4 && text!!.contains("{")) {
                    val bean: MessageBean = GsonUtils.fromJson(text, MessageBean::class.java)
                    if (bean.type == "MERCHANT_AUTH_STATUS" || bean.type == "MERCHANT_ON_OFF") {
                        // loginOut is posted to the UI thread; the other branches run on whichever
                        // thread delivers the message.
                        runOnUiThread {
                            loginOut(bean.content!!)
                        }
                        return
                    }
                    if (bean.type == "TOKEN_INVALID") {
                        // The socket is closed before a new token is requested, so later messages
                        // are not handled with the invalid token.
                        WebSocketManager.closeWebsocket()
                        BaseApp.app.reGetToken()
                        return
                    }
                    if (bean.type == "REFRESH_APP_METHOD") {
                        // msgValue holds comma-separated LiveEventBus keys; for "a,b" the value 1
                        // is posted to keys "a" and "b", each after a 1 ms delay, and one failing
                        // key does not stop the rest.
                        val keyList = bean.msgValue?.split(",")
                        if (keyList != null && keyList.size > 0) {
                            for (key in keyList) {
                                try {
                                    LiveEventBus.get(key, Int::class.java).postDelay(1, 1L)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        return
                    }
                    if (bean.type == "AUCTION_APP_MESSAGE") {
                        // The content field is itself JSON and is parsed a second time into an
                        // order item before being forwarded.
                        val bean2 = GsonUtils.fromJson(bean.content, LogisticRefreshOrderItem::class.java)
                        LiveEventBus.get("AUCTION_APP_MESSAGE", LogisticRefreshOrderItem::class.java).post(bean2)
                        return
                    }
                    if (bean.type == "RETRACTION_NOTICE") {
                        LiveEventBus.get("RETRACTION_NOTICE", Int::class.java).post(1)
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        // The update tip is checked on every resume, not only at start.
        getUpdateTip()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    private fun checkLocation() {
        // The cached config is applied first, so location disabling takes effect before the
        // network reply, or without one if the request fails.
        var lastMapConfig = DiskCacheManager.getInstance()
            .fromJsonByTypeCache("mapconfig", LocationConfig::class.java) as LocationConfig?
        if (lastMapConfig != null && lastMapConfig.mapConfig != null) {
            MapLocationForNative.getInstance().configDisableLocation(lastMapConfig)
        }
        val param: HashMap<String, Any> = CommonParam.getCommonParam()
        param.put("platformCode", "SJAPP")
        ViseHttp.POST("/api-account/api/unauth/app/commonConfig")
            .addHeaders(HeaderUtil.getGlobalHeader(param)).setJson(HttpUtil.postJson(param))
            .request(
                object : Response<BaseModel<LocationConfig>>() {
                    override fun onResponse(model: BaseModel<LocationConfig>?) {
                        try {
                            // A reply without mapConfig neither replaces the applied config nor
                            // overwrites the cache.
                            if (model != null && model.data != null && model.data!!.mapConfig != null) {
                                MapLocationForNative.getInstance().configDisableLocation(model.data)
                                DiskCacheManager.getInstance().toJsonByCache("mapconfig", model!!.data)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                    }

                    // The permission flow starts here, after the config request has been handled,
                    // so a disabled-location config is applied before any prompt.
                    override fun complete() {
                        try {
                            dealLocation()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Starts reporting directly when both fine and coarse location are granted; otherwise asks the
     * user first, unless the tip flag says not to.
     */
    fun dealLocation() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initSDK()
        } else {
            // Once the tip flag is set, missing permission means no prompt and no initSDK call at
            // all.
            if (UserConfig.getInstance().isTipLocationPermiss()) { //已经主动或者次数达到1次后就不弹窗
                return
            }
            // Skipped while finishing so the dialog is not shown on a window that is going away.
            if (isFinishing) {
                return
            }

            rquestLocationDialog = RquestLocationDialog(this)
            rquestLocationDialog?.show()
            rquestLocationDialog?.setCancelClickListener(object : OnCancelListener {
                // Cancelling still starts the report managers, only without location permission.
                override fun cancelListener(view: View) {
                    rquestLocationDialog?.dismiss()
                    initSDK()
                }
            })
            rquestLocationDialog?.setConfirmClickListener(object : OnConfirmListener {
                override fun confirmListener(view: View) {
                    rquestLocationDialog?.dismiss()
                    // Below API 23 permissions are granted at install time, so there is nothing to
                    // request and reporting starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ), REQUESTCODE
                        )
                    } else {
                        initSDK()
                    }
                }
            })
        }
    }

    /**
     * Starts both location report managers and, when asked, requests background location with code
     * 101; exceptions are swallowed so a failing manager cannot break the screen.
     */
    private fun initSDK(isBackgroucd: Boolean = false) {
        try {
            ReportLocationManager.getInstance().queryInit()
            UserReportLocationManager.getInstance().queryInit()
            if (isBackgroucd) {
                // ACCESS_BACKGROUND_LOCATION exists only from API 29, so older versions request
                // coarse location alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        ),
                        101
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                        101
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks the current fine-location state rather than grantResults. Any other code,
        // including 101 from initSDK(true) and 100 from the network request, goes to the else
        // branch and sets the tip flag.
        if (requestCode == REQUESTCODE && isAccess(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtilC.d(TAG, "onRequestPermissionsResult 通过")
            // Passing true makes initSDK also request background location.
            initSDK(true)
        } else {
            LogUtilC.d(TAG, "onRequestPermissionsResult 拒绝")
            // Setting the flag stops dealLocation from showing its dialog again on later starts.
            UserConfig.getInstance().setTipLocationPermiss(true)
        }
    }

    private fun isAccess(permission: String): Boolean {
        // Checks against the application context; the grant state is the same as for the activity.
        return ContextCompat.checkSelfPermission(
            BaseApplication.instance,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The socket connection callbacks below are intentionally left empty; only onMessage acts on
     * socket events.
     */
    override fun onClose() {
    }

    override fun onConnectFailed(error: String?) {
    }

    override fun onConnectSuccess(response: okhttp3.Response?) {
    }

    override fun reConnect(text: String?) {
    }

    override fun sendMessage(text: String?) {
    }


    /**
     * A "type" extra of "1" opens the message page (index 2) and refreshes it; any other or
     * missing value leaves the current page.
     */
    private fun messageClick(intent: Intent?) {
        var type = intent?.getStringExtra("type")
        if (!TextUtils.isEmpty(type)) {
            if (type == "1") {
                view_pager.setCurrentItem(2, false)
                messageFragment.refreshMessage()
            }
        }
    }

    /**
     * An existing instance that receives a new intent routes it the same way as the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        messageClick(intent)
    }

    /**
     * Logs the JPush registration id and clears the launcher badge through both JPush and
     * ShortcutBadger.
     */
    private fun initJPushInfo() {
        Log.e(TAG, "RegistrationID:" + JPushInterface.getRegistrationID(this))
        JPushInterface.setBadgeNumber(this, -1)
        ShortcutBadger.removeCount(this)
    }

    private fun initFragment() {
        homeFragment = HomeFragment()
        workFragment = WorkFragment()
        messageFragment = MessageFragment()
        mineFragment = MineFragment()
        // The order here defines indices 0 to 3, which the tab ids in onNavigationItemSelected,
        // messageClick and goWorkFragment rely on.
        fragments.add(homeFragment)
        fragments.add(workFragment)
        fragments.add(messageFragment)
        fragments.add(mineFragment)
        myFragmentPagerAdapter =
            MyFragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments)
        view_pager.adapter = myFragmentPagerAdapter
        view_pager.setCurrentItem(0, false)
        // A limit of 3 keeps all four pages in memory, so switching tabs does not recreate them.
        view_pager.offscreenPageLimit = 3
    }

    private fun setBadgeView() {
        // Relies on the navigation view's first child being its menu view with at least four item
        // views; otherwise these casts throw.
        menuView = bottom_nav_view.getChildAt(0) as BottomNavigationMenuView
        firstItemView = menuView.getChildAt(0) as BottomNavigationItemView
        secOndItemView = menuView.getChildAt(1) as BottomNavigationItemView
        thirdItemView = menuView.getChildAt(2) as BottomNavigationItemView
        fourthItemView = menuView.getChildAt(3) as BottomNavigationItemView
        secOndBadgeView = LayoutInflater.from(this)
            .inflate(R.layout.layout_badge_view, menuView, false)//找到在Item中定义的layout，引入进来
        thirdBadgeView = LayoutInflater.from(this).inflate(R.layout.layout_badge_view, menuView, false)
        secOndItemView.addView(secOndBadgeView)//在Item中添加定义的View
        thirdItemView.addView(thirdBadgeView)
        // Count 0 hides both badges until a positive count arrives.
        setSecondBadge(0)//初始化红点数显示
        setThirdBadge(0)//初始化红点数显示
    }

    override fun initEvent() {
        super.initEvent()
        // The listener is attached before the default selection, so that selection goes through
        // onNavigationItemSelected as well.
        bottom_nav_view.setOnNavigationItemSelectedListener(this)
        bottom_nav_view.setSelectedItemId(R.id.tab_one) //默认选中
        view_pager.addOnPageChangeListener(this)

        // Each item consumes its long press, so long-clicking a tab does nothing.
        firstItemView.setOnLongClickListener {
            return@setOnLongClickListener true
        }
        secOndItemView.setOnLongClickListener {
            return@setOnLongClickListener true
        }
        thirdItemView.setOnLongClickListener {
            return@setOnLongClickListener true
        }
        fourthItemView.setOnLongClickListener {
            return@setOnLongClickListener true
        }
    }

    /**
     * Only the sign matters: any positive count shows the badge dot and zero or less hides it; the
     * number itself is not displayed.
     */
    fun setSecondBadge(count: Int) {
        if (count > 0) {
            secOndBadgeView.visibility = View.VISIBLE
        } else {
            secOndBadgeView.visibility = View.GONE
        }
    }

    private fun setThirdBadge(count: Int) {
        if (count > 0) {
            thirdBadgeView.visibility = View.VISIBLE
        } else {
            thirdBadgeView.visibility = View.GONE
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        NBSActionInstrumentation.onMenuItemClickEnter(item, this)
        // Item ids not listed leave the page unchanged, but the location refresh below still runs.
        when (item.itemId) {
            R.id.tab_one -> setCurrentPage(0)
            R.id.tab_two -> setCurrentPage(1)
            R.id.tab_three -> setCurrentPage(2)
            R.id.tab_four -> setCurrentPage(3)
        }
        // Every tab tap, including on the current tab, asks the report manager to refresh.
        ReportLocationManager.getInstance().refresh()
        NBSActionInstrumentation.onMenuItemClickExit();
        // Returning true shows the tapped item as selected.
        return true
    }

    private fun setCurrentPage(position: Int) {
        // Skipping the call for the current page avoids a redundant page change and the
        // onPageSelected callback it would trigger.
        if (view_pager.getCurrentItem() != position) {
            view_pager.setCurrentItem(position, false)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this)
        // Keeps the navigation check mark in step with pages changed in code, such as by
        // messageClick or goWorkFragment.
        bottom_nav_view.menu.getItem(position).isChecked = true
        NBSActionInstrumentation.onPageSelectedExit()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun rxBusCall(message: MessageSocket?) {
        super.rxBusCall(message)
        // Bus ids: 99 rebuilds the activity, 61 refreshes the message page, 300 opens the tip
        // activity; other ids are ignored.
        when (message?.id) {
            99 -> {
                recreate()
            }

            61 -> {
                messageFragment.refreshMessage()
            }

            300 -> {
                val intent = Intent(this, DialogTipActivity::class.java)
                // Extras are added only for an UpdPhoneLocationResponse payload; otherwise the tip
                // activity starts without them.
                if (message?.obj != null && message?.obj is UpdPhoneLocationResponse) {
                    val response = message?.obj as UpdPhoneLocationResponse
                    intent.putExtra("showinfo", response.voiceContent)
                    if (!response.vibrationEnable) {
                        // With vibration disabled showTime is -1; otherwise vibrateTime is passed
                        // as an Int, so 2500 gives 2500.
                        intent.putExtra("showTime", -1)
                    } else {
                        intent.putExtra("showTime", response.vibrateTime.toInt())
                    }
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Back is consumed, never finishes the activity here and goes through exitAfterTwice. Other
     * keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAfterTwice()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Opts this activity in to the base class's bus delivery, so rxBusCall receives events.
     */
    override fun shouldRegisterRxBusCall(): Boolean {
        return true
    }

    private fun exitAfterTwice(): Boolean {
        var b: Boolean = true
        // A press more than 2000 ms after the last hint shows the hint again. With hint at 10000
        // ms, a press at 11500 moves the task to the back, and one at 13000 shows the hint.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.show("再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            // The task is moved to the back rather than finished, so the activity and its state
            // survive.
            b = moveTaskToBack(true)
        }
        return b
    }

    /**
     * Public entry for other code to switch to the work page at index 1.
     */
    fun goWorkFragment() {
        setCurrentPage(1)
    }

    private fun login() {
        // The flag lives on the application, so the token check runs at most once per process,
        // even if this activity is recreated.
        if (!BaseApplication.instance.isVerifyAppStartup) {
            val map: HashMap<String, Any> = HashMap<String, Any>()
            val accessToken: String = UserConfig.getInstance().getAccessToken()
            map.put("accessToken", accessToken)
            map.put("platCode", "SJAPP")
            ViseHttp.POST("/api-account/open-api/unauth/tenant/verifyAppStartup")
                .addHeaders(HeaderUtil.getGlobalHeader(map)).setJson(HttpUtil.postJson(map))
                .request(object : Response<BaseModel<IsLoginModel>>() {
                    override fun onResponse(authModel: BaseModel<IsLoginModel>?) {
                        var isLoginModel = authModel?.data
                        if (isLoginModel != null) {
                            // Any return code other than "200" logs the user out; a reply without
                            // data leaves the session untouched.
                            val returnCode: String = isLoginModel.returnCode!!
                            if (returnCode != "200") {
                                loginOut()
                            }
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                    }

                    override fun complete() {
                        // The flag is set in complete, so the check is not retried in this process
                        // even when it did not succeed.
                        BaseApplication.instance.isVerifyAppStartup = true
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the whole creation, including initView, is
        // measured.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        // Each lifecycle override wraps super in instrumentation calls: begin or start markers
        // before it, end markers after it.
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
