/*
 * Pairs a string id and name with a checked flag defaulting false.
 */
package com.calrato.logisticsmerchant.mode.beans

data class DateBean(
    var id: String,
    var dateName: String,
    var isChecked: Boolean = false,
    var endData: String = ""
)
