/*
 * Holds one shipment warning record: waybill, route, plate, warning code and text, arrival
 * deadline and monitoring page link.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * Only abnormalDescList can be changed in place; goodsList is a read-only list.
 */
data class OrderExceptionBean (
    var transportHeadUuid: String,//发货单id
    var transportNo: String,//运单号
    var tripLine: String,//行程路线
    var orderStatus: Int,//预警状态，0：提货超时预警、1：路途停留超时预警、2：偏离路线预警、3：卸货超时预警、4：调度超时预警
    var orderStatusDesc: String,//预警
    var consignmentOrderNo: String,//委托单号
    var carName: String,//车辆车牌号
    var takeNeedFinishTime: String,//允许到达时间
    var detailUrl: String,//车辆监控跳转h5页面 url
    var dealType: String,
    var abnormalDescList: MutableList<String>,
    var goodsList: List<GoodsBean>
)
