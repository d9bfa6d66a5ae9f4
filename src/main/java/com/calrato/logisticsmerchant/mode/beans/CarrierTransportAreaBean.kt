/*
 * Mutable area record; data-class equality compares all four strings, uuid included.
 */
package com.calrato.logisticsmerchant.mode.beans

data class CarrierTransportAreaBean(
    var areaCode: String,
    var areaName: String,
    var carrierApplyUuid: String,
    var uuid: String
)
