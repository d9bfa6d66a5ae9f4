/*
 * Mutable data holder whose four non-null fields must all be supplied at construction.
 */
package com.calrato.logisticsmerchant.mode.beans

data class BindOrUnbindJPushRequestBean(
    var channel: String,
    var alias: String,
    var registrationId: String,
    var type: Int
)
