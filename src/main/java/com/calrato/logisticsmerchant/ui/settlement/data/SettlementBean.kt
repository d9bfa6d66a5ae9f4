/*
 * Describes one page of settlement results: paging counters and flags, with the page's rows held
 * as JSListBean items in list.
 */
package com.calrato.logisticsmerchant.ui.settlement.data

import java.util.ArrayList

data class SettlementBean(
    var hasNextPage: Boolean,
    var isLastPage: Boolean,
    var lastPage: String,
    var pageNum: Long,
    var pageSize: Long,
    var size: Int,
    var startRow: Long,
    var total: Long,
    var list: ArrayList<JSListBean>
)
