/*
 * Runs a search screen for sign-back receipts: a keyword box plus three drop-down popups for sort
 * order, receipt status and date range, with results listed by ReceiptItemFragment pages inside a
 * ViewPager. The chosen filters live in this fragment's fields (chosedOrderType, orderStatus,
 * chosedDateType, chosedStartDate, chosedEndDate). Every query passes all of them plus the search
 * text to requestSignOrderList, after setting that page's pageNum to 1. initView fills the option
 * lists and builds the pages before initEvent wires the clicks, because popups and searches index
 * into those lists and the fragments list. Each popup is built fresh when opened, stored in the
 * single popupWindow field, and restores the header styling when dismissed.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.DateBean
import com.calrato.logisticsmerchant.mode.beans.OrderBean
import com.calrato.logisticsmerchant.mode.beans.OrderStatusBean
import com.calrato.logisticsmerchant.mode.beans.SortBean
import com.calrato.logisticsmerchant.ui.order_trace.MyFragmentStatePagerAdapter
import com.calrato.logisticsmerchant.ui.order_trace.OrderStatusAdapter
import com.calrato.logisticsmerchant.ui.order_trace.SortAdapter
import com.calrato.wps.R as WpsR
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.utils.TimePickerHelper
import com.calrato.wps.library.view.timeview.MyTimePickerView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import kotlinx.android.synthetic.main.fragment_search_receipt.*
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
*
*搜索签回单
*
*
* */
class SearchReceiptFragment : BaseFragment<SearchReceiptViewModel>(),View.OnClickListener {
    lateinit var adapter: ReceiptAdapter
    /**
     * Index into fragments used by search; nothing in this class changes it from 0, so keyword
     * searches target the first page.
     */
    private var currentPosition: Int = 0
    lateinit var dateAdapter: DateAdapter
    /**
     * Status code sent with every query; 0 matches the first entry of orderStatusList, which
     * starts checked, and the status popup sets it to 0, 5, 10 or 20 by list position.
     */
    var orderStatus: Int = 0
    lateinit var orderStatusAdapter: OrderStatusAdapter
    private lateinit var pagetype: String
    /**
     * Holds whichever popup was opened last; each show method replaces it, and the handlers inside
     * each popup dismiss through this field.
     */
    private var popupWindow: PopupWindow? = null
    var queryType: Int = 0
    lateinit var sortAdapter: SortAdapter
    var data: MutableList<OrderBean> = mutableListOf()
    var carrierTrackType :Int=2
    val fragments = ArrayList<Fragment>()
    val tabTvs = ArrayList<String>()
    /**
     * Custom start date sent with queries, empty when none is set; displayStartDate holds the same
     * formatted value for the popup label.
     */
    var chosedStartDate: String = ""
    var displayStartDate: String = ""
    var chosedEndDate: String = ""
    var displayEndDate: String = ""
    /**
     * Sort id sent with queries; "1" matches the sort entry that initSortData checks by default.
     */
    var chosedOrderType: String = "1"
    /**
     * Quick date range id taken from dateList, empty when none is chosen; picking a quick range
     * clears the custom dates and picking a custom date clears this, so only one kind of date
     * filter is active at a time.
     */
    var chosedDateType: String = ""
    /**
     * These option lists are filled once in initView and handed to the popup adapters each time,
     * so their isChecked flags persist between popup openings.
     */
    var dateList = ArrayList<DateBean>()
    var sortList = ArrayList<SortBean>()
    var orderStatusList = ArrayList<OrderStatusBean>()
    lateinit var myFragmentPagerAdapter: MyFragmentStatePagerAdapter



    /**
     * The option lists and pages are built before initEvent runs, since the click handlers read
     * them. The tab bar is hidden in favour of the search bar, and focus moves to the search box.
     */
    override fun initView(views: View) {
        super.initView(views)
        tv_top_title.text = resources.getString(R.string.sign_receipt)
        search_layout.visibility=View.VISIBLE
        tab_layout.visibility=View.GONE
        et_search.setHint(R.string.receiht_search_hint)
        et_search.setFocusable(true)
        et_search.setFocusableInTouchMode(true)
        et_search.requestFocus()
        initSortData()
        initOrderStatusData()
        initSomeData()
        initViewPager()
        initEvent()
    }
    /**
     * Quick date ranges for the filter grid; ids "1" to "7" become chosedDateType, and none starts
     * checked, so by default no quick range is sent.
     */
    private fun initSomeData() {
        dateList.add(DateBean("1", "今天", false))
        dateList.add(DateBean("2", "昨天", false))
        dateList.add(DateBean("3", "前天", false))
        dateList.add(DateBean("4", "3天内", false))
        dateList.add(DateBean("5", "7天内", false))
        dateList.add(DateBean("6", "半个月内", false))
        dateList.add(DateBean("7", "一个月内", false))
    }

    /**
     * The first entry starts checked, consistent with chosedOrderType's initial "1".
     */
    private fun initSortData() {
        sortList.add(SortBean("1", "默认排序", true))
        sortList.add(SortBean("2", "派车时间正序", false))
        sortList.add(SortBean("3", "派车时间倒序", false))
    }
    /**
     * The first entry starts checked, consistent with orderStatus's initial 0.
     */
    private fun initOrderStatusData() {
        orderStatusList.add(OrderStatusBean("1", "全部", true))
        orderStatusList.add(OrderStatusBean("2", "待签单", false))
        orderStatusList.add(OrderStatusBean("3", "审核中", false))
        orderStatusList.add(OrderStatusBean("4", "已通过", false))
    }
    /**
     * Creates one ReceiptItemFragment per tab label, two here, each given the same pageType and an
     * orderStatus of 0. The popups send their queries to fragments[0], the page shown first. The
     * tab layout is still linked to the pager even though initView hides it.
     */
    private fun initViewPager() {
        tabTvs.add("待派车(0)")
        tabTvs.add("已派车")
        pagetype="FromSearchReceiptFragment"
        for (i in tabTvs.indices) {
                val fragment = ReceiptItemFragment()
                fragments.add(fragment)
                val bundle = Bundle()
                bundle.putString("pageType", pagetype)
                bundle.putInt("orderStatus", 0)
                fragment.arguments = bundle
        }
        myFragmentPagerAdapter =
            MyFragmentStatePagerAdapter(childFragmentManager, 1, fragments, tabTvs)
        viewpager.setAdapter(myFragmentPagerAdapter)
        tab_layout.setupWithViewPager(viewpager)
        viewpager.setCurrentItem(0)
    }

    private fun initEvent() {
        img_clear.setOnClickListener(this)
        tv_search.setOnClickListener(this)
        iv_top_back.setOnClickListener(this)
        tv_sort_type.setOnClickListener(this)
        tv_all.setOnClickListener(this)
        tv_filter.setOnClickListener(this)

        et_search.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                // Shows the clear button only while the box holds text.
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isEmpty()) {
                        img_clear.visibility = View.GONE
                    } else {
                        img_clear.visibility = View.VISIBLE
                    }

                }
            })
        // Runs a search on the keyboard's search action; returning false leaves the event
        // unconsumed, so default editor handling still runs.
        et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //search
                search(v)
            }
            false
        }

    }

    /**
     * Dispatches by comparing the clicked view with the synthetic view references; all three
     * popups drop down below v_line_flag.
     */
    override fun onClick(v: View?) {
        when (v) {
            img_clear -> {
                et_search.setText("")
            }
            tv_search -> {
                search(v)
            }
            iv_top_back -> {
                //返回
                popBackStack()
            }
            tv_sort_type -> {
                showSortTypePopWindow(v_line_flag)
            }
            tv_all -> {
                showOrderStatusPopWindow(v_line_flag)
            }
            tv_filter -> {
                showFilterPopWindow(v_line_flag)
            }

        }
    }
    /*
   搜索
   * */
    private fun search(v: View?) {
        (fragments[currentPosition] as ReceiptItemFragment).pageNum = 1
        (fragments[currentPosition] as ReceiptItemFragment).requestSignOrderList(
            chosedStartDate,
            chosedDateType,
            chosedEndDate,
            "",
            chosedOrderType,
            (fragments[currentPosition] as ReceiptItemFragment).pageNum,
           20,
            et_search.text.toString(), orderStatus
        )
        // Before this, search set the target page back to page 1 and queried with every stored
        // filter, the current text and a page size of 20; the keyboard is then hidden using the
        // view that triggered the search.
        QMUIKeyboardHelper.hideKeyboard(v);
    }
    /**
     * Opens the sort menu. Picking an item stores its id, makes it the only checked entry,
     * immediately requeries page 1 of the first page, and shows the item's name in the header.
     */
    private fun showSortTypePopWindow(displayDownView: View) {
        val view: View =
            LayoutInflater.from(requireContext()).inflate(R.layout.sort_type_item, null)
        val recyclerViewSort: RecyclerView = view.findViewById(R.id.recyclerView_sort)
        val bottomView: View = view.findViewById(R.id.bottom_view)

        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow!!.isFocusable = true
        // A transparent background drawable is set together with isOutsideTouchable so that taps
        // outside the popup close it; focusable lets the popup receive the back key.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow!!.isOutsideTouchable = true

        recyclerViewSort.layoutManager = LinearLayoutManager(requireContext())
        sortAdapter = SortAdapter()
        recyclerViewSort.adapter = sortAdapter
        sortAdapter.data = sortList
        sortAdapter.setOnItemClickListener { _, _, position ->
                chosedOrderType = sortList[position].id.toString()
                //重置状态
                resetSortStatus()
                // Every flag is cleared first, so exactly one sort entry ends up checked.
                sortList[position].isChecked = true
                sortAdapter.notifyDataSetChanged()

                //请求列表
                (fragments[0] as ReceiptItemFragment).pageNum=1
                (fragments[0] as ReceiptItemFragment).requestSignOrderList(
                    chosedStartDate,
                    chosedDateType,
                    chosedEndDate,
                    "",
                    chosedOrderType,
                    (fragments[0] as ReceiptItemFragment).pageNum,
                    20,
                    et_search.text.toString(), orderStatus
                )
                popupWindow!!.dismiss()
                tv_sort_type.text = sortList[position].sortName
            }
        popupWindow!!.showAsDropDown(displayDownView)
        // While the popup is open, the header turns white with a blue label and an up arrow; the
        // dismiss listener restores the grey background, grey text and down arrow.
        qmui_sort_type.setBackgroundResource(WpsR.color.colorFFFFFF)
        tv_sort_type.setTextColor(resources.getColor(R.color.color367EF5))
        iv_arrow.background = resources.getDrawable(R.mipmap.arrow_up)
        popupWindow!!.setOnDismissListener {
            qmui_sort_type.setBackgroundResource(R.color.colorF5F7FA)
            tv_sort_type.setTextColor(resources.getColor(R.color.color62636C))
            iv_arrow.background = resources.getDrawable(R.mipmap.arrow_down)
        }
        // Tapping bottom_view closes the popup without changing the current choice.
        bottomView.setOnClickListener {
            popupWindow!!.dismiss()
        }
    }

    /**
     * Opens the receipt status menu. It follows the same pattern as the sort menu: store the
     * choice, check only that entry, requery page 1 of the first page immediately, and label the
     * header.
     */
    private fun showOrderStatusPopWindow(displayDownView: View) {
        val view: View =
            LayoutInflater.from(requireContext()).inflate(R.layout.order_status_item, null)
        val recyclerViewOrderStatus: RecyclerView = view.findViewById(R.id.recyclerView_order_status)
        val bottomView: View = view.findViewById(R.id.bottom_view)

        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow!!.isFocusable = true
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow!!.isOutsideTouchable = true

        recyclerViewOrderStatus.layoutManager = LinearLayoutManager(requireContext())
        orderStatusAdapter = OrderStatusAdapter()
        recyclerViewOrderStatus.adapter = orderStatusAdapter
        orderStatusAdapter.data = orderStatusList
        orderStatusAdapter.setOnItemClickListener { _, _, position ->
                when (position) {
                    // Maps list position to orderStatus: position 0 gives 0, 1 gives 5, 2 gives 10
                    // and 3 gives 20, and any other position keeps the previous value. For
                    // example, tapping the third entry sends 10.
                    0 -> {
                        orderStatus = 0
                    }
                    1 -> {
                        orderStatus = 5
                    }
                    2 -> {
                        orderStatus = 10
                    }
                    3 -> {
                        orderStatus = 20
                    }
                }
                (fragments[0] as ReceiptItemFragment).pageNum = 1
                //重置状态
                resetOrderStatus()
                orderStatusList[position].isChecked = true
                orderStatusAdapter.notifyDataSetChanged()

                //请求列表
                (fragments[0] as ReceiptItemFragment).requestSignOrderList(
                    chosedStartDate,
                    chosedDateType,
                    chosedEndDate,
                    "",
                    chosedOrderType,
                    (fragments[0] as ReceiptItemFragment).pageNum,
                    20,
                    et_search.text.toString(), orderStatus
                )
                popupWindow!!.dismiss()
                tv_all.text = orderStatusList[position].orderStatusName
            }
        popupWindow!!.showAsDropDown(displayDownView)
        // This restyles the same qmui_sort_type container as the sort popup, but uses tv_all and
        // the second arrow.
        qmui_sort_type.setBackgroundResource(WpsR.color.colorFFFFFF)
        tv_all.setTextColor(resources.getColor(R.color.color367EF5))
        iv_arrow_second.background = resources.getDrawable(R.mipmap.arrow_up)
        popupWindow!!.setOnDismissListener {
            qmui_sort_type.setBackgroundResource(R.color.colorF5F7FA)
            tv_all.setTextColor(resources.getColor(R.color.color62636C))
            iv_arrow_second.background = resources.getDrawable(R.mipmap.arrow_down)
        }
        bottomView.setOnClickListener {
            popupWindow!!.dismiss()
        }
    }

    /**
     * Opens the date filter. Unlike the other two popups, choices here only change state; nothing
     * is requested until tvSure is tapped, so closing the popup any other way keeps the new
     * choices without refreshing the list.
     */
    private fun showFilterPopWindow(displayDownView: View) {
        val view: View =
            LayoutInflater.from(requireContext()).inflate(R.layout.filter_item, null)
        val recyclerViewDate: RecyclerView = view.findViewById(R.id.recyclerView_date)
        val tvStartDate: TextView = view.findViewById(R.id.tv_start_date)
        val tvEndDate: TextView = view.findViewById(R.id.tv_end_date)
        val tvReset: View = view.findViewById(R.id.tv_reset)
        val tvSure: View = view.findViewById(R.id.tv_sure)
        val bottomView: View = view.findViewById(R.id.bottom_view)

        val ivChangeTimeType: ImageView = view.findViewById(R.id.iv_change_time_type)
        // Hides the time type toggle that the shared filter layout provides.
        ivChangeTimeType.visibility=View.GONE
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow!!.isFocusable = true
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow!!.isOutsideTouchable = true

        // Quick ranges are laid out three per row, so the seven entries fill three rows of 3, 3
        // and 1.
        recyclerViewDate.layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        dateAdapter = DateAdapter()
        recyclerViewDate.adapter = dateAdapter
        dateAdapter.data = dateList
        dateAdapter.setOnItemClickListener { _, _, position ->
                chosedDateType = dateList[position].id.toString()
                chosedStartDate=""
                chosedEndDate=""
                displayStartDate = ""
                displayEndDate = ""
                tvStartDate.setText("开始日期")
                tvEndDate.setText("结束日期")
                //重置状态
                resetQuickDateStatus()
                dateList[position].isChecked = true
                dateAdapter.notifyDataSetChanged()
            }

        // The popup view is rebuilt on every opening, so previously picked custom dates are
        // written back to the labels here.
        if (displayStartDate == "") {
            tvStartDate.setText("开始日期")
        } else {
            tvStartDate.text = displayStartDate
        }
        if (displayEndDate == "") {
            tvEndDate.setText("结束日期")
        } else {
            tvEndDate.text = displayEndDate
        }
        popupWindow!!.showAsDropDown(displayDownView)
        qmui_sort_type.setBackgroundResource(WpsR.color.colorFFFFFF)
        popupWindow!!.setOnDismissListener {
            qmui_sort_type.setBackgroundResource(R.color.colorF5F7FA)
        }

        // Both date labels open the same picker, and the title string decides which field the
        // result is stored in.
        tvStartDate.setOnClickListener {
            showCalendarTimePicker("选择开始日期", view, dateAdapter)
        }
        tvEndDate.setOnClickListener {
            showCalendarTimePicker("选择结束日期", view, dateAdapter)
        }
        // Clears every date filter and unchecks the grid, but leaves sort, status and keyword
        // untouched; no query is sent until confirm is tapped.
        tvReset.setOnClickListener {
            //重置状态
            resetQuickDateStatus(dateAdapter)
            chosedDateType = ""
            chosedStartDate = ""
            chosedEndDate = ""
            displayStartDate = ""
            displayEndDate = ""
            tvStartDate.setText("开始日期")
            tvEndDate.setText("结束日期")
        }
        tvSure.setOnClickListener {
            //请求单据列表
            (fragments[0] as ReceiptItemFragment).pageNum = 1
            (fragments[0] as ReceiptItemFragment).requestSignOrderList(
                chosedStartDate,
                chosedDateType,
                chosedEndDate,
                "",
                chosedOrderType,
                (fragments[0] as ReceiptItemFragment).pageNum,
                20,
                et_search.text.toString(), orderStatus
            )
            popupWindow!!.dismiss()
            //切换选中样式
            setFilterTextViewStatusChecked()

        }
        bottomView.setOnClickListener {
            popupWindow!!.dismiss()
        }
    }

    /**
     * Unchecks every quick range. Callers that already hold the adapter pass it so the grid
     * refreshes; the grid's own click handler passes nothing and refreshes after checking the new
     * item.
     */
    private fun resetQuickDateStatus(myDateAdapter: DateAdapter?=null) {
        for (i in 0 until dateList.size) {
            dateList[i].isChecked = false
        }
        if(myDateAdapter!=null){
            myDateAdapter.notifyDataSetChanged()
        }
    }

    private fun setFilterTextViewStatusChecked() {
        tv_filter.setTextColor(resources.getColor(R.color.color367EF5))
        val drawableTextView: Drawable = resources.getDrawable(R.mipmap.filt_icon_checked)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size; without this the icon would have zero size.
        drawableTextView.setBounds(0, 0, drawableTextView.getMinimumWidth(), drawableTextView.getMinimumHeight())
        tv_filter.setCompoundDrawables(null, null, drawableTextView, null)

    }

    /*
      * 时间选择控件
      * */
    private fun showCalendarTimePicker(title: String, childView: View, adapter: DateAdapter) {
        // The picker opens at the current date and time.
        val selectedDate: Calendar = Calendar.getInstance()
        selectedDate.setTime(Date())
        selectedDate[Calendar.HOUR_OF_DAY] = selectedDate[Calendar.HOUR_OF_DAY]
        selectedDate[Calendar.MINUTE] = selectedDate[Calendar.MINUTE]
        selectedDate[Calendar.SECOND] = selectedDate[Calendar.SECOND]
        val myTimePickerView: MyTimePickerView = TimePickerHelper().selectDay(
            requireContext(), selectedDate,title) { date, v ->
            val simpleDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val chosenDate = simpleDateFormat.format(date)

            LogUtilsLib.d("SearchReceiptFragment", "选择的日期:" + chosenDate)
            val displayDate = simpleDateFormat.format(date)
            resetQuickDateStatus(adapter)
            chosedDateType=""
            // Compares against the exact title passed by the start label; any other title is
            // treated as the end date.
            if(title=="选择开始日期"){
                childView.findViewById<TextView>(R.id.tv_start_date).setText(displayDate)
                chosedStartDate = chosenDate
                displayStartDate = displayDate
            }else{
                childView.findViewById<TextView>(R.id.tv_end_date).setText(displayDate)
                chosedEndDate = chosenDate
                displayEndDate = displayDate

            }

        }
        myTimePickerView.show()
    }
    /**
     * Clears all sort flags; the caller then checks the new entry and refreshes the adapter.
     */
    private fun resetSortStatus() {
        for (i in 0 until sortList.size) {
            sortList[i].isChecked = false
        }
    }

    /**
     * Clears all status flags; the caller then checks the new entry and refreshes the adapter.
     */
    private fun resetOrderStatus() {
        for (i in 0 until orderStatusList.size) {
            orderStatusList[i].isChecked = false
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_search_receipt
    }

}
