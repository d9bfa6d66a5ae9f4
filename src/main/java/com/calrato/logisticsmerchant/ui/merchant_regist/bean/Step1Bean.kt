/*
 * Holds the state of the first registration page; RegisterStepData caches it and stores it as
 * JSON. The merchant type is kept as an index string, "0", "1" or "2", which maps to the server
 * names COMPANY, INDIVIDUAL and NATURAL.
 */
package com.calrato.logisticsmerchant.ui.merchant_regist.bean

import com.calrato.wps.library.config.ChooseCarTypeBean
import com.calrato.wps.library.config.ChooseCityBean
import com.calrato.wps.library.config.ChooseFullAddressBean
import java.util.ArrayList

//页面1的缓存

class Step1Bean {
    var chooseMerchantTypeIndex_fromServer: String = ""
    /**
     * An index string such as "0"; it is empty until a type is chosen, and the helper methods
     * below read it.
     */
    var chooseMerchantTypeIndex: String = ""
    var chooseMerchantTypeName: String = ""

    var chooseIsCertificateMergeIndex: String = ""
    var chooseIsCertificateMergeName: String = ""
    var chooseProvinceIndex: Int = 0
    var chooseIsCanOpenTicketIndex: String = ""
    var chooseIsCanOpenTicketName: String = ""
    var taxNumber: String = ""
    var chooseTaxPointIndex: String = ""
    var chooseTaxPointName: String = ""
    var chooseCompanySizeIndex: String = ""
    var chooseCompanySizeName: String = ""
    /**
     * A new bean starts with empty lists, so an empty bean made by RegisterStepData can be
     * iterated.
     */
    var chooseSupportCarTypeList: ArrayList<ChooseCarTypeBean> = ArrayList()
    var chooseCityList: ArrayList<ChooseCityBean> = ArrayList()
    var province: String = ""
    var provinceCode: String = ""
    var merchantFullName: String = ""
    var merchantNewFullName: String = ""
    var merchantShortName: String = ""
    var socialUniformCreditCode: String = ""
    var roadPermitNo: String = ""
    var companyAddress: String = ""
    /**
     * 地址
     */
    var selectChooseFullAddressBean: ChooseFullAddressBean? = null
    /**
     * Nullable so that "not set" is kept apart from 0.
     */
    var isOwn: Int? = null
    var classify: Int? = null
    var classifyDesc: String? = null
    var developerCode: String? = null
    var developerName: String? = null
    var serviceAreaDesc: String? = null
    var statusComment: String? = null


    var idcardNo: String = ""
    var carrierApplyUuid: String = ""

    var carrierCode:String=""
    var carrierNumber:String=""
    var carrierAgentCode:String=""
    var carrierApplyNumber:String=""
    var carrierUuid:String=""



    /**
     * True only for "0" (company) or "1" (individual); "2" and the empty default give false.
     */
    fun isCompanyOrINDIVIDUAL(): Boolean {
        return chooseMerchantTypeIndex == "0" || chooseMerchantTypeIndex == "1"
    }


    fun getServerChooseMerchantTypeName() = getServerChooseMerchantTypeName(chooseMerchantTypeIndex)

    //获取提交到后台的主体类型关键字
    fun getServerChooseMerchantTypeName(index: String): String {
        if (index == "0") {
            return RegisterStepData.MerchantTypeName_COMPANY
        } else if (index == "1") {
            return RegisterStepData.MerchantTypeName_INDIVIDUAL
        } else if (index == "2") {
            return RegisterStepData.MerchantTypeName_NATURAL
        }
        return ""
    }

    /**
     * The new full name wins when it is non-empty. For example, if merchantNewFullName is "", the
     * result is merchantFullName.
     */
    fun getFinalMerchantName() = if (merchantNewFullName.length > 0) merchantNewFullName else merchantFullName

}
