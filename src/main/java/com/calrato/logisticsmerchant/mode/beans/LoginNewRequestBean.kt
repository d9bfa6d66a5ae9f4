package com.calrato.logisticsmerchant.mode.beans

/**
 * Only device may be null; every other field, including tenantCode, which LoginRequestBean lacks,
 * must be given.
 */
data class LoginNewRequestBean(
    var identifier :String,// 登录名
    var password :String,
    var loginMethodCode:String,//          string
    var device: String?,//      可空    string
    var deviceVersion:String,//      string
    var loginIp:String,//       string
    var platCode:String,//       string
    var simCard :String,//          string
    var source :String,//          string
    var sourceVersion:String,//   string
    var tenantCode:String//          string
    ){

}
