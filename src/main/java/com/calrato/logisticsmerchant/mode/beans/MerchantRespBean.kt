/*
 * Holds one merchant record from a response, with mutable certification, scene, state and
 * selection fields.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * Every property is non-null with no default, so every value must be supplied; isSelected is an
 * Int, not a Boolean.
 */
data class MerchantRespBean(
    var carrierUuid: String,
    var certStatus: String,
    var certStatusDesc: String,
    var channelUuid: String,
    var code: String,
    var comment: String,
    var grade: String,
    //判断是否已经选择
    var isSelected:Int,
    var name: String,
    var scene: Int,
    var sceneDesc: String,
    var shortName: String,
    var state: Int,
    var stateDesc: String,
    var tenantCode: String,
    var tenantName: String,
    var uuid: String
)
