/*
 * Data class holding a keyword, a page size and two start-page integers.
 */
package com.calrato.logisticsmerchant.mode.beans

data class OpenBankRequestBean(
    var keyword: String,
    var pageSize: Int,
    var startPage: Int,
    var startPageNum: Int
)
