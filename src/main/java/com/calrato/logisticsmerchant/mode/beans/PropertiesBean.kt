/*
 * Pairs a bizType with a bizPrimaryValue, both non-null mutable strings.
 */
package com.calrato.logisticsmerchant.mode.beans

data class PropertiesBean(

    var bizType: String,
    var bizPrimaryValue: String,

    )
