/*
 * Binds order-tracking list rows: each OrderBean fills one row with route, order number, vehicle
 * model, up to six goods chips, assessment labels, feedback count and a required-time text. Rows
 * whose takeStatus is "2" get a live CountDownTimer that rewrites the time text every second,
 * counting down while time remains and counting up once overdue. Each timer is stored both in the
 * TextView's tag, so a recycled row can cancel its old timer, and in timerDown by order unid, so
 * cancelAll can stop them all. updateTimeTextView and setColorText build the styled text with an
 * inline clock icon and orange digits.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.calrato.wps.library.log.LogUtilsLib
import com.qmuiteam.qmui.span.QMUIAlignMiddleImageSpan
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import java.util.concurrent.ConcurrentHashMap

/**
 * LoadMoreModule lets the list page in further orders; each row is inflated from
 * item_order_fragment_genzhong and filled by convert.
 */
class OrderFragmentAdapter(val tabIndex: String, var searchType: Int) : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order_fragment_genzhong), LoadMoreModule {

    var pageType: String = ""
    /**
     * Seconds per day, used by updateTimeTextView to split seconds into days.
     */
    var Day = 86400 //一天的秒数
    /**
     * 864,000,000 ms, the fixed span of the count-up timer for overdue orders; it fits in an Int
     * before the toLong conversion.
     */
    var DayMil = (24 * 60 * 60 * 1000 * 10).toLong() //十天的毫秒数
    /**
     * Holds one timer per order unid; a concurrent map, written by setCountDown during binding and
     * read by cancelAll.
     */
    var timerDown = ConcurrentHashMap<String, CountDownTimer>()

    /**
     * Views are recycled, so every branch sets visibility or text both ways; a row left untouched
     * would keep what the previous order showed.
     */
    override fun convert(holder: BaseViewHolder, item: OrderBean) {
        // Any exception stops binding this row part-way and is only printed, so the row may show a
        // mix of new and recycled values.
        try {
            val float_layout: QMUIFloatLayout = holder.itemView.findViewById(R.id.float_layout)
            (holder.itemView.findViewById(R.id.tv_title_trip) as TextView).setText(item.tripLine)
            (holder.itemView.findViewById(R.id.tv_order_num) as TextView).setText(item.consignmentNo)
            (holder.itemView.findViewById(R.id.tv_car_type) as TextView).setText(item.modelName)
            (holder.itemView.findViewById(R.id.ll_daifufang) as LinearLayout).setVisibility(View.GONE)
            // Rebuilds the goods chips from scratch for this order.
            addTextViewToFloatLayout(float_layout, item)
            // With a dispatch time the text becomes operationTime（dispatchTime）派车; otherwise only
            // operationTime is shown.
            if (TextUtils.isEmpty(item.dispatchTime)) {
                (holder.itemView.findViewById(R.id.tv_accept_time) as TextView).setText(item.operationTime)
            } else {
                (holder.itemView.findViewById(R.id.tv_accept_time) as TextView).setText(
                    item.operationTime + "（" + item.dispatchTime + "）" + "派车"
                )
            }
            if ("2" == item.takeStatus) {
                (holder.itemView.findViewById(R.id.iv_status) as ImageView).setVisibility(View.VISIBLE)
            } else {
                (holder.itemView.findViewById(R.id.iv_status) as ImageView).setVisibility(View.GONE)
            }
            // Only priorityDeliveryType 1 shows the priority-delivery image.
            if (item.priorityDeliveryType == 1) {
                (holder.itemView.findViewById(R.id.tv_first_send) as ImageView).setVisibility(View.VISIBLE)
            } else {
                (holder.itemView.findViewById(R.id.tv_first_send) as ImageView).setVisibility(View.GONE)
            }
            if (TextUtils.isEmpty(item.expectedApproachDate)) {
                (holder.itemView.findViewById(R.id.ll_yujijingchang_time) as LinearLayout).setVisibility(
                    View.GONE
                )
            } else {
                (holder.itemView.findViewById(R.id.ll_yujijingchang_time) as LinearLayout).setVisibility(
                    View.VISIBLE
                )
                (holder.itemView.findViewById(R.id.tv_yujijingchang_time) as TextView).setText(item.expectedApproachDate)
            }
            (holder.itemView.findViewById(R.id.tv_time_genjin) as TextView).setVisibility(View.VISIBLE)
            // followTimes is always shown; the last follow-up time is added in brackets only when
            // present.
            if (!TextUtils.isEmpty(item.lastDocumentaryTime)) {
                (holder.itemView.findViewById(R.id.tv_time_genjin) as TextView).setText("反馈" + item.followTimes + "次（" + item.lastDocumentaryTime + "）")
            } else {
                (holder.itemView.findViewById(R.id.tv_time_genjin) as TextView).setText("反馈" + item.followTimes + "次")
            }
            (holder.itemView.findViewById(R.id.tv_order_status) as TextView).setText(item.orderStatusDesc)
            (holder.itemView.findViewById(R.id.ll_time_dispathc_car) as LinearLayout).setVisibility(View.VISIBLE)
            (holder.itemView.findViewById(R.id.ll_accept_time) as LinearLayout).setVisibility(View.VISIBLE)
            (holder.itemView.findViewById(R.id.view_position_line) as View).setVisibility(View.VISIBLE)
            // Runs after the fixed fields so the label row's visibility reflects this order.
            dealAssessmentLabel(item, holder)
            // Orders with takeStatus "2" get the ticking text; all others cancel any timer left on
            // the recycled view first, since an old timer would keep overwriting the static text
            // set here.
            if ("2" == item.takeStatus) {
                val tv_time_dispatch_car = holder.itemView.findViewById(R.id.tv_time_dispatch_car) as TextView
                setCountDown(context, item, tv_time_dispatch_car)
                (holder.itemView.findViewById(R.id.tv_go_detail) as TextView).setText("反馈提货时间")
            } else {
                //取消倒计时
                if (holder.itemView.findViewById<TextView>(R.id.tv_time_dispatch_car).tag as CountDownTimer? != null) {
                    (holder.itemView.findViewById<TextView>(R.id.tv_time_dispatch_car).tag as CountDownTimer?)!!.cancel()
                }
                (holder.itemView.findViewById(R.id.tv_time_dispatch_car) as TextView).setText(item.Local_carrierRequireTimeShow)
                (holder.itemView.findViewById(R.id.tv_go_detail) as TextView).setText("查看")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces any timer already attached to textView, starts a new one and paints the text at
     * once; needs item.Local_carrierRequireTimeShow to be non-empty.
     */
    fun setCountDown(context: Context, item: OrderBean, textView: TextView) {
        val start_text = item.Local_carrierRequireTimeShow
        // Without a required-time text there is nothing to count against, so only the old timer is
        // stopped.
        if (TextUtils.isEmpty(start_text)) {
            (textView.tag as CountDownTimer?)?.cancel()
            return
        }
        // Per the existing comment, a positive value is the remaining time and zero or less means
        // overdue; abs turns the overdue amount into elapsed overtime.
        var overTime = item.getOverTime()
        var isLeft = false
        if (overTime <= 0) { //剩余时长不大于0表示已超时,改为向上计时
            isLeft = false
        } else {
            isLeft = true
        }
        overTime = Math.abs(overTime)
        // Cancelling before starting keeps at most one timer writing to this TextView.
        if (textView.tag as CountDownTimer? != null) {
            (textView.tag as CountDownTimer?)!!.cancel()
        }
        // Remaining time counts down from overTime; overdue time counts down DayMil instead, and
        // the elapsed part of DayMil is added back in onTick to count upward.
        val countDownTimer: CountDownTimer =
            object : CountDownTimer(if (isLeft) overTime else DayMil, 1000) {
                public override fun onTick(millisUntilFinished: Long) {
                    // Logs the elapsed-realtime clock on every one-second tick.
                    LogUtilsLib.d(
                        "LogisticOrderViewModel",
                        "计时 SystemClock.elapsedRealtime()：" + SystemClock.elapsedRealtime()
                    )
                    try {
                        if (isLeft){
                            updateTimeTextView(
                                    context,
                                    isLeft,
                                    millisUntilFinished,
                                    start_text,
                                    textView
                            )
                        }else{
                            // Shows overtime plus time elapsed since start. Example: overTime
                            // 90,000 ms, after 5 s millisUntilFinished is about DayMil − 5,000,
                            // giving 95,000 ms, drawn as 0天0小时1分.
                            updateTimeTextView(
                                    context,
                                    isLeft,
                                    overTime + (DayMil - millisUntilFinished),
                                    start_text,
                                    textView
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Reached when the remaining time runs out, or after ten days of counting up; the
                // text switches to the plain overdue suffix.
                public override fun onFinish() {
                    try {
                        textView.setText(start_text + "（已超时）")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        countDownTimer.start()
        // Keyed by unid so cancelAll can reach timers whose views are no longer bound; a later
        // timer for the same unid replaces the map entry.
        timerDown[item.getUnid()] = countDownTimer
        // The tag is what convert and the next setCountDown use to cancel this timer when the view
        // is rebound.
        textView.tag = countDownTimer
        // CountDownTimer's first onTick is delivered asynchronously, so this paints the text
        // immediately.
        updateTimeTextView(context, isLeft, overTime, start_text, textView)
    }

    /**
     * Builds startText（ [icon]只剩|超时 D天H小时M分） with the icon in place of the placeholder and the
     * three numbers colored; seconds are dropped.
     */
    fun updateTimeTextView(context: Context, isLeft: Boolean, overTime1: Long, startText: String, textView: TextView) {
        // Example: 90,061,000 ms → 90,061 s → day 1, hour (90,061 − 86,400)/3,600 = 1, minute
        // 1,501 % 60 = 1.
        val overTime = overTime1 / 1000
        val day = (overTime / Day).toInt()
        val hour = ((overTime - day * Day) / 3600).toInt()
        val minute = (overTime / 60 % 60).toInt()
        // isLeft false means overdue, so the wording switches from remaining to overtime.
        val s = "（ " + "[icon]" + (if (!isLeft) "超时" else "只剩") + day + "天"
        val s2 = hour.toString() + "小时"
        val s3 = minute.toString() + "分）"
        val s1 = startText + s + s2 + s3
        val spannableString = SpannableString(s1)
        // The drawable must be non-null here; its bounds are its intrinsic size so the span can
        // measure it.
        val drawable = context.getDrawable(R.mipmap.icon_time_start)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())
        }
        // 图标垂直居中对齐
        spannableString.setSpan(
            QMUIAlignMiddleImageSpan(drawable!!, -100, 1f),
            s1.indexOf("[icon]", 0),
            s1.indexOf("[icon]", 0) + 6,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Each part is colored separately because only its number should be orange, not the unit
        // text.
        val colorFF6B0F = context.getResources().getColor(R.color.colorFF6B0F)
        setColorText(spannableString, colorFF6B0F, s1, s, day.toString())
        setColorText(spannableString, colorFF6B0F, s1, s2, hour.toString())
        setColorText(spannableString, colorFF6B0F, s1, s3, minute.toString())
        textView.setText(spannableString)
    }

    /**
     * Colors the first occurrence of currentText inside endText, locating endText by its first
     * occurrence in allContent. Example: s2 "1小时" in the full text gives firstIndex 0, so only "1"
     * is colored.
     */
    private fun setColorText(
        spannable: SpannableString, color: Int, allContent: String,
        endText: String, currentText: String
    ) {
        try {
            val firstIndex = endText.indexOf(currentText)
            // A number missing from its segment leaves the text uncolored rather than failing.
            if (firstIndex < 0) {
                return
            }
            val indexOf = allContent.indexOf(endText)
            // Same color for normal and pressed text on a white background in both states, so the
            // span only tints and never looks clickable.
            val colorSpan: QMUITouchableSpan = object : QMUITouchableSpan(
                color, color, Color.WHITE, Color.WHITE
            ) {
                override fun onSpanClick(widget: View) {
                    // 仅用于着色,点击无操作
                }
            }
            spannable.setSpan(
                colorSpan, indexOf + firstIndex, indexOf + firstIndex + currentText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides all six label buttons first because the row may be recycled, then shows only those
     * matching this order.
     */
    private fun dealAssessmentLabel(item: OrderBean, holder: BaseViewHolder) {
        (holder.itemView.findViewById(R.id.assessmentLabelList_1) as QMUIRoundButton).setVisibility(View.GONE)
        (holder.itemView.findViewById(R.id.assessmentLabelList_2) as QMUIRoundButton).setVisibility(View.GONE)
        (holder.itemView.findViewById(R.id.assessmentLabelList_3) as QMUIRoundButton).setVisibility(View.GONE)
        (holder.itemView.findViewById(R.id.assessmentLabelList_4) as QMUIRoundButton).setVisibility(View.GONE)
        (holder.itemView.findViewById(R.id.assessmentLabelList_huidanguoqi) as QMUIRoundButton).setVisibility(
            View.GONE
        )
        (holder.itemView.findViewById(R.id.assessmentLabelList_sijifeedbackFlag) as QMUIRoundButton).setVisibility(
            View.GONE
        )

        if (item.assessmentLabelList != null) {
            val assessmentLabelList = item.assessmentLabelList
            if (assessmentLabelList == null || assessmentLabelList.size == 0) {
                (holder.itemView.findViewById(R.id.ll_assessmentLabelList) as LinearLayout).setVisibility(View.GONE)
            } else {
                (holder.itemView.findViewById(R.id.ll_assessmentLabelList) as LinearLayout).setVisibility(View.VISIBLE)
                // Codes "1"–"4" and "8" each map to one button; other codes are ignored and
                // repeated codes just show the same button again.
                for (s in assessmentLabelList) {
                    if ("1" == s) {
                        (holder.itemView.findViewById(R.id.assessmentLabelList_1) as QMUIRoundButton).setVisibility(View.VISIBLE)
                    } else if ("2" == s) {
                        (holder.itemView.findViewById(R.id.assessmentLabelList_2) as QMUIRoundButton).setVisibility(View.VISIBLE)
                    } else if ("3" == s) {
                        (holder.itemView.findViewById(R.id.assessmentLabelList_3) as QMUIRoundButton).setVisibility(View.VISIBLE)
                    } else if ("4" == s) {
                        (holder.itemView.findViewById(R.id.assessmentLabelList_4) as QMUIRoundButton).setVisibility(View.VISIBLE)
                    } else if ("8" == s) {
                        (holder.itemView.findViewById(R.id.assessmentLabelList_huidanguoqi) as QMUIRoundButton).setVisibility(
                            View.VISIBLE
                        )
                    }
                }
            }
        } else {
            (holder.itemView.findViewById(R.id.ll_assessmentLabelList) as LinearLayout).setVisibility(View.GONE)
        }
        // A feedbackFlag of "1" forces the label row visible even when the list is null or empty.
        if ("1" == item.feedbackFlag) {
            (holder.itemView.findViewById(R.id.ll_assessmentLabelList) as LinearLayout).setVisibility(View.VISIBLE)
            (holder.itemView.findViewById(R.id.assessmentLabelList_sijifeedbackFlag) as QMUIRoundButton).setVisibility(
                View.VISIBLE
            )
        }
    }

    /**
     * Shows at most six chips: the first five goods as written and, when a sixth exists, an
     * ellipsis chip in its place.
     */
    private fun addTextViewToFloatLayout(float_layout: QMUIFloatLayout, orderBean: OrderBean) {
        float_layout.removeAllViews()
        val size = orderBean.goodsList.size
        for (i1 in 0 until size) {
            if (i1 < 5) {
                addItemToFloatLayout(float_layout, orderBean.goodsList[i1]!!)
            } else if (i1 == 5) {
                // This writes "......" onto the sixth GoodsBean itself, so later binds of the same
                // bean render it as the ellipsis chip too.
                orderBean.goodsList[i1]!!.goodsName = "......"
                addItemToFloatLayout(float_layout, orderBean.goodsList[i1]!!)
                break
            }
        }
    }

    /**
     * Builds one rounded gray chip: 6 dp horizontal and 3 dp vertical padding, 12 sp single-line
     * text cut at the end, sized to its content.
     */
    private fun addItemToFloatLayout(floatLayout: QMUIFloatLayout, goodsBean: GoodsBean) {
        val textView = TextView(context)
        val smallV = QMUIDisplayHelper.dp2px(context, 3)
        val bigV = QMUIDisplayHelper.dp2px(context, 6)
        textView.setPadding(bigV, smallV, bigV, smallV)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setTextColor(ContextCompat.getColor(context, R.color.color62636C))
        textView.setBackgroundResource(R.drawable.shape_float_gray_textview)
        // The ellipsis marker is shown alone; real goods show name, weight with unit and shipping
        // count with unit.
        if (goodsBean.goodsName == "......") {
            textView.text = goodsBean.goodsName
        } else {
            val shippingCount = goodsBean.shippingCount
            textView.text = goodsBean.goodsName + " " + goodsBean.weight + goodsBean.weightUnit + " " + shippingCount + goodsBean.unitName
        }
        textView.gravity = Gravity.LEFT
        textView.setSingleLine(true)
        textView.ellipsize = TextUtils.TruncateAt.END
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        floatLayout.addView(textView, layoutParams)
    }

    /**
     * Hands every stored timer to CountDownTimerUtils.cancelTime; any exception from that call is
     * swallowed.
     */
    fun cancelAll() {
        try {
            CountDownTimerUtils.cancelTime(timerDown)
        } catch (e: Exception) {
        }
    }
}
