package com.calrato.logisticsmerchant.mode.beans

//签收回单详情
data class SignOrderDetailResponseBean(
    var approvalRejectReason: String,
    var approvalStatus: Int,
    var approvalStatusDesc: String,
    var businessOrderNo: String,
    var businessModelCode: String,
    var editFlag: Boolean,
    var transCompleteDate: String,  //运输完成日期
    var fileList: ArrayList<PhotoBean>,                 //运输过程的图片
    var takeInfoList: ArrayList<TakeInfoBean>,   //运输过程的上下游信息
    var signInImageList: ArrayList<SignImageBean>,      //图片
    var arrivalImageList: ArrayList<SignImageBean>,
    var uploadCreator: String,//上传文件创建人
    var uploadCreateTime: String,//上传文件创建时间
    var downloadCreator: String,//下载文件创建人
    var downloadCreateTime: String,//下载文件创建时间
    var uploadFileStatus: String,//文件上传有效期状态
    var downloadFileStatus: String,
    var requiredFiles:Boolean = false
)
