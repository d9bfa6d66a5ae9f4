/*
 * Holds one merchant user's account, identity and contact fields as a mutable data class, so
 * equality, hashing and copy() use every constructor property.
 */
package com.calrato.logisticsmerchant.mode.beans

import com.calrato.wps.library.config.AuthorizationImageBean

/**
 * copy() is shallow, so the attachment ArrayList is shared between copies and changing one changes
 * both.
 */
data class MerchantUserInfoVoBean(
    var accountCode: String,
    var accountName: String,
    var accountRole: String,
    var attachmentInfoVoList: ArrayList<AuthorizationImageBean>,
    var certificationType: String,
    var certificationTypeName: String,
    var email: String,
    var gender: Int,
    var haveAccount: Int,
    var idNo: String,
    var isLegalPerson: String,
    var isLegalPersonName: String,
    var merchantUuid: String,
    var name: String,
    var phoneNo: String,
    var portraitUrl: String,
    var remark: String,
    var role: Int,
    var status: Int,
    var uuid: String
)
