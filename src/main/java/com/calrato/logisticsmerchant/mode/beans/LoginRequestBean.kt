package com.calrato.logisticsmerchant.mode.beans

/**
 * Like LoginNewRequestBean, but with account and platform instead of identifier and platCode, and
 * no tenantCode.
 */
data class LoginRequestBean(
    var account : String,
    var password  : String,
    var loginMethodCode :String ,//       登录方式        string
    var device: String?,//           设备            可空    string
    var deviceVersion  :  String,//     设备版本       string
    var loginIp :String,//            登录IP         string
    var platform : String,//           登录平台       string
    var simCard :String,//           sim卡号        string
    var source  : String,
    var sourceVersion  : String,//   登录来源版本       string
)
