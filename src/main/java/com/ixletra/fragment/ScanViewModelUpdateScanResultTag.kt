/*
 * Sends the tag chosen for a scanned image to the home service with the image id, scene number,
 * pipe type and loss type. Failures become a toast message, and the dialog is dismissed whatever
 * the outcome.
 */
package com.ixletra.fragment

import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.ixletra.activity.CropIntent
import com.ixletra.bean.TagBean

import java.util.HashMap

//更新点 目录 信息
suspend fun ScanViewModel.updateScanResultTag(
    tUUID: String, tSenceNo: String, tagBean: TagBean, isLostType: Boolean
) {
    try {
        // Without a stored scan result no request is sent, though the finally block still
        // dismisses the dialog.
        if (CropIntent.scanPointResult == null) {
            return
        }

        val params = HashMap<String, Any>()
        params["imageId"] = tUUID
        params["senceNo"] = tSenceNo
        // Joins number and name with a colon, so "3" and "Pipe" give "3:Pipe".
        params["pipeType"] = tagBean.tagDetailNo + ":" + tagBean.tagDetailName
        // The flag picks one of two coded loss-type strings.
        if (isLostType) {
            params["lossType"] = "1:定损"
        } else {
            params["lossType"] = "2:无定损"
        }

        val homeServie = CameraApiNetWork.newInstance().homeServie
        val baseResult = homeServie.updateScanResultTag(params)
        if (baseResult.isSuccess()) {
            val data = baseResult.data
        }

    } catch (e: Exception) {
        e.printStackTrace()
        val exception = ExceptionHandle.handleException(e)
        defUi.toastEvent.postValue(exception.errMsg)
    } finally {
        defUi.disDialog.postValue(null)
    }
}
