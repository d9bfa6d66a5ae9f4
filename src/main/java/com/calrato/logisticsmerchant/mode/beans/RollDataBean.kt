/*
 * Groups five mutable strings describing one carrier order and its trip.
 */
package com.calrato.logisticsmerchant.mode.beans

data class RollDataBean(
    var carrierOrderNo: String,
    var carrierUuid: String,
    var modelName: String,
    var requiredTime: String,
    var tripLine:String
)
