package com.calrato.logisticsmerchant.mode.beans

/**
 * description  接口：电子授权公证 生成的url
 */
data class AuthorizationUrlResponseBean(
        var templateUrl:String
)
