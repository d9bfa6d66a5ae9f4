package com.calrato.logisticsmerchant.mode.beans

/**
 * description  绑定銀行卡 请求参数
 */
data class BankAccountInfoRequestVOBean(
        var cnapsCode: String?,
        var remark: String?,
        var uuid: String?,
        var accountName: String?,
        var accountNumber: String?,
        var openingBank:String?,
        var commnet:String?
)
