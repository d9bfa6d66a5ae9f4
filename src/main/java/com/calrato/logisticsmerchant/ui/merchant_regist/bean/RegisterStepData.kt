/*
 * Keeps the merchant registration drafts for steps 1, 2 and 4 in memory and saves them as JSON in
 * KV storage. Each storage key is the step name followed by the current registration type, so
 * Register, RegisterAgain and Change each keep their own drafts; for example, step 1 under Change
 * is stored at "RegistStep1Change". The getters return the cached bean, or else load the stored
 * one, or else create an empty one. Switching type first saves the cache under the old type's keys
 * and then empties it. Two helpers turn server image beans into NewImageModel.
 */
package com.calrato.logisticsmerchant.ui.merchant_regist.bean

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.calrato.wps.library.config.AuthorizationImageBean
import com.calrato.wps.library.config.CertificateImageResponseBean
import com.calrato.wps.library.config.NewImageModel
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.utils.KV

//缓存聚合
object RegisterStepData {
    /**
     * 主体类型 前端定义
     */
    const val MerchantTypeName_COMPANY = "COMPANY"
    const val MerchantTypeName_INDIVIDUAL = "INDIVIDUAL"
    const val MerchantTypeName_NATURAL = "NATURAL"
    const val TAG = "RegisterStepData"

    /**
     * Ids 0 to 11, one for each certificate image kind; no code in this object reads them.
     */
    const val ucv_company_business_license = 0        //营业执照
    const val ucv_company_open_account_license = 1    //开户许可证
    const val ucv_company_legal_idcard = 2    //法人身份证
    const val ucv_comm_road_transport_licence = 3    //道路运输许可证
    const val ucv_comm_goods_insurance_licence = 4    //货运保险单
    const val ucv_comm_inventory = 5    //车辆清册
    const val ucv_comm_price_inventory = 6    //进货价
    const val ucv_comm_report = 7    //申报单
    const val ucv_persion_tv_bank_card = 8    //银行卡
    const val ucv_persion_tv_drivers_licence = 9    //驾驶证
    const val ucv_persion_tv_driving_license = 10    //行驶证
    const val ucv_persion_tv_person_idcard = 11    //身份证

    //注册分类
    const val RegistType_Register = "Register"
    const val RegistType_RegisterAgain = "RegisterAgain"
    const val RegistType_Change = "Change"
    /**
     * Every save, load and remove builds its key from this value. Change it only through
     * setRegistType, so that drafts are not read or written under the wrong type.
     */
    var type = RegistType_Register

    const val Regist_Step1 = "RegistStep1"
    const val Regist_Step2 = "RegistStep2"
    const val Regist_Step3 = "RegistStep3"
    const val Regist_Step4 = "RegistStep4"


    /**
     * Only stored here; no method in this object reads it.
     */
    var merchantUserResponseVo:MerchantUserResponseVo?=null

    /**
     * Null means not yet loaded or already cleared; there is no step 3 bean.
     */
    var step1: Step1Bean? = null
    var step2: Step2Bean? = null
    var step4: Step4Bean? = null

    //保存新UUID
    var lastCarrierApplyInfoUuid: String? = null

    fun getCurrentRegisterType() = type

    //设置注册分类  RegistType_Register RegistType_Change RegistType_RegisterAgain
    fun setRegistType(rtype: String) {
        // The order matters: saveAll runs while type still holds the old value, so the drafts land
        // under the old keys. The cache is then emptied, so the next getter loads the new type's
        // drafts. Setting the same type does nothing.
        if (type != rtype) {    //不同注册方式 需要保存所有数据
            saveAll()
            clearMemary()  //清空内存中的数据
            type = rtype
            lastCarrierApplyInfoUuid = null
        }
    }

    /**
     * Calling it with no argument stores an empty string, not null.
     */
    fun setLastUUID(lastUUID: String? = "") {
        lastCarrierApplyInfoUuid = lastUUID
    }

    fun saveStep1(step1: Step1Bean?) {
        LogUtilsLib.d(TAG, "saveStep1 保存")
        // A null argument changes neither the cache nor storage, so this call cannot clear a step.
        if (step1 == null) return
        this.step1 = step1
        saveLocal(Regist_Step1 + type, step1)
    }

    /**
     * Never returns null. It tries the cache, then stored JSON, then a new empty bean, and caches
     * the result. Later edits to the returned object are seen by every caller until clearMemary
     * runs, but they reach storage only through a save call.
     */
    fun getLocalStep1(): Step1Bean {
        if (step1 != null) {
            return step1!!
        } else {
            val getLocalStep = getLocalStep(Regist_Step1 + type, Step1Bean::class.java)
            step1 = getLocalStep
            return step1!!
        }
    }

    fun saveStep4(step4: Step4Bean?) {
        if (step4 == null) return
        this.step4 = step4
        saveLocal(Regist_Step4 + type, step4)
    }

    fun getLocalStep4(): Step4Bean {
        if (step4 != null) {
            return step4!!
        } else {
            val getLocalStep = getLocalStep(Regist_Step4 + type, Step4Bean::class.java)
            step4 = getLocalStep
            return step4!!
        }
    }

    fun saveStep2(step2: Step2Bean?) {

        if (step2 == null) return
        this.step2 = step2
        saveLocal(Regist_Step2 + type, step2)
    }

    fun getLocalStep2(): Step2Bean {
        if (step2 != null) {
            return step2!!
        } else {
            val getLocalStep = getLocalStep(Regist_Step2 + type, Step2Bean::class.java)
            step2 = getLocalStep
            return step2!!
        }

    }

    private fun saveLocal(key: String, step: Any?) {
        val json = GsonUtils.toJson(step)
        KV.saveStr(key, json)
    }

    /**
     * Returns a new instance from the no-arg constructor when the key is missing, the stored
     * string is empty or parsing throws. Inside this method the type parameter hides the object's
     * type field.
     */
    private fun <T> getLocalStep(key: String, type: Class<T>): T {
        try {
            val str = KV.getStr(key, "")

            if (!TextUtils.isEmpty(str)) {
                return GsonUtils.fromJson(str, type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return type.newInstance()
    }

    //清空所有
    fun clearMerchantData() {
        KV.removeValue(Regist_Step1 + type)
        KV.removeValue(Regist_Step2 + type)
        KV.removeValue(Regist_Step3 + type)
        KV.removeValue(Regist_Step4 + type)
        clearMemary()
    }

    //保存所有数据
    fun saveAll() {
        step1?.let { saveStep1(it) }
        step2?.let { saveStep2(it) }
        step4?.let { saveStep4(it) }
    }

    fun clearMemary() {
        step1 = null
        step2 = null
        step4 = null
    }

    /**
     *从后台返回的CertificateImageResponseBean来配置成NewImageModel
     */
    fun getNewImageModelByCertificateImageResponseBean(certificateImageResponseBean: CertificateImageResponseBean): NewImageModel {
        val gson = NewImageModel()
        gson.createBy = certificateImageResponseBean.creator
        gson.createTime = certificateImageResponseBean.createTime
        gson.deleteFlag = certificateImageResponseBean.deleteFlag
        gson.editTime = certificateImageResponseBean.editTime
        gson.filePath = certificateImageResponseBean.fileUrl
        gson.fileSize = 0L
        gson.fileSuffixName = certificateImageResponseBean.fileName
        gson.originalFilename = certificateImageResponseBean.fileName
        gson.updateBy = certificateImageResponseBean.editor
        gson.pageType = certificateImageResponseBean.pageType
        return gson
    }

    /**
     * Sets only the path, the size of 0 and the two name fields; every other field keeps its
     * NewImageModel default.
     */
    fun getNewImageModelByAuthorizationImageBean(certificateImageResponseBean: AuthorizationImageBean): NewImageModel {
        val gson = NewImageModel()
        gson.filePath = certificateImageResponseBean.fileUrl
        gson.fileSize = 0L
        gson.fileSuffixName = certificateImageResponseBean.fileName
        gson.originalFilename = certificateImageResponseBean.fileName
        return gson
    }
}
