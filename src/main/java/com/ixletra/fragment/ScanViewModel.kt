/*
 * A ViewModel that drives a capture-and-recognize flow. It compresses a captured image, renames it
 * after its SHA-1 and uploads it as multipart form data, then sends a scan request and publishes
 * results through LiveData fields. The fields onlineBean, scanInfo and isSilentlyUpload are shared
 * between silentlyUploadV2 and uploadFileByCameraImage. If a background upload is still running
 * when the user asks for a scan, the request is parked in scanInfo and run once that upload
 * finishes. Scan results are also written to the static CropIntent fields and IntentDataHelper.
 * Most UI-facing methods show a dialog before launching on Dispatchers.IO and dismiss it in a
 * finally block.
 */
package com.ixletra.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.CameraInit
import com.bumptech.glide.Glide
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.logistics.driver.utils.JsonUtil as GsonUtils
import com.calrato.wps.application.utils.SHAMD5Utils
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.UploadResponse
import com.calrato.wps.application.watermark.local.UploadRequest
import com.calrato.wps.application.watermark.preview.IntentDataHelper
import com.calrato.wps.application.watermark.result.UploadStatus
import com.media.photocamera.imagelist.CameraImageBean
import com.media.photocamera.utils.CameraFileUtils
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.ixletra.activity.CropIntent
import com.ixletra.bean.AllTagRequest
import com.ixletra.bean.AllTagResponse
import com.ixletra.bean.ImageSaveAndSCResponse
import com.ixletra.bean.ScanInfo
import com.ixletra.bean.ScanPointRequest
import com.ixletra.bean.ScanPointResult
import com.ixletra.bean.ShowScanResultPoint
import com.ixletra.bean.TagBean
import com.ixletra.showview.target.ShowImageView
import com.ixletra.fragment.convertPointList as convertScanPointList
import com.ixletra.fragment.getImageScanResultByUUID as queryImageScanResultByUUID
import com.ixletra.fragment.updateScanResultTag as saveScanResultTag
import com.xuexiang.xutil.net.NetworkUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ScanViewModel : BaseViewModel() {
    val TAG = "ScanViewModel"

    /**
     * Receives only the tag whose tagNo is "pipeType", after its selection has been set from the
     * current scan result.
     */
    var TopAllTagLD = MutableLiveData<AllTagResponse>()//标签

    var PointListLD = MutableLiveData<ShowScanResultPoint>()//目标识别点

    /**
     * Set synchronously in uploadImageAndScan to one item that is counted as successful before the
     * upload starts.
     */
    var UploadState = MutableLiveData<UploadStatus>()

    /**
     * Receives the ScanInfo after a successful scan, with senceNo and originFilePath filled in.
     */
    var cropImage = MutableLiveData<ScanInfo>()

    /**
     * Posted in the finally block of uploadAndgetBox, so observers receive null whenever upload or
     * parsing fails.
     */
    var ImageSaveAndSCResponseLD = MutableLiveData<ImageSaveAndSCResponse>()

    /**
     * Receives the result of uploadFile, which is null when the file is missing or the request
     * fails.
     */
    var uploadImage: MutableLiveData<UploadImageModel> = MutableLiveData()

    /**
     * Receives whatever getCropBitmap returns, including null when no image could be decoded.
     */
    var loadBitmapLD: MutableLiveData<Bitmap> = MutableLiveData()

    var scanPointResultLD = MutableLiveData<ScanPointResult>()

    /*获取管道类型标签，并按当前识别结果设置选中项*/
    fun getAllTAG() {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Without an earlier scan result, no request is made, but the finally block still
                // dismisses the dialog.
                if (CropIntent.scanPointResult != null) {
                    val params = HashMap<String, Any>()
                    params["ruleNo"] = CropIntent.senceNo
                    val result = CameraApiNetWork.newInstance().homeServie.getAllTag(
                        params
                    )
                    if (result.isSuccess() && result.data != null) {
                        val tempTag = result.data
                        // An unchecked cast; if data is not an ArrayList it throws, and the catch
                        // turns that into a toast.
                        val tempTagData: ArrayList<AllTagResponse> =
                            tempTag as ArrayList<AllTagResponse>
                        val pipeTypeTag: AllTagResponse? =
                            tempTagData.find { "pipeType" == it.tagNo }
                        if (pipeTypeTag != null) {
                            // getSelectIndex runs only when the scan result has a pipeType; the
                            // tag is posted either way.
                            CropIntent.scanPointResult.pipeType?.let {
                                pipeTypeTag.getSelectIndex(
                                    CropIntent.scanPointResult.pipeType
                                )
                            }
                            // Nothing is posted when the server returns no "pipeType" tag.
                            TopAllTagLD.postValue(pipeTypeTag)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val ex = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(ex.errMsg)
            } finally {
                defUi.disDialog.postValue(null)
            }

        }
    }

    /*标签下拉弹框框赋值保存（所有类型标签、上下拉框）*/
    fun updateScanResultTag(
        uuid: String,
        senceNo: String,
        tagBean: TagBean,
        isLostType: Boolean
    ) {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            // The top-level function is imported under an alias, so this call reaches it and not
            // this member of the same name, which would recurse forever.
            saveScanResultTag(uuid, senceNo, tagBean, isLostType)
        }
    }

    fun convertPointList(width: Int, height: Int) {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            // Calls the aliased top-level conversion function, for the same reason as in
            // updateScanResultTag.
            convertScanPointList(width, height)
        }
    }

    /*查询接口*/
    fun getImageScanResultByUUID(uuid: String?) {
        // A null or empty uuid returns at once, with no dialog and no request.
        if (TextUtils.isEmpty(uuid)) return
        viewModelScope.launch(Dispatchers.IO) {
            queryImageScanResultByUUID(uuid)
        }
    }

    /*拍照*/

    fun uploadFileByCameraImage(scanInfo: ScanInfo, cameraImageBean: CameraImageBean?) {

        /*如果已经执行静默登录和上传，直接图像识别*/
        if (isSilentlyUpload) {
            /*显示转动状态*/
            defUi.showDialog.call()
            // The scan is deferred: silentlyUploadV2 reads this field after its upload, runs the
            // scan, and dismisses this dialog because scanInfo is non-null.
            this.scanInfo = scanInfo
        } else {
            // A cached onlineBean means the image is already uploaded, so only the scan runs; with
            // neither a cached upload nor an image, nothing happens and no dialog is shown.
            val onlineBean = this.onlineBean
            if (onlineBean != null) {
                onlyScanTarget(scanInfo, cameraImageBean, onlineBean)
            } else if (cameraImageBean != null) {
                uploadImageAndScan(cameraImageBean, scanInfo)
            }
        }

    }

    /**
     * 静默登录后上传图片
     */
    fun silentlyUploadV2(cameraImageBean: CameraImageBean) {
        // Set before launching, so a call to uploadFileByCameraImage made while the upload runs
        // defers instead of uploading a second time.
        isSilentlyUpload = true
        /*重置token刷新计数*/
        CameraInit.getInstance().dataProvider.resetRefreshTokenCount()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // When offline, nothing is uploaded, but the finally block still clears the flag
                // and scanInfo.
                if (NetworkUtils.isNetworkAvailable()) {
                    // Holds the OnlineBean returned by silentlyUpload, which is also cached in
                    // onlineBean.
                    val imageId = silentlyUpload(cameraImageBean)
                    if (imageId != null) {
                        if (scanInfo != null) {
                            scanInfo?.let { scanTarget(it, cameraImageBean, imageId) }
                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Errors are toasted only if the user has already asked for a scan; a failed
                // background upload stays silent.
                if (scanInfo != null) {
                    val ex = ExceptionHandle.handleException(e)
                    defUi.toastEvent.postValue(ex.errMsg)
                }
            } finally {
                if (scanInfo != null) {
                    defUi.disDialog.postValue(null)
                }
                // Both are cleared so the next capture starts fresh. onlineBean stays set after a
                // successful upload, so a later scan request goes through onlyScanTarget.
                scanInfo = null
                isSilentlyUpload = false
            }
        }
    }

    private fun uploadImageAndScan(imageInfo: CameraImageBean, cropIntent: ScanInfo) {
        /*重置token刷新计数*/
        CameraInit.getInstance().dataProvider.resetRefreshTokenCount()
        val status = UploadStatus(1)
        status.sum = 1
        status.successCount = 1
        // setValue is used rather than postValue, so this method must be called on the main
        // thread; uploadFileByCameraImage calls it directly.
        UploadState.setValue(status)
        /*显示转动状态*/
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (!NetworkUtils.isNetworkAvailable()) {
                    defUi.toastEvent.postValue("网络已经断开，请链接网络")
                } else {
                    // A null result, meaning the server returned no image info, ends the flow
                    // without a scan or a toast.
                    val onlineBean = silentlyUpload(imageInfo)
                    onlineBean?.let {
                        scanTarget(
                            cropIntent,
                            imageInfo,
                            it
                        )
                    }

                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                val ex = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(ex.errMsg)
            } finally {
                defUi.disDialog.postValue(null)
            }
        }
    }

    /*上传图片并获取识别框*/
    fun uploadAndgetBox(cameraImageBean: CameraImageBean) {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            var response: ImageSaveAndSCResponse? = null
            try {
                // Exceptions here are only printed; the caller learns of failure through the null
                // posted in finally.
                response = uploadAndScRect(cameraImageBean)
                // The box coordinates are adjusted before the response is posted.
                response?.dealXYWH()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                defUi.disDialog.postValue(null)
                ImageSaveAndSCResponseLD.postValue(response)
            }
        }
    }

    /*仅仅的视觉识别*/
    fun onlyScanTarget(
        scanInfo: ScanInfo,
        cameraImageBean: CameraImageBean?,
        onlineBean: OnlineBean
    ) {
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // scanTarget catches its own exceptions and toasts them, so this catch only covers
                // what escapes that handling.
                scanTarget(scanInfo, cameraImageBean, onlineBean)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                defUi.disDialog.postValue(null)
            }
        }

    }

    /*上传图像识别*/
    var onlineBean: OnlineBean? = null
    /**
     * A scan request parked while a background upload is in progress.
     */
    var scanInfo: ScanInfo? = null
    /**
     * True from the start of silentlyUploadV2 until its finally block.
     */
    var isSilentlyUpload = false

    private suspend fun scanTarget(
        cropIntent: ScanInfo,
        imageInfo: CameraImageBean?,
        onlineBean: OnlineBean
    ) {
        try {
            // Cached so that later scans of the same image skip the upload.
            this.onlineBean = onlineBean
            val request: ScanPointRequest =
                ScanPointRequest()
            // The scene code comes from the image first and falls back to the global
            // CropIntent.senceNo. For example, a null imageInfo gives null here, and the global
            // value is then used.
            cropIntent.senceNo = imageInfo?.sceneCode
            if (TextUtils.isEmpty(cropIntent.senceNo)) {
                cropIntent.senceNo = CropIntent.senceNo
            }
            // A custom configuration is attached only when it is enabled globally.
            if (CropIntent.isCustomConfEnable) {
                request.customConf = CropIntent.customConf
            }
            request.setScanInfo(cropIntent)
            request.setOnlineBeanInfo(onlineBean, cropIntent.senceNo)
            val result =
                CameraApiNetWork.newInstance().homeServie.scanImageByCrop(
                    request
                )

            if (result.isSuccess() && result.data != null) {
                // Stored globally so that other screens, and getAllTAG, can read the latest
                // result.
                CropIntent.scanPointResult = result.data as ScanPointResult
                /*未识别到真实目标时补充框*/
                if (!CropIntent.scanPointResult.existTargetRect) {
                    CropIntent.scanPointResult.setCompensateRectLxyRxy(cropIntent)
                }
                // Registered under the upload uuid, whereas getImageScanResult registers results
                // under imageId.
                IntentDataHelper.addScanResult(onlineBean.uuid, CropIntent.scanPointResult)
                // Keeps an existing local path and only fills it from the compressed file when it
                // is empty.
                if (TextUtils.isEmpty(onlineBean._local_originFilePath)) {
                    onlineBean._local_originFilePath =
                        imageInfo?.compressPath
                }
                CropIntent.onlineBean = onlineBean
                cropIntent.originFilePath = onlineBean._local_originFilePath
                cropImage.postValue(cropIntent)
            } else {
                // On a server failure, cropImage is not posted and the server message is toasted
                // instead.
                defUi.toastEvent.postValue(result.msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val ex = ExceptionHandle.handleException(e)
            defUi.toastEvent.postValue(ex.errMsg)
        }
    }

    /**
     * Renames the compressed file to "<sha1>.jpg" in the same directory and records the new path
     * and name. Each guard returns without change: a name already recorded, an empty path, a
     * missing file or an empty hash. Because an existing name is checked first, repeat calls do
     * nothing.
     */
    fun getSha1(temp: CameraImageBean) {
        if (!TextUtils.isEmpty(temp.fileNameSha1)) {
            return
        }
        val filePath = temp.compressPath
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        val sourceFile = File(filePath)
        if (!sourceFile.exists()) {
            return
        }
        val sha1 = SHAMD5Utils.getSHA1(filePath)
        if (TextUtils.isEmpty(sha1)) {
            return
        }
        val destFileName = sha1 + ".jpg"
        val destFile = File(sourceFile.parentFile.absoluteFile, destFileName)
        sourceFile.renameTo(destFile) //重命名
        temp.compressPath = destFile.absolutePath
        temp.fileNameSha1 = destFileName
    }

    /**
     * Clears the cached upload and any parked scan, so the next capture uploads again.
     */
    fun resetOnlineBean() {
        onlineBean = null
        scanInfo = null
        isSilentlyUpload = false
    }

    /**
     * Returns null before any request when the name is empty or the file does not exist.
     */
    suspend fun uploadFile(filename: String?): UploadImageModel? {
        //判断文件是否存在
        if (TextUtils.isEmpty(filename)) {
            return null
        }
        // The isEmpty check above guarantees that filename is non-null here.
        val file = File(filename!!)
        if (!file.exists()) {
            return null
        }

        //准备上传文件
        try {
            // 创建 RequestBody，用于封装请求RequestBody
            val builder: MultipartBody.Builder =
                MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            // The single form part is named "file" and sent with the media type image/jpg.
            builder.addFormDataPart(
                "file", file.name,
                RequestBody.create(MediaType.parse("image/jpg"), file)
            )
            val requestBody = builder.build()

            val result =
                CameraApiNetWork.newInstance().homeServie.saveFile(requestBody)
            if (result != null) {
                if (result.isSuccess() && result.data != null) {
                    return result.data

                } else {
                    // On a failed response, the server message is toasted and the method falls
                    // through to return null.
                    defUi.toastEvent.postValue(result.msg())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val ex = ExceptionHandle.handleException(e)
            defUi.toastEvent.postValue(ex.message)
        }


        return null
    }

    /*压缩并上传图片，同时获取识别框结果*/
    private suspend fun uploadAndScRect(cameraImageBean: CameraImageBean): ImageSaveAndSCResponse? {
        // The scene code and name are copied from the globals before the upload request is built
        // from this bean.
        cameraImageBean.sceneCode = CropIntent.senceNo
        cameraImageBean.sceneName = CropIntent.senceName
        if (TextUtils.isEmpty(cameraImageBean.compressPath)) {
            // The image is compressed only when no compressed path exists yet; if compression
            // returns null, compressPath stays empty.
            val compressFile = CameraFileUtils.compressJPGFileToFile(
                CameraInit.getInstance().app,
                cameraImageBean.path,
                600 * 1024
            )
            if (compressFile != null) {
                cameraImageBean.compressPath = compressFile.absolutePath
            }
        }
        // Must run after compression and before the File below is built, because it renames the
        // compressed file and updates compressPath.
        getSha1(cameraImageBean)
        val uploadRequest = UploadRequest.getInstanceByCameraBean(cameraImageBean)
        val requestList = ArrayList<UploadRequest>()
        requestList.add(uploadRequest)
        // The params part is a JSON array holding the single upload request.
        val params = GsonUtils.toJson(requestList)
        val builder: MultipartBody.Builder =
            MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val file = File(cameraImageBean.compressPath)
        builder.addFormDataPart(
            "file", file.name,
            RequestBody.create(MediaType.parse("image/jpg"), file)
        )
        LogUtil.d("WPSHTTP", params)
        builder.addFormDataPart("params", params)
        val requestBody = builder.build()
        val result =
            CameraApiNetWork.newInstance().homeServie.uploadFileBodySCResult(requestBody)
        // Uses the service that returns recognition boxes together with the saved image info.
        if (result != null && result.isSuccess() && result.data != null) {
            val response = result.data as ImageSaveAndSCResponse
            if (response.data != null
                && response.data.imageInfoRespVOS != null
                && response.data.imageInfoRespVOS.size > 0
            ) {
                // The first image info is cached as onlineBean; an empty list makes the method
                // return null.
                onlineBean = response.data.imageInfoRespVOS[0]
                return response
            }
        }
        return null
    }

    /*压缩并上传图片，返回第一条图片信息*/
    private suspend fun silentlyUpload(cameraImageBean: CameraImageBean): OnlineBean? {
        cameraImageBean.sceneCode = CropIntent.senceNo
        cameraImageBean.sceneName = CropIntent.senceName
        if (TextUtils.isEmpty(cameraImageBean.compressPath)) {
            // Prepares the image the same way as uploadAndScRect: compress if needed, then rename
            // by SHA-1.
            val compressFile = CameraFileUtils.compressJPGFileToFile(
                CameraInit.getInstance().app,
                cameraImageBean.path,
                600 * 1024
            )
            if (compressFile != null) {
                cameraImageBean.compressPath = compressFile.absolutePath
            }
        }
        getSha1(cameraImageBean)
        val uploadRequest = UploadRequest.getInstanceByCameraBean(cameraImageBean)
        val requestList = ArrayList<UploadRequest>()
        requestList.add(uploadRequest)
        val params = GsonUtils.toJson(requestList)
        val builder: MultipartBody.Builder =
            MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val file = File(cameraImageBean.compressPath)
        builder.addFormDataPart(
            "file", file.name,
            RequestBody.create(MediaType.parse("image/jpg"), file)
        )
        LogUtil.d("WPSHTTP", params)
        builder.addFormDataPart("params", params)
        val requestBody = builder.build()
        // Uses the plain file service, which returns only image info and no boxes.
        val result =
            CameraApiNetWork.newInstance().fileServie.uploadFileBody(requestBody)
        if (result != null && result.isSuccess() && result.data != null) {
            val uploadResponse = result.data as UploadResponse
            if (uploadResponse.imageInfoRespVOS != null) {
                val size = uploadResponse.imageInfoRespVOS?.size
                // The null check above guarantees that size is non-null.
                if (size!! > 0) {
                    // Only the first entry is used and cached, even if several are returned.
                    onlineBean = uploadResponse.imageInfoRespVOS[0]
                    return onlineBean
                }
            }
        }
        return null
    }

    /*点位展示框顶部确定并上传*/
    fun uploadScanResult(
        context: Context,
        iv_image: ShowImageView,
        top2: View,
        bottom: View
    ) {
        // Uploads the original file of the global CropIntent.onlineBean, which scanTarget assigns,
        // so a successful scan must come before this call.
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val uploadImageModel = uploadFile(CropIntent.onlineBean._local_originFilePath)
                // Posted even when null, so observers can see a failed upload.
                uploadImage.postValue(uploadImageModel)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                val ex = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(ex.errMsg)
            } finally {
                defUi.disDialog.postValue(null)
            }
        }
    }

    fun loadBitmap(cameraImageBean: CameraImageBean?, onlineBean: OnlineBean?) {
        // Runs on IO because getCropBitmap may block on a Glide download.
        viewModelScope.launch (Dispatchers.IO){
            try {
                val bitmap = getCropBitmap(cameraImageBean, onlineBean)
                loadBitmapLD.postValue(bitmap)
            }catch (e:Exception) {
                e.printStackTrace()
            }
        }

    }

    @Throws(IOException::class)
    fun getCropBitmap(cameraImageBean: CameraImageBean?, onlineBean: OnlineBean?): Bitmap? {
        var fis: FileInputStream? = null
        try {

            var file: File? = null
            if (cameraImageBean != null) {
                val compressPath =
                    cameraImageBean.compressPath
                if (!TextUtils.isEmpty(compressPath)) {
                    if (File(compressPath).exists()) {
                        file = File(compressPath)
                        Log.d(TAG, "compresspath:$compressPath")
                    }
                }
                if (file == null) {
                    // Falls back to the original path without checking that it exists; the check
                    // below covers that case.
                    file = File(cameraImageBean.path)
                }
            }
            if ((file == null || !file.exists()) && onlineBean != null) {
                // get() blocks until the download finishes, so this must not run on the main
                // thread.
                val targetFile: File = Glide.with(CameraInit.getInstance().app).load(
                    onlineBean._local_originFilePath
                ).downloadOnly(Int.MIN_VALUE, Int.MIN_VALUE).get()
                if (targetFile.exists()) {
                    file = targetFile
                }
            }
            fis = FileInputStream(file)
            Log.d(TAG, "path:${file?.absolutePath}")
            val options: BitmapFactory.Options =
                BitmapFactory.Options()
            // The first pass reads only the image dimensions, without allocating pixels.
            options.inJustDecodeBounds = true
            NBSBitmapFactoryInstrumentation.decodeFileDescriptor(fis.getFD(), null, options)
            val width: Int = 2000
            val height: Int = 2000
            var scale = 1
            //最长边超过2000时按2的幂计算采样率
            if (options.outHeight > width || options.outWidth > height) {
                scale = (2.0.pow(
                    Math.round(
                        Math.log(width / Math.max(
                            options.outHeight, options.outWidth
                        ).toDouble()) / Math.log(0.5)
                    )
                        .toDouble()
                )).toInt()
                Log.d(
                    TAG,
                    "outHeight:" + options.outHeight + "outWidth:" + options.outWidth + "scale:" + scale
                )

            }
            options.inJustDecodeBounds = false
            options.inSampleSize = scale
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            val bitmap: Bitmap? = NBSBitmapFactoryInstrumentation.decodeFileDescriptor(fis.getFD(), null, options)
            fis.close()
            return bitmap
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            fis?.close()
        } catch (e: Exception) {
            e.printStackTrace()
            fis?.close()
        } finally {
            fis?.close()
        }
        return null
    }

    /**
     * Fetches scan results for a batch of image ids, normalizes each one, and registers it under
     * its imageId.
     */
    suspend fun getImageScanResult(listGroup: ArrayList<String>): ArrayList<ScanPointResult>? {
        try {
            val request4 = AllTagRequest()
            request4.imageIds = listGroup
            val result =
                CameraApiNetWork.newInstance().homeServie.queryBatchScanResult(
                    request4
                )
            // An empty list is treated like a failure: the server message is toasted and null is
            // returned.
            if (result.isSuccess() && result.data != null &&
                (result.data as ArrayList<*>).size > 0
            ) {
                //获取视觉标签点集合
                for (obj in result.data as ArrayList<*>) {
                    val scanPointResult = obj as ScanPointResult
                    // The rectangles and the width/height values are normalized before the results
                    // are stored or returned.
                    scanPointResult.dealRectLxyRxy()
                    scanPointResult.dealWidthHeightConvert()
                    // Results are registered under imageId.
                    IntentDataHelper.addScanResult(scanPointResult.imageId, scanPointResult)
                }
                return result.data as ArrayList<ScanPointResult>
            } else defUi.toastEvent.postValue(result.msg)
        } catch (e: Exception) {
            // Exceptions are toasted, and the method then returns null.
            val ex = ExceptionHandle.handleException(e)
            defUi.toastEvent.postValue(ex.errMsg)
        }
        return null
    }


}
