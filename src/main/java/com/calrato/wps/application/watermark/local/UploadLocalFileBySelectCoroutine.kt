package com.calrato.wps.application.watermark.local

import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.result.UploadStatus
import com.calrato.wps.application.watermark.task.TaskUitls
import kotlin.jvm.internal.Ref

suspend fun UploadFileViewModel.uploadLocalFileBySelectCoroutine(
    isBackground: Boolean,
    localPicBean: Ref.ObjectRef<java.util.ArrayList<LocalPicBean>>,
    OCRType: OCRTypeBean?
) {
    // In the background, each bean is marked status 1 and the upload is handed to TaskUitls.
    // Status 5 is then posted instead of a result.
    if (isBackground) {
        for (localPicBean in localPicBean.element) {
            AppDataBase.getInstanse().getLocalPicDao()?.updateLocalPicBeanStatus(
                localPicBean.id,
                1
            )
        }
        TaskUitls.exeUploadRequest()
        getMediaImageList()
        uploadState.postValue(UploadStatus(5))

    } else {
        // In the foreground, the beans are uploaded directly.
        uploadFileByLocalBean(OCRType,localPicBean.element);
        getMediaImageList()
    }

}
