/*
 * Starts one async upload per group of local pictures in the given scope, then awaits them in
 * launch order, so results are handled in group order. Each finished group updates the success and
 * failure counters passed in by reference, and the status posted to uploadState carries the
 * running totals and countSUM. After all groups finish, both counts are set again from the
 * collected successes.
 */
package com.calrato.wps.application.watermark.local

import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.Constants
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.result.UploadStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

suspend fun UploadFileViewModel.uploadFileByLocalBeanCoroutine(
    scope: CoroutineScope,
    groupList: Ref.ObjectRef<ArrayList<ArrayList<LocalPicBean>>>,
     successCount: Ref.IntRef,
     uploadSuccessList: Ref.ObjectRef<ArrayList<OnlineBean>>,
    failedCount: Ref.IntRef,
    countSUM: Int,
    OCRType: OCRTypeBean?
) {
    try {
        val deferreds = arrayListOf<Deferred<UploadStatus?>>()
        // All groups are launched before any is awaited, so uploads run at the same time while
        // results are still read one by one.
        groupList.element.forEach { list ->
            val job = scope.async {
                return@async uploadLocalBeanGroup(list,OCRType)
            }
            deferreds.add(job)
        }
        for (def in deferreds){
            var result = def.await()
            // A group that yields null adds to neither counter, but it is counted as failed in the
            // final recount.
            if (result == null) continue;
            if (result.isUploadSuccess){
                uploadSuccessList.element.addAll(result.uploadResponse.imageInfoRespVOS)
                // The success count is the size of the list, not a sum of deltas; for example,
                // groups returning 3 and 2 images give 5.
                successCount.element = uploadSuccessList.element.size
            }else{
                failedCount.element += result.currentPackageSize
            }
            result.Status = 7
            result.successCount = successCount!!.element
            result.sum = countSUM
            result.failedCount = failedCount!!.element
            uploadState.postValue(result)
            if (Constants.isDebug) LogUtil.e(TAG,"""groupList：${groupList.element.size} failedCount：${failedCount!!.element}   successCount:${successCount!!.element}""")
            uploadState.postValue(result)
        }
    } catch (e: Exception) {
        // If any await throws, the function returns here and skips the final recount.
        return
    }
    // Final counts are taken from the collected successes
    try {
        successCount.element = uploadSuccessList.element.size
        // For example, countSUM 10 with 7 collected images gives 3 failures.
        failedCount.element = countSUM - successCount.element
        if (Constants.isDebug) LogUtil.e(TAG,"""failedCount：${failedCount!!.element}   successCount:${successCount!!.element}""")
    } catch (e: Exception) {
    }
}
