/*
 * Pages an enquiry list by status; inquiryName and takeGoodsDate start null unless set after
 * construction.
 */
package com.calrato.logisticsmerchant.mode.beans

data class EnquiryListRequestBean(
    var pageNum: Int,
    var pageSize: Int,
    var status : Int//总状态
){
    var inquiryName: String? = null
    var takeGoodsDate: String? = null
}
