/*
 * Carries a new driver's identity, license images, phone and SMS code.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * All seven fields are required and non-null.
 */
data class AddDriverRequestBean(
        var element: Int,
        var idCardImages: MutableList<ImageBean>,
        var idNumber: String,
        var licenseImages: MutableList<ImageBean>,
        var name: String,
        var phone: String,
        var smsCode: String
)
