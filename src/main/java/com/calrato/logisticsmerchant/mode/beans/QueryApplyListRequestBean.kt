/*
 * Carries currentPage, pageSize and an order string for a paged list request.
 */
package com.calrato.logisticsmerchant.mode.beans

data class QueryApplyListRequestBean(
        var currentPage: Int,
        var order: String,
        var pageSize: Int,
)
