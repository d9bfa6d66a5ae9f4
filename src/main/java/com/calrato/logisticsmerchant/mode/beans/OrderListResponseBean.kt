/*
 * Carries one page of order results together with its paging state: row range, page numbers,
 * navigation bounds, total count as a Long and first, last, next and previous flags, with that
 * page's orders in list.
 */
package com.calrato.logisticsmerchant.mode.beans

data class OrderListResponseBean(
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
    var total: Long,
    var prePage: Int,
    var hasNextPage: Boolean,
    var hasPreviousPage: Boolean,
    var isFirstPage: Boolean,
    var isLastPage: Boolean,
    var list: ArrayList<OrderBean>
)
