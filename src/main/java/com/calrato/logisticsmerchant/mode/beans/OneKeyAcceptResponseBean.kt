/*
 * Data class holding non-null failed and success string lists plus a message string.
 */
package com.calrato.logisticsmerchant.mode.beans

data class OneKeyAcceptResponseBean(
    var failedList: List<String>,
    var successList: List<String>,
    var oneTouchAcceptMSG: String
)
