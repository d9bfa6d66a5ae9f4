/*
 * Holds one logistics order as mutable properties. Times, deadlines, prices and counts are all
 * kept as strings; only priceSourceType and numberOfViews are Int, and isRemove is Boolean.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.beans

/**
 * Every one of the twenty properties is non-null and has no default, so each construction must
 * supply all of them.
 */
data class LogisticRefreshOrderItem(
    var uuid: String,
    var sourceUuid: String,
    var consignmentNo: String,
    var currentTime: String,
    var deadline: String,
    var orderListH5Url: String,
    var biddingBeginsDeadline: String,
    var proposalDeadline: String,
    var currentBidPrice: String,
    var startingPrice: String,
    var numberOfBids: String,
    var complete: String,
    var priceSourceType: Int,
    var orderGrabbingDeadline: String,
    var numberOfViews: Int,
    var offerCount: String,
    var proposalAmount: String,
    var isRemove: Boolean,
    var sortTime: String,
    var transactionAmount: String
)
