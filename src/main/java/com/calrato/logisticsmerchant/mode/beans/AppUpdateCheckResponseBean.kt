package com.calrato.logisticsmerchant.mode.beans

/**
 * 更新返回实体
 */
data class AppUpdateCheckResponseBean(
    var apkType: String,
    var apkUrl: String,
    var appIconUrl: String,
    var appName: String,
    var category: String,
    var descInfo: String,
    var forceFlag: Int,
    var qrCodeUrl: String,
    var releaseStatus: Int,
    var uuid: String,
    var version: Long,
    var versionName: String,
)
