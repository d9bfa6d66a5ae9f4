/*
 * Holds a check result code alongside an array of company names.
 */
package com.calrato.logisticsmerchant.mode.beans

data class CheckCompanyBean(
    var result: Int,
    var companyNames: Array<String>
)
