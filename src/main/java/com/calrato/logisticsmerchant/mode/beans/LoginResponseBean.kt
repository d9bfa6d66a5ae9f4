/*
 * Holds a login response's values, including access and refresh tokens and a numeric code.
 */
package com.calrato.logisticsmerchant.mode.beans

data class LoginResponseBean(
    var access_token : String,
    var adAccount  : String,
    var mobile :String,
    var refresh_token : String,
    var token_type : String,
    var shortName  : String,
    var code : Int
)
