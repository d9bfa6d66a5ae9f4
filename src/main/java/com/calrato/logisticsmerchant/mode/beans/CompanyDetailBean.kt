package com.calrato.logisticsmerchant.mode.beans

/**
 * 公司结果details
 */
data class CompanyDetailBean(
    var id: Int,
    var name: String, // 公司名称
    var regInstitute: String,//工商 登记机关
    var regLocation: String,//地址
    var industry: String,//所属行业
    var tags: String,//标签
    var businessScope: String,//公司业务范围
    var alias: String,//别称
    var orgNumber: String,//公司编号
    var regStatus: String,
    var legalPersonName: String,//公司法定人
    var companyOrgType: String,//组织类型
    var base: String,
    var creditCode: String,//工商 统一社会代码
    var regCapitalCurrency: String
)
