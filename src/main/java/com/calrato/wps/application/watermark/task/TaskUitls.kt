/*
 * Builds WorkManager one-time requests for coroutine workers and enqueues them as unique work. It
 * also has two suspend helpers that act on lists of LocalPicBean rows. Each exe* method builds a
 * request with no input and passes it under a fixed name to exeRequest, which enqueues it through
 * the app Context taken from CameraInit. The helpers go through the local picture DAO: one deletes
 * rows and their files, the other sets a status on each row.
 */
package com.calrato.wps.application.watermark.task

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import com.CameraInit
import com.calrato.wps.application.db.AppDataBase
import com.calrato.wps.application.db.beans.LocalPicBean
import com.media.photocamera.utils.CameraFileUtils
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

object TaskUitls {

    fun buildUploadRequestCoroutineWorker(inputdata: Data?, clazz:KClass<out CoroutineWorker>): OneTimeWorkRequest {
        return buildUploadRequestCoroutineWorkerJava(inputdata,clazz.java)
    }

    fun buildUploadRequestCoroutineWorkerJava(inputdata: Data?, clazz:Class<out CoroutineWorker> ): OneTimeWorkRequest {
        val constraints = Constraints.Builder()
            .setRequiresCharging(false) // 不要求充电
            .setRequiresStorageNotLow(false) //存储空间不足 执行
            .build()
        // Linear backoff with a 10000 ms base: when the worker asks for a retry, WorkManager waits
        // about 10 s, then 20 s, then 30 s. Every request built here carries the tag UploadTag,
        // whatever worker class it runs.
        val uploadRequest = OneTimeWorkRequest.Builder(clazz)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
            .addTag("UploadTag")
            .setConstraints(constraints)
        // With null input the request keeps WorkManager's empty default Data, and every exe*
        // caller here passes null.
        inputdata?.apply {
            uploadRequest.setInputData(inputdata)
        }
        return uploadRequest.build()
    }

    fun exeUploadRequest(): Operation{
        return exeRequest("image",buildUploadRequestCoroutineWorker(null,UploadWorker::class))
    }

    fun exeUploadRequestVideo(clazz:KClass<out CoroutineWorker>): Operation{
        return exeRequest("video",buildUploadRequestCoroutineWorker(null,clazz))
    }

    /**
     * Uses the same name, video, as the KClass overload, so both overloads reach one unique work
     * chain.
     */
    fun exeUploadRequestVideo(clazz:Class<out CoroutineWorker>): Operation{
        return exeRequest("video",buildUploadRequestCoroutineWorkerJava(null,clazz))
    }

    fun exeDeleteDiskRequest(): Operation{
        return exeRequest("delete",buildUploadRequestCoroutineWorker(null,DeleteWorker::class))
    }

    fun exeCheckLegalRequest() : Operation{
        return exeRequest("check",buildUploadRequestCoroutineWorker(null,CheckLegalPicWorker::class))
    }

    // KEEP: a pending work with the same name is not replaced
    fun exeRequest(uniqueWorkName:String, workRequest:OneTimeWorkRequest): Operation {
        return WorkManager.getInstance(CameraInit.getInstance().app as Context)
            .beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest)
            .enqueue()
    }

    /**
     * The database rows are deleted first, in one DAO call. If the DAO is null that step is
     * skipped, but the files are still removed. Both the edited file and the original file of each
     * bean are deleted, and an exception on one bean is swallowed so the rest still run.
     */
    suspend fun deleteDBLocalFile(list: ArrayList<LocalPicBean>){
        AppDataBase.instanse.getLocalPicDao()?.deleteLocalPicBeanList(list)
        list.forEach{
            try{
                CameraFileUtils.deleteCacheFile(CameraInit.getInstance().app,it.filePath)
                CameraFileUtils.deleteCacheFile(CameraInit.getInstance().app,it.originfilepath)
            }catch (e:Exception){}
        }
    }

    suspend fun updateLocalFileStatus(list: ArrayList<LocalPicBean>, status: Int) {
        list.forEach {
            try {
                // Each row is updated by id on its own, so a failed update is printed and the loop
                // goes on.
                AppDataBase.instanse.getLocalPicDao()?.updateLocalPicBeanStatus(it.id,status)
            }catch (e:Exception){
                e.printStackTrace();
            }
        }
    }


}
