package com.calrato.logisticsmerchant.mode.beans

/**
 * Every field is non-null, so each must be present when built; type and hasCnaps hold codes that
 * the Desc fields spell out.
 */
data class CheckApplyInfoFlowFormBean(
    var balanceField: String,//字段
    var balanceFieldDesc: String,//字段说明
    var carrierApplyNumber: String,
    var carrierApplyUuid: String,//承运商入驻申请单uuid
    var checkApplyUuid: String,//审核申请单ID
    var decideResult: String,//审核状态
    var decideResultDesc: String,//审核状态说明
    var fieldClass: String,//字段类型(基本信息等)
    var hasCnaps: Int,//含有大行号(0：否、1：是）
    var hasCnapsDesc: String,//含有大行号("是","否")
    var inputValue: String,//手动输入值
    var ocrValue: String,//OCR识别值
    var type: Int,//字段状态 (0：基本信息、1：资质信息、2：结算信息、3：补充信息）
    var workflowId: String,//关联流程ID
    var workflowStatus: Int,
)
