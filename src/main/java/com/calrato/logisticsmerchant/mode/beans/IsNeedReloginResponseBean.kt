/*
 * Wraps one returnCode string, so two instances are equal whenever their codes match.
 */
package com.calrato.logisticsmerchant.mode.beans

data class IsNeedReloginResponseBean(
    var returnCode: String
)
