/*
 * Hosts a four-tab signed-receipt screen whose pages are ReceiptItemFragment instances, and each
 * page is created with a fixed orderStatus argument. The page list requests are driven from one
 * shared sort-and-filter state. initView must run its steps in order: first the sort and date
 * option lists, then the pager and tabs, then the click and page listeners. chosedOrderType,
 * chosedDateType and the start/end dates are written by the sort popup, the filter popup and the
 * date picker, and every request built here reads them together with orderStatus and
 * currentFragmentIndex. Switching tabs clears that state and reloads the new page from page 1.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.calrato.logisticsmerchant.mode.beans.DateBean
import com.calrato.logisticsmerchant.mode.beans.SortBean
import com.calrato.logisticsmerchant.ui.order_trace.MyFragmentStatePagerAdapter
import com.calrato.logisticsmerchant.ui.order_trace.SortAdapter
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.base.NoViewModel
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.utils.TimePickerHelper
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import com.calrato.logistics.driver.R

/**
 * Implements View.OnClickListener itself, so one onClick handles the back, search, sort, filter
 * and tv_cuipi clicks by comparing the clicked view with each looked-up view.
 */
class ReceiptFragment:BaseFragment<NoViewModel>(), View.OnClickListener {

    /**
     * Tab titles, index-aligned with fragments. Entries 1 and 2 are rewritten with counts by the
     * update methods, so their positions must not change.
     */
    val tabTvs: ArrayList<String> = ArrayList<String>()
    /**
     * Pages in tab order. Every entry is a ReceiptItemFragment, which all the casts in this class
     * rely on.
     */
    val fragments: java.util.ArrayList<Fragment> = java.util.ArrayList<Fragment>()

    lateinit var myFragmentPagerAdapter: MyFragmentStatePagerAdapter
    /**
     * Shared by both popups: the handlers below reach whichever popup was shown last through this
     * field.
     */
    private var popupWindow: PopupWindow? = null

    lateinit var sortAdapter: SortAdapter

    /**
     * Assigned only when the filter popup first opens, so code that can run earlier must not touch
     * it; that is why resetQuickDateStatus takes a nullable adapter.
     */
    lateinit var dateAdapter: DateAdapter

    /**
     * Query and display copies of the custom date range. showCalendarTimePicker fills both from
     * the same yyyy-MM-dd format, and an empty string means no bound on that side.
     */
    var chosedStartDate: String = "";
    var displayStartDate: String = "";
    var chosedEndDate: String = "";
    var displayEndDate: String = "";
    /**
     * An empty value means no quick range. It is cleared whenever a custom start or end date is
     * picked, so the picker never leaves a quick range and a custom date set together.
     */
    var chosedDateType: String = "";//日期类型 1：今天；2：昨天；3：前天；4：3天内；5：7天内；6：半个月内；7：一个月内
    var chosedOrderType: String = "1";//排序 1：默认排序 2：派车时间正序 3：派车时间倒序
    /**
     * Starts at 5 to match tab 1, which initViewPager selects. Each tab switch overwrites it with
     * the value that page was created with.
     */
    var orderStatus = 5;//订单状态（0：全部 5：待签单 10：审核中 20：已通过）

    /**
     * Indexes fragments for the sort, filter and tv_cuipi actions. onPageSelected keeps it equal
     * to the selected page.
     */
    var currentFragmentIndex = 1;//全部tab序号为0，Fragment序号就为0
    var dateList: ArrayList<DateBean> = ArrayList<DateBean>()
    var sortList: ArrayList<SortBean> = ArrayList<SortBean>()



    /**
     * Every lookup goes through requireView(), which throws if the fragment has no view yet, so
     * this must run after the view exists.
     */
    override fun initView(views: View) {

        requireView().findViewById<TextView>(R.id.tv_top_title).setText(resources.getString(R.string.sign_receipt))
        requireView().findViewById<TextView>(R.id.tv_search).setVisibility(View.GONE)
        requireView().findViewById<EditText>(R.id.et_search).setHint(R.string.receiht_search_hint)
        // Focus and key input are removed so et_search cannot be typed into. initEvent later
        // attaches a click listener, which in Android makes the view clickable again, so a tap
        // opens SearchReceiptFragment.
        requireView().findViewById<EditText>(R.id.et_search).setFocusableInTouchMode(false)
        requireView().findViewById<EditText>(R.id.et_search).setKeyListener(null)
        requireView().findViewById<EditText>(R.id.et_search).setClickable(false)
        requireView().findViewById<EditText>(R.id.et_search).setFocusable(false)
        // Order matters: the option lists come first, then the pager, and initEvent last. That way
        // the page listener registered there does not see the initial setCurrentItem(1).
        initSortData()
        initSomeData()
        initViewPager()
        initEvent()
    }

    /**
     * Quick-range options. Each id is copied into chosedDateType when the item is tapped; for
     * example, the fifth entry sends "5". All start unchecked, so no quick range is preselected.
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
     * Sort options. The first one is checked to match chosedOrderType's initial "1".
     */
    private fun initSortData() {
        sortList.add(SortBean("1", "默认排序", true))
        sortList.add(SortBean("2", "派车时间正序", false))
        sortList.add(SortBean("3", "派车时间倒序", false))
    }

    /**
     * Builds one page per title. The when maps tab index to the orderStatus argument: 0→0, 1→5,
     * 2→10, 3→20.
     */
    private fun initViewPager() {
        tabTvs.add("全部");
        tabTvs.add("待签单(0)");
        tabTvs.add("审核中(0)");
        tabTvs.add("已通过");
        //初始化Fragment
        for (i in tabTvs.indices) {
             // Each page gets its own new Bundle, so each fragment carries its own orderStatus.
             val tempFragment = ReceiptItemFragment()
             fragments.add(tempFragment)
             val bundle = Bundle()
             when (i) {
                 0 -> {
                     bundle.putInt("orderStatus", 0)
                 }
                 1 -> {
                     bundle.putInt("orderStatus", 5)
                 }
                 2 -> {
                     bundle.putInt("orderStatus", 10)
                 }
                 3 -> {
                     bundle.putInt("orderStatus", 20)
                 }
                 4 -> {
                     bundle.putInt("orderStatus", 20)
                 }
             }
             tempFragment.arguments = bundle
         }

        // childFragmentManager makes the pages children of this fragment. The adapter also keeps
        // tabTvs, which updateTitle later pushes again after counts change.
        myFragmentPagerAdapter = MyFragmentStatePagerAdapter(childFragmentManager, 1, fragments, tabTvs)
        requireView().findViewById<ViewPager>(R.id.viewpager).setAdapter(myFragmentPagerAdapter)
        // setupWithViewPager builds the tabs from the adapter's page titles.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        // Index 1 agrees with the initial orderStatus 5 and currentFragmentIndex 1.
        requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1);  //默认选中

    }


    /**
     * Routes clicks to onClick and reloads a page each time it becomes selected.
     */
    private fun initEvent() {
        requireView().findViewById<ImageView>(R.id.iv_top_back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_clear).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.et_search).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sort_type).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_cuipi).setOnClickListener(this)
        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                 override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                 // Each branch sets orderStatus and currentFragmentIndex for the new page, resets
                 // that page's paging flags to page 1, and then requests. tv_cuipi is hidden first
                 // and shown again only for index 2. Any exception, such as requireView() failing
                 // after the view is gone, is printed and swallowed.
                 override fun onPageSelected(position: Int) {
                     LogUtils.i("ReceiptFragment", "onPageSelected()->position$position")
                     try {
                         requireView().findViewById<TextView>(R.id.tv_cuipi).setVisibility(View.GONE)
                         when (position) {
                             0 -> {//全部
                                 orderStatus = 0;
                                 currentFragmentIndex = 0;
                                 (fragments[position] as ReceiptItemFragment).updateSelect(false)
                                 (fragments[position] as ReceiptItemFragment).pageNum = 1
                                 (fragments[position] as ReceiptItemFragment).isNeedRefresCurrentClickPositionhList = false
                                 (fragments[position] as ReceiptItemFragment).isPageEnd = false
                                 // Filters are reset before the request, so a tab switch always
                                 // sends sort "1", an empty date type and an empty start/end
                                 // date range.
                                 resetSearchCondition()
                                 (fragments[position] as ReceiptItemFragment).requestSignOrderList(chosedStartDate, chosedDateType, chosedEndDate, "",  chosedOrderType,
                                         (fragments[position] as ReceiptItemFragment).pageNum, 20, "", orderStatus)
                             }
                             1 -> {//待签单
                                 orderStatus = 5;
                                 currentFragmentIndex = 1;
                                 (fragments[position] as ReceiptItemFragment).updateSelect(false)
                                 (fragments[position] as ReceiptItemFragment).pageNum = 1
                                  (fragments[position] as ReceiptItemFragment).isNeedRefresCurrentClickPositionhList = false
                                 (fragments[position] as ReceiptItemFragment).isPageEnd = false
                                 // The title count is read before the request, so it shows the
                                 // count from that page's previous load; for example,
                                 // waitSignOrderCounts 3 gives "待签单(3)".
                                 updateWaitComplateCounts(position)
                                 resetSearchCondition()
                                 (fragments[position] as ReceiptItemFragment).requestSignOrderList(chosedStartDate, chosedDateType, chosedEndDate, "", chosedOrderType,
                                         (fragments[position] as ReceiptItemFragment).pageNum, 20, "", orderStatus)

                             }
                             2 -> {//审核中
                                 // Only this page shows tv_cuipi; a tap on it calls showCuipi on
                                 // this page through currentFragmentIndex.
                                 requireView().findViewById<TextView>(R.id.tv_cuipi).setVisibility(View.VISIBLE)
                                 orderStatus = 10;
                                 currentFragmentIndex = 2;
                                 (fragments[position] as ReceiptItemFragment).updateSelect(true)
                                 (fragments[position] as ReceiptItemFragment).pageNum = 1
                                 (fragments[position] as ReceiptItemFragment).isNeedRefresCurrentClickPositionhList = false
                                 (fragments[position] as ReceiptItemFragment).isPageEnd = false
                                 // Same order as on tab 1: the count shown comes from this page's
                                 // last load, not from the request below.
                                 updateCheckingCounts(position)
                                 resetSearchCondition()
                                 (fragments[position] as ReceiptItemFragment).requestSignOrderList(chosedStartDate, chosedDateType, chosedEndDate, "",  chosedOrderType,
                                         (fragments[position] as ReceiptItemFragment).pageNum, 20, "", orderStatus)
                             }
                             3 -> {//已通过
                                 orderStatus = 20;
                                 currentFragmentIndex = 3;
                                 (fragments[position] as ReceiptItemFragment).updateSelect(false)
                                 (fragments[position] as ReceiptItemFragment).pageNum = 1
                                 (fragments[position] as ReceiptItemFragment).isNeedRefresCurrentClickPositionhList = false
                                 (fragments[position] as ReceiptItemFragment).isPageEnd = false
                                 resetSearchCondition()
                                 (fragments[position] as ReceiptItemFragment).requestSignOrderList(chosedStartDate, chosedDateType, chosedEndDate, "",  chosedOrderType,
                                         (fragments[position] as ReceiptItemFragment).pageNum, 20, "", orderStatus)
                             }
                         }
                     } catch (e: Exception) {
                         e.printStackTrace()
                     }
                }
                override fun onPageScrollStateChanged(state: Int) {}
            })
    }

    /**
     * 重置筛选条件
     */
    private fun resetSearchCondition(){
        // Restores the defaults the popups start from: no date limits, sort "1" with its label, no
        // quick date checked, and the filter label in its plain state.
        chosedDateType = ""
        chosedStartDate = ""
        chosedEndDate = ""
        displayStartDate = ""
        displayEndDate = ""
        chosedOrderType = "1"
        requireView().findViewById<TextView>(R.id.tv_sort_type).setText("默认排序")
        // Called without an adapter because dateAdapter may not exist yet. The flags are cleared
        // in dateList and appear when the filter popup next binds it.
        resetQuickDateStatus()
        setFilterTextViewStatusunChecked()

    }

    /**
     * 更新待签单个数
     */
    fun updateWaitComplateCounts(position:Int){
        // Always writes title index 1, while reading the count from fragments[position]; the only
        // caller passes 1.
        tabTvs.set(1, "待签单(" + (fragments[position] as ReceiptItemFragment).waitSignOrderCounts + ")");
        // updateTitle hands the edited list to the adapter so the tab text changes.
        myFragmentPagerAdapter.updateTitle(tabTvs)
    }

    /**
     * 更新审核中个数
     */
    fun updateCheckingCounts(position:Int){
        tabTvs.set(2, "审核中(" + (fragments[position] as ReceiptItemFragment).checkingCounts + ")");
        myFragmentPagerAdapter.updateTitle(tabTvs)
    }

    override fun onClick(v: View?) {
        // Views are looked up again on each click and matched by identity.
        if (v == requireView().findViewById<ImageView>(R.id.iv_top_back)) {
            popBackStack()
        } else if (v == requireView().findViewById<EditText>(R.id.et_search)) {
            startFragment(SearchReceiptFragment());
        } else if (v == requireView().findViewById<TextView>(R.id.tv_sort_type)) {//排序
            // Both popups are anchored below v_line_flag.
            showPopWindow(requireView().findViewById<View>(R.id.v_line_flag))
        }else if (v == requireView().findViewById<TextView>(R.id.tv_filter)) {//筛选
            showFilterPopWindow(requireView().findViewById<View>(R.id.v_line_flag))
        }else if (v == requireView().findViewById<TextView>(R.id.tv_cuipi)) {//催批
            (fragments[currentFragmentIndex] as ReceiptItemFragment).showCuipi()
        }
    }

    /**
     * 显示排序的popwindow
     */
    private fun showPopWindow(displayDownView: View) {
        // The popup layout is inflated fresh on each open, so any remembered choice must come from
        // fields, not from the previous popup's views.
        val inflate = LayoutInflater.from(requireContext()).inflate(R.layout.sort_type_item, null)
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView_sort)
        val viewBottom = inflate.findViewById<View>(R.id.bottom_view)
        popupWindow = PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.isFocusable = true
        // A background plus outside touch lets a tap outside close the popup. Being focusable lets
        // it take touches and the back key first.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.isOutsideTouchable = true
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // A new SortAdapter is created on each open; sortList is what keeps the check marks
        // between openings.
        sortAdapter = SortAdapter()
        recyclerView.setAdapter(sortAdapter)
        sortAdapter.setNewInstance(sortList)
        // Picking an option stores its id, moves the single check mark to it, reloads the current
        // page from page 1 with the current filters, closes the popup and shows the option name.
        // For example, tapping the third row sets chosedOrderType to "3".
        sortAdapter.setOnItemClickListener{_, _, position ->
            chosedOrderType = sortList[position].id
            // Clearing every flag before setting one keeps exactly one option checked.
            resetSortStatus()
            sortList[position].isChecked = true
            sortAdapter.notifyDataSetChanged()
            (fragments[currentFragmentIndex] as ReceiptItemFragment).pageNum = 1
            (fragments[currentFragmentIndex] as ReceiptItemFragment).requestSignOrderList(chosedStartDate, chosedDateType, chosedEndDate, "", chosedOrderType,
                    (fragments[currentFragmentIndex] as ReceiptItemFragment).pageNum, 20, "", orderStatus)

            popupWindow!!.dismiss()
            //更新标题
            requireView().findViewById<TextView>(R.id.tv_sort_type).setText(sortList[position].sortName)
        }

        popupWindow!!.showAsDropDown(displayDownView)
        // Highlights the sort bar while the popup is open. The dismiss listener below restores it,
        // so an outside tap, bottom_view or an item pick all reset the look.
        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
        requireView().findViewById<TextView>(R.id.tv_sort_type).setTextColor(resources.getColor(R.color.color367EF5))
        requireView().findViewById<ImageView>(R.id.iv_arrow).setBackground(resources.getDrawable(R.mipmap.arrow_up))

        popupWindow!!.setOnDismissListener{
            requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)
            requireView().findViewById<TextView>(R.id.tv_sort_type).setTextColor(resources.getColor(R.color.color62636C))
            requireView().findViewById<ImageView>(R.id.iv_arrow).setBackground(resources.getDrawable(R.mipmap.arrow_down))
        }
        // The area below the list closes the popup without changing the sort.
        viewBottom.setOnClickListener{
            popupWindow!!.dismiss()
        }
    }



    /**
     * 显示筛选的PopupWindow
     */
    private fun showFilterPopWindow(displayDownView: View) {
        // Inflated fresh each time; the date labels are refilled below from displayStartDate and
        // displayEndDate.
        val inflate = LayoutInflater.from(requireContext()).inflate(R.layout.filter_item, null)
        val recyclerViewDate = inflate.findViewById<RecyclerView>(R.id.recyclerView_date)
        val tvStartDate = inflate.findViewById<TextView>(R.id.tv_start_date)
        val tvEndDate = inflate.findViewById<TextView>(R.id.tv_end_date)
        val tvFilterReset = inflate.findViewById<TextView>(R.id.tv_reset)
        val tvFilterSure = inflate.findViewById<TextView>(R.id.tv_sure)
        val bottomView = inflate.findViewById<View>(R.id.bottom_view)
        inflate.findViewById<ImageView>(R.id.iv_change_time_type).setVisibility(View.GONE)
        //快速筛选的日期列表
        recyclerViewDate.layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        dateAdapter = DateAdapter()
        recyclerViewDate.setAdapter(dateAdapter)
        dateAdapter.setNewInstance(dateList)
        // Tapping a quick range stores its id, clears the custom range in both query and display
        // fields, resets the labels and checks only the tapped item. No request is sent until
        // tv_sure.
        dateAdapter.setOnItemClickListener{_, _, position ->
            chosedDateType = dateList[position].id.toString()
            chosedStartDate = ""
            chosedEndDate = ""
            //重置日期范围的显示文案
            displayStartDate = ""
            displayEndDate = ""
            tvStartDate.setText("开始日期")
            tvEndDate.setText("结束日期")
            resetQuickDateStatus()
            dateList[position].isChecked = true
            dateAdapter.notifyDataSetChanged()
        }

        popupWindow = PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.isFocusable = true
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.isOutsideTouchable = true
        //对开始日期和结束日期进行赋值
        if ("" == displayStartDate) {
            tvStartDate.setText("开始日期")
        } else {//由于每次重新打开popwindow时都会重新加载视图，所以需要对视图的开始日期和结束日期进行赋值
            tvStartDate.setText(displayStartDate)
        }
        if ("" == displayEndDate) {
            tvEndDate.setText("结束日期")
        } else {//由于每次重新打开popwindow时都会重新加载视图，所以需要对视图的开始日期和结束日期进行赋值
            tvEndDate.setText(displayEndDate)
        }
        popupWindow!!.showAsDropDown(displayDownView)
        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
        // Restores the bar background however the popup closes. Values chosen here stay in the
        // fields even without tv_sure, and a later sort pick sends them.
        popupWindow!!.setOnDismissListener{
                if (requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type) != null) {
                    requireView().findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)
                }
        }
        // Both pickers get the inflated view and the adapter, so they can write the chosen date
        // into this popup and clear the quick-range checks.
        tvStartDate.setOnClickListener {
            showCalendarTimePicker("选择开始日期", inflate, dateAdapter)
        }
        tvEndDate.setOnClickListener {
            showCalendarTimePicker("选择结束日期", inflate, dateAdapter)
        }
        // Reset clears the date conditions and labels but sends no request; chosedOrderType is
        // kept.
        tvFilterReset.setOnClickListener {
            //重置快速日期条件
            resetQuickDateStatus(dateAdapter)
            chosedDateType = ""
            chosedStartDate = ""
            chosedEndDate = ""
            displayStartDate = ""
            displayEndDate = ""
            tvStartDate.setText("开始日期")
            tvEndDate.setText("结束日期")
        }
        // Confirm reloads the current page from page 1 with every stored condition. It then marks
        // the filter label as active, even if all conditions are empty.
        tvFilterSure.setOnClickListener{
            (fragments[currentFragmentIndex] as ReceiptItemFragment).pageNum = 1
            (fragments[currentFragmentIndex] as ReceiptItemFragment).requestSignOrderList(chosedStartDate, chosedDateType, chosedEndDate, "",  chosedOrderType,
                    (fragments[currentFragmentIndex] as ReceiptItemFragment).pageNum, 20, "", orderStatus)
            popupWindow!!.dismiss()
            setFilterTextViewStatusChecked()
        }
        bottomView.setOnClickListener {
            popupWindow!!.dismiss()
        }
    }

    /**
     * 重置快速选择日期的状态为false
     */
    private fun resetQuickDateStatus(myDateAdapter:DateAdapter? = null){
        // Clears every quick-range flag and redraws the adapter only when one is passed. The null
        // default lets callers without a live popup skip the redraw.
        val size = dateList.size
        for (i in 0 until size) {
            dateList[i].isChecked = false
        }
        myDateAdapter?.notifyDataSetChanged()
    }

    /**
     * 筛选图标的选中态
     */
    private fun setFilterTextViewStatusChecked(){
        // Active look: blue text and the checked icon. Set after tv_sure, and undone by
        // setFilterTextViewStatusunChecked on every tab switch.
        requireView().findViewById<TextView>(R.id.tv_filter).setTextColor(resources.getColor(R.color.color367EF5))
        val drawableRight: Drawable = resources.getDrawable(R.mipmap.filt_icon_checked)
        // setCompoundDrawables uses the drawable's own bounds, so the bounds are set to its
        // minimum size; without that the icon would have empty bounds.
        drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
        requireView().findViewById<TextView>(R.id.tv_filter).setCompoundDrawables(null, null, drawableRight, null)
    }

    /**
     * 筛选图标的未选中态
     */
    private fun setFilterTextViewStatusunChecked(){
        // Plain look: grey text and the unchecked icon, with the same bounds rule as the active
        // version.
        requireView().findViewById<TextView>(R.id.tv_filter).setTextColor(resources.getColor(R.color.color62636C))
        val drawableRight: Drawable = resources.getDrawable(R.mipmap.filt_icon)
        drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
        requireView().findViewById<TextView>(R.id.tv_filter).setCompoundDrawables(null, null, drawableRight, null)
    }

    /**
     * 显示日历控件
     */
    private fun showCalendarTimePicker(title: String, childView: View, adapter: DateAdapter) {
        // The picker opens at the current date and time.
        val calendar = Calendar.getInstance()
        calendar.setTime(Date())
        calendar[Calendar.HOUR_OF_DAY] = calendar.get(Calendar.HOUR_OF_DAY)
        calendar[Calendar.MINUTE] = calendar.get(Calendar.MINUTE)
        calendar[Calendar.SECOND] = calendar.get(Calendar.SECOND)
        TimePickerHelper().selectDay(requireContext(), calendar, title) { date, v1 ->
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val selectDate = sdf.format(date)
            LogUtilsLib.d("ReceiptFragment", "选择的日期:$selectDate")
            val showDate = sdf.format(date)
            //选择日期时，就重置快速选择日期的状态
            resetQuickDateStatus(adapter)
            //重置日期类型，保证选择的开始日期和结束日期生效
            chosedDateType = ""
            // The title decides which end is set, and any other title sets the end date. Picking
            // either end clears the quick range: choosing "7天内" and then a start date leaves
            // chosedDateType empty and only the start bound set.
            if ("选择开始日期" == title) {
                childView.findViewById<TextView>(R.id.tv_start_date).setText(showDate)
                chosedStartDate = selectDate
                displayStartDate = showDate
            } else {
                childView.findViewById<TextView>(R.id.tv_end_date).setText(showDate)
                chosedEndDate = selectDate
                displayEndDate = showDate
            }
        }.show()
    }

    /**
     * Clears all sort flags so the caller can check exactly one.
     */
    private fun resetSortStatus() {
        val size = sortList.size
        for (i in 0 until size) {
            sortList[i].isChecked = false
        }
    }


    /**
     * The layout resource that BaseFragment uses for this screen.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_receipt
    }


}
