/*
 * Carries an access token with a platCode, both non-null mutable strings.
 */
package com.calrato.logisticsmerchant.mode.beans

data class IsNeedReloginRequestBean(
    var accessToken: String,
    var platCode: String
)
