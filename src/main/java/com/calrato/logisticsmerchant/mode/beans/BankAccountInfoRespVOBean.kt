package com.calrato.logisticsmerchant.mode.beans

/**
 * description: 银行卡所对应的银行
 */
data class BankAccountInfoRespVOBean(
        var cnaps: String,
        var accountName: String,
        var accountNumber: String,
        var openingBank: String,
        var commnet: String,
        var basicData: String

)
