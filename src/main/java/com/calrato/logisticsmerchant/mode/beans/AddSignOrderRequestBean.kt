package com.calrato.logisticsmerchant.mode.beans

import com.calrato.logisticsmerchant.ui.sign_receipt.SelectImageTimeBean

/**
 * Only downloadfile and uploadfile may be null; every other field is required.
 */
data class AddSignOrderRequestBean(
    var businessOrderNo: String,
    var fileList: List<PhotoBean>,
    var takeInfoList: List<TakeInfoBean>,
    var transCompleteDate: String,
    var downloadfile: SelectImageTimeBean?,
    var uploadfile: SelectImageTimeBean?,
)
