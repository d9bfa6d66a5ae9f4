/*
 * Uploads one group of beans through uploadFile and returns whatever UploadStatus, possibly null,
 * that call yields.
 */
package com.calrato.wps.application.watermark.local

import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.result.UploadStatus

suspend fun UploadFileViewModel.uploadLocalBeanGroup(
    listGroup: ArrayList<LocalPicBean>,
    ocrType: OCRTypeBean?
):UploadStatus? {
    return uploadFile(listGroup, ocrType)
}
