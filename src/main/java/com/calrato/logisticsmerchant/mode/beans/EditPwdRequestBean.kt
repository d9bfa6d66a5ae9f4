/*
 * Holds the three string fields pwd, all and code as one mutable value.
 */
package com.calrato.logisticsmerchant.mode.beans

data class EditPwdRequestBean(var pwd: String, var all: String, var code: String)
