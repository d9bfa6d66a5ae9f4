/*
 * Holds a string id and licenseName with an integer licenseType, all non-null.
 */
package com.calrato.logisticsmerchant.mode.beans

data class LicenseBean(
    var id: String,
    var licenseName: String,
    var licenseType: Int
)
