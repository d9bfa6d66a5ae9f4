/*
 * Joins one status bean and one application bean into a single response; both fields are declared
 * non-null.
 */
package com.calrato.logisticsmerchant.mode.beans

data class MerchantApplyStatusRespBean(
    var merchantApplyStatusRespVO: MerchantApplyStatusBean,
    var merchantApplyRespVO: MerchantApplyRespBean
)
