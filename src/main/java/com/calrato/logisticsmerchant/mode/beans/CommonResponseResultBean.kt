/*
 * Pairs a numeric result code with a message string.
 */
package com.calrato.logisticsmerchant.mode.beans

data class CommonResponseResultBean(
    var code:Int,
    var msg: String,
)
