/*
 * Holds a merchant name together with one user's name and email.
 */
package com.calrato.logisticsmerchant.mode.beans

data class MerchantAccountBean(
    var merchantName: String,
    var merchantUserName: String,
    var merchantUserEmail: String
)
