/*
 * Holds one goods item of an inquiry as strings, with quantity and weight each paired with its own
 * unit string.
 */
package com.calrato.logisticsmerchant.mode.beans

data class EnquiryGoodsBean(
    var inquiryNo: String,
    var goodsOrderNo: String,
    var typeName: String,
    var typeCode: String,
    var goodsName: String,
    var quantity: String,
    var quantityUnit: String,
    var weight: String,
    var weightUnit: String,
    var introduction: String
)
