/*
 * Uploads files the user picked and reports the uploaded results through LiveData. Type 2 reads
 * one file from an activity result and enforces a size limit, while other types, except 3 which
 * returns at once, get their paths from CameraUtil.filterArrayList. The paths are screened by the
 * overridable checkFileNameisOk hook, then each is sent concurrently by uploadFile. The results
 * are awaited in order, failures are dropped, and the batch is posted to uploadImageListLD tagged
 * with ext.
 */
package com.calrato.logisticsmerchant.base

import android.app.Activity
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.logisticsmerchant.mode.net.ApiNetWork
import com.calrato.logisticsmerchant.ui.addcardriver.image.ImageResultType
import com.calrato.logisticsmerchant.utils.CameraUtil
import com.calrato.comm_lib.utils.FileUtils
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.wps.library.base.BaseViewModel
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.config.NewImageModel
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.net.ExceptionHandle
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/*
*   上传文件
* */
open class UploadFileViewModel : BaseViewModel() {

    /**
     * Gets one value per finished batch, through postValue from the IO coroutine; nothing is
     * posted when the batch is rejected early or an exception is caught.
     */
    var uploadImageListLD = MutableLiveData<ImageResultType>()

    //文件上传的最大大小，单位：字节
    var CompressLimitLength = 30 * 1024 * 1024
    fun uploadImg(
        type: Int,
        activityResult: ActivityResult?,
        selectResult: MutableList<LocalMedia>?,
        ext: Int = 0
    ) {
        //类型3不在这里处理
        if (type == 3) return


        showDialog("上传中")
        viewModelScope.launch(Dispatchers.IO) {
            // Inside supervisorScope a failing child does not cancel its siblings, and uploadFile
            // also catches its own exceptions and returns null.
            supervisorScope {


                // ext is stored on the result and later copied onto every uploaded item, so the
                // observer can tell which request a batch belongs to.
                val r = ImageResultType(ext)
                try {

                    var list = arrayListOf<String>()
                    if (type == 2) {

                        val data = activityResult?.data
                        val fileUri = data?.data
                        // When the picker was cancelled or returned no URI, list stays empty, the
                        // name check below is skipped, and an empty batch is still posted.
                        if (activityResult?.resultCode == Activity.RESULT_OK && data != null && fileUri != null) {

                            val realPath = FileUtils.getPath(BaseApplication.instance, fileUri)
                            LogUtilsLib.d(TAG, realPath)
                            list.add(realPath)

                            // With the default limit of 30 * 1024 * 1024 = 31,457,280 bytes, a
                            // file of exactly that size passes because the test is strictly
                            // greater.
                            val uploadFile = File(realPath)
                            //判断一下大小
                            if (uploadFile.exists() && uploadFile.length() > CompressLimitLength) {
                                showToast("文件过大，请重新选择")
                                // Returning from supervisorScope still runs the finally block, so
                                // the progress dialog is dismissed.
                                return@supervisorScope
                            }
                        }
                    } else {
                        val comparessList = CameraUtil.filterArrayList(activityResult, selectResult)
                        list = comparessList
                    }
                    if (list != null && list.size > 0) {

                        //排除文件名不合法的文件
                        val iterator: MutableIterator<String> = list.iterator()
                        // Every rejection message is joined with newlines and shown in a single
                        // toast, rather than one toast per file.
                        val sbNoSupport = StringBuffer()
                        while (iterator.hasNext()) {
                            val fileName = iterator.next()
                            val msg = checkFileNameisOk(fileName)
                            if (!TextUtils.isEmpty(msg)) {
                                iterator.remove()
                                if (sbNoSupport.isNotEmpty()) {
                                    sbNoSupport.append("\n")
                                }
                                sbNoSupport.append(msg)
                            }
                        }
                        val messageNos = sbNoSupport.toString()
                        if (!TextUtils.isEmpty(messageNos)) {
                            showToast(messageNos)
                        }
                        // If every path was rejected, nothing is uploaded and nothing is posted.
                        if (list.size == 0) {
                            return@supervisorScope
                        }

                    }

                    //所有任务都完成后才有返回
                    val deferredList = ArrayList<Deferred<NewImageModel?>>()
                    list.forEach {
                        // Each upload starts at once, so all files are in flight together.
                        val defe = async {
                            //上传文件
                            uploadFile(it)
                        }
                        deferredList.add(defe)
                    }
                    //依次等待所有异步任务完成
                    val listImage = ArrayList<NewImageModel>()
                    // Awaiting in list order keeps listImage in the same order as the paths. For
                    // example, with three paths where the second fails, listImage holds the first
                    // and third.
                    deferredList.forEach {
                        it.await()?.let { item ->
                            item._ext = ext
                            listImage.add(item)
                        }
                    }

                r.list = listImage
                    uploadImageListLD.postValue(r)

                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast("文件上传失败")
                } finally {
                    dissDialog()
                }



            }


        }

    }


    suspend fun uploadFile(realPath: String): NewImageModel? {
        try {
            //MediaType.parse()里面是上传的文件类型。
            val file = File(realPath)
            val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val photo = MultipartBody.Part.createFormData("file", file.getName(), body)

            // The map is sent empty, so only the file part carries data.
            val map = HashMap<String, String>()
            val response = ApiNetWork.newInstance()
                .servie
                .uploadFile(
                    "${GlobalUser.currentSelectWebUrl}/api-f/fast/files/save",map,photo)

            val item = response.data
            // A failed response or a null payload shows the server's message and yields null,
            // which the batch skips.
            if (!response.isSuccess || item == null) {
                showToast(response.msg)
                return null
            }
            // Keeps the local path on the server item so the caller can match the result to its
            // source file.
            item._local_path = realPath
            return item

        } catch (e: Exception) {
            e.printStackTrace()
            // Converts the exception into a message for the user; the method then falls through to
            // return null.
            val handleException = ExceptionHandle.handleException(e)
            showToast(handleException.errMsg)
        }
        return null
    }

    //检查文件名是否合法，不合法将原因直接返回出去
    open fun checkFileNameisOk(filePath: String): String? {
        // Returning null or an empty string accepts the name; any other text rejects the file and
        // becomes its toast line.
        return null

    }


}
