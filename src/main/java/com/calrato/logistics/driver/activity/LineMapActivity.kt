/*
 * Shows a driving route between a list of delivery stops on an AMap map, with a draggable panel
 * below it that lists the stops. The stops arrive as an intent extra. initView(Bundle) splits them
 * into a start, an end and in-between waypoints, places start and end markers, and sends an
 * asynchronous drive-route query whose answer arrives in onDriveRouteSearched. That callback
 * clears the map, draws the first returned path through DrivingRouteOverLay, fits the camera to
 * all stops and, after one second, shifts the map with performAnim2. From then on the ScrollLayout
 * listener keeps the camera position, the arrow rotation and the panel transparency in step with
 * the panel state, through the shared isMapUp, isMapDown and currentconer fields.
 */
package com.calrato.logistics.driver.activity

import android.animation.ObjectAnimator
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.RouteSearch.DriveRouteQuery
import com.amap.api.services.route.RouteSearch.FromAndTo
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener
import com.amap.api.services.route.WalkRouteResult
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.adapter.LineMapAdapter
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.model.TransPostMainModel
import com.calrato.logistics.driver.utils.AMapUtil
import com.calrato.logistics.driver.utils.ScreenUtil
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.Utils
import com.calrato.logistics.driver.widget.DrivingRouteOverLay
import com.calrato.logistics.driver.widget.scrolllayout.ContentListView
import com.calrato.logistics.driver.widget.scrolllayout.ScrollLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

/**
 * Acts as its own map click, marker, info window and route search listener; only the drive route
 * callback does work, and the other overrides are empty, call super or return null or false.
 */
class LineMapActivity : BaseActivity(), AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, OnRouteSearchListener {

    override fun onBusRouteSearched(result: BusRouteResult?, p1: Int) {
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, p1: Int) {
    }

    override fun onRideRouteSearched(arg0: RideRouteResult?, arg1: Int) {
    }

    override fun onKeyDown(i: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(i, event)
    }

    override fun onInfoWindowClick(arg0: Marker?) {
    }

    override fun getInfoContents(arg0: Marker?): View? {
        return null
    }

    override fun getInfoWindow(arg0: Marker?): View? {
        return null
    }

    /**
     * Returning false leaves marker clicks unconsumed.
     */
    override fun onMarkerClick(arg0: Marker?): Boolean {
        return false
    }

    override fun onMapClick(arg0: LatLng?) {
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Screen height in pixels, assigned in initView and read by the performAnim scroll offsets.
     */
    var mapheight: Int = 0
    /**
     * Current rotation of the arrow icon in degrees; each startPropertyAnim run adds 180, so the
     * value alternates between even and odd multiples of 180.
     */
    var currentconer = 0.0f
    var isArrowUp: Boolean = false
    var isArrowDown: Boolean = false
    /**
     * Set by performAnim2 and performAnim3, which always give the two flags opposite values, so
     * that a repeated OPENED or EXIT event does not move the camera again.
     */
    var isMapUp: Boolean = false
    var isMapDown: Boolean = false
    /**
     * Holds the drawn route; it is replaced on each successful route result and reused by
     * performAnim3 to refit the view.
     */
    var drivingRouteOverlay: DrivingRouteOverLay? = null

    private val mOnScrollChangedListener = object : ScrollLayout.OnScrollChangedListener {
        override fun onScrollFinished(currentStatus: ScrollLayout.Status) {
            Log.e("---------------", currentStatus.name)
            // Panel states are matched by the enum constant's name string.
            if (currentStatus.name == "OPENED") {
                findViewById<ImageView>(R.id.arrow_icon).visibility=View.VISIBLE
                if (!isMapUp) {
                    performAnim2()
                }

                // The test is 1.0 when the arrow sits at an odd half-turn. For example 180 / 180 %
                // 2 = 1.0, so opening turns it on to 360; the CLOSED branch mirrors this, so 360
                // gives 0.0 and turns it to 540. Exact float equality means a match only after the
                // previous rotation ended on a multiple of 180.
                if (currentconer / 180 % 2 == 1.0f) {
                    startPropertyAnim(findViewById<ImageView>(R.id.arrow_icon))
                }
            } else if (currentStatus.name == "EXIT") {
                findViewById<ImageView>(R.id.arrow_icon).visibility=View.VISIBLE
                if (!isMapDown) {
                    performAnim3()
                }
            } else if (currentStatus.name == "CLOSED") {
                if (currentconer / 180 % 2 == 0.0f) {
                    startPropertyAnim(findViewById<ImageView>(R.id.arrow_icon))
                }
            }
        }

        override fun onScrollProgressChanged(currentProgress: Float) {
            // Maps drag progress to background transparency as alpha = 255 - 255 * progress,
            // clamped at 0. For example 0.4 gives 102 and an alpha of 153, while 1.2 gives 306 and
            // an alpha of 0. Negative progress leaves the alpha unchanged.
            if (currentProgress >= 0) {
                val precent = 255 * currentProgress
                if (precent > 255) {
                    findViewById<ScrollLayout>(R.id.scroll_down_layout).background.alpha = 255 - 255
                } else if (precent < 0) {
                    findViewById<ScrollLayout>(R.id.scroll_down_layout).background.alpha = 255 - 0
                } else {
                    findViewById<ScrollLayout>(R.id.scroll_down_layout).background.alpha = 255 - precent.toInt()
                }
            }
        }

        override fun onChildScroll(top: Int) {
            Log.e("---------------", top.toString())
        }
    }


    override fun getLayout(): Int {
        return R.layout.activity_line_map
    }

    private var aMap: AMap? = null
    private var mUiSettings: UiSettings? = null// 定义一个UiSettings对象
    private var progDialog: ProgressDialog? = null// 进度条
    private var mRouteSearch: RouteSearch? = null
    private var mDriveRouteResult: DriveRouteResult? = null// 驾车模式查询结果
    private var mStartPoint: LatLonPoint? = LatLonPoint(0.0, 0.0)
    private var mEndPoint: LatLonPoint? = LatLonPoint(0.0, 0.0)
    private val ROUTE_TYPE_DRIVE = 2
    private var polyline: Polyline? = null
    /**
     * The MapView's onCreate receives the saved state before its map is fetched, as AMap requires.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        initBlueTop("路径规划")
        // The address extra must be an ArrayList of TransDeliveryListBean and the km extra must be
        // present; otherwise the cast or the !! throws.
        points = intent.getSerializableExtra("address") as ArrayList<TransPostMainModel.TransDeliveryListBean>
        totalKM = intent.getStringExtra("km")!!

        // With more than two stops, the first becomes the start, the last the end, and every stop
        // between goes into pointList as a waypoint; five stops give waypoints from indices 1, 2
        // and 3. Exactly two stops give no waypoints, and fewer than two leave both points at
        // their (0, 0) defaults.
        if (points.size > 2) {
            for (i in points.indices) {
                if (i == 0 || i == points.size - 1) {
                    if (i == 0) {
                        mStartPoint = LatLonPoint(points[i].latitude.toDouble(), points[i].longitude.toDouble())
                    } else if (i == points.size - 1) {
                        mEndPoint = LatLonPoint(points[i].latitude.toDouble(), points[i].longitude.toDouble())
                    }
                } else {
                    pointList.add(LatLonPoint(points[i].latitude.toDouble(), points[i].longitude.toDouble()))
                }

            }
        } else if (points.size == 2) {
            for (i in points.indices) {
                if (i == 0) {
                    mStartPoint = LatLonPoint(points[i].latitude.toDouble(), points[i].longitude.toDouble())
                } else if (i == points.size - 1) {
                    mEndPoint = LatLonPoint(points[i].latitude.toDouble(), points[i].longitude.toDouble())
                }
            }
        }

        findViewById<MapView>(R.id.mapView).removeAllViews()
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)

        // The map and its UiSettings are fetched only once, so a repeated call keeps the existing
        // instances.
        if (aMap == null) {
            aMap = findViewById<MapView>(R.id.mapView).map
            mUiSettings = aMap?.uiSettings
        }
        mUiSettings?.zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER
        registerListener()
        // Results of the route search come back to this activity's onDriveRouteSearched.
        mRouteSearch = RouteSearch(this)
        mRouteSearch!!.setRouteSearchListener(this)
        // These markers are removed again by aMap.clear when the route result arrives.
        setfromandtoMarker()
        searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault)
        mapheight = ScreenUtil.getScreenHeight(this)
        initAdapter()
    }

    var points: MutableList<TransPostMainModel.TransDeliveryListBean> = ArrayList()
    val pointList: MutableList<LatLonPoint> = ArrayList<LatLonPoint>()
    var totalKM: String = ""
    /**
     * Shows the total distance with a km suffix, so "12.5" becomes "12.5km", and lists every stop,
     * start and end included, through LineMapAdapter. The cast relies on points still holding the
     * ArrayList taken from the intent.
     */
    private fun initAdapter() {
        findViewById<TextView>(R.id.tv_total_km).text = totalKM + "km"
        val lineMapAdapter = LineMapAdapter(this, points as ArrayList<TransPostMainModel.TransDeliveryListBean>)
        findViewById<ContentListView>(R.id.list_view).adapter = lineMapAdapter
    }

    override fun initEvent() {
        super.initEvent()
        // A tap on the map pushes the panel to its exit position.
        aMap?.setOnMapClickListener { p0 ->  findViewById<ScrollLayout>(R.id.scroll_down_layout).scrollToExit() }
    }

    private fun setfromandtoMarker() {
        // Marker positions come from mStartPoint and mEndPoint, so this must run after they are
        // read from the intent.
        aMap!!.addMarker(
            MarkerOptions().position(AMapUtil.convertToLatLng(mStartPoint)).icon(
                BitmapDescriptorFactory
                    .fromResource(R.drawable.start)
            )
        )
        aMap!!.addMarker(
            MarkerOptions().position(AMapUtil.convertToLatLng(mEndPoint)).icon(
                BitmapDescriptorFactory
                    .fromResource(R.drawable.end)
            )
        )
    }

    /**
     * 显示进度框
     */
    private fun showProgressDialog() {
        // One dialog is created on first use and reused; each call applies the same settings again
        // and shows it. It is cancelable, so the user can close it before the route arrives.
        if (progDialog == null) progDialog = ProgressDialog(this)
        progDialog?.let {
            it.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            it.isIndeterminate = false
            it.setCancelable(true)
            it.setMessage("正在搜索")
            it.show()
        }
    }

    /**
     * 注册监听
     */
    private fun registerListener() {
        aMap?.setOnMapClickListener(this)
        aMap?.setOnMarkerClickListener(this)
        aMap?.setOnInfoWindowClickListener(this)
        aMap?.setInfoWindowAdapter(this)
    }

    override fun initView() {
        super.initView()
        initMap()

        // 设置ScrollView收缩时的最小高度
        // 设置ScrollView距离顶部的偏移量
        findViewById<ScrollLayout>(R.id.scroll_down_layout).setMinOffset(0)
        // Caps the panel offset at half the screen height, for example 960 on a 1920-pixel screen.
        findViewById<ScrollLayout>(R.id.scroll_down_layout).setMaxOffset((ScreenUtil.getScreenHeight(this) * 0.5).toInt())
        val checkDeviceHasNavigationBar = ScreenUtil.checkDeviceHasNavigationBar(this)
        val actionBarHeight = ScreenUtil.getActionBarHeight(this)
        // The exit offset is 40dp plus the action bar height when the device has a navigation bar,
        // and a flat 80dp otherwise.
        if (checkDeviceHasNavigationBar) {
            Log.e("===============", "111111111111111")
            findViewById<ScrollLayout>(R.id.scroll_down_layout).setExitOffset(
                ScreenUtil.dip2px(this@LineMapActivity, 40F)
                    + actionBarHeight
            )
        } else {
            Log.e("===============", "222222222222222")
            findViewById<ScrollLayout>(R.id.scroll_down_layout).setExitOffset(
                ScreenUtil.dip2px(this@LineMapActivity, 80F)
            )
        }

        //设置ScrollView是否支持退出
        findViewById<ScrollLayout>(R.id.scroll_down_layout).setIsSupportExit(true)
        //设置ScrollView拖动方向是否支持水平方向滚动
        findViewById<ScrollLayout>(R.id.scroll_down_layout).setAllowHorizontalScroll(true)
        findViewById<ScrollLayout>(R.id.scroll_down_layout).setOnScrollChangedListener(mOnScrollChangedListener)
        //设置滑动状态
        findViewById<ScrollLayout>(R.id.scroll_down_layout).setToOpen()
        // The panel starts open with a fully transparent background; onScrollProgressChanged
        // adjusts the alpha from then on.
        findViewById<ScrollLayout>(R.id.scroll_down_layout).background.alpha = 0
    }

    /**
     * 开始搜索路径规划方案
     */
    fun searchRouteResult(
        routeType: Int
        , mode: Int
    ) {
        // Only a missing start point stops the search; a missing end point shows a toast and the
        // search still proceeds.
        if (mStartPoint == null) {
            ToastUtil.show("定位中，稍后再试...")
            return
        }
        if (mEndPoint == null) {
            ToastUtil.show("终点未设置")
        }
        showProgressDialog()
        val fromAndTo = FromAndTo(mStartPoint, mEndPoint)
        // Only the drive type sends a query; its result arrives asynchronously in
        // onDriveRouteSearched, which closes the dialog shown above.
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            val query = DriveRouteQuery(fromAndTo, mode, pointList, null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch!!.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
        }
    }

    /**
     * 驾车路线结果回调
     */
    override fun onDriveRouteSearched(
        result: DriveRouteResult?
        , errorCode: Int
    ) {
        dissmissProgressDialog()
        // Clearing removes every overlay, including the start and end markers from
        // setfromandtoMarker, before the new route is drawn.
        aMap!!.clear()// 清理地图上的所有覆盖物
        // 1000 is the code treated as success; any other code, a null result or a null path list
        // ends with the no-result toast.
        if (errorCode == 1000) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    mDriveRouteResult = result
                    // Only the first returned path is drawn.
                    val drivePath = mDriveRouteResult!!.paths[0]
                    drivingRouteOverlay = DrivingRouteOverLay(
                        this
                        , aMap
                        , drivePath
                        , mDriveRouteResult!!.startPos
                        , mDriveRouteResult!!.targetPos
                        , null
                    )
                    drivingRouteOverlay?.setNodeIconVisibility(false);//隐藏转弯的节点
                    drivingRouteOverlay?.setIsColorfulline(false);//不用颜色展示交通拥堵情况
                    drivingRouteOverlay?.removeFromMap()
                    drivingRouteOverlay?.addToMap()
                    // The overlay's own camera fit is followed by showAll, whose bounds cover
                    // every stop, not only the route.
                    drivingRouteOverlay?.zoomToSpan()
                    showAll()

                    // After one second, which leaves the showAll camera animation time to run,
                    // performAnim2 zooms out and scrolls the map.
                    Handler().postDelayed({ performAnim2() }, 1000)
                } else if (result.paths == null) {
                    ToastUtil.show("没有查询到结果")
                }
            } else {
                ToastUtil.show("没有查询到结果")
            }
        } else {
            ToastUtil.show("没有查询到结果")
        }
    }

    /**
     * 缩放地图，使所有Marker都在屏幕
     */
    private fun showAll() {
        // Bounds include every stop, waypoints too, and the camera fits them with 15 pixels of
        // padding.
        val builder = LatLngBounds.Builder()
        for (i in points.indices) {
            val latLng = LatLng(
                points[i].latitude
                    .toDouble(),
                points[i].longitude.toDouble()
            )
            builder.include(latLng)
        }
        val bounds = builder.build()
        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 15))
    }


    /**
     * 隐藏进度框
     */
    private fun dissmissProgressDialog() {
        progDialog?.let {
            if (it != null) {
                it.dismiss()
            }
        }
    }


    private fun initMap() {

    }

    /**
     * MapView needs the activity's lifecycle events; each override below forwards its event after
     * calling super.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    override fun onResume() {
        // Instrumentation calls bracket the superclass call so that the resume is timed.
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name);
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    /**
     * Same two steps as performAnim2, but scrolls by a quarter of the screen height minus 50dp:
     * 1920 / 4 - 150 = 330 pixels at three pixels per dp.
     */
    private fun performAnim1() {
        changeCamera(CameraUpdateFactory.zoomOut(), null)
        Handler().postDelayed({
            isMapUp = true
            isMapDown = false
            val position = CameraUpdateFactory
                .scrollBy(0f, (mapheight / 4 - Utils.dp2px(this@LineMapActivity, 50f)).toFloat())
            changeCamera(position)
        }, 500)
    }

    /**
     * Camera move that lasts 500 ms and accepts an optional completion callback; the overload
     * below runs for 200 ms without one.
     */
    private fun changeCamera(update: CameraUpdate, callback: AMap.CancelableCallback?) {
        aMap!!.animateCamera(update, 500, callback)
    }

    /**
     * Zooms out over 500 ms, then scrolls vertically by a third of the screen height minus 80dp.
     * With 1920 pixels and three pixels per dp, that is 640 - 240 = 400 pixels. The up and down
     * flags change only inside the delayed block.
     */
    private fun performAnim2() {
        changeCamera(CameraUpdateFactory.zoomOut(), null)
        Handler().postDelayed({
            isMapUp = true
            isMapDown = false
            val u = CameraUpdateFactory.scrollBy(0f, (mapheight / 3 - Utils.dp2px(this@LineMapActivity, 80f)).toFloat())
            changeCamera(u)
        }, 500)
    }

    /**
     * Fits the camera to the route and all stops, replacing the zoom and scroll from performAnim2,
     * and marks the map as down.
     */
    private fun performAnim3() {
        isMapDown = true
        isMapUp = false
        drivingRouteOverlay?.zoomToSpan()
        showAll()
    }

    private fun changeCamera(update: CameraUpdate) {
        aMap!!.animateCamera(update, 200, null)
    }

    /**
     * Rotates the view from currentconer to currentconer + 180 over 500 ms; every frame is written
     * back, so currentconer ends at the new angle.
     */
    private fun startPropertyAnim(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "rotation", currentconer, currentconer + 180f)
        animator.duration = 500
        animator.addUpdateListener { animation -> currentconer = animation.animatedValue as Float }
        animator.start()
    }

    public override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate so that activity creation falls inside the traced
        // span.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        // Start and stop events are reported to the application state monitor before the
        // superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
