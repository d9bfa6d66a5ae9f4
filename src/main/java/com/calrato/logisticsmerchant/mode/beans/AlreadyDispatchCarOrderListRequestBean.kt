package com.calrato.logisticsmerchant.mode.beans

/**
 * 已下单列表请求参数
 */
data class AlreadyDispatchCarOrderListRequestBean(
    var pageNum: Int,//页数
    var pageSize: Int,//条数
)
