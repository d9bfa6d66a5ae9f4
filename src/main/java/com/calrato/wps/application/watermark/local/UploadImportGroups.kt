/*
 * Uploads every group concurrently, then reads the results in group order. Each successful
 * response is merged into one shared UploadResponse, and a progress status is posted after each
 * group. When all groups are done, the merged final result goes to indexSelect and the merged
 * counts are copied into the caller's IntRefs.
 */
package com.calrato.wps.application.watermark.local

import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.Constants
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.watermark.bean.UploadResponse
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.result.UploadStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun UploadFileViewModel.uploadImportGroups(
    groupList: Ref.ObjectRef<ArrayList<ArrayList<LocalPicBean>>>,
    uploadResponse: Ref.ObjectRef<UploadResponse>,
    successCount: Ref.IntRef,
    failedCount: Ref.IntRef,
    ocrType: OCRTypeBean?,
    countSUM: Int
) {
    coroutineScope {
        // One async per group inside coroutineScope, so all groups start together and a failure in
        // any one cancels the rest.
        var deferreds = groupList.element.map {
            async {
                uploadFile(it, ocrType)
            }
        }
        // Awaiting in list order makes the posts follow group order, not completion order.
        for (deferred in deferreds) {
            val value = deferred.await()
            if (value != null) {
                if (value.isUploadSuccess) {
                    uploadResponse.element.mergeUploadResponse(value.uploadResponse)
                }
                // The counts come from the running merge, so each post includes earlier groups; a
                // null result posts nothing.
                value.Status = 7
                value.successCount = uploadResponse.element.successCount
                value.sum = countSUM
                value.failedCount = uploadResponse.element.failCount
                uploadState.postValue(value)
                if (Constants.isDebug) {
                    LogUtil.e(TAG, "groupList：${groupList.element.size} failedCount：${failedCount.element}   successCount:${successCount.element}")
                }
            }
        }
    }
    indexSelect(uploadResponse.element.getFinalResult())
    // The IntRefs receive the totals only here; during the loop they keep their incoming values.
    successCount.element = uploadResponse.element.successCount
    failedCount.element = uploadResponse.element.failCount
    if (Constants.isDebug) {
        LogUtil.e(
            TAG,
            "groupList：${groupList.element.size} failedCount：${failedCount.element}   successCount:${successCount.element}"
        )
    }
}
