/*
 * Holds one sign-off order and derives a countdown to its receipt-upload deadline. Call
 * dealCarrierRequireTime first: it turns the deadline and the server's current time into epoch
 * milliseconds and stores the device's elapsed-realtime as a base. overTime then advances the
 * server time by the elapsed time since that base and subtracts the result from the deadline. If
 * the deadline string is empty, the three fields stay 0, so overTime returns minus the elapsed
 * realtime.
 */
package com.calrato.logisticsmerchant.mode.beans

import android.os.SystemClock
import android.text.TextUtils
import com.calrato.wps.library.utils.DateUtils

data class SignOrderBean(
    var address: String,//地址
    var businessOrderNo: String, // 业务单号
    var carName: String,//车辆类型
    var carPlateNo: String,//牌照号
    var carrierHeadUuid: String,//承运商任务单
    var carrierOrderNo: String?,//运单号
    var consignmentNo: String?,//运输编号
    var dispatchDate: String,//发车日期
    var currentDate: String,//当前时间
    var carrierRequiredTimeLater: String,//承运商要求回单时间
    var driver: String,//司机
    var editFlag: Boolean,//是否编辑
    var signHeadUuid: String?,//签收主单ID
    var signRelationUuid: String?,//签收关联单ID
    var status: Int,//状态
    var statusDesc: String,//状态描述
    var takeDeliveryUuid: String,//提送单id
    var takeUuid: String,//提货申请单UUID
    var signH5Url: String,//自定义签收的H5路径
    var logisticsName: String,//物流公司名称
    var businessModel: String,//业务模式
    var approvalUserAd: String?,//审批人账号
    var approvalUserName: String?
) {

    /**
     * A null field becomes the text "null" in the joined key.
     */
    val unid: String
        get() = "" + carrierOrderNo + consignmentNo + signHeadUuid + signRelationUuid

    //用来计算回单倒计时的时间
    var Local_RequestTime: Long = 0 //开始统计的基准时间 (ms)
    var Local_carrierRequiredTimeLater: Long = 0 //回单时间截止 (ms)
    var Local_nowTime: Long = 0 //网络当前刻的时间 (ms)
    var Local_carrierRequiredTimeLaterStr: String = "" //回单时间截止日期字符串，用于界面显示

    fun dealCarrierRequireTime() { //计算回单截止时间及计时基准
        try {
            if (!TextUtils.isEmpty(carrierRequiredTimeLater)) {
                Local_carrierRequiredTimeLater = DateUtils.getDateTimeByStr(
                    carrierRequiredTimeLater,
                    "yyyy-MM-dd HH:mm:ss"
                )
                Local_carrierRequiredTimeLaterStr =
                    DateUtils.format("MM-dd HH:mm前完成回单上传", Local_carrierRequiredTimeLater)
                if (!TextUtils.isEmpty(currentDate)) {
                    val DATEFORMAT_LONG = "yyyy-MM-dd HH:mm:ss"
                    Local_nowTime = DateUtils.getDateTimeByStr(currentDate, DATEFORMAT_LONG)
                } else {
                    Local_nowTime = System.currentTimeMillis()
                }
                // elapsedRealtime is monotonic, so later changes to the device clock do not shift
                // the countdown.
                Local_RequestTime = SystemClock.elapsedRealtime()
            }
        } catch (e: Exception) {
            // If a step throws, fields set before it keep their new values.
            e.printStackTrace()
        }
    }

    //计算剩余可回单的时间 (ms)
    val overTime: Long get() {
        try {
            // Example: server time 10:00:00 plus 30 s elapsed gives 10:00:30, so a 12:00:00
            // deadline leaves 7,170,000 ms. The result turns negative once the deadline has
            // passed.
            val dif = Local_nowTime + (SystemClock.elapsedRealtime() - Local_RequestTime)
            return Local_carrierRequiredTimeLater - dif
        } catch (e: Exception) {
            return 0
        }
    }
}
