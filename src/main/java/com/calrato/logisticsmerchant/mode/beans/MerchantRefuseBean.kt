/*
 * Holds one flat record of text and integer fields, where integer codes such as type and
 * workflowStatus sit beside matching description strings.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * All 23 properties are non-null vars without defaults, so every constructor call supplies each
 * value, and the generated equals and hashCode compare all of them.
 */
data class MerchantRefuseBean(
    var carrierApplyNumber: String,
    var carrierApplyUuid: String,
    var carrierCode: String,
    var carrierUuid: String,
    var createTime: String,
    var creator: String,
    var creatorName: String,
    var declineDesc: String,
    var deleteFlag: Int,
    var editTime: String,
    var editor: String,
    var editorName: String,
    var fullName: String,
    var id: String,
    var isThreeOne: Int,
    var isThreeOneDesc: String,
    var number: String,
    var type: Int,
    var typeDesc: String,
    var uuid: String,
    var workflowId: String,
    var workflowStatus: Int,
    var workflowStatusDesc: String
)
