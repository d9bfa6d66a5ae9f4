/*
 * Carries a vehicle's plate, type, license images and assigned driver and carrier.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * Only vehicleNature is nullable; every other field must be supplied.
 */
data class AddCarRequestBean (
        var driverName:String,
        var carrierDriverUuid:String,
        var carrierUuid:String,
        var driverPhone:String,
        var licenseImages:MutableList<ImageBean>,
        var plateNumber:String,
        var typeCode:String,
        var typeName:String,
        var vehicleNature:String?)
