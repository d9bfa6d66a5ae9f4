/*
 * Carries name, ID number, mobile and an integer celebrityType for a verification request.
 */
package com.calrato.logisticsmerchant.mode.beans

data class VerifyElementsRequestBean(
    var celebrityType: Int,
    var idNo: String,
    var mobile: String,
    var name: String
)
