package com.calrato.logisticsmerchant.mode.beans

/**
 * fileSize is held as text; createBy must be non-null, while updateBy may be null.
 */
data class ImageModel (
    var createBy:Any,//操作人ID
    var createTime :String?,//创建时间
    var deleteFlag :Int?,//删除标识
    var editTime :String?,
    var filePath :String,//文件路径
    var fileSize :String,//文件大小
    var fileSuffixName :String?,//文件后缀名
    var id :String,//文件ID
    var originalFilename :String?,//实际文件名
    var updateBy :Any?,//最新操作人
    var localPath : String//本地文件路径
)
