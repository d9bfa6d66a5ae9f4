package com.calrato.wps.application.watermark.local

import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.result.UploadStatus
import com.calrato.wps.application.watermark.task.TaskUitls
import com.media.photocamera.imagelist.CameraImageBean
import com.xuexiang.xutil.net.NetworkUtils

suspend fun UploadFileViewModel.uploadCameraImages(
    isBackground: Boolean,
    localPicBean: ArrayList<CameraImageBean?>,
    limit: Int,
    ocrType: OCRTypeBean?
) {
    // Foreground: files are saved with sync state 0 before any upload is tried.
    if (!isBackground) {
        val dealCompressLocalFileSaveDb =
            dealCompressLocalFileSaveDb(localPicBean, limit, 0)
        LogUtil.e(TAG, "存离线成功")
        if (NetworkUtils.isNetworkAvailable()) {
            LogUtil.e(TAG, "isNetworkAvailable:true")
            // Uploads the beans just saved, so files stay stored offline even when this upload
            // runs.
            uploadFileByLocalBean(ocrType, dealCompressLocalFileSaveDb)
        } else {
            LogUtil.e(TAG, "isNetworkAvailable:false")
            uploadState.postValue(UploadStatus(3, "网络异常，请确保网络畅通\n图片已保存至：照片库-离线照片库"))
        }
        return
    }
    kotlin.run {
        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline, rows keep sync state 0; both background branches post status 5.
            dealCompressLocalFileSaveDb(localPicBean, limit, 0)
            uploadState.postValue(UploadStatus(5))
            return
        }
        // Online, rows are saved with sync state 1 and left to the global background task.
        dealCompressLocalFileSaveDb(localPicBean, limit, 1)
        uploadState.postValue(UploadStatus(5))
        //调起一个全局的后台同步任务
        TaskUitls.exeUploadRequest()
    }
}
