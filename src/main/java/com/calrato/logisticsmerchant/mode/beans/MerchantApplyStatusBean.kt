/*
 * Pairs an application status code with its text description, a comment and a version number.
 */
package com.calrato.logisticsmerchant.mode.beans

data class MerchantApplyStatusBean(
    var comment: String,
    var status: Int,
    var statusDesc: String,
    var version: Int
)
