/*
 * Response data carrying the Boolean verifyResult returned by an SMS code check.
 */
package com.calrato.logisticsmerchant.mode.beans

data class VerifySmsCodeResponseBean(
    var verifyResult: Boolean
)
