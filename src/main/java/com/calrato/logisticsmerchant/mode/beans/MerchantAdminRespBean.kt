/*
 * Holds one merchant admin record: identity and contact fields, certification type, legal-person
 * flag and recent state, each paired with a description string, plus a list of certificate image
 * attachments.
 */
package com.calrato.logisticsmerchant.mode.beans

import com.calrato.wps.library.config.CertificateImageBean

data class MerchantAdminRespBean(
    var attachmentInfoVoList: List<CertificateImageBean>,
    var carrierAgent: String,
    var carrierAgentCode: String,
    var certificationType: String,
    var certificationTypeDesc: String,
    var email: String,
    var fullName: String,
    var idNo: String,
    var isLegalPerson: String,
    var isLegalPersonDesc: String,
    var isOwn: Int,
    var merchantApplyUuid: String,
    var merchantUuid: String,
    var name: String,
    var phone: String,
    var recentlyState: String,
    var recentlyStateDesc: String,
    var role: Int,
    var uuid: String
)
