/*
 * Holds one carrier merchant application record, with coded values mostly paired with a
 * description field and nested lists of transport areas and vehicle types.
 */
package com.calrato.logisticsmerchant.mode.beans

import java.util.ArrayList

/**
 * Callers must supply uuid and certStructure, the only parameters without defaults, so the class
 * has no no-arg constructor. Every other field can be omitted: references become null, while
 * isAgreementSupplier, isInvoicing, isThreeOne and type fall back to 0. Because it is a data
 * class, equals and hashCode compare every property, including the two ArrayLists by content. copy
 * is shallow, so a copied bean shares the same list instances, and changes to one list show
 * through both beans.
 */
data class MerchantApplyInfoRespBean(
    var businessState: String? = null,//	业务状态类型
    var carTypeDesc: String? = null,//	车辆类型描述
    var carrierAgent: String? = null,
    var carrierAgentCode: String? = null,
    var carrierApplyUuid: String? = null,//	入驻申请uuid
    var carrierCode: String? = null,//	承运商code
    var carrierNumber: String? = null,
    var carrierProperty: String? = null,//	承运商属性
    var carrierTransportAreaList: ArrayList<CarrierTransportAreaBean>? = null,
    var carrierVehicleTypeList: ArrayList<CarrierVehicleTypeBean>? = null,
    var channel: String? = null,//	入驻渠道
    var channelDesc: String? = null,//	入驻渠道描述
    var classify: Int? = null,//	经营分类
    var classifyDesc: String? = null,
    var comment: String? = null,//	评语
    var companyScale: String? = null,//	企业规模
    var companyScaleDesc: String? = null,
    var developerCode: String? = null,
    var developerName: String? = null,
    var enterpriseType: String? = null,//	企业性质类型
    var fullName: String? = null,//	承运商全称
    var grade: String? = null,//	评级类型
    var gradeDesc: String? = null,//	评级类型描述
    var idNo: String? = null,//	法人身份证号
    var isAgreementSupplier: Int = 0,//	是否是合作供应商
    var isAgreementSupplierDesc: String? = null,
    var isInvoicing: Int = 0,//	是否可以开票
    var isInvoicingDesc: String? = null,
    var isOwn: Int? = null,
    var isThreeOne: Int = 0,//	是否是三证合一
    var isThreeOneDesc: String? = null,
    var legalPerson: String? = null,//	法人
    var officeAddress: String? = null,//	办公地址
    var province: String? = null,
    var provinceCode: String? = null,//	省份编号
    var registeredAddress: String? = null,//	注册地址
    var registeredCapital: String? = null,//	注册资本
    var serviceAreaDesc: String? = null,//	服务区域
    var statusComment: String? = null,//	状态评语记录
    var shortName: String? = null,//	承运商简称
    var socialUnifyCode: String? = null,//	统一社会信用代码
    var taxNumber: String? = null,//	税号
    var taxPoint: String? = null,
    var taxPointDesc: String? = null,
    var transportLicenseNo: String? = null,//	道路运输经营许可证

    var type: Int = 0,
    var typeDesc: String? = null,

    var uuid: String,
    var certStructure: String // 认证类型

)
