package com.calrato.wps.application.watermark.task

import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.CameraInit
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.http.ResponseThrowable
import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.watermark.bean.BackUploadProgress
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.UploadResponse
import com.calrato.wps.application.watermark.local.UploadRequest
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xuexiang.xutil.net.JsonUtil
import com.xuexiang.xutil.net.NetworkUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    val TAG = "UploadWorker"
    override suspend fun doWork(): Result {
        try {
            // Resets the refresh-token counter at the start of every run.
            CameraInit.getInstance().dataProvider.resetRefreshTokenCount()
            var isLooper = true
            var loopCount = 0
            val adAccount = CameraInit.getInstance().adAccount
            while (isLooper) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    LogUtil.e(TAG, "网络断开，直接结束任务")
                    // With no network, the account's pictures get status 3, the same value used
                    // for a failed upload, and the loop ends.
                    AppDataBase.getInstanse().localPicDao?.updateLocalPicBeanStatusAll(adAccount, 3)
                    break
                }
                val needUploadCount = AppDataBase.getInstanse().localPicDao?.getCountByStatus(adAccount, 1)
                LogUtil.e(TAG, "执行中:$needUploadCount")
                //根据需要，查询本地需要上传
                if (needUploadCount != null && needUploadCount > 0) {
                    // Each pass moves every handled row out of status 1 (to 2, then -1 or 3), so
                    // the count shrinks between passes.
                    uploadFile(needUploadCount)
                } else {
                    isLooper = false
                    LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java).post(BackUploadProgress(6))
                }
                loopCount++
                if (!CameraInit.getInstance().dataProvider.isNetConnected) {
                    isLooper = false
                }
            }
            // 队列执行结束时，更新上传失败的状态
            AppDataBase.getInstanse().localPicDao?.updateLocalPicBeanStatusByStatus(adAccount, 3, 2)
            var bgProgress = BackUploadProgress(4)
            LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java).post(bgProgress)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Always reports success, even after an exception, so WorkManager never retries this work;
        // pictures left pending are picked up only by the next enqueued run.
        return Result.success()
    }


    private suspend fun uploadFile(allSum: Int) {
        var uploadedCount = 0
        //查询本地选中并未上传成功的数据
        val adAccount = CameraInit.getInstance().adAccount
        val group5List = java.util.ArrayList<ArrayList<LocalPicBean>>()
        try {
            val all: MutableList<LocalPicBean> =
                AppDataBase.getInstanse().localPicDao?.getLocalPicBeanListPreUploadLimit(1, adAccount, 2) ?: return
            //按照时间降序
            all.sortByDescending {
                it.created_time
            }
            //一次性上传一张图片
            all.forEach {
                var group5 = ArrayList<LocalPicBean>()
                group5.add(it)
                group5List.add(group5)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        for (group5 in group5List) {
            val success = BackUploadProgress(7)
            try {
                val iterator = group5.iterator()
                while (iterator.hasNext()) {
                    val localPicBean = iterator.next()
                    // Re-reads the status because the list was loaded earlier; only rows still at
                    // 1 are claimed by setting them to 2.
                    val localStatus = AppDataBase.getInstanse().localPicDao?.getLocalPicBeanUploadStatus(adAccount, localPicBean.id)
                    LogUtil.e(TAG, "db status:$localStatus")
                    if (localStatus != null && localStatus == 1) {
                        AppDataBase.getInstanse().localPicDao?.updateLocalPicBeanStatus(localPicBean.id, 2)
                    } else {
                        //不符合新的上传条件，移除列表
                        iterator.remove()
                    }
                }
                //通知进度更新
                val bgProgress = BackUploadProgress(2)
                bgProgress.currentUploadLocalPicBean = group5
                bgProgress.sum = allSum
                // Counts files attempted before this group, not only successful ones, because the
                // count grows before the request is sent.
                bgProgress.currentIndex = uploadedCount
                LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java).post(bgProgress)
                //如果没有网络，不再执行请求
                success.currentUploadLocalPicBean = group5
                val isNetConnected = CameraInit.getInstance().dataProvider.isNetConnected
                if (isNetConnected) {
                    //最终需要上传的文件
                    val uploadList: java.util.ArrayList<UploadRequest> = java.util.ArrayList<UploadRequest>()
                    val fileList: java.util.ArrayList<File> = java.util.ArrayList<File>()
                    group5.forEach {
                        var path = it.filePath
                        val isEmpty = TextUtils.isEmpty(path)
                        if (!isEmpty) {
                            val file = File(path)
                            if (file.exists()) {
                                uploadList.add(UploadRequest.getInstanceByUploadBean(it))
                                fileList.add(file)
                                return@forEach
                            }
                        }
                        // Reached only when the path is empty or the file is missing, so the row
                        // is deleted rather than retried.
                        AppDataBase.getInstanse().localPicDao?.deleteLocalPicBean(it)
                    }
                    if (fileList.size == 0) {
                        success.isUploadSuccess = false
                        LogUtil.e(TAG, "上传文件为空，跳过")
                    } else {
                        uploadedCount += fileList.size
                        val params = JsonUtil.toJson(uploadList)
                        LogUtil.e(TAG, "WPSHTTP_N :params：$params")
                        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        for (file in fileList) {
                            // Every part uses the form name "file" and the type image/jpg.
                            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))
                        }
                        builder.addFormDataPart("params", params)
                        val multipartBody = builder.build()
                        var bean: BaseResult<UploadResponse?>? = null
                        bean = CameraApiNetWork.newInstance().fileServie.uploadFileBodyBg(multipartBody)
                        val list = bean?.data?.imageInfoRespVOS
                        // A successful result alone is not enough; the response must also list at
                        // least one image.
                        if (bean != null && bean.isSuccess && list != null && list.size > 0) {
                            RefreshFlag.isNeedRefreshLocallist = true
                            success.isUploadSuccess = true
                            success.uploadSuccesslist = list
                        } else {
                            success.isUploadSuccess = false
                        }
                    }
                } else {
                    success.isUploadSuccess = false
                    LogUtil.e(TAG, "网络断开")
                }

                if (success.isUploadSuccess) {
                    LogUtil.e(TAG, "上传成功，删除本地文件")
                    TaskUitls.updateLocalFileStatus(group5, -1)
                } else {
                    LogUtil.e(TAG, "上传失败，更新状态")
                    //异常处理，状态变更为 3；不移除列表，本身数据不变，只是状态发生变更
                    TaskUitls.updateLocalFileStatus(group5, 3)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val bhe: ResponseThrowable = ExceptionHandle.handleException(e)
                LogUtil.e(TAG, "执行异常:$bhe")
                // Keeps status -1 if the exception came after a confirmed upload, such as from the
                // status update itself.
                if (!success.isUploadSuccess) {
                    TaskUitls.updateLocalFileStatus(group5, 3)
                }
            } finally {
                // One status-7 event is posted per group, whether it succeeded, failed or threw.
                LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java).post(success)
            }
        }
    }
}
