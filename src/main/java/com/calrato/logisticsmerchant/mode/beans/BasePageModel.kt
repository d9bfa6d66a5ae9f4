package com.calrato.logisticsmerchant.mode.beans

import java.util.ArrayList

/**
 * 分页model
 */
data class BasePageModel<T>(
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
    var list: ArrayList<T>
);
