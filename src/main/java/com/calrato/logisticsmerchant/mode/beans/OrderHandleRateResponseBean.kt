package com.calrato.logisticsmerchant.mode.beans

/**
  [订单处理率]
 *
 */
data class OrderHandleRateResponseBean (
    var orderProcessingRate: Int // 订单处理率
)
