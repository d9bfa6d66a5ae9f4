/*
 * Shows a screen for tracking orders in carriage, with four OrderItemFragment pages (all, in
 * carriage, finished, other) in a ViewPager, under a header of sort, status and filter controls.
 * Every control change ends in refreshPage, which reads the filter state held in this fragment's
 * fields and asks the page at currentFragmentPosition to reload its list. The in-carriage page
 * also shows a three-segment pickup-status bar, and the view model's count updates its second
 * title. setParams must be called before initView for the preset page and filters to apply. Inside
 * initView, initSearchType must run before dealSelectParams, because that method uses the lateinit
 * orderTypeFiter.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.LogUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.media.photocamera.utils.CameraUiUtil as UiUtilC
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logisticsmerchant.mode.beans.DateBean
import com.calrato.logisticsmerchant.mode.beans.OrderStatusBean
import com.calrato.logisticsmerchant.mode.beans.SortBean
import com.calrato.logisticsmerchant.ui.order_trace.bean.SelectParams
import com.calrato.logisticsmerchant.ui.sign_receipt.DateAdapterAuto
import com.calrato.logisticsmerchant.ui.widget.AppBarStateChangeListener
import com.calrato.logisticsmerchant.ui.widget.NestCollapsingToolbarLayout
import com.calrato.wps.library.base.BaseFragment
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2

import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/**
 * 订单跟踪页面
 */
class OrderFragment : BaseFragment<OrderViewModel>() , View.OnClickListener {

    /**
     * One field serves both the sort popup and the status popup, so it holds whichever popup was
     * built last; each show method replaces it.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Both adapters are created fresh each time their popup is shown, so they are only initialized
     * after the first time the popup opens.
     */
    lateinit var sortAdapter: SortAdapter
    lateinit var orderStatusAdapter: OrderStatusAdapter
    lateinit var myFragmentPagerAdapter : MyFragmentStatePagerAdapter
    /**
     * Adapter for the horizontal chips of order-type filters; its selection map is passed to every
     * list request through getFilterHashMap.
     */
    lateinit var orderTypeFiter: DateAdapterAuto
    /**
     * Created once in dealSelectParams and kept for the fragment's life; while it is null, the
     * time getters fall back to "" and getFilterTimeType falls back to 1.
     */
    var orderFilter: OrderFilter? = null
    /**
     * Preset state injected by setParams; initViewPager reads its selectPosition and
     * dealSelectParams applies its filter values.
     */
    var selectParams: SelectParams? = null

    val tabTvs = arrayListOf<String>()
    val fragments = arrayListOf<Fragment>()
    /**
     * Id of the chosen SortBean, passed to requestOrderList; "" is the default sort. Unlike
     * orderStatus, it is not reset when the page changes.
     */
    var chosedOrderType: String = ""
    /**
     * Id of the chosen OrderStatusBean; "" means no status limit. Every page switch resets it,
     * because each page has its own status list.
     */
    var orderStatus: String = ""
    /**
     * Backing list for orderTypeFiter; initSearchType rebuilds it, so its contents depend on
     * NetService.isNeedChangeLHLService().
     */
    var dateList_orderTypeFiter: ArrayList<DateBean> = arrayListOf()
    var sortList: ArrayList<SortBean> = arrayListOf()
    /**
     * Holds the status options for the page on screen only; the initOrder*StatusData methods clear
     * and refill it whenever the page changes.
     */
    var orderStatusList: ArrayList<OrderStatusBean> = arrayListOf()
    /**
     * Also used as an index into fragments, so it must stay within 0..3.
     */
    var currentFragmentPosition = 1   //记录当前展示的fragment的位置，0：全部页， 1：承运中页 2:已完成页， 3：其他页面
    var carrierTrackType = 0    //1:已完成订单 2:承运中订单 3:其他

    /**
     * getTakeStatus turns this segment index into the pickup status that is sent with the request.
     */
    var takeStatusSelectIndex = 1  //提货状态选中项， 0：全部 1：提货待办， 2：其他


    /**
     * Order matters here: initViewPager reads selectParams and posts the first refresh, initEvent
     * attaches the page listener only after the initial page is set, and dealSelectParams needs
     * orderTypeFiter from initSearchType.
     */
    override fun initView(views: View) {
        requireView().findViewById<TextView>(R.id.tv_top_title).setText(resources.getString(R.string.common_carrier_trace))
        requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE

        initSortData()
        // Fills the status list for the in-carriage page, the page shown when no preset is given.
        initOrderAcceptingStatusData()  //订单承运中
        initViewPager()
        initEvent()
        initSearchType()  //筛选弹出框列表
        dealSelectParams()

    }

    /**
     * Has effect only if called before initView, because initViewPager and dealSelectParams read
     * the field during setup.
     */
    fun setParams(selectParams: SelectParams) {
        this.selectParams = selectParams
    }

    /**
     * Builds the filter helper only once, then applies any preset. showFilterPopWindow is called
     * on every call, even when selectParams is null.
     */
    fun dealSelectParams() {
        if (orderFilter == null){
            //初始化数据
            orderFilter = OrderFilter(object : OrderFilter.OnFilterCallBack {
                // While the filter panel is open, the header strip turns white; dismiss restores
                // the grey background.
                override fun show() {
                    requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type)
                        .setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
                }

                override fun dismiss() {
                    requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type)
                        .setBackgroundResource(R.color.colorF5F7FA)
                }

                // Applying the filter reloads the current page with the new times, cycle and type.
                override fun submit() {
                    refreshPage()
                }

                override fun reset() {
                }

                // Colours the filter label and icon to show whether any filter condition is set.
                override fun existFilter(isExist: Boolean) {
                    setFilterTextViewStatusChecked(isExist)
                }

                // Only starts the request. The result comes back through evaluationPeriodLD, whose
                // observer in initViewPager passes it to orderFilter.
                override fun showTimeList() {
                    viewModel.getEvaluationPeriod()
                }
            })
        }

        selectParams?.let {
            //初始化选择状态
            orderTypeFiter.selectSelectById(it.selectType)

            orderFilter?.setSelect(it)
        }
        orderFilter?.showFilterPopWindow(requireContext())

    }

    /**
     * Builds the chip row of order-type filters and the pickup-status bar under it.
     */
    private fun initSearchType(){
        requireView().findViewById<RecyclerView>(R.id.recyclerView_selectType)
            .layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        orderTypeFiter = DateAdapterAuto(R.layout.item_date_layout_filter,R.drawable.shape_filter_button_checked_unpadding,R.drawable.shape_filter_button_unchecked_unpadding)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_selectType)
            .adapter = orderTypeFiter
        // Single-select mode is turned off, so the adapter's map may hold several chosen chips at
        // once.
        orderTypeFiter.setSingleSelectModel(false)

        dateList_orderTypeFiter.clear()
        dateList_orderTypeFiter.add(DateBean("1","有拒单"))
        // When isNeedChangeLHLService() is true, chips "4" and "3" are left out, and chip "8"
        // further down as well. That leaves four chips ("1", "2", "7") instead of six.
        if (!NetService.isNeedChangeLHLService()){
            dateList_orderTypeFiter.add(DateBean("4","有事故"))
            dateList_orderTypeFiter.add(DateBean("3","有客诉"))

        }
        dateList_orderTypeFiter.add(DateBean("2","提货超时"))
        dateList_orderTypeFiter.add(DateBean("7","司机有反馈"))
        if (!NetService.isNeedChangeLHLService()){
            dateList_orderTypeFiter.add(DateBean("8","回单过期"))
        }
        orderTypeFiter.data = dateList_orderTypeFiter
        // Any change to the chip selection reloads the current page with the adapter's updated
        // map.
        orderTypeFiter.setCallBack(object : DateAdapterAuto.SelectCallBack{

            override fun select(map: HashMap<Int, DateBean>) {
                refreshPage()
            }
        })
        initMagicIndicator1()
    }

    /**
     * Kept as a field so updateSelect and the count observer can reach the title views after
     * setup.
     */
    var commonNavigator: CommonNavigator? =null
    /**
     * Builds the three-segment pickup-status bar: all, pickup to-do with a count, and other. Each
     * title is a ClipPagerTitleView drawn over a pill-shaped LinePagerIndicator.
     */
    private fun initMagicIndicator1() {
        // The "(0)" is only a placeholder; the toPickedNumLD observer replaces title 1 once the
        // count arrives.
        val ss = arrayOf("全部","提货待办(0)","其他")

        val mFragmentContainerHelper = FragmentContainerHelper()
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator1).setBackgroundResource(R.drawable.round_indicator_bg)
         commonNavigator = CommonNavigator(requireContext())
        commonNavigator!!.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return ss.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                clipPagerTitleView.text = ss[index]
                clipPagerTitleView.textColor = context.getColor(R.color.mainColor)
                clipPagerTitleView.setTextSize(UiUtilC.sp2px(requireContext(), 13).toFloat())
                clipPagerTitleView.clipColor = Color.WHITE
                // A tap stores the index, moves the indicator, moves the ">" marker and reloads
                // with the new getTakeStatus value.
                clipPagerTitleView.setOnClickListener {
                    takeStatusSelectIndex = index
                    mFragmentContainerHelper.handlePageSelected(index)
                    updateSelect()
                    refreshPage()
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The pill is 32dp minus 1dp at top and bottom, so 30dp tall, with a radius of
                // half its height. On a 3x-density screen that is 96 - 2*3 = 90px, a radius of
                // 45px and a yOffset of 3px.
                val lineHeight = UIUtil.dip2px(context, 32.0).toFloat()
                indicator.lineHeight = lineHeight - 2 * UIUtil.dip2px(context, 1.0)
                indicator.roundRadius = indicator.lineHeight / 2
                indicator.yOffset = UIUtil.dip2px(context, 1.0).toFloat()
                indicator.setColors(context.getColor(R.color.mainColor))
                return indicator
            }
        }
        // Adjust mode spreads the three segments across the full width of the bar.
        commonNavigator?.isAdjustMode = true
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator1).navigator = commonNavigator

        mFragmentContainerHelper.attachMagicIndicator(requireView().findViewById<MagicIndicator>(R.id.magic_indicator1))

        // Starts the indicator on the stored index (1 by default) so it agrees with the value
        // getTakeStatus will send.
        mFragmentContainerHelper.handlePageSelected(takeStatusSelectIndex)


        // Fires each time getPickedNumCounts completes. Setting a new title text removes the ">"
        // marker, so updateSelect is called again to put it back on the selected segment.
        viewModel.toPickedNumLD.observe(this){
            (Objects.requireNonNull(
                commonNavigator?.getPagerTitleView(
                    1
                ),"null cannot be cast to non-null type net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView"
            ) as ClipPagerTitleView).setText("提货待办($it)")
            updateSelect()
        }

        updateSelect()
    }

    /**
     * Marks the selected segment with a trailing ">" by first stripping ">" from all three titles
     * and then adding it to the selected one only. Example: takeStatusSelectIndex=1 with titles
     * "全部>", "提货待办(5)", "其他" gives "全部", "提货待办(5)>", "其他".
     */
    fun updateSelect(){
        try {
            // The range is fixed to the three segments built in initMagicIndicator1.
            for (j in 0..2) {
                var desc = (Objects.requireNonNull(
                    commonNavigator?.getPagerTitleView(
                        j
                    ),"null cannot be cast to non-null type net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView"
                ) as ClipPagerTitleView).text
                //去掉 > 符号
                desc = desc.replace(">","")

                if (takeStatusSelectIndex == j) {
                    (Objects.requireNonNull(
                        commonNavigator?.getPagerTitleView(
                            j
                        ),"null cannot be cast to non-null type net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView"
                    ) as ClipPagerTitleView).setText("$desc>")
                } else {
                    (Objects.requireNonNull(
                        commonNavigator?.getPagerTitleView(
                            j
                        ),"null cannot be cast to non-null type net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView"
                    ) as ClipPagerTitleView).setText("$desc")
                }


            }
        } catch (e: Exception) {
            // If a title view does not exist yet, requireNonNull throws; the exception is logged,
            // and titles after that point are left as they were.
            e.printStackTrace()
        }
    }

    /**
     * The first entry has id "" and is checked at the start; ids "0" to "5" pair a field with
     * descending or ascending order, and the chosen id becomes chosedOrderType.
     */
    private fun initSortData(){
        sortList.clear()
        sortList.add(SortBean("","默认排序",true))
        sortList.add(SortBean("0","受理时间倒序",false))
        sortList.add(SortBean("1","受理时间正序",false))
        sortList.add(SortBean("2","派车时间倒序",false))
        sortList.add(SortBean("3","派车时间正序",false))
        sortList.add(SortBean("4","要求提货时间倒序",false))
        sortList.add(SortBean("5","要求提货时间正序",false))

    }

    /**
     * Status options for the all page: the union of the options on the in-carriage, finished and
     * other pages, after the "" (no limit) entry.
     */
    private fun initOrderAllStatusData(){
        orderStatusList.clear()
        // Each status list starts with this checked "" entry, because onPageSelected shows index 0
        // as the default status label.
        orderStatusList.add(OrderStatusBean("","状态不限",true))
        orderStatusList.add(OrderStatusBean("20","已受理",false))
        orderStatusList.add(OrderStatusBean("60","已派车",false))
        orderStatusList.add(OrderStatusBean("100","已签收",false))
        orderStatusList.add(OrderStatusBean("10","已拒绝",false))
        orderStatusList.add(OrderStatusBean("30","已过期",false))
        orderStatusList.add(OrderStatusBean("-100","已撤销",false))
        orderStatusList.add(OrderStatusBean("80","已拒收",false))

    }

    /**
     * Status options for the in-carriage page: "20" and "60".
     */
    private fun initOrderAcceptingStatusData(){
        orderStatusList.clear()
        orderStatusList.add(OrderStatusBean("","状态不限",true))
        orderStatusList.add(OrderStatusBean("20","已受理",false))
        orderStatusList.add(OrderStatusBean("60","已派车",false))

    }

    /**
     * Status options for the finished page: only "100".
     */
    private fun initOrderFinishStatusData(){
        orderStatusList.clear()
        orderStatusList.add(OrderStatusBean("","状态不限",true))
        orderStatusList.add(OrderStatusBean("100","已签收",false))

    }

    /**
     * Status options for the other page: "10", "30", "-100" and "80".
     */
    private fun initOrderOtherStatusData(){
        orderStatusList.clear()
        orderStatusList.add(OrderStatusBean("","状态不限",true))
        orderStatusList.add(OrderStatusBean("10","已拒绝",false))
        orderStatusList.add(OrderStatusBean("30","已过期",false))
        orderStatusList.add(OrderStatusBean("-100","已撤销",false))
        orderStatusList.add(OrderStatusBean("80","已拒收",false))

    }


    /**
     * Creates one OrderItemFragment per tab, each told its index through the "tabIndex" argument
     * ("0" to "3"). It sets the first page and carrierTrackType by hand, because the page-change
     * listener is not attached yet.
     */
    private fun initViewPager(){
        tabTvs.add("全部")
        tabTvs.add("承运中")
        tabTvs.add("已完成")
        tabTvs.add("其他")

        for (i in tabTvs.indices){
            val orderItemFragment = OrderItemFragment()
            fragments.add(orderItemFragment)
            val data = Bundle()
            data.putString("tabIndex", i.toString())
            orderItemFragment.arguments = data



        }
         // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
         // state; the others are kept at a lower lifecycle state.
         myFragmentPagerAdapter = MyFragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,fragments,tabTvs)


        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = myFragmentPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(
            R.id.viewpager))
        //设置默认选中第二项
        if (selectParams != null) {
            // The preset position is also used as an index into fragments, so it must be 0..3.
            currentFragmentPosition = selectParams?.selectPosition!!
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(selectParams?.selectPosition!!)
            // With selectParams, carrierTrackType follows selectPosition, using the same mapping
            // as onPageSelected.
            carrierTrackType = when (currentFragmentPosition) {
                0 -> 0
                1 -> 2
                2 -> 1
                else -> 3
            }
        }else {
            // Without a preset the screen opens on the in-carriage page, and its request uses
            // carrierTrackType 2.
            currentFragmentPosition = 1
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1)
            carrierTrackType = 2
        }

        // The pickup-status bar is only shown on the in-carriage page, the only page where
        // getTakeStatus returns a value.
        if (currentFragmentPosition == 1){
            requireView().findViewById<MagicIndicator>(R.id.magic_indicator1).visibility = View.VISIBLE
        }else {
            requireView().findViewById<MagicIndicator>(R.id.magic_indicator1).visibility = View.GONE

        }
        // The first refresh is posted rather than run here, because refreshPage reads
        // orderTypeFiter, which initSearchType sets later in initView. The delay also gives the
        // ViewPager time to attach the page fragments.
        requireView().findViewById<ViewPager>(R.id.viewpager).postDelayed({
            refreshPage()
        },100)

        // Receives the evaluation periods requested through the filter's showTimeList callback and
        // passes them to the filter panel. Errors while showing them are only logged.
        viewModel.evaluationPeriodLD.observe(this) {
            try {
                orderFilter?.showEvaluationPeriodTimeList(requireContext(),it)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks for the pickup to-do count only on the in-carriage page; the result comes back through
     * toPickedNumLD.
     */
    fun refreshTakeCount(){
        if(currentFragmentPosition != 1)
            return
        viewModel.getPickedNumCounts()
    }

    private fun initEvent() {
        requireView().findViewById<ImageView>(R.id.iv_top_back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_clear).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_search).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.et_search).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sort_type).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_all).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_back_top).setOnClickListener(this)
        // The scrim listener is registered but does nothing.
        requireView().findViewById<NestCollapsingToolbarLayout>(R.id.toolbarLayout).setOnScrimesShowListener(object :
            NestCollapsingToolbarLayout.OnScrimsShowListener {
            override fun onScrimsShowChange(
                nestCollapsingToolbarLayout: NestCollapsingToolbarLayout,
                isScrimesShow: Boolean
            ) {

            }
        })
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {

            // When the header is fully expanded, it shows the large title. When fully collapsed,
            // it shows the back-to-top button and the left-aligned title instead. States in
            // between leave the views unchanged.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state == State.EXPANDED) {
                    //展开状态
                    try {
                        requireView().findViewById<TextView>(R.id.tv_back_top).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_top_titleleft).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_top_title).visibility = View.VISIBLE
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    try {
                        requireView().findViewById<TextView>(R.id.tv_back_top).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_top_titleleft).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_top_title).visibility = View.GONE
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }

            override fun onStateOffsetChanged(state: State, i: Int) {

                Log.i(TAG, "onStateOffsetChanged()->i:$i")
            }
        })


        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Each branch sets the page index and its carrierTrackType, clears orderStatus and
            // rebuilds the status list for that page, so the status dropdown and label match the
            // page. Sort choice, chips and filter values carry over. currentFragmentPosition is
            // set before refreshPage, because refreshPage picks the target page by it.
            override fun onPageSelected(pos: Int) {

                LogUtils.i("OrderFragment","onPageSelected()->position${pos}")
                when(pos){
                    // The mapping used here is page 0 → type 0, page 1 → type 2, page 2 → type 1,
                    // and any other page → type 3.
                    1 -> {  //承运中
                        currentFragmentPosition = 1
                        carrierTrackType = 2 //2代表承运中
                        orderStatus = ""
                        initOrderAcceptingStatusData()
                        requireView().findViewById<TextView>(R.id.tv_all).setText(orderStatusList[0].orderStatusName)
                        refreshPage()
                        requireView().findViewById<MagicIndicator>(R.id.magic_indicator1).visibility = View.VISIBLE
                    }
                    2 -> {  //已完成
                        requireView().findViewById<MagicIndicator>(R.id.magic_indicator1).visibility = View.GONE
                        currentFragmentPosition = 2
                        carrierTrackType = 1  //1代表已完成
                        orderStatus = ""
                        initOrderFinishStatusData()
                        requireView().findViewById<TextView>(R.id.tv_all).setText(orderStatusList[0].orderStatusName)
                        refreshPage()
                    }
                    0 -> {  //全部
                        currentFragmentPosition = 0
                        carrierTrackType = 0  //0代表全部
                        orderStatus = ""
                        initOrderAllStatusData()
                        requireView().findViewById<TextView>(R.id.tv_all).setText(orderStatusList[0].orderStatusName)
                        refreshPage()
                        requireView().findViewById<MagicIndicator>(R.id.magic_indicator1).visibility = View.GONE
                    }
                    else -> {  //其他
                        requireView().findViewById<MagicIndicator>(R.id.magic_indicator1).visibility = View.GONE
                        currentFragmentPosition = 3
                        carrierTrackType = 3  //3代表其他
                        orderStatus = ""
                        initOrderOtherStatusData()
                        requireView().findViewById<TextView>(R.id.tv_all).setText(orderStatusList[0].orderStatusName)
                        refreshPage()
                    }
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }

    /**
     * Finds the clicked control by comparing the view with fresh lookups by id.
     */
    override fun onClick(v: View?) {


        if (v == requireView().findViewById<TextView>(R.id.tv_back_top)) {

            // Resetting the AppBarLayout.Behavior offset to 0 puts the header back to fully
            // expanded, and the current page's list is scrolled to the top too. Nothing happens if
            // the header is already at offset 0, and any exception here is silently dropped.
            try {
                //把appbar状态设为展开
                val appbar = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
                val layoutParams = appbar.layoutParams
                val behavior = (layoutParams as CoordinatorLayout.LayoutParams).behavior
                if (behavior is AppBarLayout.Behavior) {
                    //如果位置不是原位置
                    if (behavior.topAndBottomOffset != 0) {
                        behavior.topAndBottomOffset = 0
                        (fragments[currentFragmentPosition] as OrderItemFragment).backTop()  //返回顶部
                    }
                }
            }catch (e: Exception){
            }


        } else if (v == requireView().findViewById<ImageView>(R.id.iv_top_back)) {
            popBackStack()
        } else if (v == requireView().findViewById<ConstraintLayout>(R.id.cl_search)) {
            // Both the search area and its text field open the same search screen.
            startFragment(SearchOrderFragment())
        }else if (v == requireView().findViewById<EditText>(R.id.et_search)) {
            startFragment(SearchOrderFragment())
        } else if (v == requireView().findViewById<TextView>(R.id.tv_sort_type)) {
            showSortTypePopWindow(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type))
        } else if (v == requireView().findViewById<TextView>(R.id.tv_all)) {
            showOrderStatusPopWindow(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type))
        } else if (v == requireView().findViewById<TextView>(R.id.tv_filter)) {
            // The filter panel uses the same header strip as its anchor as the two dropdowns.
            orderFilter?.show(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type))
        }
    }


    /**
     * Builds a new dropdown each time it is shown, listing sortList under the anchor at full
     * width. Being focusable with a transparent background, it closes on an outside tap. While it
     * is open, the header shows the active colour and an up arrow, and the dismiss listener
     * restores them.
     */
    private fun showSortTypePopWindow(displayDownView: View) {
        val inflate =
            LayoutInflater.from(requireContext()).inflate(R.layout.sort_type_item, null)
        val recyclerView_sort = inflate.findViewById<RecyclerView>(R.id.recyclerView_sort)

        val bottom_view = inflate.findViewById<View>(R.id.bottom_view)

        // 1、设置 PopupWindow 的布局
        popupWindow = PopupWindow(
            inflate, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 2、设置 PopupWindow 的属性
        popupWindow!!.isFocusable = true
        popupWindow!!.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        popupWindow!!.isOutsideTouchable = true // 点击外部消失
        recyclerView_sort.layoutManager =
            LinearLayoutManager(requireContext())
        sortAdapter = SortAdapter()
        recyclerView_sort.adapter = sortAdapter
        sortAdapter.data = sortList

        //为PopWindow中的列表项添加点击事件
        sortAdapter.setOnItemClickListener { _, _, position ->
            chosedOrderType = sortList[position].id
            resetSortStatus()
            sortList[position].isChecked = true
            sortAdapter.notifyDataSetChanged()
            refreshPage()
            popupWindow!!.dismiss()
            requireView().findViewById<TextView>(R.id.tv_sort_type).text = sortList[position].sortName
        }
        // 3、在指定view的下方显示
        popupWindow!!.showAsDropDown(displayDownView)

        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
        requireView().findViewById<TextView>(R.id.tv_sort_type).setTextColor(resources.getColor(R.color.color367EF5))
        requireView().findViewById<ImageView>(R.id.iv_arrow).background = resources.getDrawable(R.mipmap.arrow_up)
        popupWindow!!.setOnDismissListener {
            requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)
            requireView().findViewById<TextView>(R.id.tv_sort_type).setTextColor(resources.getColor(R.color.color62636C))
            requireView().findViewById<ImageView>(R.id.iv_arrow).background = resources.getDrawable(R.mipmap.arrow_down)
        }

        // The layout's bottom_view closes the dropdown when tapped.
        bottom_view.setOnClickListener(View.OnClickListener {
            popupWindow!!.dismiss()
        })
    }



    /**
     * Works like showSortTypePopWindow but lists orderStatusList, which holds only the statuses
     * for the current page. The chosen id goes into orderStatus and the label into tv_all.
     */
    private fun showOrderStatusPopWindow(displayDownView: View) {
        val inflate =
            LayoutInflater.from(requireContext()).inflate(R.layout.order_status_item, null)
        val recyclerView_sort = inflate.findViewById<RecyclerView>(R.id.recyclerView_order_status)

        val bottom_view = inflate.findViewById<View>(R.id.bottom_view)

        // 1、设置 PopupWindow 的布局
        popupWindow = PopupWindow(
            inflate, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 2、设置 PopupWindow 的属性
        popupWindow!!.isFocusable = true
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.isOutsideTouchable = true // 点击外部消失
        recyclerView_sort.layoutManager =
            LinearLayoutManager(requireContext())
        orderStatusAdapter = OrderStatusAdapter()
        recyclerView_sort.adapter = orderStatusAdapter
        orderStatusAdapter.data = orderStatusList

        //为PopWindow中的列表项添加点击事件
        orderStatusAdapter.setOnItemClickListener { adapter, view, position ->
            orderStatus = orderStatusList[position].id
            resetOrderStatus()
            orderStatusList[position].isChecked = true
            orderStatusAdapter.notifyDataSetChanged()
            refreshPage()
            popupWindow!!.dismiss()
            requireView().findViewById<TextView>(R.id.tv_all).setText(orderStatusList[position].orderStatusName)
        }
        // 3、在指定view的下方显示
        popupWindow!!.showAsDropDown(displayDownView)

        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
        requireView().findViewById<TextView>(R.id.tv_all).setTextColor(resources.getColor(R.color.color367EF5))
        // This dropdown uses its own arrow view, so the sort arrow stays as it is.
        requireView().findViewById<ImageView>(R.id.iv_arrow_second).background = resources.getDrawable(R.mipmap.arrow_up)
        popupWindow!!.setOnDismissListener {
            requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)
            requireView().findViewById<TextView>(R.id.tv_all).setTextColor(resources.getColor(R.color.color62636C))
            requireView().findViewById<ImageView>(R.id.iv_arrow_second).background = resources.getDrawable(R.mipmap.arrow_down)
        }


        bottom_view.setOnClickListener(View.OnClickListener {
            popupWindow!!.dismiss()
        })
    }

    /**
     * Returns null while the filter helper has not been created.
     */
    fun getAssessmentCycle(): String? {
        return orderFilter?.getAssessmentCycle()
    }

    /**
     * Returns the chip adapter's own map of selected chips, which becomes the filter argument of
     * requestOrderList.
     */
    fun getFilterHashMap(): HashMap<Int, DateBean> {
     return orderTypeFiter.map
    }
    /**
     * Returns "" when no filter helper exists, so the request then has no start time.
     */
    fun getStartTime(): String {
        if (orderFilter != null) {
            return orderFilter!!.choosedDispatchStartTime
        }
        return ""
    }

    fun getEndTime(): String {
        if (orderFilter != null) {
            return orderFilter!!.choosedDispatchnEndTime
        }
        return ""
    }

    /**
     * Falls back to 1 both when the helper is missing and when its getter throws.
     */
    fun getFilterTimeType(): Int {
        try{
            return orderFilter?.getFilterTimeType() ?: 1
        }catch (e: Exception){
        }
        return 1
    }


    /**
     * Builds a request from the current state and sends it to the page on screen. That state is
     * carrierTrackType, orderStatus, chosedOrderType, the filter times, time type, chips, cycle
     * and pickup status; 2, "", "desc" and 0 are passed as fixed values. The pickup count is
     * refreshed afterwards.
     */
    fun refreshPage() {
        (fragments[currentFragmentPosition] as OrderItemFragment).requestOrderList(2,carrierTrackType,"","desc",orderStatus, chosedOrderType,getStartTime(),getEndTime(),0,getFilterTimeType(), getFilterHashMap(),getAssessmentCycle(),getTakeStatus())
        refreshTakeCount()
    }

    /**
     * Maps the pickup segment to the value sent with the request: 0 → 0, 1 → 2, 2 → 1, anything
     * else → null. It is always null outside the in-carriage page. Example: the default index 1 on
     * page 1 sends 2.
     */
    fun getTakeStatus(): Int? {
     if(currentFragmentPosition != 1)
         return null
        if(takeStatusSelectIndex == 0)
            return 0
        else if (takeStatusSelectIndex == 1)
            return 2
        else if (takeStatusSelectIndex == 2)
            return 1
        else
        return null
    }

    /**
     * Clears every check so that exactly one row is checked after the click handler marks the
     * chosen one.
     */
    private fun resetSortStatus(){
        for (i in 0 until sortList.size ){
            sortList[i].isChecked =false
        }
    }

    private fun resetOrderStatus(){
        for (i in 0 until orderStatusList.size ){
            orderStatusList[i].isChecked =false
        }
    }
    /**
     * setBounds is needed because setCompoundDrawables draws with the drawable's current bounds,
     * which would otherwise be empty.
     */
    private fun setFilterTextViewStatusChecked(isCheck: Boolean = true) {
        if (isCheck){
            requireView().findViewById<TextView>(R.id.tv_filter).setTextColor(resources.getColor(R.color.color367EF5))
            val drawable = resources.getDrawable(R.mipmap.filt_icon_checked)
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            requireView().findViewById<TextView>(R.id.tv_filter).setCompoundDrawables(null,null,drawable,null)
        }else {
            requireView().findViewById<TextView>(R.id.tv_filter).setTextColor(resources.getColor(R.color.color62636C))
            val drawable = resources.getDrawable(R.mipmap.filt_icon)
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            requireView().findViewById<TextView>(R.id.tv_filter).setCompoundDrawables(null,null,drawable,null)
        }
    }

    override fun layoutId() = R.layout.fragment_order


}
