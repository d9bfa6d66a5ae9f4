/*
 * Mutable vehicle-type record; the generated equals and copy cover all four string fields.
 */
package com.calrato.logisticsmerchant.mode.beans

data class CarrierVehicleTypeBean(
    var carrierUuid: String,
    var uuid: String,
    var vehicleCode: String,
    var vehicleName: String
)
