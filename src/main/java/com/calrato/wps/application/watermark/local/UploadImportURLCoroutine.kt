/*
 * Uploads a single URL as a one-element JSON request list and reports the outcome through
 * linkImportStatus. The status is posted in finally, so observers get exactly one status whether
 * the call succeeds, returns no images or throws. On an exception an error message is also sent to
 * toastEvent.
 */
package com.calrato.wps.application.watermark.local

import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.logistics.driver.utils.JsonUtil as GsonUtils
import com.calrato.wps.application.watermark.result.UploadStatus

suspend fun UploadFileViewModel.uploadImportURLCoroutine(
    url: String,
    sceneCode: String?,
    sceneName: String?
) {
    val requests: ArrayList<UploadRequest> = ArrayList()

    val request = UploadRequest.getInstanceByURL(url, sceneCode, sceneName)
    requests.add(request)
    val uploadStatusL = UploadStatus(4)
    try {
        val requestStr: String = GsonUtils.toJson(requests)

        val homeServie =
            CameraApiNetWork.newInstance().homeServie;
       var responseD = homeServie.imageSaveImportURL(requestStr)
        // Success needs a non-null data object with a non-empty image list; a successful response
        // with no images counts as a failure.
        if (responseD != null && responseD.isSuccess() && responseD.data!=null&&responseD.data!!.imageInfoRespVOS!=null&&responseD.data!!.imageInfoRespVOS.size>0){
            uploadStatusL.uploadSuccesslist=responseD.data!!.imageInfoRespVOS
            uploadStatusL.isUploadSuccess=true;
        }else{
            uploadStatusL.isUploadSuccess=false;

        }

    } catch (e: Exception) {
        e.printStackTrace()
        val exceptionBean = ExceptionHandle.handleException(e)
        defUi.toastEvent.postValue(exceptionBean.errMsg)
        uploadStatusL.isUploadSuccess=false;
    } finally {
        linkImportStatus.postValue(uploadStatusL)
    }
}
