/*
 * Data class bundling the date range, sort, paging, status and search values for a sign-order list
 * query.
 */
package com.calrato.logisticsmerchant.mode.beans

data class SignOrderListRequestBean (
    var beginDate:String,
    var dateType:String,
    var endDate:String,
    var order:String,
    var orderType:String,
    var pageNum:Int,
    var pageSize:Int,
    var queryString:String,
    var status:Int,
    var sourceType:Int,
    var driverUuid: String
)
