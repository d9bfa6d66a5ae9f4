/*
 * Holds one shipping settlement record as a mutable data class; only schedule is numeric, while
 * the amounts and every other field are strings.
 */
package com.calrato.logisticsmerchant.ui.shippingstatements.item.bean

/**
 * Generated equals, hashCode and copy use all thirteen constructor properties.
 */
data class ShippingStateBean(
    var uuid:String,
    var settlementNo:String,
    var schedule:Int,
    var consignmentNo:String,
    var settlementDate:String,
    var settlementAmount:String,
    var hasPayableAmount:String,
    var toBePaidAmount:String,
    var carPlateNo:String,
    var driverName:String,
    var driverCode:String,
    var driverPhone:String,
    var paymentFailed:String
)
