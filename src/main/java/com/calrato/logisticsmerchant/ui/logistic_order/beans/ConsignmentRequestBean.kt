/*
 * Holds a consignment identifier and its face-value invoice amount, both as strings.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.beans

data class ConsignmentRequestBean (
    var consignmentUuid:String?,
    var invoiceAmount:String?  // 票面金额
)
