/*
 * Wraps a mutable ArrayList of QueryApplyResponseBean entries in one property.
 */
package com.calrato.logisticsmerchant.mode.beans

data class QueryApplyListResponseBean(
        var list: ArrayList<QueryApplyResponseBean>
)
