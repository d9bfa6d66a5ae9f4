/*
 * Carries one integer on-time rate field named transOnTimeRate.
 */
package com.calrato.logisticsmerchant.mode.beans

data class TakeGoodsRateResponseBean(
    var transOnTimeRate:Int
)
