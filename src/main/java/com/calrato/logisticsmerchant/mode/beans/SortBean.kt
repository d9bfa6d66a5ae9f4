/*
 * Holds an id, a sort name and a mutable checked flag.
 */
package com.calrato.logisticsmerchant.mode.beans

data class SortBean(
    var id :String,
    var sortName :String,
    var isChecked :Boolean)
