/*
 * Wraps a single CompanyDetailBean under the result field of a response.
 */
package com.calrato.logisticsmerchant.mode.beans

data class CompanyDetailResponse constructor(
    var result: CompanyDetailBean
)
