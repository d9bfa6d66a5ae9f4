package com.calrato.logisticsmerchant.mode.beans

/**
 * 埋点数据
 */
data class BuriedPointBean(
     var collTime: String,
     var sid: String,
     var uid: String,
     var type: String,
     var event: String,
     var platform: String,
     var project: String,
     var pageCode: String,
     var source: String,
     var url: String,
     var version: String,
     var mobileBrand: String,
     var mobileModel: String,
     var systemVersion: String,
     var properties: PropertiesBean

    )
