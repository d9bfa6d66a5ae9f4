/*
 * Keeps the current account's locally saved pictures in sync with the database and uploads them to
 * the server, reporting progress through MutableLiveData fields. Reading methods start an IO
 * coroutine and return their LiveData at once. The value arrives later, and rows whose file is
 * gone are deleted along the way. Upload entry points set a starting UploadStatus on the main
 * thread and then continue in IO coroutines. There, camera images are compressed, renamed to their
 * SHA-1, saved as database rows, and sent one bean per multipart request. indexMap is shared by
 * these steps: it records each image's position by SHA-1, so indexSelect can put server results
 * back in the order the user selected them.
 */
package com.calrato.wps.application.watermark.local

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.CameraInit
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.Constants
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.logistics.driver.utils.JsonUtil as GsonUtils
import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.utils.SHAMD5Utils
import com.calrato.wps.application.utils.URLUtils
import com.calrato.wps.application.watermark.bean.ImportDialogBean
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.UploadResponse
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.result.UploadStatus
import com.calrato.wps.application.watermark.task.TaskUitls
import com.luck.picture.lib.entity.LocalMedia
import com.media.photocamera.imagelist.CameraImageBean
import com.media.photocamera.utils.CameraFileUtils
import com.xuexiang.xutil.net.NetworkUtils
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each getter fills its field from a background coroutine and returns that same field, so repeated
 * calls hand observers one LiveData instance.
 */
class UploadFileViewModel : BaseViewModel() {
    val TAG = "LocalPicViewModel11"

    /**
     * Number of pictures whose file exists and whose timeAbnormal is not 1. Only
     * getMediaImageListCount posts it.
     */
    var filelistdatacount = MutableLiveData<Int>()
    /**
     * Label for the day headers: year, month and day followed by Chinese unit characters, in the
     * device locale.
     */
    val format: DateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())


    /**
     * The returned LiveData may still hold the previous count until the coroutine posts. Counting
     * also removes database rows that point to missing or empty paths, so it changes stored data.
     */
    fun getMediaImageListCount(): MutableLiveData<Int> {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                var filecount = 0
                val adAccount: String = CameraInit.getInstance().adAccount
                val s =
                    AppDataBase.instanse.getLocalPicDao()?.getLocalPicBeanListAll(adAccount)
                if (s != null) {
                    var bean: LocalPicBean? = null
                    val iterator = s.iterator()
                    while (iterator.hasNext()) {
                        bean = iterator.next()
                        try {
                            val filePath = bean.filePath
                            // A row with an empty path is deleted and is not counted.
                            if (TextUtils.isEmpty(filePath)) {
                                LogUtil.e(TAG, "文件不存在，删除对应的数据$bean")
                                AppDataBase.instanse.getLocalPicDao()
                                    ?.deleteLocalPicBean(bean)
                            } else if (File(bean.filePath).exists()) {
                                // A row flagged timeAbnormal 1 stays in the database but is not
                                // counted. For example, three rows (one with a missing file, one
                                // flagged, one normal) give a count of 1 and leave two rows.
                                if (bean.timeAbnormal != 1) {
                                    filecount++
                                }
                            } else {
                                LogUtil.e(TAG, "文件不存在，删除对应的数据$bean")
                                AppDataBase.instanse.getLocalPicDao()
                                    ?.deleteLocalPicBean(bean)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The count is posted even when it is 0, so observers see an emptied list.
                filelistdatacount.postValue(filecount)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return filelistdatacount
    }


    var filelistdata = MutableLiveData<ArrayList<LocalPicBean>>()
    var uploading = MutableLiveData<List<LocalPicBean>>()
    var uploadingCount = MutableLiveData<Int>()
    /**
     * A value is posted only when the DAO is available. If it is not, observers keep whatever
     * count they last saw.
     */
    fun getUploadingCountLive(): MutableLiveData<Int> {
        viewModelScope.launch(Dispatchers.IO) {
            val adAccount: String = CameraInit.getInstance().adAccount
            val localPicBeanUploadingCount =
                AppDataBase.instanse.getLocalPicDao()?.getLocalPicBeanUploadingCount(adAccount)
            if (localPicBeanUploadingCount != null) {
                LogUtil.e(
                    TAG,
                    "getLocalPicBeanUploadingCount：" + localPicBeanUploadingCount + Thread.currentThread().name
                )
                uploadingCount.postValue(localPicBeanUploadingCount)
            }
        }
        return uploadingCount
    }


    /**
     * Builds one flat list: a header bean for each day, followed by that day's pictures. Inside a
     * day, beans keep the order the DAO returned them in. Rows whose file no longer exists are
     * deleted instead of listed.
     */
    fun getMediaImageList(): MutableLiveData<ArrayList<LocalPicBean>> {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                var bean: LocalPicBean? = null
                val adAccount: String = CameraInit.getInstance().adAccount
                val s =
                    AppDataBase.instanse.getLocalPicDao()?.getLocalPicBeanListAll(adAccount)
                val localPicBeanUploadingCount =
                    AppDataBase.instanse.getLocalPicDao()
                        ?.getLocalPicBeanUploadingCount(adAccount)
                // A count of zero is not posted here, so uploadingCount keeps its old value when
                // nothing is uploading.
                if (localPicBeanUploadingCount != null && localPicBeanUploadingCount > 0) {
                    uploadingCount.postValue(localPicBeanUploadingCount)
                }
                // Keys are the start of the local day in epoch milliseconds, as computed by
                // getSecend.
                val timeMap = HashMap<Long, ArrayList<LocalPicBean>>()
                if (s != null) {
                    val iterator = s.iterator()
                    while (iterator.hasNext()) {
                        bean = iterator.next()
                        try {
                            val filePath = bean.filePath
                            if (File(filePath).exists()) {
                                val currentTime = bean.created_time
                                val keyString = getSecend(currentTime)
                                if (timeMap.containsKey(keyString)) {
                                    val arrayList = timeMap[keyString]
                                    arrayList?.add(bean)
                                } else {
                                    val arrayList = ArrayList<LocalPicBean>()
                                    arrayList.add(bean)
                                    timeMap[keyString] = arrayList
                                }
                            } else {
                                LogUtil.e(TAG, "文件不存在，删除对应的数据$bean")
                                AppDataBase.instanse.getLocalPicDao()
                                    ?.deleteLocalPicBean(bean)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                val imageList = ArrayList<LocalPicBean>()
                val list: MutableList<Long> = ArrayList<Long>(timeMap.keys)
                if (list.size > 1) {
                    // Sorts newest day first. For example, keys for the 3rd and the 5th of a month
                    // come out as 5th, 3rd.
                    Collections.sort(list) { l, t1 ->
                        if (l == t1) {
                            return@sort 0
                        } else if (l > t1) {
                            return@sort -1
                        } else {
                            return@sort 1
                        }
                    }
                }
                // Each header also carries the previous header's label. The first header gets an
                // empty string, which lets observers compare neighbouring days.
                var lastStr = ""
                for (k in list) {
                    val localBeans: ArrayList<LocalPicBean> = timeMap[k] ?: continue
                    // A separate bean made with argument 1 carries the day label and is placed
                    // ahead of that day's pictures.
                    val headerBean = LocalPicBean(1)
                    headerBean._local_time_Str = format.format(Date(k))
                    headerBean._local_time_Str_last = lastStr
                    lastStr = headerBean._local_time_Str!!
                    imageList.add(headerBean)
                    imageList.addAll(localBeans)
                }
                // If an exception is thrown above, nothing is posted and observers keep the last
                // list.
                filelistdata.postValue(imageList)
            } catch (e: Exception) {
            }
        }
        return filelistdata
    }

    /**
     * Posts the account's uploading rows, newest created_time first. If the DAO is unavailable, an
     * empty list is posted instead.
     */
    fun getMediaImageUploadingList(): MutableLiveData<List<LocalPicBean>> {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val adAccount: String = CameraInit.getInstance().adAccount
                val timeMap =
                    AppDataBase.instanse.getLocalPicDao()
                        ?.getLocalPicBeanUploadingListAll(adAccount)
                if (timeMap != null) {
                    Collections.sort(
                        timeMap
                    ) { o1, o2 ->
                        if (o1 == o2) {
                            return@sort 0
                        } else if (o1.created_time > o2.created_time) {
                            return@sort -1
                        } else {
                            return@sort 1
                        }
                    }
                    uploading.postValue(timeMap)
                } else {
                    uploading.postValue(ArrayList<LocalPicBean>())
                }
            } catch (e: Exception) {
            }
        }
        return uploading
    }

    fun getSecend(time: Long): Long {
        // Truncates to the start of the local day, using the default timezone's offset at that
        // time.
        val localTime = time + TimeZone.getDefault().getOffset(time)
        // Worked example in UTC+8 (offset 28,800,000): time 90,000,000 gives localTime
        // 118,800,000, and the remainder mod 86,400,000 is 32,400,000. The result is 57,600,000,
        // which is local midnight. floorMod keeps the remainder non-negative for times before the
        // epoch.
        val remider = Math.floorMod(localTime, (1000L * 60 * 60 * 24))
        return time - remider
    }

    /**
     * Shared by all upload flows. Entry points set it synchronously on the main thread, and the
     * coroutines then update it with postValue.
     */
    var uploadState = MutableLiveData<UploadStatus>()


    /**
     * Must be called on the main thread, because uploadState.value uses setValue. The starting
     * status has sum set to the list size and successCount set to 1. The refresh-token counter is
     * reset before the IO work begins.
     */
    fun uploadFileByCameraImage(
        isBackground: Boolean,
        limit: Int,
        bean: OCRTypeBean?,
        localPicBean: ArrayList<CameraImageBean?>
    ) {
        val sum = localPicBean.size
        CameraInit.getInstance().dataProvider.resetRefreshTokenCount()
        val uploadStatus = UploadStatus(1)
        uploadStatus.sum = sum
        uploadStatus.successCount = 1
        uploadState.value = uploadStatus
        viewModelScope.launch(Dispatchers.IO) {
            uploadCameraImages(isBackground, localPicBean, limit, bean)
        }
    }

    /**
     * Runs two passes over the list. The first compresses any image that has no compressPath yet,
     * passing limit times 1024 as the size argument (limit 300 gives 307200). The second hashes
     * each compressed file, records its list position in indexMap, and renames the file to its
     * SHA-1. The result comes from addImageToLocalDb.
     */
    suspend fun dealCompressLocalFileSaveDb(
        localPicBean: ArrayList<CameraImageBean?>,
        limit: Int,
        uploadStatus: Int
    ): ArrayList<LocalPicBean> {
        try {
            for (imageBeans in localPicBean) {
                try {
                // A null entry throws here and only that entry is skipped. addImageToLocalDb
                // also skips that entry through its per-item catch. Compression
                // runs only for beans that have no compressed file yet.
                if (TextUtils.isEmpty(imageBeans!!.compressPath)) {
                    val file = CameraFileUtils.compressJPGFileToFile(
                        CameraInit.getInstance().app,
                        imageBeans.path, limit * 1024
                    )
                    if (file != null) {
                        imageBeans.compressPath = file.absolutePath
                    }
                }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Cleared so that indexMap holds only this batch's positions before indexSelect reads
            // it.
            indexMap.clear()
            // the index follows the position in the list, skipped entries included
            for ((index, imageBeans) in localPicBean.withIndex()) {
                try {
                val compressPath = imageBeans!!.compressPath
                if (TextUtils.isEmpty(compressPath)) continue
                val compressFile = File(compressPath)
                if (!compressFile.exists()) continue
                val sha = SHAMD5Utils.getSHA1(compressPath)
                if (TextUtils.isEmpty(sha)) continue
                addIndexMapData(sha, index)
                // The compressed file becomes <sha1>.jpg in the same folder. Its key in indexMap
                // is the bare SHA-1, without the extension.
                val sImageFileName = sha + ".jpg"
                val sFilePath = compressFile.parentFile.absoluteFile
                val oldFile = File(sFilePath, sImageFileName)
                compressFile.renameTo(oldFile)
                imageBeans.compressPath = oldFile.absolutePath
                imageBeans.fileNameSha1 = sImageFileName
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
        }
        // Reached even if the outer try caught an exception, so rows are still saved for any bean
        // that got a compressPath and fileNameSha1.
        return addImageToLocalDb(localPicBean, uploadStatus)
    }

    //选择本地图片
    fun uploadLocalFileBySelect(isBackground: Boolean, bean: OCRTypeBean?, temp: ArrayList<LocalPicBean>) {
        // Must run on the main thread because of setValue. Copying into a new list keeps later
        // additions to or removals from the caller's list out of the upload, which receives the
        // copy wrapped in a Ref.ObjectRef.
        val uploadStatus = UploadStatus(1)
        val localPicBean = ArrayList<LocalPicBean>()
        localPicBean.addAll(temp)
        val sum = localPicBean.size
        uploadStatus.sum = sum
        uploadStatus.successCount = 1
        uploadState.value = uploadStatus
        viewModelScope.launch(Dispatchers.IO) {
            uploadLocalFileBySelectCoroutine(isBackground, Ref.ObjectRef<ArrayList<LocalPicBean>>().apply { element = localPicBean }, bean)
        }
    }

    /**
     * Maps a SHA-1 (without extension) to the image's position in the selected list.
     * dealCompressLocalFileSaveDb and uploadFileByLocalBean fill it, and indexSelect reads it.
     */
    var indexMap = HashMap<String, Int>()

    fun uploadImportFileBySelect(
        isBackground: Boolean,
        bean: OCRTypeBean?,
        selectList: List<LocalMedia>,
        sceneCode: String?,
        sceneName: String?
    ) {
        // Same main-thread rule as the other entry points. The total is the number of selected
        // media items.
        val uploadStatus = UploadStatus(1)
        val sum = selectList.size
        uploadStatus.sum = sum
        uploadStatus.successCount = 1
        uploadState.value = uploadStatus
        viewModelScope.launch(Dispatchers.IO) {
            uploadImportFileBySelectCoroutine(isBackground, selectList, sceneCode, sceneName, bean)
        }
    }

    /**
     * Returns false for an empty url. It also returns false for a url that does not start with
     * homeUrl but contains the image-info path. Otherwise the result depends only on whether a
     * non-empty uuid query parameter is present.
     */
    fun isWaterMarkImageLink(url: String): Boolean {
        if ((TextUtils.isEmpty(url))) return false
        val homeUrl = CameraInit.getInstance().homeUrl
        if (!url.startsWith(homeUrl) && url.contains("logistics-merchant/#/image/info?uuid=")) {
            return false
        }
        val uuidParam = URLUtils.getParam(url, "uuid")
        return !TextUtils.isEmpty(uuidParam)
    }

    var tipImportDialog = MutableLiveData<ArrayList<ImportDialogBean>>()

    /**
     * 导入
     */
    suspend fun uploadFileByImportLocalBean(bean: OCRTypeBean?, localpicBean: ArrayList<LocalPicBean>) {
        // Splits the list into groups of one and uploads them inside supervisorScope, so one
        // failing child does not cancel the others. supervisorScope returns only after all of its
        // children finish. Only when the response reports failures does it build dialog entries:
        // one for all duplicates, plus one for each shared-image group.
        val countSUM = localpicBean.size
        val uploadResponse = Ref.ObjectRef<UploadResponse>()
        uploadResponse.element = UploadResponse()
        val successCount = Ref.IntRef()
        val failCount = Ref.IntRef()
        try {
            val listGroup: ArrayList<ArrayList<LocalPicBean>> =
                getGroupListByLocalPicBeanList(countSUM, 1, localpicBean)
            supervisorScope {
                uploadImportGroups(Ref.ObjectRef<ArrayList<ArrayList<LocalPicBean>>>().apply { element = listGroup }, uploadResponse, successCount, failCount, bean, countSUM)
            }
            if (uploadResponse.element.failCount > 0) {
                val list: ArrayList<ImportDialogBean> = ArrayList<ImportDialogBean>()
                if (uploadResponse.element.imageInfoDuplicateRespVOS != null && uploadResponse.element.imageInfoDuplicateRespVOS.size > 0) {
                    list.add(ImportDialogBean(uploadResponse.element))
                }
                if (uploadResponse.element.imageInfoShareRespVOS != null && uploadResponse.element.imageInfoShareRespVOS.size > 0) {
                    for (imageInfoShareRespVO in uploadResponse.element.imageInfoShareRespVOS) {
                        list.add(
                            ImportDialogBean(
                                imageInfoShareRespVO.shareName, imageInfoShareRespVO.shareCode,
                                imageInfoShareRespVO.imageInfoList
                            )
                        )
                    }
                }
                // The dialog LiveData is posted only if at least one entry was built.
                if (list.size > 0) {
                    tipImportDialog.postValue(list)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Being in finally means the terminal status 4 is posted even after an exception,
            // carrying whatever response had been accumulated.
            uploadState.postValue(UploadStatus(4, uploadResponse.element))
        }
    }

    /**
     * 按 indexMap 中记录的索引重新排序
     */
    fun indexSelect(to2List: ArrayList<OnlineBean>?) {
        // Sorts to2List in place by ascending recorded index. An entry with an empty fileSha, or
        // one missing from indexMap, compares equal to every other entry. For example, with
        // indexMap {a:2, b:0}, the list [a, b] becomes [b, a].
        try {
            if (to2List != null && indexMap.size > 0) {
                Collections.sort(
                    to2List
                ) { o1, o2 ->
                    if (TextUtils.isEmpty(o1.fileSha) || TextUtils.isEmpty(o2.fileSha)) {
                        return@sort 0
                    }
                    val integer1: Int = indexMap[o1.fileSha] ?: return@sort 0
                    val integer2: Int = indexMap[o2.fileSha] ?: return@sort 0
                    if (integer1 != integer2) {
                        if (integer1 > integer2) return@sort 1
                        return@sort -1
                    }
                    0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A duplicate SHA-1 overwrites the earlier entry, so the later position wins. The same image
     * at positions 0 and 3 is stored as 3.
     */
    fun addIndexMapData(sha1: String, index: Int) {
        if (TextUtils.isEmpty(sha1)) return
        indexMap[sha1] = index
        if (Constants.isDebug) {
            LogUtil.e(TAG, "uploadImportFileBySelect:$sha1 index:$index")
        }
    }

    /**
     * 上传本地图片资源到服务器
     */
     suspend fun uploadFileByLocalBean(bean: OCRTypeBean?, localpicBean: ArrayList<LocalPicBean>) {
        // Rebuilds indexMap from each filenameSha1 cut at its first dot, so x.jpg gives key x.
        // Names with no dot, or a dot at the start, are skipped, but the index still advances so
        // positions match the list. Results are reordered with indexSelect before the final status
        // is posted.
        val countSUM: Int = localpicBean.size
        val uploadResponse = Ref.ObjectRef<ArrayList<OnlineBean>>()
        uploadResponse.element = ArrayList<OnlineBean>()
        val successCount = Ref.IntRef()
        val failCount = Ref.IntRef()

        try {
            indexMap.clear()
            var index: Int = 0
            for (bean in localpicBean){
                if (!TextUtils.isEmpty(bean.filenameSha1)) {
                    val indexOf = bean.filenameSha1!!.indexOf(".")
                    if (indexOf > 0) {
                        bean.filenameSha1?.substring(0, indexOf)?.let { addIndexMapData(it, index) }
                    }
                }
                index ++
            }
            LogUtil.e(TAG, "开始上传")
            val listGroup: ArrayList<ArrayList<LocalPicBean>> = getGroupListByLocalPicBeanList(countSUM, 1, localpicBean)
            supervisorScope {
                uploadFileByLocalBeanCoroutine(this, Ref.ObjectRef<ArrayList<ArrayList<LocalPicBean>>>().apply { element = listGroup }, successCount, uploadResponse, failCount, countSUM, bean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Reordering happens in finally, so results gathered before an exception are still
            // sorted by selection order.
            if(uploadResponse.element.size > 0)
            {
                indexSelect(uploadResponse.element)
            }
            uploadState.postValue(UploadStatus(4, successCount.element, failCount.element, uploadResponse.element))
        }

     }

    /**
     * Kept separate from uploadState so that link imports and file uploads report progress
     * independently.
     */
    var linkImportStatus = MutableLiveData<UploadStatus>()

    fun uploadImportURL(
        url: String,
        sceneCode: String?,
        sceneName: String?
    ) {
        // setValue requires the main thread, so callers must invoke this from the UI thread.
        linkImportStatus.setValue(UploadStatus(1))
        viewModelScope.launch(Dispatchers.IO) {
            uploadImportURLCoroutine(url, sceneCode, sceneName)
        }

    }

    /**
     * @param listGroup     需要上传的数据
     */
    suspend fun uploadFile(
        listGroup: ArrayList<LocalPicBean>,
        bean: OCRTypeBean?
    ): UploadStatus {
        // Posts status 2 for the group first. Only beans whose file exists are sent; when a type
        // bean is given, each request takes its OCRType and side. With no existing file, the
        // method returns a failed status without any network call. Exceptions are caught and
        // reported as failure, not thrown to the caller.
        val status = UploadStatus(2, listGroup)
        uploadState.postValue(status)
        var isDuplicateImport = false
        try {
            val request = ArrayList<UploadRequest>()
            val fileList = ArrayList<File>()
            var filesize: Long = 0
            for (uploadImageBean in listGroup) {
                val filePath = uploadImageBean.filePath
                if (!TextUtils.isEmpty(filePath)) {
                    val file = File(filePath)
                    if (file.exists()) {
                        filesize += file.length()
                        val instanceByLocalpicBean: UploadRequest =
                            UploadRequest.getInstanceByUploadBean(uploadImageBean)
                        if (bean != null) {
                            instanceByLocalpicBean.discriminateType = bean.OCRType
                            instanceByLocalpicBean.side = bean.side
                        }
                        if ("100".equals(uploadImageBean.location_source)) {
                            isDuplicateImport = true
                        }
                        request.add(instanceByLocalpicBean)
                        fileList.add(file)
                    }
                }
            }
            status.currentPackageSize = fileList.size

            if (status.currentPackageSize == 0) {
                status.isUploadSuccess = false
                return status
            }
            val params = GsonUtils.toJson(request)
            if (Constants.isDebug) {
                LogUtil.e("WPSHTTP_N", "params：$params")
            }
            val builder: MultipartBody.Builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            // Each file goes in its own part named "file" with type image/jpg. The JSON array of
            // requests is sent as the "params" part in the same order.
            for (file in fileList) {
                builder.addFormDataPart(
                    "file", file.name,
                    RequestBody.create(MediaType.parse("image/jpg"), file)
                )
            }
            CameraInit.getInstance().dataProvider.resetRefreshTokenCount()
            builder.addFormDataPart("params", params)
            val requestBody: RequestBody = builder.build()
            // If any bean in the group has location_source "100", the whole group is sent to the
            // duplicate-import endpoint instead of the normal one.
            if (isDuplicateImport) {
                val duplicateResponse: BaseResult<UploadResponse?>? =
                    CameraApiNetWork.newInstance().fileServie.uploadFileDuplicateImport(requestBody)
                if (duplicateResponse == null || !duplicateResponse.isSuccess() || duplicateResponse.data == null) {
                    status.isUploadSuccess = false
                    return status
                }
                status.uploadResponse = duplicateResponse.data!!
                // deleteDBLocalFile is called for the group only after a successful response, so
                // failed groups keep their local records.
                TaskUitls.deleteDBLocalFile(listGroup)
                status.isUploadSuccess = true
                return status
            }
            val response: BaseResult<UploadResponse?>? =
                CameraApiNetWork.newInstance().fileServie.uploadFileBody(requestBody)
            if (response != null && response.isSuccess() && response.data != null) {
                val uploadResponse = response.data
                // The normal upload counts as a success only when imageInfoRespVOS is non-null and
                // non-empty.
                if (uploadResponse!!.imageInfoRespVOS == null) {
                    status.isUploadSuccess = false
                    return status
                }
                val index: Int = uploadResponse.imageInfoRespVOS!!.size

                if (index > 0) {
                    status.uploadResponse = response.data!!
                } else {
                    status.isUploadSuccess = false
                    return status
                }
            } else {
                status.isUploadSuccess = false
                return status
            }
            TaskUitls.deleteDBLocalFile(listGroup)
            status.isUploadSuccess = true
        } catch (e: Exception) {
            e.printStackTrace()
            status.isUploadSuccess = false
        }
        return status
    }


    /**
     * 批量数据进行打包
     */
    private fun getGroupListByLocalPicBeanList(
        countSUM: Int,
        groupSizeConfig: Int,
        localpicBean: ArrayList<LocalPicBean>
    ): ArrayList<ArrayList<LocalPicBean>> {
        // Example: countSUM 5 with size 2 gives forNum 3 and ranges [0,2), [2,4), [4,5). countSUM
        // 4 with size 2 also gives forNum 3, but the third range starts at 4 and is skipped. Empty
        // input returns an empty list. If subList throws, the loop stops and keeps the groups
        // built so far.
        val forNum = countSUM / groupSizeConfig + 1
        val filterpicBean2 = ArrayList<ArrayList<LocalPicBean>>()
        for (i in 0 until forNum) {
            val from: Int = i * groupSizeConfig
            var to: Int = (i + 1) * groupSizeConfig
            if (to > countSUM) {
                to = countSUM
            }
            if (from < countSUM) {
                try {
                    val temp = ArrayList<LocalPicBean>()
                    temp.addAll(localpicBean.subList(from, to))
                    if (temp.size > 0) {
                        filterpicBean2.add(temp)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        }
        return filterpicBean2
    }


    fun deleteList(list: ArrayList<LocalPicBean>) {
        // An empty list returns at once, without starting a coroutine.
        if (list.size == 0) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            deleteLocalPics(list)
        }
    }

    /**
     * The update runs on the IO dispatcher. The caller gets no result or completion signal.
     */
    fun updateLocalStatus(localpicBean: LocalPicBean, status: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            updateLocalPicStatus(localpicBean, status)
        }
    }




    /**
     * Turns each camera bean into a LocalPicBean, stores them all in one insert, and returns the
     * built list. The list is returned even if the DAO is unavailable or the insert throws. The
     * compressed file becomes the row's filePath, and the original capture path goes into
     * originfilepath.
     */
    private suspend fun addImageToLocalDb(
        localPicBean: ArrayList<CameraImageBean?>,
        uploadStatus: Int
    ): ArrayList<LocalPicBean> {
        val localPicBeanDbList = ArrayList<LocalPicBean>()
        try {
            for (imageBeans in localPicBean) {
                try {
                    val compressPath = imageBeans!!.compressPath
                    val fileNameSha1 = imageBeans.fileNameSha1
                    // Beans whose compression or renaming did not produce both values are not
                    // saved.
                    if (TextUtils.isEmpty(compressPath) || TextUtils.isEmpty(fileNameSha1)) continue
                    val picBean = LocalPicBean(
                        imageBeans.shoot_account,
                        compressPath,
                        uploadStatus,
                        imageBeans.time
                    )
                    picBean.originfilepath = imageBeans.path
                    picBean.filenameSha1 = fileNameSha1
                    val caddress = imageBeans.address
                    val ccity = imageBeans.city
                    val cprovince = imageBeans.province
                    val cdistrict = imageBeans.district
                    picBean.address = caddress
                    picBean.city = ccity
                    picBean.province = cprovince
                    picBean.district = cdistrict
                    // Numeric location values are stored as their String.valueOf text.
                    picBean.altitude = java.lang.String.valueOf(imageBeans.altitude)
                    picBean.latitude = java.lang.String.valueOf(imageBeans.latitude)
                    picBean.longitude = java.lang.String.valueOf(imageBeans.longitude)
                    picBean.location_source = java.lang.String.valueOf(imageBeans.locationType)
                    picBean.created_timeStr = imageBeans.timeStr
                    picBean.shoot_name = imageBeans.shoot_name
                    picBean.shoot_phone = imageBeans.shoot_phone
                    picBean.app_version = DeviceUtil.getVersionName(CameraInit.getInstance().app)
                    picBean.shoot_device = DeviceUtil.getPhoneBrand() + ";" + DeviceUtil.getPhoneModel()
                    picBean.device_version = DeviceUtil.getBuildVersion()
                    picBean.scene_code = imageBeans.sceneCode
                    picBean.scene_name = imageBeans.sceneName
                    // Records whether the network was available at the moment the row was built,
                    // not when it is later uploaded.
                    picBean.online = NetworkUtils.isNetworkAvailable()
                    localPicBeanDbList.add(picBean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val localPicDao = AppDataBase.instanse.getLocalPicDao()
            localPicDao?.insertLocalPicBeanList(localPicBeanDbList)
        } catch (e: Exception) {
        }
        return localPicBeanDbList
    }


}
