/*
 * Pairs an account string with a platform string for an SMS-code request.
 */
package com.calrato.logisticsmerchant.mode.beans

data class SendSmsCodeRequestBean(var account: String,var platform:String)
