/*
 * Wraps a single nullable consignment UUID, its only property.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.beans

data class OneAcceptRejectedRequestBeanV3(
    var consignmentUuid: String?
)
