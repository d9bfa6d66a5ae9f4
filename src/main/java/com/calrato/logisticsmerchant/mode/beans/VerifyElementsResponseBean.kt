/*
 * Response data holding the single integer flag returned by an elements verification call.
 */
package com.calrato.logisticsmerchant.mode.beans

data class VerifyElementsResponseBean(
    var flag: Int
)
