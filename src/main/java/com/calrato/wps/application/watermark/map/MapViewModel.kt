/*
 * Runs a map search for an album source on an IO coroutine and publishes the image list of the
 * first returned album through searchMapLV, but only when that album's displayCode is "SITE". The
 * request object is serialized to JSON and posted as the body of the home service's searchMap
 * call. A loading dialog brackets the whole call. Unsuccessful results and exceptions are reported
 * as toast messages instead of list updates.
 */
package com.calrato.wps.application.watermark.map

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.logistics.driver.utils.JsonUtil as GsonUtils
import com.calrato.wps.application.watermark.bean.AiLevel1Request
import com.calrato.wps.application.watermark.online.ai.AIBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.RequestBody

class MapViewModel: BaseViewModel() {

    val TAG = "MapViewModel"
    var searchMapLV: MutableLiveData<ArrayList<AIBean>> = MutableLiveData()

    fun searchMap(displayAlbumSource: String?) {
        // The dialog is shown synchronously on the caller's thread before the coroutine starts,
        // while it is closed later from the IO thread.
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val request = AiLevel1Request()
                request.displayAlbumSource = displayAlbumSource
                val params = GsonUtils.toJson(request)
                val body =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
                val result = CameraApiNetWork.newInstance().homeServie.searchMap(body)
                if (result.isSuccess() && result.data != null) {
                    val data = result.data
                    val list = data.list
                    // Only the first album is used; an empty list, a null first item or a
                    // non-"SITE" code posts nothing, so observers keep their previous value.
                    if (list != null && list.size > 0) {
                        val aiAlbumBean = list[0]
                        if (aiAlbumBean != null) {
                            if ("SITE" == aiAlbumBean.displayCode) {
                                // Each image gets its parent album's code and name copied onto it,
                                // so observers can group images without the parent object.
                                for (bean in aiAlbumBean.imageListRespVOList) {
                                    bean.displayCode = aiAlbumBean.displayCode
                                    bean._local_group_name = aiAlbumBean.name
                                }
                                // postValue is required because this runs on an IO thread, not the
                                // main thread.
                                searchMapLV.postValue(aiAlbumBean.imageListRespVOList)
                            }
                        }
                    }
                } else {
                    defUi.toastEvent.postValue(result.msg())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val errResponse = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(errResponse.message)
            } finally {
                // Runs after success, failure and exceptions alike, so the dialog always closes.
                defUi.disDialog.postValue(null)
            }
        }
    }
}
