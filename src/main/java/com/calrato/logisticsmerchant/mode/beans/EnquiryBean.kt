/*
 * Carries one enquiry record with its goods list, and derives unid from two of its strings.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * The generated equals and hashCode use only the constructor fields, so unid never affects
 * equality; it is rebuilt on each read, and businessNo "B1" with inquiryNo "9" gives "B19".
 */
data class EnquiryBean(
        var businessNo: String,
        var carCode: String,
        var carName: String,
        var firstHandoverTime: String,
        var handover: Int,
        var inquiryNo: String,
        var inquiryStatus: String,
        var mileage: String,
        var inquiryName: String,
        var second: Int,
        var startTime: String,
        var status: Int,
        var currentTime: String,
        var endTime: String,
        var path: String,
        var goodsList: List<EnquiryGoodsBean>) {
    /**
     * 由 businessNo 与 inquiryNo 拼接而成的标识
     */
    val unid: String
        get() = businessNo + inquiryNo
}
