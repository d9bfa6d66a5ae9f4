/*
 * Binds each logistics order to one row of a load-more list. Each row shows the route, mileage,
 * vehicle model, goods chips, extra-requirement tags, a price and a pricing-mode icon, then picks
 * one of two button groups by priceSourceType. Button taps go to the registered
 * OnTimeOutListener.dealOrder as a numeric action code, together with the order and the tapped
 * button's current text. Each row may run a CountDownTimer that updates a countdown label. That
 * timer is kept both in the label's view tag, so rebinding or recycling the row can cancel it, and
 * in timerDown keyed by consignmentUuid, which cancelAll hands to CountDownTimerUtils. When a
 * countdown ends, notifyDataSetChanged rebinds every visible row through convert.
 */
package com.calrato.logisticsmerchant.ui.logistic_order

import android.os.CountDownTimer
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.GoodsBean
import com.calrato.logisticsmerchant.mode.beans.LogisticOrderBean
import com.calrato.logisticsmerchant.utils.CountDownTimerUtils
import com.calrato.wps.library.log.LogUtilsLib
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import java.util.concurrent.ConcurrentHashMap

/**
 * Every order uses the single row layout item_logistc_order. LoadMoreModule adds the library's
 * load-more support, and the adapter itself is the click listener for the two row button
 * containers.
 */
class LogisticAdapter : BaseQuickAdapter<LogisticOrderBean, BaseViewHolder>(R.layout.item_logistc_order),
    LoadMoreModule, View.OnClickListener {

    /**
     * Receives every action-button tap through dealOrder. While it is null, the button listeners
     * forward nothing. It is set through setOnTimeOutListener.
     */
    private var onTimeOutListener: OnTimeOutListener? = null
    private var onWarningTimeOutListener: OnWarningTimeOutListener? = null
    /**
     * Vertical chip padding, 3dp converted to pixels. Being lazy, it is computed once from the
     * adapter's context, the first time a chip is built during binding.
     */
    val textViewTopAndBottomPadding: Int by lazy {
        QMUIDisplayHelper.dp2px(
            context,
            3
        )
    }


    /**
     * Horizontal chip padding, 6dp in pixels, computed lazily in the same way as the vertical
     * padding.
     */
    val textViewLeftAndRightPadding: Int by lazy {
        QMUIDisplayHelper.dp2px(
            context,
            6
        )
    }

    /**
     * Timers started by dealDealOrderTimer, keyed by consignmentUuid, and only for orders whose
     * uuid is non-empty. A new timer for the same uuid overwrites the entry, and convert only adds
     * or replaces entries, never removes them.
     */
    var timerDown: ConcurrentHashMap<String, CountDownTimer> =
        ConcurrentHashMap<String, CountDownTimer>()


    /**
     * Fills every view of a row from one order. Rows are recycled, so each visibility, text and
     * listener below is set on both sides of its condition; otherwise state from the order this
     * holder showed before would leak in. tv_price is first set from invoiceAmount and may be
     * overwritten later by the pricing-mode branch.
     */
    override fun convert(holder: BaseViewHolder, item: LogisticOrderBean) {
        // Any exception during binding is printed and ends binding for this row. The views after
        // the failing step keep whatever the recycled holder showed last.
        try {
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.tripLine
            //距离里程
            holder.itemView.findViewById<TextView>(R.id.tv_order_value).text =
                item.mileageTotal.toString() + "公里"


            //要求车型
            holder.itemView.findViewById<TextView>(R.id.tv_yaoqiu_value).text =
                item.modelName
            //货物标签
            //实体类为 GoodsBean

            val float_layout: QMUIFloatLayout = holder.itemView
                .findViewById(R.id.float_layout) as QMUIFloatLayout
            addTextViewToFloatLayout(float_layout, item)

            //提货要求
            holder.itemView.findViewById<TextView>(R.id.tv_tihuoyaoqu_value).text =
                item.requiredTime

            //金额
            holder.itemView.findViewById<TextView>(R.id.tv_price).text =
                RefreshTag.addComma(item.invoiceAmount.toString())

            //运输方式
            holder.itemView.findViewById<TextView>(R.id.tv_yunshu_type_value).text =
                item.carriageWayDesc

            //代收货款
            holder.itemView.findViewById<TextView>(R.id.tv_handFlag_type_value).text =
                if ("1" == item.handFlag) "是" else "否"


            //运输方式的文字颜色
            val tv: TextView? = holder.itemView.findViewById<TextView>(R.id.tv_yunshu_type_value)
            if (tv != null) {
                // A true iscarriageWay() turns this label red. Any other result resets it to
                // color62636C, which also matters when the holder was red for an earlier order.
                if (item.iscarriageWay()) {
                    tv.setTextColor(tv.resources.getColor(com.calrato.wps.R.color.color_red))
                } else {
                    tv.setTextColor(tv.resources.getColor(R.color.color62636C))
                }
            }

            //是否优先发货
            if (item.priorityDeliveryType == 1) {
                // Only the value 1 shows the badge. Every other value hides it explicitly, so a
                // recycled row does not keep the badge.
                holder.itemView.findViewById<ImageView>(R.id.tv_first_send).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.tv_first_send).visibility = View.GONE
            }

            holder.itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.GONE

            // Both button containers use the adapter as their listener, and onClick performs no
            // order action. The actual order actions are wired onto the TextViews inside these
            // containers further down.
            holder.itemView.findViewById<ConstraintLayout>(R.id.ll_btclick)
                .setOnClickListener(
                    this
                )
            holder.itemView.findViewById<ConstraintLayout>(R.id.ll_auction)
                .setOnClickListener(
                    this
                )


            //按报价类型显示状态图标
            when (item.priceSourceType) {
                // Each pricing mode maps to its own icon. Any code not listed falls back to the
                // same icon as 0.
                0 -> {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE

                    holder.itemView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.icon_price_type_0)
                }
                1 ->
                {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.icon_price_type_1)
                }
                2 ->
                {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE

                    holder.itemView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.icon_price_type_2)
                }
                3 -> {     // 订单抢单
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE

                    // In grabbing mode, a positive isDeadLineStart() switches to the icon that
                    // bidding mode 4 uses. Zero or negative keeps icon 3.
                    if (item.isDeadLineStart() > 0)
                        holder.itemView.findViewById<ImageView>(R.id.iv_status)
                            .setImageResource(R.mipmap.icon_price_type_4)
                    else
                        holder.itemView.findViewById<ImageView>(R.id.iv_status)
                            .setImageResource(R.mipmap.icon_price_type_3)
                }
                5 ->         // 议价
                {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE

                    holder.itemView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.icon_price_type_5)
                }
                4 ->         // 竞价
                {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE

                    holder.itemView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.icon_price_type_4)
                }
                else -> {
                    holder.itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE

                    holder.itemView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.icon_price_type_0)
                }
            }


            //处理订单的倒计时
            dealDealOrderTimer(holder, item)

            //额外运输要求标签
            if (item.local_transExtraRequirements != null && item.local_transExtraRequirements.size > 0) {
                // The Group and the tag layout are toggled together. Both are hidden when
                // local_transExtraRequirements is null or empty.
                holder.itemView.findViewById<Group>(R.id.gp_bottomid).visibility = View.VISIBLE
                holder.itemView.findViewById<QMUIFloatLayout>(R.id.float_layout_tag).visibility =
                    View.VISIBLE
                //遍历生成对应的tag
                val float_layout_tag: QMUIFloatLayout =
                    holder.itemView.findViewById<QMUIFloatLayout>(R.id.float_layout_tag)
                addTextViewToFloatLayoutTAG(float_layout_tag, item.local_transExtraRequirements)
            } else {
                holder.itemView.findViewById<Group>(R.id.gp_bottomid).visibility = View.GONE
                holder.itemView.findViewById<QMUIFloatLayout>(R.id.float_layout_tag).visibility =
                    View.GONE
                //必隐藏
            }


            // This is reset to visible on every bind, because the negotiation branch below hides
            // it when no amount exists.
            holder.itemView.findViewById<TextView>(R.id.tv_price_).visibility = View.VISIBLE

            //按钮是否可点击
            setTVEnable(item, holder)

            // Bidding mode swaps the accept/refuse container for the auction container. Here
            // tv_offer sends action code 3 and tv_offer_cancel sends code 4.
            if (item.priceSourceType == 4) {        //竞价中的
                //offer 竞价   offer_cancel 放弃竞拍
                holder.itemView.findViewById<TextView>(R.id.tv_price_tip).visibility = View.VISIBLE
                holder.itemView.findViewById<ConstraintLayout>(R.id.ll_auction).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ConstraintLayout>(R.id.ll_btclick).visibility =
                    View.GONE

                holder.itemView.findViewById<TextView>(R.id.tv_offer).text = "我要竞价"
                holder.itemView.findViewById<TextView>(R.id.tv_offer_cancel).text = "放弃竞拍"

                //currentBidPrice 当前竞单报价
                // startingPrice  起拍价
                //numberOfBids	 竞价次数    0代表无报价，否则就是x元   左边画废掉   当前价

                if (!TextUtils.isEmpty(item.numberOfBids) && "0" != item.numberOfBids) {
                    // Bids exist when numberOfBids is non-empty and not "0". In that case the main
                    // price becomes currentBidPrice, the give-up button is hidden and the
                    // struck-through summary line is shown.
                    holder.itemView.findViewById<TextView>(R.id.tv_price).text =
                        RefreshTag.addComma(item.currentBidPrice)
                    //隐藏放弃按钮
                    holder.itemView.findViewById<TextView>(R.id.tv_offer_cancel).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_auction).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_auction_des).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_price_tip).text = "当前价"
                    // The strikethrough runs from index 0 to left_one.length, which covers the
                    // currency sign and the formatted starting price. The bid and view counts
                    // appended after it stay plain; for example, numberOfBids "2" and
                    // numberOfViews "15" put 2 and 15 into the unstruck tail.
                    val left_one: String = "¥" + RefreshTag.addComma(item.startingPrice)
                    val right_two: String =
                        " 出价" + item.numberOfBids + "次，查看" + item.numberOfViews + "次"
                    val wordSpan = SpannableString(left_one + right_two)
                    wordSpan.setSpan(
                        StrikethroughSpan(),
                        0,
                        left_one.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    holder.itemView.findViewById<TextView>(R.id.tv_auction_des).text = wordSpan
                } else {
                    // With no bids, this shows startingPrice, or currentBidPrice when
                    // startingPrice is empty. An empty numberOfBids counts as no bids.
                    holder.itemView.findViewById<TextView>(R.id.tv_price).text =
                        if (TextUtils.isEmpty(item.startingPrice)) RefreshTag.addComma(item.currentBidPrice) else RefreshTag.addComma(
                            item.startingPrice
                        )
                    //显示放弃按钮
                    holder.itemView.findViewById<TextView>(R.id.tv_offer_cancel).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_auction).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_auction_des).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_price_tip).text = "起拍价"
                }
                // Listener setup has its own catch, so a failure here is printed locally and never
                // reaches the outer catch.
                try {
                    holder.itemView.findViewById<TextView>(R.id.tv_offer)
                        .setOnClickListener(View.OnClickListener { // 3 代表竞价 4 放弃
                            // A bid tap is forwarded only while orderGrabbingTime is positive. The
                            // give-up tap below has no time check.
                            if (item.orderGrabbingTime > 0) {
                                if (onTimeOutListener != null) {
                                    onTimeOutListener!!.dealOrder(
                                        3,
                                        item,
                                        holder.itemView.findViewById<TextView>(R.id.tv_offer)
                                            .text.toString()
                                    )
                                }
                            }
                        })

                    holder.itemView.findViewById<TextView>(R.id.tv_offer_cancel).setOnClickListener(
                        View.OnClickListener { // 3 代表竞价 4 放弃
                            if (onTimeOutListener != null) {
                                onTimeOutListener!!.dealOrder(
                                    4,
                                    item,
                                    holder.itemView.findViewById<TextView>(R.id.tv_offer_cancel)
                                        .text.toString()
                                )
                            }

                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (item.priceSourceType == 5) {//议价单
                // Negotiation mode uses the same auction container as bidding. Here tv_offer sends
                // code 5 and tv_offer_cancel sends code 6.
                holder.itemView.findViewById<TextView>(R.id.tv_price_tip).visibility = View.VISIBLE
                holder.itemView.findViewById<ConstraintLayout>(R.id.ll_auction).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ConstraintLayout>(R.id.ll_btclick).visibility =
                    View.GONE

                //offer_cancel 放弃承运  offer 议价
                holder.itemView.findViewById<TextView>(R.id.tv_offer_cancel).text = "放弃承运"
                holder.itemView.findViewById<TextView>(R.id.tv_offer).text = "我要议价"
                //价格显示：
                //提议运费：proposalAmount
                //运单金额：transactionAmount
                //待报价：上面都没
                holder.itemView.findViewById<TextView>(R.id.tv_price_tip).text = "建议报价"
                // The price comes from proposalAmount first, then transactionAmount. Each is
                // skipped when empty or exactly "0.00", so a string such as "0" is still shown.
                // When both are skipped, the row shows the placeholder 待报价 and hides both tip
                // labels.
                if (!TextUtils.isEmpty(item.proposalAmount) && "0.00" != item.proposalAmount) {
                    holder.itemView.findViewById<TextView>(R.id.tv_price).text =
                        RefreshTag.addComma(item.proposalAmount)
                } else if (!TextUtils.isEmpty(item.transactionAmount) && "0.00" != item.transactionAmount) {
                    holder.itemView.findViewById<TextView>(R.id.tv_price).text =
                        RefreshTag.addComma(item.transactionAmount)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_price).text = "待报价"
                    holder.itemView.findViewById<TextView>(R.id.tv_price_tip).text = ""
                    holder.itemView.findViewById<TextView>(R.id.tv_price_tip).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_price_).visibility = View.GONE
                }

                //offerCount  0是无人提出 否则就是x家承运商报价  ( 有人报价 就隐藏放弃按钮)
                if (!TextUtils.isEmpty(item.offerCount) && "0" != item.offerCount) {
                    // Any non-empty offerCount other than "0" hides the give-up button and puts
                    // the carrier count into tv_auction_des. tv_auction stays hidden in both
                    // cases.
                    holder.itemView.findViewById<TextView>(R.id.tv_offer_cancel).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_auction).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_auction_des).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_auction_des).text =
                        "已有" + item.offerCount + "家承运商报价"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_offer_cancel).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_auction).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_auction_des).visibility =
                        View.GONE
                }

                try {
                    holder.itemView.findViewById<TextView>(R.id.tv_offer)
                        .setOnClickListener(View.OnClickListener { // 5 代表议价 6 放弃
                            // This uses the same positive-orderGrabbingTime guard as the bid
                            // button.
                            if (item.orderGrabbingTime > 0) {
                                if (onTimeOutListener != null) {
                                    onTimeOutListener!!.dealOrder(
                                        5,
                                        item,
                                        holder.itemView.findViewById<TextView>(R.id.tv_offer)
                                            .text.toString()
                                    )
                                }
                            }
                        })

                    holder.itemView.findViewById<TextView>(R.id.tv_offer_cancel).setOnClickListener(
                        View.OnClickListener { // 5 代表议价 6 放弃
                            if (onTimeOutListener != null) {
                                onTimeOutListener!!.dealOrder(
                                    6,
                                    item,
                                    holder.itemView.findViewById<TextView>(R.id.tv_offer_cancel)
                                        .text.toString()
                                )
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // All other modes (0, 1, 2, 3 and unknown codes) use the accept/refuse container.
                // Grabbing mode 3 shows currentBidPrice, and every other mode shows invoiceAmount.
                if (item.priceSourceType == 3) {
                    holder.itemView.findViewById<TextView>(R.id.tv_price).text =
                        RefreshTag.addComma(item.currentBidPrice)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_price).text =
                        RefreshTag.addComma(item.invoiceAmount.toString())
                }


                holder.itemView.findViewById<TextView>(R.id.tv_price_tip).visibility = View.GONE
                holder.itemView.findViewById<ConstraintLayout>(R.id.ll_auction).visibility =
                    View.GONE
                holder.itemView.findViewById<ConstraintLayout>(R.id.ll_btclick).visibility =
                    View.VISIBLE
                // Only the labels differ between grabbing mode and the others. In every case
                // tv_Ordergrabbing sends code 2 and tv_cancelOrder sends code 1, and the label
                // text travels with the call.
                if (item.priceSourceType == 3) {
                    holder.itemView.findViewById<TextView>(R.id.tv_cancelOrder).setText("我要议价")
                    holder.itemView.findViewById<TextView>(R.id.tv_Ordergrabbing).setText("我要抢单")
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_cancelOrder).text = "拒单"
                    holder.itemView.findViewById<TextView>(R.id.tv_Ordergrabbing).text = "接单"
                }

                try {
                    holder.itemView.findViewById<TextView>(R.id.tv_Ordergrabbing)
                        .setOnClickListener(View.OnClickListener {
                            // A tap is dropped in grabbing mode while isDeadLineStart() is above
                            // 11 * 60 = 660. In any mode it is also dropped while
                            // orderGrabbingTime is below 220; for example, orderGrabbingTime 200
                            // forwards nothing.
                            if (item.priceSourceType == 3 && item.isDeadLineStart() > 11 * 60L) {
                                return@OnClickListener
                            }
                            if (item.orderGrabbingTime < 220) {
                                return@OnClickListener
                            }

                            if (onTimeOutListener != null) {
                                onTimeOutListener!!.dealOrder(
                                    2,
                                    item,
                                    holder.itemView.findViewById<TextView>(R.id.tv_Ordergrabbing)
                                        .text.toString()
                                )
                            }
                        })

                    holder.itemView.findViewById<TextView>(R.id.tv_cancelOrder)
                        .setOnClickListener(View.OnClickListener {
                            // The tv_cancelOrder tap is forwarded as code 1 with no time or mode
                            // checks.
                            if (onTimeOutListener != null) {
                                onTimeOutListener!!.dealOrder(
                                    1,
                                    item,
                                    holder.itemView.findViewById<TextView>(R.id.tv_cancelOrder)
                                        .text.toString()
                                )
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Cancels the countdown of a row leaving the screen, so its onTick stops writing into a holder
     * that will soon show another order. The timer is found through the tag that
     * dealDealOrderTimer put on tv_startdeal_time, and the timerDown entry is left as it is.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)

        //避免快速滑动的时候 出现计时问题
        LogUtilsLib.d(
            "LogisticAdapter",
            "onViewRecycled：" + SystemClock.elapsedRealtime()
        )
        holder.itemView.findViewById<TextView>(R.id.tv_startdeal_time)?.apply {
            val tag = this.tag
            // The tag is null when the last bind stored no timer, as in the 1 to 220 ms case. In
            // that case there is nothing to cancel.
            if (tag != null) {
                (tag as CountDownTimer).cancel()

            }
        }
    }


    //按钮是否可点击
    private fun setTVEnable(item: LogisticOrderBean, holder: BaseViewHolder) {
        // The buttons look active only when orderGrabbingTime is above 220 and, in grabbing mode
        // 3, isDeadLineStart() is at most 220. For example, mode 3 with orderGrabbingTime 5000 and
        // isDeadLineStart() 300 gives false (grey), while mode 1 with orderGrabbingTime 5000 gives
        // true. Only backgrounds change here; whether a tap is forwarded is decided in the click
        // listeners.
        val isOfferGrabbing: Boolean =
            ((if (item.priceSourceType == 3) if (item.isDeadLineStart() > 220L) false else true else true)
                    &&
                    if (item.orderGrabbingTime > 220) true else false) //是否开启抢单

        if (isOfferGrabbing) {
            holder.itemView.findViewById<TextView>(R.id.tv_Ordergrabbing)
                .setBackgroundResource(R.drawable.bg_blue_radius_button)
            holder.itemView.findViewById<TextView>(R.id.tv_offer)
                .setBackgroundResource(R.drawable.bg_blue_radius_button)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_Ordergrabbing)
                .setBackgroundResource(R.drawable.bg_blue_rectangle_grey)
            holder.itemView.findViewById<TextView>(R.id.tv_offer)
                .setBackgroundResource(R.drawable.bg_blue_rectangle_grey)
        }
    }

    /**
     * The host registers this to act on button taps. dealOrder receives the action code (1 from
     * tv_cancelOrder, 2 from tv_Ordergrabbing, 3 and 4 from tv_offer and tv_offer_cancel in
     * bidding mode, 5 and 6 from the same buttons in negotiation mode), the order, and the tapped
     * button's text.
     */
    interface OnTimeOutListener {
        fun onTimeOut(holder: BaseViewHolder, item: LogisticOrderBean)

        fun dealOrder(type: Int, item: LogisticOrderBean, str: String)
    }


    interface OnWarningTimeOutListener {
        fun onWarningTimeOut(position: Int)
    }

    //处理最顶部的时间 及倒计时
    private fun dealDealOrderTimer(holder: BaseViewHolder, item: LogisticOrderBean) {
        // First cancels any timer an earlier bind left in this view's tag, so a recycled row never
        // runs two countdowns at once. orderGrabbingTime is then treated as milliseconds, as
        // CountDownTimer takes it. At zero or below, the label shows all zeros and the uuid's
        // timer is stopped. Above 220, a new timer starts. From 1 to 220, the uuid's timer is
        // stopped and the label text is left untouched.
        holder.itemView.findViewById<TextView>(R.id.tv_startdeal_time)?.apply {
            val tag = this.tag
            if (tag != null) {
                (tag as CountDownTimer).cancel()
            }
        }

        if (item.orderGrabbingTime <= 0L) {
            try {
                holder.itemView.findViewById<TextView>(R.id.tv_startdeal_time).visibility = View.VISIBLE
                setTimeShow(
                    0L, holder.itemView.findViewById(R.id.tv_startdeal_time),
                    item.orderGrabbingTimeStr
                )
                // The timer registered under this uuid is cancelled as well. A missing key yields
                // null, so the ?. call does nothing.
                var timer: CountDownTimer? = timerDown[item.consignmentUuid]
                timer?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returning here skips the tag assignment at the end, so the tag keeps the timer that
            // was just cancelled.
            return
        }
        val timer: CountDownTimer?
        if (item.orderGrabbingTime > 220) {
            //这里设置一下倒计时
            setTVEnable(item, holder)
            holder.itemView.findViewById<TextView>(R.id.tv_startdeal_time).visibility = View.VISIBLE
            setTimeShow(
                item.orderGrabbingTime, holder.itemView.findViewById(R.id.tv_startdeal_time),
                item.orderGrabbingTimeStr

            )
            // Counts down from orderGrabbingTime in 220 ms ticks. start() returns the same timer,
            // so one object goes into both the map and the tag.
            timer =
                object : CountDownTimer(item.orderGrabbingTime, 220) {
                    override fun onTick(millisUntilFinished: Long) {
                        try {
                            // While more than 220 ms remain, the label is rewritten. After that,
                            // and again in onFinish, notifyDataSetChanged rebinds every row
                            // through convert and this method.
                            if (millisUntilFinished > 220) {
                                setTimeShow(
                                    millisUntilFinished,
                                    holder.itemView.findViewById(R.id.tv_startdeal_time),
                                    item.orderGrabbingTimeStr
                                )
                            } else {
                                holder.itemView.findViewById<TextView>(R.id.tv_startdeal_time).visibility =
                                    View.VISIBLE
                                notifyDataSetChanged()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFinish() {
                        try {
                            holder.itemView.findViewById<TextView>(R.id.tv_startdeal_time).visibility =
                                View.VISIBLE
                            notifyDataSetChanged() //这个是刷新所有
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }.start()
            // An order with an empty uuid still gets the tag reference below, so rebinding and
            // recycling can cancel it. It never enters timerDown, which is all cancelAll passes
            // on.
            if (!TextUtils.isEmpty(item.consignmentUuid)) {
                timerDown[item.consignmentUuid] = timer
            }
        } else {
            //剩余时间不足时取消计时
            if (!TextUtils.isEmpty(item.consignmentUuid)) {
                try {
                    timerDown[item.consignmentUuid]?.cancel()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            //必须置空 避免重复计时
            timer = null
        }
        // Stores the running timer, or null in the 1 to 220 ms case. The next bind and
        // onViewRecycled read this to know what to cancel.
        holder.itemView.findViewById<TextView>(R.id.tv_startdeal_time).tag = timer

    }


    //格式化时间
    private fun setTimeShow(useTime: Long, timetv: TextView, format: String) {

        // Adds 300 ms, truncates to whole seconds, splits the result into hours, minutes and
        // seconds, and prepends format to the pattern. For example, useTime 3,661,700 gives
        // (3,661,700 + 300) / 1000 = 3662 s, which is 1 h 1 min 2 s, printed as format +
        // "01:01:02". useTime 0 prints "00:00:00".
        val c_time = (useTime + 300) / 1000 //加300ms后取整到秒
        val hour = (c_time / 3600).toInt()
        val minute = (c_time / 60 % 60).toInt()
        val second = (c_time % 60).toInt()

        var times = ""
        // Hours below 100 are padded to two digits. From 100 up, the field width equals the hour's
        // digit count; for example, 100 hours builds "%03d" and prints "100".
        val formatTime: String = if (hour >= 100) {
            "$format%0" + hour.toString().length + "d:%02d:%02d"
        } else {
            "$format%02d:%02d:%02d"
        }

        times = String.format(formatTime, hour, minute, second)
        timetv.text = times

        // The label is made visible every time, whatever state it was in before.
        timetv.visibility = View.VISIBLE
    }


    //添加货物
    private fun addTextViewToFloatLayout(
        float_layout: QMUIFloatLayout,
        orderBean: LogisticOrderBean
    ) {
        // Old chips are removed first, so a rebind does not stack them. At most six chips are
        // shown: the first five goods as they are, then, if a sixth exists, that bean's goodsName
        // is overwritten with "......" and shown before returning. For example, eight goods give
        // five named chips and one "......" chip, and indices 6 and 7 never appear. The overwrite
        // changes the bean itself.
        float_layout.removeAllViews()
        val size = orderBean.goodsList.size
        for (i in 0 until size) {
            if (i < 5) {
                addItemToFloatLayout(float_layout, orderBean.goodsList[i])
            } else if (i == 5) {
                orderBean.goodsList[i].goodsName = "......"
                addItemToFloatLayout(float_layout, orderBean.goodsList[i])
                return
            }
        }
    }

    //添加标签
    private fun addTextViewToFloatLayoutTAG(
        float_layout: QMUIFloatLayout,
        orderBean: ArrayList<String>
    ) {
        // Clears old tags, then adds one chip per string in list order. An exception is printed
        // and leaves the chips added up to that point.
        try {
            float_layout.removeAllViews()
            orderBean.forEach { str ->
                addItemToFloatLayoutTAG(float_layout, str)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds one grey chip for a goods entry. The text is name/count/unit; for example, goodsName
     * "Steel", toCarrierCount 3 and unitName "t" give "Steel/3/t". An empty name drops the name
     * and its slash, giving "3/t".
     */
    private fun addItemToFloatLayout(
        floatLayout: QMUIFloatLayout,
        goodsBean: GoodsBean
    ) {
        val textView = TextView(context)
        textView.setPadding(
            textViewLeftAndRightPadding,
            textViewTopAndBottomPadding,
            textViewLeftAndRightPadding,
            textViewTopAndBottomPadding
        )
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setTextColor(ContextCompat.getColor(context, R.color.color62636C))
        textView.setBackgroundResource(R.drawable.shape_float_gray_textview)
        // A name equal to the "......" marker written by addTextViewToFloatLayout is shown alone,
        // without a count or unit.
        if (goodsBean.goodsName == "......") {
            textView.text = goodsBean.goodsName
        } else {
            textView.text = ((if (!TextUtils.isEmpty(goodsBean.goodsName)) goodsBean.goodsName + "/" else "") +
                    "${goodsBean.toCarrierCount}/${goodsBean.unitName}")
        }
        textView.gravity = Gravity.LEFT
        // Single-line text with an end ellipsis keeps a long goods name from wrapping inside its
        // chip.
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.END
        val layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        floatLayout.addView(textView, layoutParams)
    }


    /**
     * Same padding, size and single-line layout as addItemToFloatLayout, but drawn in colorFF6010
     * on shape_float_maincolor_textview. It shows the string unchanged.
     */
    private fun addItemToFloatLayoutTAG(
        floatLayout: QMUIFloatLayout,
        str: String
    ) {
        val textView = TextView(context)
        textView.setPadding(
            textViewLeftAndRightPadding,
            textViewTopAndBottomPadding,
            textViewLeftAndRightPadding,
            textViewTopAndBottomPadding
        )
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorFF6010))
        textView.setBackgroundResource(R.drawable.shape_float_maincolor_textview)
        textView.text = str
        textView.gravity = Gravity.LEFT
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.END
        val layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        floatLayout.addView(textView, layoutParams)
    }

    /**
     * Passing null clears the listener, after which button taps are no longer forwarded.
     */
    fun setOnTimeOutListener(onTimeOutListener: OnTimeOutListener?) {
        this.onTimeOutListener = onTimeOutListener
    }

    fun setOnWaringTimeOutListener(onWaringTimeOutListener: OnWarningTimeOutListener) {
        this.onWarningTimeOutListener = onWaringTimeOutListener
    }


    /**
     * Registered on the ll_btclick and ll_auction containers. It only calls the
     * NBSActionInstrumentation enter and exit hooks and takes no order action.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Passes timerDown to CountDownTimerUtils.cancelTime. Any exception it throws is swallowed
     * without being printed.
     */
    fun cancelAll() {
        //需要取消所有的倒计时
        try {
            CountDownTimerUtils.cancelTime(timerDown)
        } catch (e: Exception) {

        }
    }


}
