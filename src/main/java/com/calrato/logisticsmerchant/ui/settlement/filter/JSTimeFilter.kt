/*
 * Builds a drop-down filter panel where the user picks a time-type option and either a quick date
 * range or a custom start and end date. The choices are kept in public string fields for the host
 * to read. The constructor fills the quick-date list and, by default, two time-type options.
 * showFilterPopWindow must run before show, because it inflates the view, creates the PopupWindow
 * and wires both adapters and all buttons. Quick picks and calendar picks clear each other, and
 * every state change is reported outward through OnFilterCallBack.
 */
package com.calrato.logisticsmerchant.ui.settlement.filter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.DateBean
import com.calrato.logisticsmerchant.ui.order_trace.bean.SelectParams
import com.calrato.logisticsmerchant.ui.sign_receipt.DateAdapterAuto
import com.calrato.logisticsmerchant.utils.DateUtils
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.utils.MToastUtils
import com.calrato.wps.library.utils.TimePickerHelper
import com.calrato.wps.library.view.ShowSelectInputKeyValueView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * 签收回单筛选
 */
class JSTimeFilter(var onFilterCallBack: OnFilterCallBack?, setDefault: Boolean = true) {

    private val formatDate = "yyyy-MM-dd"
    var popupWindow: PopupWindow? = null

    /**
     * Custom dates from the calendar; empty means no custom range was picked.
     */
    var chosedStartDate = ""
    var chosedEndDate = ""
    var chosedDateType = ""
    var titleKey = ""
    /**
     * These follow whichever source was used last: a quick pick sets the start from the chosen
     * bean's id and the end from its endData or the offset-0 date, while a calendar pick sets them
     * to the picked dates.
     */
    var choosedDispatchStartTime = ""
    var choosedDispatchnEndTime = ""
    var tv_start_date: TextView? = null
    var tv_end_date: TextView? = null
    var ll_ShowSelectInputKeyValueView: ShowSelectInputKeyValueView? = null
    var selectParams: SelectParams? = null
    var dateList = ArrayList<DateBean>()
    var dateList1 = ArrayList<DateBean>()
    /**
     * timeAdapter holds the quick-date list and typeAdapter the time-type list; each keeps its
     * current selection in a map.
     */
    var timeAdapter = DateAdapterAuto()
    var typeAdapter = DateAdapterAuto()

    init {
        initQuickDateData()
        if (setDefault) {
            setDefaultTimeFilter()
        }
    }

    /**
     * Returns the id of the first value in the type adapter's selection map, or "10" when nothing
     * is selected or reading the map throws.
     */
    fun getFilterTimeType() : String {
        return try {
            if (typeAdapter.map.size > 0) {
                val entry = typeAdapter.map.values.iterator().next()
                entry.id
            } else {
                "10"
            }
        } catch (e: Exception) {
            "10"
        }

    }

    /**
     * 初始化快捷日期
     */
    private fun initQuickDateData() {
        val sdf = SimpleDateFormat(
            formatDate,
            Locale.getDefault()
        )

        // The offsets passed are 0, -1, -2, -2, -6, -14 and -30; only the single-day entries for
        // -1 and -2 carry an endData, and the others get their end filled in at selection time.
        dateList.add(DateBean(DateUtils.getBeforNumDay(sdf, 0), "今天"))

        dateList.add(
            DateBean(
                DateUtils.getBeforNumDay(sdf, -1), "昨天",
                endData = DateUtils.getBeforNumDay(sdf, -1)
            )
        )
        dateList.add(
            DateBean(
                DateUtils.getBeforNumDay(sdf, -2), "前天",
                endData = DateUtils.getBeforNumDay(sdf, -2)
            )
        )
        dateList.add(DateBean(DateUtils.getBeforNumDay(sdf, -2), "3天内"))
        dateList.add(DateBean(DateUtils.getBeforNumDay(sdf, -6), "7天内"))
        dateList.add(DateBean(DateUtils.getBeforNumDay(sdf, -14), "半个月内"))
        dateList.add(
            DateBean(
                DateUtils.getBeforNumDay(sdf, -1 * 30), "一个月内"
            )
        )
    }

    /**
     * Replaces whatever type list is held with two fixed options whose ids are "10" and "20"; "10"
     * matches the fallback in getFilterTimeType.
     */
    fun setDefaultTimeFilter() {
        dateList1.clear()
        dateList1.add(DateBean("10", "按派车时间"))
        dateList1.add(DateBean("20", "按回单审核时间"))
    }

    /**
     * 设置回单类型
     */
    fun setFilterlist(arrayList: ArrayList<DateBean>) {
        // Clearing and refilling keeps the same list instance that showFilterPopWindow hands to
        // typeAdapter, so the notify call shows the new items.
        dateList1.clear()
        dateList1.addAll(arrayList)
        typeAdapter?.notifyDataSetChanged()
    }

    /**
     * Stores the params for the next showFilterPopWindow call and reports whether they already
     * carry a filter.
     */
    fun setSelect(selectParams: SelectParams?) {
        this.selectParams = selectParams
        if (selectParams != null) {
            // Source "2" counts only when both dates are present; source "1" counts when
            // evaluationPeriod is non-empty, so from "1" with empty dates still reports true.
            var existFilter = selectParams.from == "2" && !TextUtils.isEmpty(selectParams.startDate) && !TextUtils.isEmpty(selectParams.endDate)
            if (selectParams.from == "1" && !TextUtils.isEmpty(selectParams.evaluationPeriod)) {
                existFilter = true
            }

            onFilterCallBack?.existFilter(existFilter)
        }
    }

    /**
     * A fresh view and PopupWindow are built on every call, so the TextView fields always point at
     * the latest panel.
     */
    open fun showFilterPopWindow(context: Context) {
        val popview =
            LayoutInflater.from(context).inflate(R.layout.filter_item_type_js, null)
        val rv_date = popview.findViewById<RecyclerView>(R.id.recyclerView_date)
        val rv_timetype = popview.findViewById<RecyclerView>(R.id.recyclerView_timetype)
        tv_start_date = popview.findViewById<TextView>(R.id.tv_start_date)
        tv_end_date = popview.findViewById<TextView>(R.id.tv_end_date)
        ll_ShowSelectInputKeyValueView = popview.findViewById<ShowSelectInputKeyValueView>(R.id.ll_ShowSelectInputKeyValueView)
        val tv_reset = popview.findViewById<View>(R.id.tv_reset)
        val tv_sure = popview.findViewById<View>(R.id.tv_sure)
        val bottomView = popview.findViewById<View>(R.id.bottom_view)

        if (!TextUtils.isEmpty(titleKey)) {
            ll_ShowSelectInputKeyValueView?.setKeyText(titleKey)
        }

        popupWindow = PopupWindow(
            popview, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow!!.isFocusable = true
        // A transparent background together with focusable and outside-touchable lets a tap
        // outside dismiss the window, which fires the dismiss callback.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow!!.isOutsideTouchable = true

        val gridLayoutManager = GridLayoutManager(
            context, 3,
            GridLayoutManager.VERTICAL, false
        )
        val gridLayoutManager2 = GridLayoutManager(
            context, 3,
            GridLayoutManager.VERTICAL, false
        )

        rv_date.setLayoutManager(gridLayoutManager)
        rv_timetype.setLayoutManager(gridLayoutManager2)


        rv_date.setAdapter(timeAdapter)
        rv_timetype.setAdapter(typeAdapter)

        timeAdapter.data = dateList
        typeAdapter.data = dateList1
        val sdf = SimpleDateFormat(
            formatDate,
            Locale.getDefault()
        )
        // A quick pick wipes any custom dates and resets their labels and colours, so the two
        // sources never both hold values.
        timeAdapter?.setCallBack(object : DateAdapterAuto.SelectCallBack {
            override fun select(map: HashMap<Int, DateBean>) {
                if (map.size > 0) {
                    val entry = map.values.iterator().next()

                    chosedDateType = entry.id
                    choosedDispatchStartTime = chosedDateType
                    // Entries without endData get the offset-0 date as their end, so "7天内" spans
                    // from its -6 offset date to the offset-0 date.
                    if (TextUtils.isEmpty(entry.endData)) {
                        choosedDispatchnEndTime = DateUtils.getBeforNumDay(sdf, 0)
                    } else {
                        choosedDispatchnEndTime = entry.endData
                    }
                    chosedStartDate = ""
                    chosedEndDate = ""
                    tv_start_date?.text = "开始日期"
                    tv_end_date?.text = "结束日期"
                    setTimeColor(tv_start_date, false)
                    setTimeColor(tv_end_date, false)
                }
            }
        })

        // The first time type is preselected before saved params are applied, so a type stays
        // selected unless the saved dateType replaces it.
        typeAdapter?.selectItemByPosition(0)

        popupWindow!!.setOnDismissListener() {
            onFilterCallBack?.dismiss()
        }
        tv_start_date?.setOnClickListener {
            showCalendarTimePicker(
                context,
                "选择开始日期",
                popview
            )
        }
        tv_end_date?.setOnClickListener {
            showCalendarTimePicker(
                context,
                "选择结束日期",
                popview
            )
        }
        // Reset puts the type back to the first option and clears every chosen value and the quick
        // selection. It then tells the host to reset and reports that no filter exists.
        tv_reset.setOnClickListener {
            typeAdapter?.selectItemByPosition(0)
            chosedDateType = ""
            chosedStartDate = ""
            chosedEndDate = ""
            choosedDispatchStartTime = ""
            choosedDispatchnEndTime = ""
            tv_start_date?.text = "开始日期"
            tv_end_date?.text = "结束日期"
            setTimeColor(tv_start_date, false)
            setTimeColor(tv_end_date, false)
            timeAdapter?.clearSelect()
            onFilterCallBack?.reset()
            onFilterCallBack?.existFilter(false)
        }
        tv_sure.setOnClickListener {
            // existFilter is reported before validation, so it fires even when the checks below
            // stop the submit.
            checkSelect()
            // If only one custom date is set, a toast names the missing one and the panel stays
            // open.
            if (!TextUtils.isEmpty(chosedStartDate) || !TextUtils.isEmpty(
                    chosedEndDate
                )
            ) {
                if (TextUtils.isEmpty(chosedStartDate)) {
                    MToastUtils.show("请选择开始时间")
                    return@setOnClickListener
                } else if (TextUtils.isEmpty(chosedEndDate)) {
                    MToastUtils.show("请选择结束时间")
                    return@setOnClickListener
                }
            }


            // With both dates set, DateUtils.isRightDate decides whether their order is accepted;
            // if not, the end-before-start toast is shown and submit is skipped.
            if (!TextUtils.isEmpty(chosedStartDate) && !TextUtils.isEmpty(
                    chosedEndDate
                )
            ) {
                if (!DateUtils.isRightDate(formatDate, chosedStartDate, chosedEndDate)) {
                    MToastUtils.show("结束日期小于起始日期，请重新选择")
                    return@setOnClickListener
                }
            }
            popupWindow!!.dismiss()
            onFilterCallBack?.submit()
        }
        bottomView.setOnClickListener {
            popupWindow!!.dismiss()
        }

        // Restores saved params: the type by dateType, and, for source "2", both custom dates into
        // the labels and all four date fields.
        selectParams?.let { params ->
            params.dateType?.let {
                typeAdapter.selectSelectById(it)
            }

            if (params.from == "2" && !TextUtils.isEmpty(params.startDate) && !TextUtils.isEmpty(
                    params.endDate
                )
            ) {
                tv_start_date?.text = params.startDate
                tv_end_date?.text = params.endDate

                chosedEndDate = params.endDate
                choosedDispatchnEndTime = params.endDate

                chosedStartDate = params.startDate
                choosedDispatchStartTime = params.startDate
            }
        }

        if (typeAdapter?.map?.isEmpty() == true) {
            typeAdapter!!.selectSelectById("1")
        }
        // An empty label shows the placeholder in the grey colour; otherwise it shows the chosen
        // date in the dark colour.
        if (TextUtils.isEmpty(chosedStartDate)) {
            tv_start_date?.text = "开始日期"
            setTimeColor(tv_start_date, false)
        } else {
            tv_start_date?.text = chosedStartDate
            setTimeColor(tv_start_date, true)
        }
        if (TextUtils.isEmpty(chosedEndDate)) {
            tv_end_date?.text = "结束日期"
            setTimeColor(tv_end_date, false)
        } else {
            tv_end_date?.text = chosedEndDate
            setTimeColor(tv_end_date, true)
        }
    }

    /**
     * Any of the four date fields being non-empty counts as an active filter.
     */
    private fun checkSelect() {
        val existFilter = !TextUtils.isEmpty(chosedStartDate) || !TextUtils.isEmpty(chosedEndDate)||!TextUtils.isEmpty(choosedDispatchStartTime)||!TextUtils.isEmpty(choosedDispatchnEndTime)
        onFilterCallBack?.existFilter(existFilter)
    }


    /**
     * Nothing is shown until showFilterPopWindow has built the window, yet the host's show
     * callback is notified either way.
     */
    fun show(displayDownView: View) {
        if (popupWindow != null) {
            popupWindow?.showAsDropDown(displayDownView)
        }
        onFilterCallBack?.show()
    }


    /**
     * Resources.getColor takes a colour resource id and returns the resolved colour value.
     */
    fun setTimeColor(tv: TextView?, isSelect: Boolean) {
        val color =
            if (isSelect) R.color.color333333 else R.color.colorBABFC9
        tv?.setTextColor(tv.resources.getColor(color))
    }

    private fun showCalendarTimePicker(
        context: Context,
        title: String,
        childView: View
    ) {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = calendar[Calendar.HOUR_OF_DAY]
        calendar[Calendar.MINUTE] = calendar[Calendar.MINUTE]
        calendar[Calendar.SECOND] = calendar[Calendar.SECOND]

        // The picker callback formats the date as yyyy-MM-dd and compares the title string to tell
        // a start pick from an end pick.
        val timePickerView = TimePickerHelper().selectDay(
            context,
            calendar, title
        ) { date, v ->
            val sdf = SimpleDateFormat(
                formatDate,
                Locale.getDefault()
            )
            val format: String = sdf.format(date)
            LogUtilsLib.d("SearchReceiptFragment", "选择的日期:$format")

            // A calendar pick clears the quick-date selection and the date type, the mirror of
            // what the quick-pick callback does.
            timeAdapter.clearSelect()
            chosedDateType = ""
            if (title == "选择开始日期") {
                tv_start_date?.text = format
                chosedStartDate = format
                choosedDispatchStartTime = format
                setTimeColor(tv_start_date, true)
            } else {
                tv_end_date?.text = format
                chosedEndDate = format
                choosedDispatchnEndTime = format
                setTimeColor(tv_end_date, true)
            }

        }
        timePickerView.show()
    }


    /**
     * Host hooks: submit runs after validation passes, dismiss when the window closes, reset on
     * the reset button, show on each show call, and existFilter whenever the active-filter state
     * is computed.
     */
    interface OnFilterCallBack {
        fun submit()
        fun dismiss()
        fun reset()
        fun show()
        fun existFilter(isExist: Boolean)
    }
}
