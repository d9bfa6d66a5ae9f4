package com.calrato.logisticsmerchant.mode.beans

import com.calrato.logisticsmerchant.ui.sign_receipt.SelectImageTimeBean

/**
 * Only downloadImage and uploadFiles may be null; every other field is required.
 */
data class AddSignOrderRequestBean(
    var businessOrderNo: String,
    var fileList: List<PhotoBean>,
    var takeInfoList: List<TakeInfoBean>,
    var transCompleteDate: String,
    var downloadImage: SelectImageTimeBean?,
    var uploadFiles: SelectImageTimeBean?,
)
