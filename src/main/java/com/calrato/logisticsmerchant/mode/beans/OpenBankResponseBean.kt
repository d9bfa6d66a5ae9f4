/*
 * Data class holding a mutable ArrayList of BankBean entries and an integer total.
 */
package com.calrato.logisticsmerchant.mode.beans

import java.util.ArrayList

data class OpenBankResponseBean(
    var openingBankInfoList: ArrayList<BankBean>,
    var total: Int
)
