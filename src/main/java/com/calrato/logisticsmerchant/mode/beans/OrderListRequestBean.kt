/*
 * Holds the parameters of an order-list query: paging, sort, query text and type, status filter
 * and search type, plus optional filters for driver, time windows, assessment labels, loading
 * status and cycle. Only the nine constructor values take part in the data class's generated
 * equals, hashCode and copy. The optional filters are body properties, so they start as null and
 * are ignored by those methods.
 */
package com.calrato.logisticsmerchant.mode.beans

data class OrderListRequestBean(
    var carrierTrackType: Int,
    var order: String,
    var pageNum: Int,
    var pageSize: Int,
    var queryParam: String,
    var queryType: Int,
    var orderStatus: String,
    var sortType: String,
    var searchType: Int
) {
    //司机Id
    var driverUuid: String? = null

    //回单
    var feedbackFlag: Int? = null
    /**
     * Each time window has separate start and end strings, and each bound stays null until it is
     * set on its own.
     */
    var dispatchStartTime: String? = null
    var dispatchEndTime: String? = null
    var operationStartTime: String? = null
    var operationEndTime: String? = null
    //考核标签
    var assessmentLabelList:ArrayList<Int>? = null
    //装货状态
    var takeStatus: Int? = null
    //要求提货开始时间
    var requireTakeStartTime: String? = null

    //要求提货结束时间
    var requireTakeEndTime: String? = null

    // 周期
    var assessmentCycle: String? = null

    // Leaves out driverUuid, feedbackFlag and takeStatus
    override fun toString(): String {
        // Written out by hand because the generated data-class toString would print only the nine
        // constructor values. Here most of the optional filters are appended after them.
        return "OrderListRequestBean(carrierTrackType=$carrierTrackType, order='$order', pageNum=$pageNum, " +
                "pageSize=$pageSize, queryParam='$queryParam', queryType=$queryType, " +
                "orderStatus='$orderStatus', sortType='$sortType', searchType=$searchType, " +
                "dispatchStartTime=$dispatchStartTime, dispatchEndTime=$dispatchEndTime, " +
                "operationStartTime=$operationStartTime, operationEndTime=$operationEndTime, " +
                "assessmentLabelList=$assessmentLabelList, requireTakeStartTime=$requireTakeStartTime, " +
                "requireTakeEndTime=$requireTakeEndTime, assessmentCycle=$assessmentCycle)"
    }
}
