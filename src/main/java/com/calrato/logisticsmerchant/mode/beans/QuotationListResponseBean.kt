/*
 * Holds one page of quotation results, with counters and flags that place the page within the
 * whole result set.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * All nineteen properties are mutable and non-null, and the generated equals and copy use every
 * one.
 */
data class QuotationListResponseBean(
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
    var list: ArrayList<QuotationBean>
)
