/*
 * Uploads the picture saved at IntentUtils' bitmapSavePath as a multipart form to the file-save
 * endpoint of the currently selected server. The work runs on Dispatchers.IO with a dialog shown
 * before it and dismissed after it. On success the returned model is stored on the IntentUtils
 * singleton. On a server or thrown error the message is stored there instead. In every case
 * myUploadImage receives the model or null, so observers learn the outcome through that LiveData.
 */
package com.calrato.wps.application.face

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.calrato.logistics.driver.face.IntentUtils
import com.calrato.logisticsmerchant.mode.net.ApiNetWork
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.http.ResponseThrowable
import com.calrato.wps.library.config.GlobalUser

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FaceLivesViewModel : BaseViewModel() {

    var isSuccess = false

    val TAG = "HomeViewModel"
    fun uploadFile() {
        // The dialog is triggered on the calling thread before the coroutine starts. Later UI
        // updates use postValue because they run on an IO thread.
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            var uploadImageModel: UploadImageModel? = null
            try {
                val bitmapSavePath = IntentUtils.getInstance().bitmapSavePath
                // With no saved path, no request is sent and the finally block still posts null.
                if (bitmapSavePath != null) {
                    val photoFile = File(bitmapSavePath)
                    val builder = okhttp3.MultipartBody.Builder()
                    builder.setType(MultipartBody.FORM)
                    // The form field "file" carries the photo under its own file name with type
                    // image/jpg.
                    builder.addFormDataPart(
                        "file",
                        photoFile.name,
                        RequestBody.create(MediaType.parse("image/jpg"), photoFile)
                    )
                    val multipartBody: MultipartBody = builder.build()


                    // The URL is built from GlobalUser.currentSelectWebUrl at call time, so it
                    // follows whichever server is selected then.
                    val result =
                        ApiNetWork.newInstance().servie.saveFile(
                            GlobalUser.currentSelectWebUrl + "/api-f/api/auth/fast/files/save",
                            multipartBody
                        )
                    if (result.isSuccess) {
                        IntentUtils.getInstance().uploadImageModel = result.data
                        uploadImageModel = result.data
                    } else {
                        // On a failed result only the server message is kept, and uploadImageModel
                        // stays null.
                        IntentUtils.getInstance().ErrorMessage = result.msg
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Network, file or parsing exceptions are mapped to one errMsg, which is shown as
                // a toast and kept as ErrorMessage.
                val handleException: ResponseThrowable = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(handleException.errMsg)
                IntentUtils.getInstance().ErrorMessage = handleException.errMsg
            } finally {
                // The dialog is always dismissed; the upload result is null on any failure
                defUi.disDialog.postValue(null)
                myUploadImage.postValue(uploadImageModel)
            }

        }
    }

    /**
     * The property is initialised when the view model is constructed, so it exists before
     * uploadFile can post to it.
     */
    var myUploadImage = MutableLiveData<UploadImageModel>();
}
