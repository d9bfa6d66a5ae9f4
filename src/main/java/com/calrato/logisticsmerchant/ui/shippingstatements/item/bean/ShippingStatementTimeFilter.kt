/*
 * Builds and runs a dropdown date-range filter for shipping statements, keeping the chosen start
 * and end dates as strings in the filter's own fields. showFilterPopWindow inflates the popup,
 * wires its reset, confirm and date buttons, and restores any earlier choices into the labels;
 * show then displays it below an anchor view. Date picks from showCalendarTimePicker write into
 * the shared fields, and confirming validates them before handing off to the OnFilterCallBack,
 * which is also told of show, dismiss, reset and whether a filter exists.
 */
package com.calrato.logisticsmerchant.ui.shippingstatements.item.bean

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.ui.order_trace.bean.SelectParams
import com.calrato.logisticsmerchant.utils.DateUtils
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.utils.MToastUtils
import com.calrato.wps.library.utils.TimePickerHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ShippingStatementTimeFilter(
    var onFilterCallBack: OnFilterCallBack?,
    setDefault: Boolean = true
) {
    /**
     * Pattern used both to format picked dates and to compare them in DateUtils.isRightDate, so
     * stored dates and the comparison always share one format.
     */
    private val formatDate: String = "yyyy-MM-dd"

    var tv_start_date: TextView? = null
    var tv_end_date: TextView? = null
    var popupWindow: PopupWindow? = null
    /**
     * Empty string means no start date chosen; every emptiness check in this class relies on that.
     */
    var chosedStartDate: String = ""
    var chosedEndDate: String = ""
    var chosedDateType: String = ""

    var titleKey: String = ""

    /**
     * Always set and cleared together with the matching chosed date, so it holds the same value
     * whenever both are assigned here.
     */
    var choosedDispatchStartTime: String = ""
    var choosedDispatchnEndTime: String = ""

    var selectParams: SelectParams? = null

    /**
     * Must run before show, because show only displays the popupWindow this method creates;
     * calling it again builds a fresh popup and view set but keeps the chosen dates.
     */
    fun showFilterPopWindow(context: Context) {

        val acceptTaskContentView: View =
            LayoutInflater.from(context).inflate(R.layout.filter_item_type_ss, null)

        tv_start_date = acceptTaskContentView.findViewById(R.id.tv_start_date)
        tv_end_date = acceptTaskContentView.findViewById(R.id.tv_end_date)
        val tvReset: View = acceptTaskContentView.findViewById(R.id.tv_reset)
        val tvSure: View = acceptTaskContentView.findViewById(R.id.tv_sure)
        val tv_bottom_view: View = acceptTaskContentView.findViewById(R.id.bottom_view)

        popupWindow = PopupWindow(acceptTaskContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow?.isOutsideTouchable = true
        // Any dismissal, whether by outside touch, the bottom view or a successful confirm,
        // reaches the callback's dismiss.
        popupWindow?.setOnDismissListener { onFilterCallBack?.dismiss() }
        tv_start_date?.setOnClickListener { showCalendarTimePicker(context, "选择开始日期", acceptTaskContentView) }
        tv_end_date?.setOnClickListener { showCalendarTimePicker(context, "选择结束日期", acceptTaskContentView) }

        // Clears every stored date and restores the placeholders, then tells the callback to reset
        // and that no filter exists; the popup stays open.
        tvReset.setOnClickListener { view: View? ->
            chosedDateType = ""
            chosedStartDate = ""
            chosedEndDate = ""
            choosedDispatchStartTime = ""
            choosedDispatchnEndTime = ""
            tv_start_date?.text = "开始日期"
            tv_end_date?.text = "结束日期"
            setTimeColor(tv_start_date, false)
            setTimeColor(tv_end_date, false)
            onFilterCallBack?.reset()
            onFilterCallBack?.existFilter(false)
        }

        tvSure.setOnClickListener { view: View? ->
                checkSelect()
                // If only one of the two dates is set, a toast names the missing one and the popup
                // stays open; both empty passes straight to dismiss and submit.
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
                if (!TextUtils.isEmpty(chosedStartDate) && !TextUtils.isEmpty(chosedEndDate)) {
                    // With both dates set, a start later than the end (as judged by
                    // DateUtils.isRightDate) is rejected with a toast.
                    if (!DateUtils.isRightDate(formatDate, chosedStartDate, chosedEndDate)) {
                        MToastUtils.show("结束日期小于起始日期，请重新选择")
                        return@setOnClickListener
                    }
                }

                popupWindow!!.dismiss()
                onFilterCallBack?.submit()
            }
        tv_bottom_view.setOnClickListener { view: View? ->
                popupWindow!!.dismiss()
            }

        // Prefills both dates from selectParams only when its from equals "2" and both its dates
        // are non-empty; otherwise earlier choices in the fields are kept.
        if (selectParams != null && selectParams!!.from == "2") {
            if (!TextUtils.isEmpty(selectParams!!.startDate) && !TextUtils.isEmpty(selectParams!!.endDate)) {
                tv_start_date?.text = selectParams!!.startDate
                tv_end_date?.text = selectParams!!.endDate
                chosedEndDate = selectParams!!.endDate
                choosedDispatchnEndTime = selectParams!!.endDate
                chosedStartDate = selectParams!!.startDate
                choosedDispatchStartTime = selectParams!!.startDate
            }
        }
        // Shows a stored date in the selected color, or the placeholder in the unselected color
        // when that date is empty.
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
     * A filter counts as present if any of the four date fields is non-empty.
     */
    private fun checkSelect() {
        val existFilter =
            !TextUtils.isEmpty(chosedStartDate) || !TextUtils.isEmpty(chosedEndDate) || !TextUtils.isEmpty(choosedDispatchStartTime) || !TextUtils.isEmpty(choosedDispatchnEndTime)
        onFilterCallBack?.existFilter(existFilter)
    }


    /**
     * Does nothing to the view if showFilterPopWindow has not been called yet, though the
     * callback's show still fires.
     */
    fun show(displayDownView: View) {
        popupWindow?.showAsDropDown(displayDownView)
        onFilterCallBack?.show()
    }

    /**
     * Picks a color resource by selection state: selected dates use the darker color, placeholders
     * the lighter one.
     */
    fun setTimeColor(tv: TextView?, isSelect: Boolean) {
        val color: Int = if (isSelect) R.color.color333333 else R.color.colorBABFC9
        tv?.setTextColor(tv.resources.getColor(color))
    }

    interface OnFilterCallBack {
        fun show()
        fun dismiss()
        fun reset()
        fun submit()

        fun existFilter(isExist: Boolean)
    }

    /**
     * The title does double duty, as the picker heading and as the switch deciding which date is
     * written: only the exact start title updates the start date, any other title updates the end
     * date.
     */
    private fun showCalendarTimePicker(context: Context, title: String, childView: View) {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND))
        TimePickerHelper()
            .selectDay(context, calendar, title) { date, v ->
                val dateFormat = SimpleDateFormat(formatDate, Locale.getDefault())
                val format: String = dateFormat.format(date)
                LogUtilsLib.d("SearchReceiptFragment", "选择的日期:$format")
                // A new pick clears chosedDateType, as reset does.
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

            }.show()
    }
}
