/*
 * Pairs an order-status id and display name with a mutable isChecked flag.
 */
package com.calrato.logisticsmerchant.mode.beans

data class OrderStatusBean(
    var id: String,
    var orderStatusName: String,
    var isChecked: Boolean
)
