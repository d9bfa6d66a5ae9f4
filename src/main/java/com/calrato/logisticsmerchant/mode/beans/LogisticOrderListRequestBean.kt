package com.calrato.logisticsmerchant.mode.beans

import android.text.TextUtils

/**
 * 物流订单列表请求参数bean
 */
class LogisticOrderListRequestBean {

    val version = 2

    /**
     * "0" 对应 -1，"1"、"2"、"3" 对应同值，见 dealconsignmentType
     */
    var consignmentType:Int = -1

    /**
     * 车主
     */
    var driverUuid: String? = null

    var sortType: String? = null

    /**
     * 车辆类别
     */
    var carCode: String? = null

    /**
     * 货源城市
     */
    var cityStart: String? = null

    /**
     * 货源城市
     */
    var cityStartList: List<String>? = null

    /**
     * 省
     */
    var provinceStartList: List<String>? = null

    /**
     * 已报价
     */
    var isOffer: Int? = null

    /**
     * Null or any string other than "0" to "3" leaves consignmentType unchanged; "0" maps to -1,
     * the same value as the default.
     */
    fun dealconsignmentType(index: String?) {
        index?.let {
            when(it) {
                "0" -> {
                    consignmentType = -1
                }
                "1" -> {
                    consignmentType = 1
                }
                "2" -> {
                    consignmentType = 2
                }
                "3" -> {
                    consignmentType = 3
                }
            }
        }
    }

    /**
     * 重置所有筛选
     * @return 是否发生重置
     */
    fun resetAll(): Boolean {
        // An empty but non-null cityStartList or provinceStartList still counts as a filter;
        // driverUuid and consignmentType are neither checked nor cleared.
        if (isOffer == null && TextUtils.isEmpty(sortType) && TextUtils.isEmpty(carCode) && TextUtils.isEmpty(cityStart) && cityStartList == null && provinceStartList == null) {
            //无筛选条件
            return false
        } else {
            sortType = null
            carCode = null
            cityStart = null
            cityStartList = null
            provinceStartList = null
            isOffer = null
            return true
        }
    }
}
