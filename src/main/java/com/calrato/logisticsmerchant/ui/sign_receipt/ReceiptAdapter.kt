/*
 * Binds SignOrderBean rows into item_receipt_fragment views for a paged list, filling in address,
 * order numbers, vehicle and driver text, and choosing action text and colours from the order
 * status. It also keeps a cuipi selection: selectMap, keyed by unid and capped at five entries, is
 * filled by single checkbox taps (addItem) or in bulk (selectAll), and the all-selected state is
 * reported through selectCuipiCallBack. For status-0 rows, setCountDown attaches a one-second
 * CountDownTimer to the right-hand button and stores it in that view's tag and in timerDown, so
 * rebinding a recycled view or the same unid cancels the old timer first. updateTimeTextView turns
 * milliseconds into a day/hour/minute/second string with an hourglass image and coloured digits,
 * and cancelAll stops the stored timers.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.SignOrderBean
import com.calrato.logisticsmerchant.utils.CountDownTimerUtils
import com.calrato.wps.library.log.LogUtilsLib
import com.qmuiteam.qmui.span.QMUIAlignMiddleImageSpan
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

/**
 * Rows come from BaseQuickAdapter's data list; implementing LoadMoreModule enables the base
 * adapter's load-more support for paging.
 */
class ReceiptAdapter(val orderStatus: Int) :
    BaseQuickAdapter<SignOrderBean, BaseViewHolder>(R.layout.item_receipt_fragment), LoadMoreModule {

    var pageType = ""
    /**
     * isShowCuipi controls the checkbox column, while isShowCuipiItem controls the per-row cuipi
     * button and the approvalUserName label; both are read in convert.
     */
    var isShowCuipi = false
    var isShowCuipiItem = false
    /**
     * Returning early when the value is unchanged avoids a full notifyDataSetChanged rebind of
     * every visible row.
     */
    fun updateCuiPiStatus(show: Boolean) {
        if (isShowCuipi == show) return
        this.isShowCuipi = show
        notifyDataSetChanged()
    }

    fun updateCuiPiStatusItem(show: Boolean) {
        if (isShowCuipiItem == show) return
        this.isShowCuipiItem = show
        notifyDataSetChanged()
    }

    /**
     * All-selected is true only for a non-empty list whose every row is in selectMap, e.g. 3 rows
     * with 3 selected gives true, but 8 rows can reach at most 5 selected, so it stays false.
     */
    private fun checkSelectAll() {
        val isAll = data.size > 0 && selectMap.size == data.size
        if (selectCuipiCallBack != null) {
            selectCuipiCallBack?.isSelectAll(isAll)
        }
    }

    /**
     * Resets both the bulk flag and the selection, reports false through the callback, then
     * redraws every checkbox.
     */
    fun clearSelect() {
        isSelectAll = false
        selectMap.clear()
        checkSelectAll()
        notifyDataSetChanged()
    }

    /**
     * Only selectAll and clearSelect change this flag; addItem leaves it alone, so it follows the
     * last bulk action rather than what selectMap holds.
     */
    var isSelectAll = false
    var selectCuipiCallBack: SelectCuipiCallBack? = null
    /**
     * Flips the bulk flag; turning it on adds rows in list order until five are held, turning it
     * off empties the whole selection, including rows picked one by one.
     */
    fun selectAll() {
        try {
            isSelectAll = !isSelectAll
            if (isSelectAll) {
                for (item in data) {
                    // The cap is checked before each add, so 5 rows are all added with no dialog,
                    // but with 6 rows the dialog appears at the sixth and the loop stops; if five
                    // were already picked, the dialog shows at once.
                    if (selectMap.size >= 5) {
                        //如果到达最大选择 不再添加
                        var d = TipMsgDialog(
                            context,
                            "提示",
                            "【一键催批】一次最多催5单,请筛选",
                            "我知道了"
                        )
                        d.setResultCallBack(object : TipMsgDialog.CustomDialogCallBack {
                            override fun cancel() {

                            }

                        })
                        d.show()
                        break
                    }
                    // Rows already picked are kept as they are rather than replaced.
                    if (!selectMap.containsKey(item.unid)) {
                        selectMap.put(item.unid, item)
                    }
                }

            } else {
                selectMap.clear()
            }
            // The callback is told first, then every row is rebound so the checkbox icons match
            // selectMap.
            checkSelectAll()
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 记录选中的订单map
     */
    var selectMap = HashMap<String, SignOrderBean>()

    /**
     * Toggles one row: a picked unid is removed, an unpicked one is added unless five are already
     * held; rows with an empty unid are ignored.
     */
    fun addItem(item: SignOrderBean, position: Int) {
        if (TextUtils.isEmpty(item.unid)) return
        if (selectMap.containsKey(item.unid)) {
            //如果以及存在 执行删除
            selectMap.remove(item.unid)
        } else {
            // Only adding is capped; removing always works, so the user can deselect and pick
            // another row.
            if (selectMap.size >= 5) {
                //如果到达最大选择 不再添加
                var d = TipMsgDialog(
                    context,
                    "提示",
                    "【一键催批】一次最多催5单,请筛选",
                    "我知道了"
                )
                d.setResultCallBack(object : TipMsgDialog.CustomDialogCallBack {
                    override fun cancel() {

                    }

                })
                d.show()
                // Nothing changed, so the callback and the row refresh are skipped.
                return
            }
            selectMap.put(item.unid, item)

        }

        checkSelectAll()
        // Only the tapped row is rebound to swap its checkbox icon.
        notifyItemChanged(position)
    }


    /**
     * Views are recycled, so every visibility, text and listener is set on each bind for both
     * branches; otherwise a reused row would keep state from the order it showed before.
     */
    override fun convert(holder: BaseViewHolder, item: SignOrderBean) {
        try {
            if (isShowCuipi) {
                holder.itemView.findViewById<ImageView>(R.id.iv_checkbox).visibility = View.VISIBLE
                if (selectMap.containsKey(item.unid)) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_checkbox)
                        .setImageResource(R.mipmap.icon_tiaojian_checkbox_ed_s);
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.iv_checkbox)
                        .setImageResource(R.mipmap.icon_tiaojian_checkbox_ed_uns);
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_checkbox)
                    .setOnClickListener {
                        // adapterPosition is read when the tap happens, so the row's position at
                        // that moment is refreshed.
                        addItem(item, holder.adapterPosition)
                    }

            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_checkbox).visibility = View.GONE
            }
            if (isShowCuipiItem) {
                holder.itemView.findViewById<TextView>(R.id.tv_tv_cuipi).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_tv_cuipi)
                    .setOnClickListener {
                        // The button is disabled for 1000 ms after the callback, so a quick double
                        // tap fires cuipi only once.
                        holder.itemView.findViewById<TextView>(R.id.tv_tv_cuipi).isEnabled = false
                        selectCuipiCallBack?.cuipi(item)
                        holder.itemView.findViewById<TextView>(R.id.tv_tv_cuipi)
                            .postDelayed({
                                holder.itemView.findViewById<TextView>(R.id.tv_tv_cuipi).isEnabled =  true
                            },1000)
                    }
                // An empty click listener makes this view clickable, so taps on it are consumed by
                // it.
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_contenttime)
                    .setOnClickListener {
                    }
                // The approver name is shown only in per-row cuipi mode and hidden in the other
                // branch.
                holder.itemView.findViewById<TextView>(R.id.tv_order_approvalUserName).text =
                    item.approvalUserName
                holder.itemView.findViewById<TextView>(R.id.tv_order_approvalUserName).visibility =
                    View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_tv_cuipi).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_order_approvalUserName).visibility =
                    View.GONE
            }

            holder.itemView.findViewById<TextView>(R.id.tv_title_trip).text = item.address;
            holder.itemView.findViewById<TextView>(R.id.tv_order_status).text =
                item.statusDesc;
            holder.itemView.findViewById<TextView>(R.id.tv_order_num).text =
                item.consignmentNo;
            holder.itemView.findViewById<TextView>(R.id.tv_receipt_no).text =
                item.businessOrderNo;
            holder.itemView.findViewById<TextView>(R.id.tv_time_dispatch_car).text =
                item.dispatchDate;
            holder.itemView.findViewById<TextView>(R.id.tv_go_detail).text =
                item.statusDesc;
            holder.itemView.findViewById<TextView>(R.id.tv_car_no).text =
                item.carPlateNo;
            // The car name is shown wrapped in parentheses after the plate number, e.g. "(name)".
            holder.itemView.findViewById<TextView>(R.id.tv_car_type).text =
                "(" + item.carName + ")";
            holder.itemView.findViewById<TextView>(R.id.tv_tv_driver_name)
                .text = item.driver
            // The daifufang row appears only when logisticsName is non-empty and businessModel is
            // exactly the string "2".
            if (!TextUtils.isEmpty(item.logisticsName) && "2" == (item.businessModel)) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_daifufang).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_daifufang)
                    .text = item.logisticsName
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_daifufang).visibility =
                    View.GONE
            }
            // Hidden by default on every bind; only status 0 shows it again below.
            holder.itemView.findViewById<ConstraintLayout>(R.id.time_count).visibility =
                View.GONE
            // Statuses 0 and 30 get the sign text, 10 and 20 get the view text; any other status
            // keeps statusDesc set above.
            when (item.status) {
                0 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_go_detail)
                        .text = "签回单";
                    holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                        .setTextColor(ContextCompat.getColor(context, R.color.color62636C));
                    holder.itemView.findViewById<ConstraintLayout>(R.id.time_count)
                        .visibility = View.VISIBLE
                    // A non-positive overTime shows the fixed timed-out label on the left button
                    // instead of the precomputed required-time string.
                    if (item.overTime <= 0L) {
                        holder.itemView.findViewById<QMUIRoundButton>(R.id.qmui_btn_require_left)
                            .text = "回单上传已超时"
                    } else {

                        holder.itemView.findViewById<QMUIRoundButton>(R.id.qmui_btn_require_left)
                            .text = item.Local_carrierRequiredTimeLaterStr
                    }

                }
                10 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_go_detail)
                        .text = "查看";
                    holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color62636C
                            )
                        );
                    holder.itemView.findViewById<ConstraintLayout>(R.id.time_count)
                        .visibility = View.GONE
                }
                20 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_go_detail)
                        .text = "查看";
                    holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color62636C
                            )
                        );
                    holder.itemView.findViewById<ConstraintLayout>(R.id.time_count)
                        .visibility = View.GONE
                }
                30 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_go_detail)
                        .text = "签回单";
                    holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                        .setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorFE9645
                            )
                        )
                    holder.itemView.findViewById<ConstraintLayout>(R.id.time_count)
                        .visibility = View.GONE
                }
            }
            // Status 0 gets a live timer; any other status cancels a timer that a recycled view
            // may still hold in its tag, so it stops writing into this row.
            if (item.status == 0) {
                setCountDown(
                    context,
                    item,
                    holder.itemView.findViewById<QMUIRoundButton>(R.id.qmui_btn_require_right)
                )
            } else {
                (holder.itemView.findViewById<QMUIRoundButton>(R.id.qmui_btn_require_right).tag as CountDownTimer?)?.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Seconds in one day (86400); updateTimeTextView divides a seconds value by it.
     */
    var Day = 60 * 60 * 24
    /**
     * Ten days in milliseconds: 1000 × 86400 × 10 = 864,000,000.
     */
    var DayMil: Long = 1000L * Day * 10
    /**
     * White acts as a not-loaded marker, so the resource colour is looked up once, on the first
     * setCountDown call.
     */
    var normalBackgroundColor: Int = Color.WHITE

    /**
     * Shows time remaining from item.overTime on textView and keeps it updating each second; any
     * older timer for the same view or unid is cancelled first.
     */
    fun setCountDown(context: Context, item: SignOrderBean, textView: TextView) {
        if (normalBackgroundColor == Color.WHITE) {
            normalBackgroundColor = context.resources.getColor(com.calrato.wps.R.color.colorfff5f7fa)
        }
        var overTime = item.overTime
        var startStr = " "
        var isLeft = true
        // A zero or negative overTime clears isLeft and becomes 0, so abs below leaves it
        // unchanged.
        if (overTime <= 0) {
            isLeft = false
            overTime = 0
        }
        //无论是 超时 正计时 还是 还剩多少时间 取绝对值 进行文本转换
        overTime = abs(overTime)
        try {
            // The tag holds the timer of whatever order this recycled view showed before.
            var timer = textView.tag
            if (timer != null) {
                (timer as CountDownTimer).cancel()
            }
            // Removing the unid entry also stops a timer bound to another view for the same order,
            // so at most one timer per unid is stored.
            timer = timerDown.remove(item.unid)
            timer?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A remaining-time timer runs for exactly overTime; otherwise the ten-day span is used.
        var time = if (isLeft) overTime else DayMil
        // Ticks every 1000 ms, so the seconds field updates once per second.
        var mycountDownTimer: CountDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtilsLib.d(
                    "LogisticOrderViewModel",
                    "计时 SystemClock.elapsedRealtime()：${SystemClock.elapsedRealtime()}"
                )
                try {
                    if (isLeft) {
                        updateTimeTextView(
                            context,
                            isLeft,
                            millisUntilFinished,
                            startStr,
                            textView
                        )
                    } else {
                        // Counts up from overTime: with overTime 5000 and 3 s elapsed,
                        // millisUntilFinished is DayMil − 3000, giving 8000.
                        var time =
                            overTime + (DayMil - millisUntilFinished)
                        updateTimeTextView(
                            context,
                            isLeft,
                            time,
                            startStr,
                            textView
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFinish() {
            }
        }
        // A timer is started only for positive overTime; for zero it is still stored but stays
        // idle, and the text shows all zeros.
        if (overTime > 0) {
            mycountDownTimer.start()
        }
        // Kept in both places so the next bind of this view, or of this unid, can cancel it.
        textView.tag = mycountDownTimer
        timerDown[item.unid] = mycountDownTimer
        // Draws the text at once rather than waiting for the first tick, which never comes when
        // the timer was not started.
        updateTimeTextView(context, isLeft, overTime, startStr, textView)


    }

    /**
     * Builds the label from a millisecond value, puts the hourglass image in place of the
     * placeholder, and colours each number.
     */
    fun updateTimeTextView(
        context: Context,
        isLeft: Boolean,
        overTime: Long,
        startText: String,
        textView: TextView
    ) {
        var time = overTime;
        // Despite its name, this holds whole seconds; e.g. 90,061,000 ms gives 90,061 s, which is
        // 1 day, 1 hour, 1 minute and 1 second below.
        var day: Long = time / 1000
        //计算差多少天
        var theday = (day / Day).toInt()
        //计算差多少小时
        var hour = ((day - theday * Day) / (3600)).toInt()
        //计算差多少分钟
        var min = (day / 60 % 60).toInt()
        var sec = (day % 60).toInt()
        // "[icon]" is a six-character placeholder that the image span below covers.
        var timeText = "[icon]" + " 还剩 $theday" + "天 "
        var hourText = "$hour" + "小时 "
        var minText = "$min" + "分钟 "
        var secText = "$sec" + "秒"
        var str = startText + timeText + hourText + minText + secText

        var sp = SpannableString(str)
        //添加图片
        var drawable = context.getDrawable(R.mipmap.sand_clock_icon)
        // An ImageSpan drawable needs bounds; here its intrinsic size is used.
        drawable?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        // The span covers the placeholder's six characters; a missing drawable throws through the
        // non-null assertion.
        sp.setSpan(
            QMUIAlignMiddleImageSpan(
                drawable!!,
                -100,
                1f
            ), str.indexOf("[icon]"),
            str.indexOf("[icon]") + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        var color = context.resources.getColor(R.color.colorFE9645)
        // Each segment's number is coloured separately, and the rest of the text keeps the
        // TextView's own colour.
        setColorText(sp, color, str, timeText, theday.toString());
        setColorText(sp, color, str, hourText, hour.toString());
        setColorText(sp, color, str, minText, min.toString());
        setColorText(sp, color, str, secText, sec.toString());
        textView.text = sp
    }

    /**
     * Colours numText inside the segment text, where the segment is found in allText; it returns
     * without a span if the number is not in the segment.
     */
    private fun setColorText(
        sp: SpannableString,
        color: Int,
        allText: String,
        text: String,
        numText: String
    ) {
        try {
            // For startText " " and "[icon] 还剩 2天 ", the digit is at 10 in the segment and the
            // segment starts at 1, so the span covers 11 to 12.
            var i = text.indexOf(numText);
            if (i < 0) return
            var start = allText.indexOf(text);
            sp.setSpan(
                object : QMUITouchableSpan(color, color, normalBackgroundColor, normalBackgroundColor) {
                    override fun onSpanClick(widget: View) {
                    }
                },
                start + i,
                start + i + numText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps unid to the timer setCountDown last created for it; setCountDown replaces or removes
     * entries, and cancelAll uses the whole map.
     */
    var timerDown = ConcurrentHashMap<String, CountDownTimer>()

    /**
     * Hands every stored timer to CountDownTimerUtils.cancelTime; any exception from it is
     * swallowed without logging.
     */
    fun cancelAll() {
        try {
            CountDownTimerUtils.cancelTime(timerDown)
        } catch (e: Exception) {

        }
    }
}
