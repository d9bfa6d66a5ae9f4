/*
 * Mutable holder for a company's basic details, vehicle types, transport areas and attachments;
 * every property starts as null, so unset fields stay null.
 */
package com.calrato.logisticsmerchant.mode.beans

import com.calrato.wps.library.config.AuthorizationImageBean

class CompanyBasicInfoRequestVOBean {

    var isInvoicing: Boolean ?= null

    var taxPoint: String ?= null

    var fullName: String ?= null

    var name: String ?= null

    var classify: Int ?= null

    var certificationType: Int ?= null

    var socialUnifyCode: String ?= null

    var taxNumber: String ?= null

    var companyScale: String ?= null

    var carrierAgent: String? ?= null

    var carrierAgentCode: String ?= null

    var phone: String ?= null

    var email: String ?= null

    var officeAddress: String ?= null

    /**
     * Flags here are Int, unlike Boolean isInvoicing and isThreeOne, so this class does not
     * restrict their values.
     */
    var isLegalPerson: Int ?= null

    var idNo: String ?= null

    var isOwn: Int ?= null

    var superIdNo: String ?= null

    var transportLicenseNo: String ?= null

    /**
     * Lists start null, not empty, so a caller must create one before adding.
     */
    var carrierVehicleTypeList: ArrayList<CarrierVehicleTypeBean> ?= null

    var carrierTransportAreaList: ArrayList<CarrierTransportAreaBean> ?= null

    var isThreeOne: Boolean ?= null

    var provinceCode: String ?= null

    var developerCode: String ?= null
    var developerName: String ?= null
    var shortName: String ?= null

    var statusComment: String ?= null

    var carTypeDesc: String ?= null
    var serviceAreaDesc: String ?= null
    var province: String ?= null
    var classifyDesc: String ?= null
    /**
     * Attachment images use AuthorizationImageBean from the shared config library.
     */
    var attachmentInfoVo: ArrayList<AuthorizationImageBean> ?= null


}
