/*
 * Holds one file record as mutable properties; only createTime and fileName may be null.
 */
package com.calrato.logisticsmerchant.mode.beans

data class PhotoBean(
    var createTime: String?,
    var creatorName: String,
    var documentId: String,
    var fileCategory: String,
    var fileName: String?,
    var fileSize: String,
    var fileSource: String,
    var fileType: String,
    var fileUrl: String,
    var signReceiptUuid: String,
    var uuid: String,
    var fileId: String
)
