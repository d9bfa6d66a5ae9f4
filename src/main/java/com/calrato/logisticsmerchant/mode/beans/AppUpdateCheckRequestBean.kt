/*
 * Groups the apk type, category and Long version into one update-check request.
 */
package com.calrato.logisticsmerchant.mode.beans

data class AppUpdateCheckRequestBean(
    var apkType: String,
    var category: String,
    var version: Long
)
