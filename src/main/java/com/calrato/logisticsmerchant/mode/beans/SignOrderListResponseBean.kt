/*
 * Carries one page of SignOrderBean items together with page-navigation fields and two separate
 * counts.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * Every property is non-null and has no default, so construction must supply all of them,
 * including the list.
 */
data class SignOrderListResponseBean(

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

    var pendingApprovalNumber: Int,
    var toBeSignedNumber: Int,

    var prePage: Int,
    var hasNextPage: Boolean,
    var hasPreviousPage: Boolean,
    var isFirstPage: Boolean,
    var isLastPage: Boolean,

    var list: ArrayList<SignOrderBean>
)
