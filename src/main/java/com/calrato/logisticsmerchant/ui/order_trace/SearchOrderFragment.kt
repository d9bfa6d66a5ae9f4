/*
 * Runs an order search screen where a search box, a sort dropdown, a status dropdown, a row of
 * toggle chips and a filter popup all feed one query. Each control saves its choice in state
 * (chosedOrderType, orderStatus, the chip map in orderTypeFiter, and the times and cycle held by
 * orderFilter) and then calls refreshPage, so every request reads the latest value of every
 * control. initView must run its init steps in the order shown, because dealSelectParams and
 * refreshPage read orderTypeFiter, a lateinit field assigned in initSearchType. The filter popup's
 * time list takes a round trip: its showTimeList callback asks the view model for the evaluation
 * period, and the observer set in initViewPager passes the result back to orderFilter.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logisticsmerchant.mode.beans.DateBean
import com.calrato.logisticsmerchant.mode.beans.OrderBean
import com.calrato.logisticsmerchant.mode.beans.OrderStatusBean
import com.calrato.logisticsmerchant.mode.beans.SortBean
import com.calrato.logisticsmerchant.ui.order_trace.bean.SelectParams
import com.calrato.logisticsmerchant.ui.sign_receipt.DateAdapterAuto
import com.calrato.wps.library.base.BaseFragment
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements View.OnClickListener itself, so one onClick handles taps on all six buttons wired in
 * initEvent.
 */
class SearchOrderFragment : BaseFragment<OrderViewModel>(), View.OnClickListener {
    var data: List<OrderBean> = ArrayList()
    lateinit var sortAdapter: SortAdapter

    // tab相关初始化数据
    val tabTvs: ArrayList<String> = ArrayList()
    /**
     * Holds one OrderItemFragment per tabTvs entry, in the same order. refreshPage casts the entry
     * at currentFragmentPosition, so any other Fragment type stored here would throw
     * ClassCastException.
     */
    val fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Set by onPageSelected and read by refreshPage to choose the target page. Because
     * initViewPager builds a single tab, it stays 0.
     */
    private var currentFragmentPosition = 0

    lateinit var myFragmentPagerAdapter: MyFragmentStatePagerAdapter

    /**
     * Preset selection that dealSelectParams applies during initView. A value given to setParams
     * after that is applied only if dealSelectParams is called again.
     */
    var selectParams: SelectParams? = null
    var orderFilter: OrderFilter? = null
    var queryType = 0
    lateinit var orderTypeFiter: DateAdapterAuto
    var dateList_orderTypeFiter: ArrayList<DateBean> = ArrayList()
    /**
     * Holds the id of the chosen sortList entry, and refreshPage sends it with the query. Its
     * initial empty string equals the id of the first sort entry, which starts checked, so the
     * saved state and the list agree from the start.
     */
    var chosedOrderType: String = ""
    /**
     * Holds the id of the chosen orderStatusList entry. It starts empty, which matches the first
     * status entry, the one checked by default.
     */
    var orderStatus: String = ""
    var sortList: ArrayList<SortBean> = ArrayList()
    var orderStatusList: ArrayList<OrderStatusBean> = ArrayList()
    /**
     * Shared by both dropdowns. Each time one opens, it is replaced by a new PopupWindow, so it
     * always refers to the popup opened last.
     */
    private var popupWindow: PopupWindow? = null
    lateinit var orderStatusAdapter: OrderStatusAdapter

    override fun layoutId(): Int = R.layout.fragment_search_order

    override fun initView(views: View) {
        super.initView(views)
        requireView().findViewById<TextView>(R.id.tv_top_title).text = resources.getString(R.string.common_carrier_trace)
        requireView().findViewById<View>(R.id.search_layout).visibility = View.VISIBLE
        requireView().findViewById<TabLayout>(R.id.tab_layout).visibility = View.GONE
        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.v_line_margin_top).visibility = View.GONE

        // Makes the search box focusable and gives it focus at once, so the delayed showSoftInput
        // below has a focused target.
        requireView().findViewById<EditText>(R.id.et_search).apply {
            this.isFocusable = true
            this.isFocusableInTouchMode = true
            this.requestFocus()
        }

        // Order matters here. The lists are filled before anything can show them, and
        // initSearchType must run before dealSelectParams, which calls
        // orderTypeFiter.selectSelectById.
        initSortData()
        initOrderStatusData()
        initViewPager()
        initEvent()
        initSearchType()
        dealSelectParams()
        // Shows the keyboard after 300 ms instead of right away. The catch covers requireView
        // throwing IllegalStateException if the view is destroyed before the delay ends.
        requireView().findViewById<EditText>(R.id.et_search)?.postDelayed({
            try {
                if (requireView().findViewById<EditText>(R.id.et_search) != null) {
                    KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.et_search))
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }, 300)
    }


    /**
     * Takes effect only if called before initView, because dealSelectParams reads selectParams
     * there.
     */
    fun setParams(selectParams: SelectParams){
        this.selectParams = selectParams
    }

    /**
     * Creates orderFilter only when it is null, so repeated calls keep the existing filter and its
     * choices. The callbacks work as follows: existFilter recolours tv_filter, show and dismiss
     * switch the bar between its white and F5F7FA backgrounds, showTimeList starts the
     * evaluation-period request, and submit reruns the query.
     */
    fun dealSelectParams() {
        if (orderFilter == null) {
            orderFilter = OrderFilter(object : OrderFilter.OnFilterCallBack {
                override fun existFilter(isExist: Boolean) {
                    setFilterTextViewStatusChecked(isExist)
                }

                override fun reset() {

                }

                override fun show() {
                    requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
                }

                override fun showTimeList() {
                    viewModel.getEvaluationPeriod()
                }

                override fun dismiss() {
                    requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)
                }

                override fun submit() {
                    refreshPage()
                }
            })
        }

        selectParams?.apply {
            // selectParams is optional and is set through setParams. When it is null, the type
            // chips and filter keep their defaults, but the filter popup is still built.
            var selectType = this.selectType
            // Needs orderTypeFiter. If initSearchType has not run yet, this lateinit access
            // throws.
            orderTypeFiter.selectSelectById(selectType)
            orderFilter?.setSelect(this)
        }

        // Runs on every call, whether or not preset params were given. It only builds the popup;
        // a tap on the filter button shows it.
        orderFilter?.showFilterPopWindow(requireContext())
    }

    private fun initSearchType() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView_selectType).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        // Builds the chip row with the checked and unchecked button shapes, laid out in a
        // horizontal list.
        orderTypeFiter = DateAdapterAuto(R.layout.item_date_layout_filter,
                R.drawable.shape_filter_button_checked_unpadding,
                R.drawable.shape_filter_button_unchecked_unpadding)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_selectType).adapter = orderTypeFiter
        orderTypeFiter.setBgColorId(R.color.colorF5F7FA)
        orderTypeFiter.setSingleSelectModel(false)

        dateList_orderTypeFiter.clear()
        // Chip ids are added in a fixed order. When NetService.isNeedChangeLHLService() returns
        // true, ids 4, 3 and 8 are left out, so the row reads 1, 2, 7 instead of 1, 4, 3, 2, 7, 8.
        dateList_orderTypeFiter.add(DateBean("1", "有拒单"))
        if (!NetService.isNeedChangeLHLService()) {
            dateList_orderTypeFiter.add(DateBean("4", "有事故"))
            dateList_orderTypeFiter.add(DateBean("3", "有客诉"))
        }
        dateList_orderTypeFiter.add(DateBean("2", "提货超时"))
        dateList_orderTypeFiter.add(DateBean("7", "司机有反馈"))
        if (!NetService.isNeedChangeLHLService()) {
            dateList_orderTypeFiter.add(DateBean("8", "回单过期"))
        }
        orderTypeFiter.data = dateList_orderTypeFiter

        // Every change in chip selection reruns the query. The map argument goes unused because
        // refreshPage reads orderTypeFiter.map through getFilterHashMap.
        orderTypeFiter.setCallBack(object : DateAdapterAuto.SelectCallBack {
            override fun select(map: HashMap<Int, DateBean>) {
                refreshPage()
            }
        })
    }

    /**
     * Keeps exactly one checked entry. The first entry, with an empty id, starts checked, and the
     * item click handler clears every flag before checking the tapped one.
     */
    private fun initSortData() {
        sortList.clear()
        sortList.add(SortBean("", "默认排序", true))
        sortList.add(SortBean("0", "受理时间倒序", false))
        sortList.add(SortBean("1", "受理时间正序", false))
        sortList.add(SortBean("2", "派车时间倒序", false))
        sortList.add(SortBean("3", "派车时间正序", false))
        sortList.add(SortBean("4", "要求提货时间倒序", false))
        sortList.add(SortBean("5", "要求提货时间正序", false))
    }

    /**
     * Uses the same single-check scheme as sortList. Each id is passed unchanged as orderStatus,
     * and the first entry sends an empty string.
     */
    private fun initOrderStatusData() {
        orderStatusList.clear()
        orderStatusList.add(OrderStatusBean("", "状态不限", true))
        orderStatusList.add(OrderStatusBean("20", "已受理", false))
        orderStatusList.add(OrderStatusBean("60", "已派车", false))
        orderStatusList.add(OrderStatusBean("100", "已签收", false))
        orderStatusList.add(OrderStatusBean("10", "已拒绝", false))
        orderStatusList.add(OrderStatusBean("30", "已过期", false))
        orderStatusList.add(OrderStatusBean("-100", "已撤销", false))
        orderStatusList.add(OrderStatusBean("80", "已拒收", false))
    }

    private fun initViewPager() {
        // tabTvs gets a single label, so the loop creates one OrderItemFragment whose tabIndex
        // argument is "0".
        tabTvs.add("待派车(0)")
        tabTvs.forEachIndexed { index, _ ->
            val orderFragment = OrderItemFragment()
            fragments.add(orderFragment)
            Bundle().apply {
                this.putString("tabIndex", index.toString())
                orderFragment.arguments = this
            }
        }
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the RESUMED
        // state.
        myFragmentPagerAdapter = MyFragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments, tabTvs)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = myFragmentPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById(R.id.viewpager))
        // Set before initEvent adds the page-change listener, so this selection does not trigger
        // refreshPage.
        requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 0

        // Bound to this fragment's lifecycle. Each evaluation-period result, requested through the
        // filter's showTimeList callback, is handed to orderFilter to display as a time list.
        viewModel.evaluationPeriodLD.observe(this, androidx.lifecycle.Observer {
            orderFilter?.showEvaluationPeriodTimeList(requireContext(), it)
        })
    }

    private fun initEvent() {
        requireView().findViewById<ImageView>(R.id.img_clear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_top_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sort_type).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_all).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Shows the clear icon only while the box holds text, and hides it again once the
                // box is emptied, whether by typing or by img_clear.
                if (s.toString().isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.img_clear).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.img_clear).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }
        })
        // Only IME_ACTION_SEARCH starts a search. Returning false leaves the action unconsumed, so
        // the editor's default handling still runs.
        requireView().findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    search(v)
                }
            }
            return@setOnEditorActionListener false
        }

        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, pos_offset: Int) {
            }

            // The position is stored before the refresh so that refreshPage targets the newly
            // selected fragment. Only page 0 triggers a refresh.
            override fun onPageSelected(position: Int) {
                LogUtils.i("OrderFragment", "onPageSelected()->position" + position)
                currentFragmentPosition = position
                when (position) {
                    0 -> refreshPage()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    // 获取筛选-评价周期
    fun getAssessmentCycle(): String? = orderFilter?.getAssessmentCycle()


    // 获取分类筛选
    fun getFilterHashMap(): HashMap<Int, DateBean> = orderTypeFiter.map


    /**
     * Returns an empty string when orderFilter is null or no dispatch start time has been chosen.
     */
    fun getStartTime(): String = orderFilter?.choosedDispatchStartTime.orEmpty()


    /**
     * Returns an empty string when orderFilter is null or no dispatch end time has been chosen.
     */
    fun getEndTime(): String = orderFilter?.choosedDispatchnEndTime.orEmpty()

    //过滤状态下的时间类型
    fun getFilterTimeType(): Int {
        // Falls back to 1 when orderFilter is null or when its getFilterTimeType throws.
        return try {
            orderFilter?.getFilterTimeType() ?: 1
        }catch (e:Exception){
            1
        }
    }

    /**
     * Reached from the search button and from the keyboard's search action. The request starts
     * before the keyboard is hidden.
     */
    private fun search(v: View?) {
        refreshPage()
        QMUIKeyboardHelper.hideKeyboard(v)
    }
    /**
     * Gathers the current value of every control into one requestOrderList call on the current
     * page's fragment. That includes the untrimmed search text (empty when the box is blank), the
     * status and sort ids, the dispatch start and end times, the filter time type, the chip map
     * and the assessment cycle. The constant arguments are passed as written.
     */
    private fun refreshPage() {
        (fragments[currentFragmentPosition] as OrderItemFragment)
                .requestOrderList(2, 0, requireView().findViewById<EditText>(R.id.et_search).text.toString(), "desc", orderStatus, chosedOrderType, getStartTime(), getEndTime(), 0, getFilterTimeType(), getFilterHashMap(), getAssessmentCycle())
    }

    /**
     * Compares v with each view looked up by id. A tap on img_clear only empties the box, after
     * which the TextWatcher hides the icon, and no new query is sent.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView>(R.id.img_clear)) {
            requireView().findViewById<EditText>(R.id.et_search).setText("")
        } else if (v == requireView().findViewById<TextView>(R.id.tv_search)) {
            search(v)
        } else if (v == requireView().findViewById<ImageView>(R.id.iv_top_back)) {
            popBackStack()
        } else if (v == requireView().findViewById<TextView>(R.id.tv_sort_type)) {
            showSortTypePopWindow(requireView().findViewById(R.id.v_line_flag))
        } else if (v == requireView().findViewById<TextView>(R.id.tv_all)) {
            showOrderStatusPopWindow(requireView().findViewById(R.id.v_line_flag))
        } else if (v == requireView().findViewById<TextView>(R.id.tv_filter)) {
            orderFilter?.show(requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type))
        }
    }

    /**
     * Builds a fresh dropdown below displayDownView on every tap. The checked state survives
     * between openings because it lives in the isChecked flags of sortList.
     */
    private fun showSortTypePopWindow(displayDownView: View) {
        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.sort_type_item, null)
        val rvSort: RecyclerView = contentView.findViewById(R.id.recyclerView_sort)
        val viewBottom: View = contentView.findViewById(R.id.bottom_view)
        // Being focusable, with a transparent background and outside touches enabled, lets a tap
        // outside the popup or the back key dismiss it.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isOutsideTouchable = true
        rvSort.layoutManager = LinearLayoutManager(requireContext())
        sortAdapter = SortAdapter()
        rvSort.adapter = sortAdapter
        sortAdapter.data = sortList
        sortAdapter.setOnItemClickListener { _, _, position ->
            run {
                // Order matters. The id is stored before refreshPage so the query uses the new
                // sort, and the flags are cleared before the tapped entry is checked so that only
                // one stays checked.
                chosedOrderType = sortList[position].id
                resetSortStatus()
                sortList[position].isChecked = true
                sortAdapter.notifyDataSetChanged()
                refreshPage()
                popupWindow?.dismiss()
                requireView().findViewById<TextView>(R.id.tv_sort_type).text = sortList[position].sortName
            }
        }
        popupWindow?.showAsDropDown(displayDownView)
        // Highlights the bar, label and arrow while the popup is open. The dismiss listener below
        // restores them however the popup closes.
        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
        requireView().findViewById<TextView>(R.id.tv_sort_type).setTextColor(resources.getColor(R.color.color367EF5))
        requireView().findViewById<ImageView>(R.id.iv_arrow).background = resources.getDrawable(R.mipmap.arrow_up)
        popupWindow?.setOnDismissListener {
            requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)
            requireView().findViewById<TextView>(R.id.tv_sort_type).setTextColor(resources.getColor(R.color.color62636C))
            requireView().findViewById<ImageView>(R.id.iv_arrow).background = resources.getDrawable(R.mipmap.arrow_down)
        }
        // A tap on bottom_view closes the popup the same way as an outside tap, which also runs
        // the restore listener.
        viewBottom.setOnClickListener { popupWindow!!.dismiss() }
    }

    /**
     * Mirrors showSortTypePopWindow for orderStatusList. It writes orderStatus, relabels tv_all
     * and flips iv_arrow_second instead of iv_arrow.
     */
    private fun showOrderStatusPopWindow(displayDownView: View) {
        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.order_status_item, null)
        val rvSort: RecyclerView = contentView.findViewById(R.id.recyclerView_order_status)
        val viewBottom: View = contentView.findViewById(R.id.bottom_view)
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isOutsideTouchable = true
        rvSort.layoutManager = LinearLayoutManager(requireContext())
        orderStatusAdapter = OrderStatusAdapter()
        rvSort.adapter = orderStatusAdapter
        orderStatusAdapter.data = orderStatusList
        orderStatusAdapter.setOnItemClickListener { _, _, position ->
            run {
                // The status id is saved before refreshPage so the new query carries it, and the
                // dismiss call then runs the listener that restores tv_all's colour.
                orderStatus = orderStatusList[position].id
                resetOrderStatus()
                orderStatusList[position].isChecked = true
                orderStatusAdapter.notifyDataSetChanged()
                refreshPage()
                popupWindow?.dismiss()
                requireView().findViewById<TextView>(R.id.tv_all).text = orderStatusList[position].orderStatusName
            }
        }
        popupWindow?.showAsDropDown(displayDownView)
        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
        requireView().findViewById<TextView>(R.id.tv_all).setTextColor(resources.getColor(R.color.color367EF5))
        requireView().findViewById<ImageView>(R.id.iv_arrow_second).background = resources.getDrawable(R.mipmap.arrow_up)
        popupWindow?.setOnDismissListener {
            requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)
            requireView().findViewById<TextView>(R.id.tv_all).setTextColor(resources.getColor(R.color.color62636C))
            requireView().findViewById<ImageView>(R.id.iv_arrow_second).background = resources.getDrawable(R.mipmap.arrow_down)
        }
        viewBottom.setOnClickListener { popupWindow?.dismiss() }
    }

    /**
     * Clears every sort flag so the click handler can then check exactly one entry.
     */
    private fun resetSortStatus() {
        for (index in 0 until sortList.size) {
            sortList[index].isChecked = false
        }
    }

    /**
     * Clears every status flag before the tapped status is checked.
     */
    private fun resetOrderStatus() {
        for (index in 0 until orderStatusList.size) {
            orderStatusList[index].isChecked = false
        }
    }

    /**
     * Driven by the filter's existFilter callback. setCompoundDrawables draws using the drawable's
     * bounds, so the bounds are set to its minimum size first, or the icon would not show.
     */
    private fun setFilterTextViewStatusChecked(isCheck: Boolean = true) {
        if (isCheck) {
            requireView().findViewById<TextView>(R.id.tv_filter).setTextColor(resources.getColor(R.color.color367EF5))
            val drawable = resources.getDrawable(R.mipmap.filt_icon_checked)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(R.id.tv_filter).setCompoundDrawables(null, null, drawable, null)
        } else {
            requireView().findViewById<TextView>(R.id.tv_filter).setTextColor(resources.getColor(R.color.color62636C))
            val drawable = resources.getDrawable(R.mipmap.filt_icon)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(R.id.tv_filter).setCompoundDrawables(null, null, drawable, null)
        }
    }

    override fun onDestroyView() {
        // Hides the keyboard before super.onDestroyView, while requireView still returns the view.
        KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.et_search))
        super.onDestroyView()
    }
}
