/*
 * Builds and drives a drop-down order filter panel with a grid of quick date ranges, a grid of
 * time types, start and end date pickers and an evaluation-period picker. The chosen values live
 * in the chosed/choosed fields and the two assessment-cycle fields, which click handlers and
 * picker callbacks write and callers read back through getFilterTimeType and getAssessmentCycle.
 * The constructor fills both lists; setSelect may seed selectParams, and showFilterPopWindow must
 * run before show, because show only displays the popupWindow that showFilterPopWindow creates.
 * Reset and confirm report back through OnFilterCallBack.
 */
package com.calrato.logisticsmerchant.ui.order_trace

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
import com.calrato.logisticsmerchant.mode.beans.EvaluationPeriod
import com.calrato.logisticsmerchant.ui.order_trace.bean.SelectParams
import com.calrato.logisticsmerchant.ui.sign_receipt.DateAdapterAuto
import com.calrato.logisticsmerchant.utils.DateUtils
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.utils.MToastUtils
import com.calrato.wps.library.utils.TimePickerHelper
import com.calrato.wps.library.view.ShowSelectInputKeyValueView
import com.calrato.wps.library.view.timeview.MyTimePickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class OrderFilter(var onFilterCallBack: OnFilterCallBack?) {

    /**
     * Events reported to the host: reset after the reset button, submit after a validated confirm,
     * existFilter with whether any filter is active, dismiss on any popup dismissal, show after
     * display, and showTimeList when the evaluation-period row is tapped; the panel itself never
     * opens showEvaluationPeriodTimeList.
     */
    interface OnFilterCallBack {
        fun reset()
        fun submit()
        fun existFilter(isExist: Boolean)
        fun dismiss()
        fun show()
        fun showTimeList()
    }

    /**
     * Replaced with a new PopupWindow on every showFilterPopWindow call; the click handlers
     * dismiss whichever instance is current.
     */
    var popupWindow: PopupWindow? = null
    var selectParams: SelectParams? = null
    var tv_start_date: TextView? = null
    var tv_end_date: TextView? = null
    var skv_kaohezhouqi: ShowSelectInputKeyValueView? = null

    /**
     * Shared by the quick-range list, the date picker output and the isRightDate order check, so
     * every date string compared here uses this one pattern.
     */
    private val formatDate = "yyyy-MM-dd" // 默认使用的时间格式
    var chosedStartDate: String = ""  // 选中的开始时间
    var chosedEndDate: String = ""  // 选中的结束时间
    /**
     * In this file it receives the id of the picked quick-range bean, and it is cleared by the
     * date pickers and by reset.
     */
    var chosedDateType: String = ""  // 1：按受理时间，2：按派车时间，3：按要求提货时间
    var choosedDispatchStartTime: String = ""//派车时间开始时间
    var choosedDispatchnEndTime: String = ""//派车时间结束时间


    /**
     * Quick-range choices shown in timeAdapter; each bean's id is a start date and, for single-day
     * entries, endData is the end date.
     */
    var dateList: ArrayList<DateBean> = ArrayList()

    /**
     * Time-type choices whose ids "1", "2" and "3" are what getFilterTimeType parses and what
     * selectSelectById matches.
     */
    var dateList1: ArrayList<DateBean> = ArrayList()

    /**
     * Kotlin runs initializers in declaration order, so dateList and dateList1 above already exist
     * when this block fills them.
     */
    init {
        initQuickDateData()
    }

    var timeAdapter = DateAdapterAuto()
    var typeAdapter = DateAdapterAuto()

    /**
     * Index into the evaluation-period data that the picker reopens on; -1 means nothing
     * remembered, and reset returns it to -1.
     */
    private var lastSelectPosition: Int = -1

    /**
     * 获取时间类型
     * 1：按受理时间   2：按派车时间    3：按要求提货时间
     * 默认按受理时间
     */
    fun getFilterTimeType(): Int {
        // Takes the first value of the type adapter's map and parses its id, e.g. a selected "2"
        // returns 2; an empty map or a non-numeric id falls through to 1.
        try {
            if (typeAdapter.map.size > 0) {
                val next = typeAdapter.map.values.iterator().next()
                return next.id.toInt()
            }
        } catch (e: Exception) {
        }
        return 1
    }

    /**
     * 初始化快速预约日期数据
     */
    private fun initQuickDateData() {
        val locale = Locale.getDefault()

        val format = SimpleDateFormat(formatDate, locale)

        // Each entry is built from DateUtils.getBeforNumDay with offsets 0, -1, -2, -3, -7, -15
        // and -30, all formatted with formatDate.
        val today = DateUtils.getBeforNumDay(format, 0)
        dateList.add(DateBean(today, "今天"));

        val yesterday = DateUtils.getBeforNumDay(format, -1)
        val yesterdayEnd = DateUtils.getBeforNumDay(format, -1)
        // Single-day entries pass an end date computed with the same offset as the start, so the
        // range covers one day.
        dateList.add(DateBean(yesterday, "昨天", false, yesterdayEnd));

        val dayBeforeYesterDay = DateUtils.getBeforNumDay(format, -2)
        val dayBeforeYesterDayEnd = DateUtils.getBeforNumDay(format, -2)
        dateList.add(DateBean(dayBeforeYesterDay, "前天", false, dayBeforeYesterDayEnd));
        //  当前日期往前推三天
        val threeday = DateUtils.getBeforNumDay(format, -3)
        // Multi-day entries carry no end date; the timeAdapter callback then uses the offset-0
        // date as the end.
        dateList.add(DateBean(threeday, "3天内"));
        val sevenday = DateUtils.getBeforNumDay(format, -7)
        dateList.add(DateBean(sevenday, "7天内"));

        val fifteen = DateUtils.getBeforNumDay(format, -15)
        dateList.add(DateBean(fifteen, "半个月内"));

        //  当前日期往前推30天
        val month = DateUtils.getBeforNumDay(format, -30)
        dateList.add(DateBean(month, "一个月内"));

        dateList1.add(DateBean("1", "按受理时间"));
        dateList1.add(DateBean("2", "按派车时间"));
        dateList1.add(DateBean("3", "按要求提货时间"));

    }

    /**
     * Reports an active filter only when from is "2" with both dates set, or from is "1" with an
     * evaluation period; any other from reports false, and a null argument sends no callback.
     */
    fun setSelect(selectParams: SelectParams?) {
        this.selectParams = selectParams
        selectParams?.apply {
            var isSelect = false
            if (from == "2" && !TextUtils.isEmpty(selectParams.startDate) && !TextUtils.isEmpty(endDate)) {
                isSelect = true
            }

            if (from == "1" && !TextUtils.isEmpty(selectParams.evaluationPeriod)) {
                isSelect = true
            }

            onFilterCallBack?.existFilter(isSelect)
        }
    }

    /**
     * Inflates a fresh view each time, but the adapters and state fields are reused, so selections
     * survive closing and reopening.
     */
    fun showFilterPopWindow(context: Context) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.filter_item_type, null, false)
        val dateRecyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView_date)
        val timeTypeRecyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView_timetype)
        tv_start_date = inflate.findViewById<TextView>(R.id.tv_start_date)
        tv_end_date = inflate.findViewById<TextView>(R.id.tv_end_date)
        val tv_reset = inflate.findViewById<View>(R.id.tv_reset)
        val tv_sure = inflate.findViewById<View>(R.id.tv_sure)
        val bottom_view = inflate.findViewById<View>(R.id.bottom_view)
        skv_kaohezhouqi = inflate.findViewById<ShowSelectInputKeyValueView>(R.id.skv_kaohezhouqi)

        val popupWindow = PopupWindow(inflate,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.popupWindow = popupWindow
        popupWindow.isFocusable = true // 设置PopupWindow可获得焦点
        // A transparent background drawable is set together with outside-touchable so taps outside
        // the window close it.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true

        dateRecyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        timeTypeRecyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        dateRecyclerView.adapter = timeAdapter
        timeTypeRecyclerView.adapter = typeAdapter
        timeAdapter.data = dateList
        typeAdapter.data = dateList1
        val format = SimpleDateFormat(formatDate, Locale.getDefault())

        // A quick range clears the explicit start and end dates. For example, picking the
        // yesterday entry sets the start to the offset -1 date and the end to its endData, while
        // picking the seven-day entry takes the offset-0 date as the end.
        timeAdapter.setCallBack(object : DateAdapterAuto.SelectCallBack {
            override fun select(map: HashMap<Int, DateBean>) {
                if (map.size > 0) {
                    val next = map.values.iterator().next()
                    chosedDateType = next.id
                    choosedDispatchStartTime = chosedDateType//派车时间开始时间
                    if (TextUtils.isEmpty(next.endData)) {
                        choosedDispatchnEndTime = DateUtils.getBeforNumDay(format, 0)
                    } else {
                        choosedDispatchnEndTime = next.endData//派车时间结束时间
                    }
                    chosedStartDate = ""
                    chosedEndDate = ""
                    tv_start_date?.setText("开始日期")
                    tv_end_date?.setText("结束日期")
                    setTimeColor(tv_start_date, false)
                    setTimeColor(tv_end_date, false)
                }
            }
        })
        // Fires for every close path: outside tap, bottom_view, or confirm.
        popupWindow.setOnDismissListener { onFilterCallBack?.dismiss() }
        tv_start_date?.setOnClickListener { showCalendarTimePicker(context, "选择开始日期", inflate) }
        tv_end_date?.setOnClickListener { showCalendarTimePicker(context, "选择结束日期", inflate) }
        skv_kaohezhouqi?.setOnClickListener {
            onFilterCallBack?.showTimeList()
        }
        // Clears the dates, quick range and evaluation period; the time-type grid keeps its
        // current selection.
        tv_reset.setOnClickListener {
            chosedDateType = ""
            chosedStartDate = ""
            chosedEndDate = ""
            choosedDispatchStartTime = ""
            choosedDispatchnEndTime = ""
            tv_start_date?.setText("开始日期")
            tv_end_date?.setText("结束日期")
            setTimeColor(tv_start_date, false)
            setTimeColor(tv_end_date, false)

            lastSelectPosition = -1
            getAssessmentCycleSelect = null
            getAssessmentCycleSelectKey = null
            skv_kaohezhouqi?.setValueText("")

            timeAdapter.clearSelect()
            onFilterCallBack?.reset()
            onFilterCallBack?.existFilter(false)
        }
        tv_sure.setOnClickListener {
            // If either date is set, both are required; the order check below runs only when both
            // are present.
            if (!TextUtils.isEmpty(chosedStartDate) || !TextUtils.isEmpty(chosedEndDate)) {
                if (TextUtils.isEmpty(chosedStartDate)) {
                    MToastUtils.show("请选择开始时间")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(chosedEndDate)) {
                    MToastUtils.show("请选择结束时间")
                    return@setOnClickListener
                }
            }

            // 校验 结束时间和开始时间
            if (!TextUtils.isEmpty(chosedStartDate) && !TextUtils.isEmpty(chosedEndDate)) {
                val rightDate = DateUtils.isRightDate(formatDate, chosedStartDate, chosedEndDate)
                if (!rightDate) {
                    MToastUtils.show("结束日期小于起始日期，请重新选择")
                    return@setOnClickListener
                }
            }

            // existFilter is sent before dismiss, and submit comes last, so the host sees the
            // final state when submitting.
            checkSelect()
            this.popupWindow!!.dismiss()
            onFilterCallBack?.submit()
        }
        // Closes the panel without validating or submitting.
        bottom_view.setOnClickListener { this.popupWindow!!.dismiss() }
        // Values from selectParams overwrite whatever state remains from a previous opening.
        selectParams?.apply {
            dateType?.apply {
                typeAdapter.selectSelectById(this)
            }

            if (from == "2" && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                tv_start_date?.setText(startDate)
                tv_end_date?.setText(endDate)
                this@OrderFilter.chosedEndDate = endDate
                this@OrderFilter.choosedDispatchnEndTime = endDate
                this@OrderFilter.chosedStartDate = startDate
                this@OrderFilter.choosedDispatchStartTime = startDate
            }

            if (from == "1" && !TextUtils.isEmpty(evaluationPeriod)) {
                getAssessmentCycleSelect = evaluationPeriod
                getAssessmentCycleSelectKey = evaluationPeriod
                skv_kaohezhouqi?.setValueText(evaluationPeriod)
            }
        }

        // Restores the evaluation-period text on reopen, even when selectParams did not set it.
        getAssessmentCycleSelect?.apply {
            skv_kaohezhouqi?.setValueText(getAssessmentCycleSelect)
        }


        // With no time type selected, the first option is chosen by default.
        if (typeAdapter.map.isEmpty()) {
            typeAdapter.selectSelectById("1")
        }



        // Syncs the date labels and their colours with the current fields, which also colours
        // dates restored from selectParams above.
        if (TextUtils.isEmpty(chosedStartDate)) {
            tv_start_date?.setText("开始日期")
            setTimeColor(tv_start_date, false)
        } else {
            tv_start_date?.setText(chosedStartDate)
            setTimeColor(tv_start_date, true)
        }

        if (TextUtils.isEmpty(chosedEndDate)) {
            tv_end_date?.setText("结束日期")
            setTimeColor(tv_end_date, false)
        } else {
            tv_end_date?.setText(chosedEndDate)
            setTimeColor(tv_end_date, true)
        }
    }

    /**
     * Active when an evaluation-period key exists or any date field is non-empty; a quick range
     * counts because it fills the dispatch fields.
     */
    private fun checkSelect() {
        onFilterCallBack?.existFilter(getAssessmentCycleSelectKey != null || !TextUtils.isEmpty(chosedStartDate) || !TextUtils.isEmpty(chosedEndDate)
                || !TextUtils.isEmpty(choosedDispatchStartTime) || !TextUtils.isEmpty(choosedDispatchnEndTime)
        )
    }

    /**
     * Before showFilterPopWindow has run, nothing is displayed, but onFilterCallBack.show() is
     * still called.
     */
    fun show(displayDownView: View) {
        popupWindow?.showAsDropDown(displayDownView)
        onFilterCallBack?.show()
    }

    fun setTimeColor(tv: TextView?, isSelect: Boolean) {
        val isSelectColor = if (isSelect) R.color.color333333 else R.color.colorBABFC9
        tv?.setTextColor(tv.resources.getColor(isSelectColor))
    }

    /**
     * The display text used to match picker rows and fill skv_kaohezhouqi; the key below holds the
     * period id, which is the only value getAssessmentCycle returns.
     */
    private var getAssessmentCycleSelect: String? = null
    private var getAssessmentCycleSelectKey: String? = null

    fun getAssessmentCycle(): String? {
        return getAssessmentCycleSelectKey
    }

    fun showEvaluationPeriodTimeList(context: Context, data: java.util.ArrayList<EvaluationPeriod>) {
        // With no remembered index, searches data for the stored display text; if nothing matches,
        // the index stays -1 and the picker opens at its default row.
        if (lastSelectPosition < 0 && !TextUtils.isEmpty(getAssessmentCycleSelect)) {
            var index = 0
            for (period in data) {
                if (getAssessmentCycleSelect == period.showStr) {
                    lastSelectPosition = index
                    break
                }
                index++
            }
        }
        val selectPickerHelper = TimePickerHelper.getSelectPickerHelper()
        val selectCustomeData = selectPickerHelper.selectCustomeData(context, "考核周期") { options1, options2, options3, v ->
            try {
                // An options1 outside data throws inside this try, so the previous selection is
                // kept and the error is printed.
                lastSelectPosition = options1
                val evaluationPeriod = data[options1]
                skv_kaohezhouqi?.setValueText(evaluationPeriod.showStr)
                getAssessmentCycleSelect = evaluationPeriod.showStr
                getAssessmentCycleSelectKey = evaluationPeriod.id
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (lastSelectPosition >= 0) {
            selectCustomeData.setSelectOptions(lastSelectPosition)
        }
        selectCustomeData.setPicker(data)
        selectCustomeData.show()
    }

    /**
     * 显示时间选择器，以日为单位
     * @param title 选择开始日期 / 选择结束日期
     */
    private fun showCalendarTimePicker(context: Context, title: String, childView: View) {
        // The picker starts at the current date and time.
        val selectDate = Calendar.getInstance()
        selectDate.time = Date()
        val hour = selectDate[Calendar.HOUR_OF_DAY]
        val minute = selectDate[Calendar.MINUTE]
        val second = selectDate[Calendar.SECOND]
        // 设置默认时间，不设置的话默认是系统时间
        selectDate[Calendar.HOUR_OF_DAY] = hour
        selectDate[Calendar.MINUTE] = minute
        selectDate[Calendar.SECOND] = second
        val task = TimePickerHelper()
        val selectDay: MyTimePickerView = task.selectDay(context, selectDate, title
        ) { date, v ->
            val formatNow = SimpleDateFormat(formatDate, Locale.getDefault())
            val format = formatNow.format(date)
            LogUtilsLib.d("SearchReceiptFragment", "选择的日期:$format")
            // Picking an explicit date clears the quick-range selection and chosedDateType, so a
            // quick range and explicit dates never stay selected together.
            timeAdapter.clearSelect()
            chosedDateType = ""
            // The title string decides which end of the range is set; any title other than the
            // start title updates the end date.
            if (title == "选择开始日期") {
                tv_start_date?.setText(format)
                chosedStartDate = format
                choosedDispatchStartTime = format//派车时间开始时间
                setTimeColor(tv_start_date, true)
            } else {
                tv_end_date?.setText(format)
                chosedEndDate = format
                choosedDispatchnEndTime = format//派车时间结束时间
                setTimeColor(tv_end_date, true)
            }
        }
        selectDay.show()
    }
}
