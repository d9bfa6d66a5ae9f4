/*
 * Holds one page of OrderExceptionBean entries in list, together with paging metadata: page number
 * and size, row range, totals, neighbouring pages and first/last flags.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * All fields are non-null and mutable.
 */
data class TransportMonitorAppListVOBean(
    var endRow: Int,
    var firstPage: Int,
    var lastPage: Int,
    var navigateFirstPage: Int,
    var navigateLastPage: Int,
    var navigatePages: Int,
    var nextPage: Int,
    var pageNum: Int,
    var pageSize: Int,
    var pages: Int,
    var size: Int,
    var startRow: Int,
    var total: Int,
    var prePage: Int,
    var hasNextPage: Boolean,
    var hasPreviousPage: Boolean,
    var isFirstPage: Boolean,
    var isLastPage: Boolean,
    var list: ArrayList<OrderExceptionBean>
)
