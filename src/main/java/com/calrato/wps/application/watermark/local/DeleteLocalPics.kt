/*
 * Passes the given beans to TaskUitls.deleteDBLocalFile, then calls getMediaImageList once that
 * suspend call returns.
 */
package com.calrato.wps.application.watermark.local

import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.watermark.task.TaskUitls

suspend fun UploadFileViewModel.deleteLocalPics(localPicBeanList: ArrayList<LocalPicBean>) {
    TaskUitls.deleteDBLocalFile(localPicBeanList)
    getMediaImageList()
}
