/*
 * Data class carrying two lists of UUID strings, either of which may be null.
 */
package com.calrato.logisticsmerchant.mode.beans

data class OneKeyAcceptRequestBean(
    var carrierUuidList: List<String>?,
    var consignmentUuidList: List<String>?
)
