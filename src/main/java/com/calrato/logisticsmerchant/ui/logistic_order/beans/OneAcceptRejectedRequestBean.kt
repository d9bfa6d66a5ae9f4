/*
 * Carries a nullable list of carrier UUIDs and a nullable reason string.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.beans

data class OneAcceptRejectedRequestBean(
    var carrierUuidList: List<String>?,
    var reason: String?
)
