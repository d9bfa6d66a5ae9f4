/*
 * Holds one logistics order as received from the server and turns its absolute deadline and clock
 * strings into countdowns that keep running on the device. dealCarrierRequireTime must run first.
 * It stamps the device's elapsed-realtime clock, subtracts the adjusted server time from each
 * deadline, and stores the remaining offsets in the Local_ fields. orderGrabbingTime and
 * isDeadLineStart then subtract the time passed since that stamp, with priceSourceType choosing
 * which offset counts, and orderGrabbingTimeStr picks the matching label.
 * updateDealCarrierRequireTime copies a refreshed item in and repeats the calculation, and
 * local_transExtraRequirements flattens the extra requirements into display strings.
 */
package com.calrato.logisticsmerchant.mode.beans

import android.os.SystemClock
import android.text.TextUtils
import com.calrato.logisticsmerchant.ui.logistic_order.beans.LogisticRefreshOrderItem
import com.calrato.wps.library.utils.DateUtils

/**
 * Most fields mirror server data. The Local_ fields below are derived state that only
 * dealCarrierRequireTime fills, and they stay 0 until it runs.
 */
data class LogisticOrderBean(
    var carrierOrderNo: String,
    var consignmentNo: String,
    var consignmentUuid: String,
    var operationTime: String,
    var dispatchTime: String,
    var carrierUuid: String,
    var uuid: String,
    var carrierOrderUuid: String,


    var expirationTime: String,
    var effectiveTime: Int,
    var mileageTotal: Double,


    var modelName: String,
    var nowTime: String,


    var scheduleGrabTime: String,

    var priceSourceType: Int, //价格类型
    var orderListH5Url: String,
    var requiredTime: String,
    var totalAmount: Double,
    var invoiceAmount: Double,
    var tripLine: String,
    var countDownMills: Long = 0L,
    // 承运方式
    var carriageWay: String,
    var carriageWayDesc: String,
    var goodsList: List<GoodsBean>,
    //<---- 下面是有 限时竞拍的字段,
    // 价格类型=3时,为【即时抢单】列表增加此数据: 价格类型=4时,为【限时竞拍】列表增加此数据: 价格类型=5时,为【邀请报价】列表增加此数据--------->
    //当前出价
    var currentBidPrice: String,
    //起拍价
    var startingPrice: String,
    //出价次数
    var numberOfBids: String,
    //当前时间
    var currentTime: String,
    //出价截止时间 出价倒计时(价格类型=4时存在)
    var deadline: String,
    //抢单截止时间  抢价倒计时(价格类型=3时存在)
    var orderGrabbingDeadline: String,
    //竞价开始截止时间(现在开始跟竞价开始是一个意思)
    var biddingBeginsDeadline: String,
    //报价截止时间 报价倒计时(价格类型=5时存在)
    var proposalDeadline: String,
    //浏览量
    var numberOfViews: Int,
    //报价金额
    var proposalAmount: String,
    var sourceUuid: String,
    //获取限时竞拍订单详情-订单编号
    var inquiryNo: String,
    //对应数量
    var offerCount: String,
    //对应成交金额
    var transactionAmount: String,
    var handFlag: String,
    var consignmentType: String,
    var priorityDeliveryType: Int

) {
    /**
     * True only for the exact string "10". Any other carriage way code, including an empty one,
     * gives false.
     */
    fun iscarriageWay():Boolean{
        if ("10".equals(carriageWay)){
            return true
        }else{
            return  false
        }
    }
    /**
     * Every countdown subtracts the time passed since this stamp. Because
     * SystemClock.elapsedRealtime is monotonic, changes to the wall clock do not shift the
     * countdowns.
     */
    var Local_RequestTime: Long = 0//请求的时间

    var Local_deadline: Long = 0//出价截止时间 出价倒计时(价格类型=4时存在)

    var Local_expirationTime: Long = 0

    /**
     * Because this base is 300 ahead, each offset derived from it is 300 smaller than the raw
     * difference.
     */
    var Local_nowTime: Long = 0//请求时服务器时间+300

    var Local_orderGrabbingDeadline: Long = 0//抢单截止时间  抢价倒计时(价格类型=3时存在)

    var Local_proposalDeadline: Long = 0//报价截止时间 报价倒计时(价格类型=5时存在)

    /**
     * Gives the remaining time on the bid deadline right now, and goes negative once it has
     * passed. Example: Local_deadline 5000 computed 1000 ms ago returns 4000.
     */
    fun isDeadLineStart(): Long {
        val tmpDeadLine =
            Local_deadline - (SystemClock.elapsedRealtime() - Local_RequestTime)
        return tmpDeadLine
    }

    val orderGrabbingTime: Long get() {
        try {
            val tmpOrderGrabbingDeadline: Long = if (priceSourceType <= 2) {
                //有效期时间 价格类型 <= 2时
                Local_expirationTime
            } else if (priceSourceType == 3) {
                // For instant grabbing, the grab deadline replaces the bid deadline once the bid
                // countdown drops below 220. With Local_deadline 5000 and 1000 elapsed, 4000 is
                // not below 220, so the bid deadline stays in use.
                if (isDeadLineStart() < 220) Local_orderGrabbingDeadline else Local_deadline
            } else if (priceSourceType == 4) {
                Local_deadline
            } else if (priceSourceType == 5) {
                Local_proposalDeadline
            } else {
                // Unknown types fall through to 0, so the result is minus the elapsed time, which
                // is negative.
                0
            }
            return tmpOrderGrabbingDeadline - (SystemClock.elapsedRealtime() - Local_RequestTime)
        } catch (e: Exception) {

        }
        // Reached only after a swallowed exception.
        return 0L
    }

    val orderGrabbingTimeStr: String get() {
        var tmpOrderGrabbingDeadline = ""
        try {
            tmpOrderGrabbingDeadline = if (priceSourceType <= 2) {
                //有效期时间 价格类型 <= 2时
                "订单过期时间："
            } else if (priceSourceType == 3) {
                // The label switches from the start countdown to the deadline countdown once
                // isDeadLineStart turns negative.
                if (isDeadLineStart() < 0) "抢单截止倒计时：" else "开始抢单倒计时："
            } else if (priceSourceType == 4) {
                "竞拍截止倒计时："

            } else if (priceSourceType == 5) {
                "报价截止倒计时："
            } else {
                ""
            }
        } catch (e: Exception) {

        }
        return tmpOrderGrabbingDeadline
    }

    /**
     * Call this after the string fields are set and before reading any countdown.
     */
    fun dealCarrierRequireTime(nnowTime: Long = 0) {
        try {
            Local_RequestTime = SystemClock.elapsedRealtime()
            // The numeric currentTime string is preferred. Otherwise nowTime is parsed with the
            // date pattern.
            Local_nowTime = if (!TextUtils.isEmpty(currentTime)) {
                currentTime.toLong()
            } else {
                DateUtils.getDateTimeByStr(nowTime, "yyyy-MM-dd HH:mm:ss")
            }
            Local_nowTime += 300//服务器时间同步

            //有效期时间 价格类型 <= 2时
            if (!TextUtils.isEmpty(expirationTime) && !TextUtils.isEmpty(nowTime)) {
                // This needs both strings. Otherwise Local_expirationTime keeps its previous
                // value.
                Local_expirationTime =
                    DateUtils.getDateTimeByStr(expirationTime, "yyyy-MM-dd HH:mm:ss") - Local_nowTime
            }

            if (!TextUtils.isEmpty(orderGrabbingDeadline)) {
                Local_orderGrabbingDeadline = orderGrabbingDeadline.toLong() - Local_nowTime
            }

            if (!TextUtils.isEmpty(deadline)) {
                // Example: currentTime "1000000" and deadline "1060000" give Local_nowTime 1000300
                // and Local_deadline 59700. An empty deadline leaves the previous offset
                // untouched.
                Local_deadline = deadline.toLong() - Local_nowTime//到期的时间
            }

            if (!TextUtils.isEmpty(proposalDeadline)) {
                Local_proposalDeadline = proposalDeadline.toLong() - Local_nowTime//到期的时间
            }
        } catch (e: java.lang.Exception) {
            // A parse failure skips the remaining steps, so the later offsets keep their earlier
            // values.
            e.printStackTrace()
        }
    }

    /**
     * expirationTime and nowTime are not refreshed. The expiry offset is therefore recomputed from
     * the old strings against the new base time.
     */
    fun updateDealCarrierRequireTime(logisticRefreshOrderItem: LogisticRefreshOrderItem) {
        try {
            currentTime = logisticRefreshOrderItem.currentTime
            deadline = logisticRefreshOrderItem.deadline
            // An empty URL from the refresh keeps the current one.
            if (!TextUtils.isEmpty(logisticRefreshOrderItem.orderListH5Url)) {
                orderListH5Url = logisticRefreshOrderItem.orderListH5Url
            }


            biddingBeginsDeadline = logisticRefreshOrderItem.biddingBeginsDeadline
            proposalDeadline = logisticRefreshOrderItem.proposalDeadline
            currentBidPrice = logisticRefreshOrderItem.currentBidPrice
            startingPrice = logisticRefreshOrderItem.startingPrice
            numberOfBids = logisticRefreshOrderItem.numberOfBids
            priceSourceType = logisticRefreshOrderItem.priceSourceType
            orderGrabbingDeadline = logisticRefreshOrderItem.orderGrabbingDeadline
            numberOfViews = logisticRefreshOrderItem.numberOfViews
            proposalAmount = logisticRefreshOrderItem.proposalAmount
            offerCount = logisticRefreshOrderItem.offerCount
            transactionAmount = logisticRefreshOrderItem.transactionAmount
            // This must come after the assignments, since it reads the fields just copied.
            dealCarrierRequireTime()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    var transExtraRequirements: List<TransExtraRequirement>? = null


    var _Local_transExtraRequirements: ArrayList<String> = java.util.ArrayList()
    val local_transExtraRequirements: ArrayList<String> get() {
        try {
            if (transExtraRequirements != null) {
                // The same list object is rebuilt on each read, so a list returned earlier changes
                // too. When transExtraRequirements is null, the previous contents are returned
                // unchanged.
                if (_Local_transExtraRequirements != null) {
                    _Local_transExtraRequirements.clear()
                } else {
                    _Local_transExtraRequirements = java.util.ArrayList()
                }

                if (transExtraRequirements!!.size > 0) {
                    for (transExtraRequirement in transExtraRequirements!!) {
                        // CHECK_BOX entries add just the name and TEXT entries add "name:note".
                        // Other control types are skipped.
                        if ("CHECK_BOX".equals(transExtraRequirement.controlTypeCode)) {
                            _Local_transExtraRequirements.add(transExtraRequirement.requirementsName)
                        } else if ("TEXT".equals(transExtraRequirement.controlTypeCode)) {
                            _Local_transExtraRequirements.add(transExtraRequirement.requirementsName + ":" + transExtraRequirement.transExtraNote)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return _Local_transExtraRequirements
    }

}
