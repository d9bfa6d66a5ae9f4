package com.calrato.logisticsmerchant.mode.beans

/**
 *     desc   :订单监控列表
 */
/**
    参数：
    queryParam String 否 查询条件
    startPage Integer 是 页码
    pageSize Integer 是 页大小
    tabType    String          是  发货中：toHandle 已完成：finished
 *
 */
data class OrderExceptionListRequestBean(
    var queryParam: String,
    var startPage: Int,
    var pageSize: Int,
    var tabType: String,// 发货中：toHandle 已完成：finished
    var order: String,
    var abnormalTabType: Int, // 异常类型 0 提货超时 ，1 路途停留超时，2 偏离路线，3卸货超时，4 调度超时
)
