/*
 * Carries one monitoring list result plus waybill counts for each abnormal-type tab and each list
 * tab.
 */
package com.calrato.logisticsmerchant.mode.beans

data class OrderExceptionListResponseBean (
    var transportMonitorAppListVO: TransportMonitorAppListVOBean,
    var abnormalTabs: MutableMap<String, Int>, //类型下的运单总数
    var listTabs: MutableMap<String, Int>,//列表下的运单总数
)
