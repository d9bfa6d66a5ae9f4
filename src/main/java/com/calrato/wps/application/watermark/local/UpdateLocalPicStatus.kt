/*
 * Writes a new status for one bean, keyed by its id, through the local-pic DAO.
 */
package com.calrato.wps.application.watermark.local

import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.LocalPicBean

suspend fun UploadFileViewModel.updateLocalPicStatus(localPicBean: LocalPicBean, status: Int) {
    try {
        // If the DAO getter yields null, the safe call skips the update, and any thrown exception
        // is swallowed.
        AppDataBase.instanse.getLocalPicDao()?.updateLocalPicBeanStatus(localPicBean.id, status)
    } catch (e: Exception) {
        // status update failures are ignored
    }

}
