/*
 * A WorkManager coroutine worker that, on each run, hands status 1 and a time cutoff to the
 * local-pic DAO's abnormal-status update by created time, writes a log line, and reports success
 * whether or not anything threw.
 */
package com.calrato.wps.application.watermark.task

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.manager.TimerTaskHelper

class CheckLegalPicWorker(context: Context, workerParams: WorkerParameters) :

    CoroutineWorker(context, workerParams) {

    val TAG = "CheckLegalPicWorker"

    override suspend fun doWork(): Result {
        try {
            val timeStamp = TimerTaskHelper.getTimeStamp()
            AppDataBase.instanse.getLocalPicDao()
                ?.updateLocalPicBeanAbnormalStatusByCreatedTime(1, timeStamp + 1000 * 60 * 60)
            try {
                LogUtil.e(TAG, "执行中时间合法性检查")
            }catch (e:Exception){
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Result.success()
    }
}
