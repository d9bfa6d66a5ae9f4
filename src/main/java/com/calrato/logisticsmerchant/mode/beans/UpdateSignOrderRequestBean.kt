package com.calrato.logisticsmerchant.mode.beans

import com.calrato.logisticsmerchant.ui.sign_receipt.SelectImageTimeBean

/**
 * Both lists must be non-null but may be empty. Only downloadImage and uploadFiles accept null.
 */
data class UpdateSignOrderRequestBean(
    var businessOrderNo: String,// 业务单号
    var fileList: List<PhotoBean>,// 签收照
    var takeInfoList: List<TakeInfoBean>,
    var signHeadUuid: String,// 签收人
    var signRelationUuid: String,// 关系
    var transCompleteDate: String,// 签收时间
    var downloadImage: SelectImageTimeBean?,
    var uploadFiles: SelectImageTimeBean?
)
