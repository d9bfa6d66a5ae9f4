/*
 * Carries approved, draft, in-approve and rejected counts alongside a separate total.
 */
package com.calrato.logisticsmerchant.mode.beans

data class CountApplyResponseBean(
    var approvedCount: Int,
    var draftCount: Int,
    var inApproveCount: Int,
    var rejectedCount: Int,
    var total: Int
)
