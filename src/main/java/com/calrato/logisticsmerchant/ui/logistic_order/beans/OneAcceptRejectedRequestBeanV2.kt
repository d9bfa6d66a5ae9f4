/*
 * Carries one nullable carrier UUID and a nullable reason string.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.beans

data class OneAcceptRejectedRequestBeanV2(
    var carrierUuid: String?,
    var reason: String?
)
