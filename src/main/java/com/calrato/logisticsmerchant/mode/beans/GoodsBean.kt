/*
 * Holds one goods line as a flat mutable record that links it to demand, delivery group,
 * take-delivery and carrier records and carries its store, department, unit, weight and quantity
 * figures.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * All 32 properties are non-null vars with no defaults, so every value must be given, and the
 * generated equals, hashCode and copy cover each one.
 */
data class GoodsBean(
    var carrierCount: Long,
    var carrierUuid: String,
    var createTime: String,
    var deleteFlag: Int,
    var deliveryGroupUuid: String,
    var demandGoodsUuid: String,
    var demandUuid: String,
    var departmentCode: String, //部门号
    var departmentName: String,
    var editTime: String,
    var goodsCode: String,
    var goodsName: String,
    var id: Long,
    var note: String,
    var planShippingCount: Double,
    var realShippingCount: Double,
    var realSignCount: Double,
    var shippingCount: Double,
    var takeDeliveryUuid: String,
    var storeCode: String,
    var storeId: String,
    var storeName: String,
    var toCarrierCount: Double,
    var typeCode: String,
    var typeName: String,
    var unitCode: String,
    var unitName: String,
    var uuid: String,
    var weight: Double,
    var weightUnit: String,
    var weightUnitCode: String,
    var carrierGoodsUuid: String,

    )
