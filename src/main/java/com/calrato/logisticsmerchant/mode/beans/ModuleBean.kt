/*
 * Data class pairing a code and name with a boolean display flag.
 */
package com.calrato.logisticsmerchant.mode.beans

data class ModuleBean(
    var code: String,
    var name: String,
    var display: Boolean
)
