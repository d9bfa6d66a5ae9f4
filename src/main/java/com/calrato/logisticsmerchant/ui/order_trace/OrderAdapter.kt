/*
 * Binds order records into list cards for a paged list, filling in text fields, goods chips,
 * rating labels and, on one page type, a live countdown to each order's expiration. convert drives
 * everything: it sets plain fields, calls addTextViewToFloatLayout and dealAssessmentLabel, then
 * starts a CountDownTimer whose ticks render through updateTimeTextView and setColorText. Each
 * running timer is kept both in the countdown TextView's tag and in timerDown by order unid, so
 * recycled rows can stop an inherited timer and cancelAll can stop them all. normalBackgroundColor
 * is loaded on the first convert call and then reused by the colored spans.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.GoodsBean
import com.calrato.logisticsmerchant.mode.beans.OrderBean
import com.calrato.logisticsmerchant.utils.CountDownTimerUtils
import com.calrato.logisticsmerchant.utils.DateUtils
import com.calrato.wps.library.log.LogUtilsLib
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import java.util.concurrent.ConcurrentHashMap

/**
 * A BaseQuickAdapter over OrderBean rows using the item_order_fragment_new layout; LoadMoreModule
 * adds the library's load-more support.
 */
class OrderAdapter(val tabIndex:String, var searchType: Int) : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order_fragment_new), LoadMoreModule {

    /**
     * Matched literally in convert against "HomeFragment" and "HomeFragmentToAlreadyDispatchCar";
     * it must be set before rows are bound, and any other value leaves the time rows and the
     * button label as the layout or a previous bind left them.
     */
    var pageType: String =""

    /**
     * Starts at 0 and is separate from the constructor's searchType; only the value 1 makes a
     * finished countdown remove its order from the list.
     */
    var searchTypes: Int = 0

    override fun convert(holder: BaseViewHolder, item: OrderBean) {
        // Any exception while binding is printed and the rest of the bind is skipped, so a row can
        // be left partly filled.
        try {
            // 实现返回原色
            if(normalBackgroundColor==-1){
                // Loaded once, on the first bind, because setColorText needs it as the background
                // of every colored digit span.
                normalBackgroundColor = context.resources.getColor(com.calrato.wps.R.color.colorfff5f7fa)
            }

            val floatLayout = holder.getView<QMUIFloatLayout>(R.id.float_layout)
            holder.getView<TextView>(R.id.tv_title_trip).text = item.tripLine
            holder.getView<TextView>(R.id.tv_order_num).text = item.consignmentNo
            holder.getView<TextView>(R.id.tv_car_type).text = item.modelName
            // Runs on every bind because the float layout is reused by recycled holders and is
            // cleared before the chips are rebuilt.
            addTextViewToFloatLayout(floatLayout, item)

            holder.getView<TextView>(R.id.tv_time_dispatch_car).text = item.requiredTime
            //接单
            holder.getView<TextView>(R.id.tv_accept_time).text = item.operationTime
            //派车
            holder.getView<TextView>(R.id.tv_dispatch_car_time).text = item.dispatchTime

            holder.getView<TextView>(R.id.tv_yunshu_type_value).text = item.carriageWayDesc
            //拼车单
            holder.getViewOrNull<TextView>(R.id.tv_yunshu_type_value)?.let {
                if (!TextUtils.isEmpty(item.carpoolNumber)) {
                    it.setTextColor(it.resources.getColor(com.calrato.wps.R.color.color_red))
                }else{
                    it.setTextColor(it.resources.getColor(R.color.color62636C))
                }
            }
            //预计到场
            if(TextUtils.isEmpty(item.expectedApproachDate)){
                holder.getView<LinearLayout>(R.id.ll_yujijingchang_time).visibility = View.GONE
            }else{
                holder.getView<LinearLayout>(R.id.ll_yujijingchang_time).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_yujijingchang_time).text = item.expectedApproachDate
            }

            // Only priorityDeliveryType 1 shows the priority icon; every other value, null
            // included, hides it.
            if (item.priorityDeliveryType == 1) {
                holder.getView<ImageView>(R.id.tv_first_send).visibility = View.VISIBLE //优先派车
            } else {
                holder.getView<ImageView>(R.id.tv_first_send).visibility = View.GONE //正常派车
            }

            // Chooses the mileage text, the action label and which time rows show; only
            // "HomeFragment" makes the countdown row visible, which decides the branch taken at
            // the visibility check below.
            when(pageType){
                "HomeFragment"->{
                    //已接单
                    holder.getView<TextView>(R.id.tv_order_status).text = "共" + item.mileageTotal + "km"
                    holder.getView<TextView>(R.id.tv_go_detail).text = "去派车"
                    holder.getView<LinearLayout>(R.id.ll_time_dispathc_car).visibility = View.VISIBLE
                    holder.getView<FrameLayout>(R.id.fl_line).visibility = View.VISIBLE
                    holder.getView<LinearLayout>(R.id.ll_count_down_time).visibility = View.VISIBLE
                    holder.getView<LinearLayout>(R.id.ll_accept_time).visibility = View.GONE
                    holder.getView<LinearLayout>(R.id.ll_dispatch_car).visibility = View.GONE
                    holder.getView<View>(R.id.view_position_line).visibility = View.GONE
                }
                "HomeFragmentToAlreadyDispatchCar"->{
                    //已派车
                    holder.getView<TextView>(R.id.tv_order_status).text = "共" + item.mileageTotal + "km"
                    holder.getView<TextView>(R.id.tv_go_detail).text = "修改派车"
                    holder.getView<LinearLayout>(R.id.ll_time_dispathc_car).visibility = View.VISIBLE
                    holder.getView<View>(R.id.view_position_line).visibility = View.VISIBLE
                    holder.getView<LinearLayout>(R.id.ll_accept_time).visibility = View.GONE
                    holder.getView<LinearLayout>(R.id.ll_dispatch_car).visibility = View.GONE
                    holder.getView<FrameLayout>(R.id.fl_line).visibility = View.GONE
                    holder.getView<LinearLayout>(R.id.ll_count_down_time).visibility = View.GONE
                }
            }

            //处理评价标签
            dealAssessmentLabel(item,holder)

            // Keyed on the visibility just set rather than on pageType, so for an unmatched
            // pageType the result depends on the layout default or the previous bind.
            if (holder.getView<LinearLayout>(R.id.ll_count_down_time).visibility == View.VISIBLE) {
                if (item.thirtyMinutes) {
                    holder.getView<QMUIRoundButton>(R.id.qmui_btn_require_dispatch_car_time).text="30分钟内完成派车"
                } else {
                    holder.getView<QMUIRoundButton>(R.id.qmui_btn_require_dispatch_car_time).text="${DateUtils.getMonthDayHourMinute(item.expirationTime)}前完成派车"
                }
                // A recycled holder can still carry a running timer from another order in this
                // tag; cancelling it first stops two timers from writing to the same TextView.
                var cd: CountDownTimer? = holder.getView<TextView>(R.id.tv_count_down_time).tag as CountDownTimer?
                if (cd != null) cd!!.cancel() //在里面先取消掉
                // Remaining time is measured against the server's nowTime, not the device clock,
                // less the time since this order was first bound with that nowTime, so a rebind
                // goes on counting down. For example, an expirationTime 30 minutes after nowTime
                // gives 1,800,000 ms at the first bind, so the timer runs for 30 minutes at 1 s
                // ticks.
                val firstBound = bindStart.getOrPut(item.getUnid() + "_" + item.nowTime) { SystemClock.elapsedRealtime() }
                val cancelTime = DateUtils.dataOne(item.expirationTime) - DateUtils.dataOne(item.nowTime) - (SystemClock.elapsedRealtime() - firstBound)
                // When no time remains, no timer is created and the expired text is shown at once;
                // the tag then gets back the cancelled old timer or null.
                if(cancelTime > 0) {
                    cd = object :
                        CountDownTimer(cancelTime, 1000) {
                        // overTime is the remaining time in milliseconds, supplied by the timer
                        // about once per second.
                        override fun onTick(overTime: Long) {
                            LogUtilsLib.d("LogisticOrderViewModel", "计时 SystemClock.elapsedRealtime()：" + SystemClock.elapsedRealtime())
                            // Integer division to whole seconds means a final tick with less than
                            // a second left, for example 999 ms, gives 0 and shows the expired
                            // text instead of the countdown.
                            val overTime1 = overTime / 1000
                            if (overTime1 > 0) {
                                holder.getView<TextView>(R.id.tv_count_down_time).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sand_clock_icon, 0, 0, 0)
                                updateTimeTextView(context ,overTime, "", holder.getView<TextView>(R.id.tv_count_down_time))
                            } else {
                                holder.getView<TextView>(R.id.tv_count_down_time).text = DateUtils.getMonthDayHourMinuteSecond(item.expirationTime) + "已超时"
                                holder.getView<TextView>(R.id.tv_count_down_time).setTextColor(ContextCompat.getColor(context, com.calrato.wps.R.color.color90949E))
                                holder.getView<TextView>(R.id.tv_count_down_time).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.time_out_clock_icon, 0, 0, 0)
                            }
                        }
                        // The library does not call onTick at zero, so the row keeps its last text
                        // unless searchTypes is 1, in which case the order is taken out of data
                        // and the whole list is redrawn; any exception here is ignored.
                        override fun onFinish() {
                            try {
                                if (searchTypes == 1) {
                                    data.remove(item)
                                    notifyDataSetChanged()
                                }
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    }.start()
                    // Registered by unid so cancelAll can reach it; a later bind of the same order
                    // overwrites this entry with its new timer.
                    timerDown[item.getUnid()] = cd!!
                }else {
                    holder.getView<TextView>(R.id.tv_count_down_time).text = DateUtils.getMonthDayHourMinuteSecond(item.expirationTime) + "已超时"
                    holder.getView<TextView>(R.id.tv_count_down_time).setTextColor(ContextCompat.getColor(context, com.calrato.wps.R.color.color90949E))
                    holder.getView<TextView>(R.id.tv_count_down_time).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.time_out_clock_icon, 0, 0, 0)
                }
                // Stored on the view so the next bind of this holder can cancel it.
                holder.getView<TextView>(R.id.tv_count_down_time).setTag(cd)
            }else{
                // Rows without a countdown still cancel any timer inherited through recycling,
                // which would otherwise keep rewriting this row's countdown text.
                var cd:CountDownTimer ?= holder.getView<TextView>(R.id.tv_count_down_time).tag as CountDownTimer?
                if (cd != null) cd!!.cancel()
            }

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * -1 means not yet loaded; convert fills it and setColorText uses it as both the normal and
     * pressed background of each span.
     */
    var normalBackgroundColor=-1
    /**
     * Shows the label row only for a non-empty list; all four buttons are hidden first, because
     * the holder is recycled, then the ones whose code is "1" to "4" are shown. Other codes are
     * ignored, and a repeated code just shows the same button again.
     */
    private fun dealAssessmentLabel(item: OrderBean, holder: BaseViewHolder) {
        if (item.assessmentLabelList == null || item.assessmentLabelList?.size == 0) {
            holder.getView<LinearLayout>(R.id.ll_assessmentLabelList).visibility = View.GONE
            return
        }
        holder.getView<LinearLayout>(R.id.ll_assessmentLabelList).visibility = View.VISIBLE
        holder.getView<QMUIRoundButton>(R.id.assessmentLabelList_1).visibility = View.GONE
        holder.getView<QMUIRoundButton>(R.id.assessmentLabelList_2).visibility = View.GONE
        holder.getView<QMUIRoundButton>(R.id.assessmentLabelList_3).visibility = View.GONE
        holder.getView<QMUIRoundButton>(R.id.assessmentLabelList_4).visibility = View.GONE
        for (s in item.assessmentLabelList ?: emptyList()) {
            if ("1" == s) {
                holder.getView<QMUIRoundButton>(R.id.assessmentLabelList_1).visibility = View.VISIBLE
            } else if ("2" == s) {
                holder.getView<QMUIRoundButton>(R.id.assessmentLabelList_2).visibility = View.VISIBLE
            } else if ("3" == s) {
                holder.getView<QMUIRoundButton>(R.id.assessmentLabelList_3).visibility = View.VISIBLE
            } else if ("4" == s) {
                holder.getView<QMUIRoundButton>(R.id.assessmentLabelList_4).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hands the whole timer map to CountDownTimerUtils.cancelTime; any exception is swallowed.
     */
    fun cancelAll(){
        try {
            CountDownTimerUtils.cancelTime(timerDown)
        }catch (e: Exception){
        }
    }

    /**
     * Shared between convert, where timers are added, and cancelAll; keyed by order unid, holding
     * one timer per order.
     */
    var timerDown= ConcurrentHashMap<String, CountDownTimer>()

    // Device elapsed time at the first bind of each unid and server nowTime pair.
    private val bindStart = ConcurrentHashMap<String, Long>()

    /**
     * 设置显示时分秒
     */
    private fun setTimeShow(useTime: Long, holder: BaseViewHolder) {
        var h = (useTime / 3600).toInt()
        var m = (useTime / 60 % 60).toInt()
        var s = (useTime % 60).toInt()
        s = s - 1
        if (s < 0) {
            s = 59
            m = m - 1
            if (m < 0) {
                h = h - 1
                m = 59
            }
        }
        val hour = if (h < 10) {
            "0" + h;
        }else {
            "" + h
        }
        val minute = if (m < 10) {
            "0" + m
        } else {
            "" + m
        }
        val second = if (s < 10) {

            "0" + s;
        }else {
            "" + s
        }

        holder.getView<TextView>(R.id.tv_count_down_time).text = Html.fromHtml(
            "<font color='#62636C'>还剩 </font><font color='#FE9645'>" + hour +
                    "</font><font color='#62636C'>小时 </font><font color='#FE9645'>" + minute +
                    "</font><font color='#62636C'>分钟 </font><font color='#FE9645'>" + second +
                    "</font><font color='#62636C'>秒" +
                    "</font>"
        )
    }

    var day = (3600 * 24).toInt()
    /**
     * Splits milliseconds into days, hours, minutes and seconds. For example 90,061,000 ms gives
     * 90061 s, so 1 day, (90061 − 86400) / 3600 = 1 hour, 1501 % 60 = 1 minute and 1 second, shown
     * as " 还剩1天1小时1分钟1秒" with each number colored.
     */
    fun updateTimeTextView(context: Context, overTime1: Long, startText: String, textView: TextView) {
        var overTime = overTime1
        overTime = overTime / 1000
        val days = (overTime / day).toInt() // 剩余总天数
        // Whole days are subtracted first, so hours stay in 0 to 23; minutes and seconds use
        // modulo instead.
        val hours = ((overTime - days * day) / 3600).toInt() // 剩余总小时
        val minutes = (overTime / 60 % 60).toInt() // 剩余小时的分钟
        val seconds = (overTime % 60).toInt() // 剩下的秒数
        val day: String = " 还剩" + days + "天"
        val hour: String = hours.toString() + "小时"
        val minute: String = minutes.toString() + "分钟"
        val second: String = seconds.toString() + "秒"
        // startText goes before the day part; convert always passes an empty string.
        val allContent: String = startText + day + hour + minute + second
        val stringBuilder: SpannableString = SpannableString(allContent)
        val textColor: Int = context.resources.getColor(R.color.colorFE9645)
        // Each call colors only the number inside its unit segment, so the unit words keep the
        // TextView's own color.
        setColorText(
            stringBuilder,
            textColor,
            allContent,
            day,
            days.toString()
        )
        setColorText(
            stringBuilder,
            textColor,
            allContent,
            hour,
            hours.toString()
        )
        setColorText(
            stringBuilder,
            textColor,
            allContent,
            minute,
            minutes.toString()
        )
        setColorText(
            stringBuilder,
            textColor,
            allContent,
            second,
            seconds.toString()
        )
        textView.setText(stringBuilder)
    }

    /**
     * Finds currentText within its segment endText, then endText within allContent, and adds the
     * span at the sum of both offsets.
     */
    private fun setColorText(
        stringBuilder: SpannableString,
        normalTextColor: Int,
        allContent: String,
        endText: String,
        currentText: String
    ) {
        try {
            // For the segment " 还剩1天" and the number "1", start is 3; a number not found in its
            // segment adds no span.
            val start = endText.indexOf(currentText)
            if (start < 0) {
                return
            }
            // indexOf returns the first place endText occurs in allContent, and that offset
            // anchors the span.
            val inSpanIndex = allContent.indexOf(endText)

            // Normal and pressed colors are equal and the click handler is empty, so the span only
            // colors text and tapping it changes nothing.
            val span: QMUITouchableSpan = object : QMUITouchableSpan(
                normalTextColor,
                normalTextColor,
                normalBackgroundColor,
                normalBackgroundColor
            ) {
                override fun onSpanClick(widget: View) {
                }
            }
            stringBuilder.setSpan(
                span,
                inSpanIndex + start,
                inSpanIndex + start + currentText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the layout, then adds chips for the first five goods. The sixth has its goodsName
     * overwritten in the bean with the "......" marker, gets a chip, and the return inside the
     * inline forEach ends this whole method, so at most six chips are shown.
     */
    private fun addTextViewToFloatLayout(floatLayout: QMUIFloatLayout, orderBean: OrderBean) {
        floatLayout.removeAllViews()
        var index = 0
        orderBean.goodsList.forEach {
            if (index < 5) {
                addItemToFloatLayout(floatLayout,it)
            }else{
                if(index == 5) {
                    it.goodsName="......"
                    addItemToFloatLayout(floatLayout,it)
                    return
                }
            }
            index++
        }
    }

    /**
     * Builds one gray chip with 6 dp horizontal and 3 dp vertical padding and 12 sp single-line
     * text that ends in an ellipsis when it is too long.
     */
    private fun addItemToFloatLayout(floatLayout: QMUIFloatLayout,it: GoodsBean){
        val textView = TextView(context)
        // 控制间距
        val paddingVertical = QMUIDisplayHelper.dp2px(context, 3)
        val paddingHorizontal = QMUIDisplayHelper.dp2px(context, 6)
        textView.setPadding(
            paddingHorizontal,
            paddingVertical,
            paddingHorizontal,
            paddingVertical
        )
        textView.textSize = 12f
        //字体颜色
        textView.setTextColor(ContextCompat.getColor(context, R.color.color62636C))
        //设置背景
        textView.setBackgroundResource(R.drawable.shape_float_gray_textview)
        // Matches the marker written by addTextViewToFloatLayout, so that chip shows only the
        // marker, with no weight or count.
        if(it.goodsName=="......") {
            textView.text = it.goodsName
        }else {
            val count = it.shippingCount
            // Name, weight with its unit, then count with its unit name, separated by spaces; for
            // example goodsName "A", weight 2, weightUnit "t", shippingCount 3 and unitName "箱"
            // give "A 2t 3箱".
            val text = "${it.goodsName} ${it.weight}${it.weightUnit} ${count}${it.unitName}"
            textView.text = text
        }
        textView.gravity = Gravity.LEFT
        textView.setSingleLine() //文本内容不换行
        textView.ellipsize = TextUtils.TruncateAt.END //设置文本过长时显示省略号
        val paramsTemp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Wrap-content parameters let QMUIFloatLayout place the chips side by side and wrap them
        // onto new lines.
        floatLayout.addView(textView, paramsTemp)
    }
}
