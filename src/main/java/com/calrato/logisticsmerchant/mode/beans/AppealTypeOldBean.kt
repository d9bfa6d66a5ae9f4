/*
 * Holds an appeal type's value and name, plus a selection flag that starts false.
 */
package com.calrato.logisticsmerchant.mode.beans

data class AppealTypeOldBean(
    var value: String,//申诉类型值
    var name: String,//申诉类型名称
    var isSelect: Boolean = false,
)
