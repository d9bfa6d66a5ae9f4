/*
 * Holds a company name paired with a mutable checked flag.
 */
package com.calrato.logisticsmerchant.mode.beans

data class CompanyBean(
    var companyName: String,
    var isCheck: Boolean
)
