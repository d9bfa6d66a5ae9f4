/*
 * Pairs a takeDeliveryUuid string with a takeUuid string.
 */
package com.calrato.logisticsmerchant.mode.beans

data class TakeInfoBean(
    var takeDeliveryUuid:String,
    var takeUuid:String
)
