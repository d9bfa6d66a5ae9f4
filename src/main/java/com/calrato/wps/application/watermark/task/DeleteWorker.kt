/*
 * A WorkManager coroutine worker that clears stored pictures and then videos for the current
 * adAccount. For each media type, it fetches rows from its DAO, deletes those rows, and then
 * deletes their files. If the account then has no rows left, it wipes that type's save root
 * directory; otherwise it resets every remaining row to status 0. The share-image and video-part
 * directories are wiped on every run. Each stage catches its own exceptions, so a failure in the
 * image stage does not stop the video stage.
 */
package com.calrato.wps.application.watermark.task

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.CameraInit
import com.calrato.wps.application.android_and_js_interface.MyDataCleanManager
import com.calrato.wps.application.db.AppDataBase
import com.jeremyliao.liveeventbus.LiveEventBus
import com.media.photocamera.utils.CameraFileUtils
import java.io.File

//删除本地视频和图片的worker
class DeleteWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {
    val TAG = "DeleteWorker"
    override suspend fun doWork(): Result {
        try {
            // The account is read once and used by both stages. If reading it throws, neither
            // stage runs, but the worker still returns success.
            val adAccount = CameraInit.getInstance().adAccount
            //删除图片
            dealImage(adAccount)

            //删除视频
            dealVideo(adAccount)


        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Success is returned even after failures, so WorkManager has no failed result to act on.
        return Result.success()
    }

    private suspend fun dealVideo(adAccount: String) {

        try {
            // The rows are requested with -1, the account and 1000; only the rows returned here
            // are removed in this pass.
            val localPicBeanList =
                AppDataBase.instanse.getUploadVideoBeanPicDao()
                    ?.getLocalPicBeanListPreUploadLimit(-1, adAccount, 1000)
            if (localPicBeanList != null && localPicBeanList.size > 0) {
                // Rows are deleted before their files. If a file delete fails, that file stays on
                // disk until the root directory is wiped once the count reaches 0.
                AppDataBase.instanse.getUploadVideoBeanPicDao()?.deleteUploadBeanListMList(
                    localPicBeanList
                )

                localPicBeanList.forEach {
                    // The per-item try lets the remaining files be deleted when one fails.
                    try {
                        File(it.filePath).apply {
                            if (exists()) {
                                delete()
                            }
                        }
                        // A video may have a companion file at its path plus "_covert.jpg", e.g.
                        // /v/a.mp4 becomes /v/a.mp4_covert.jpg.
                        File(it.filePath + "_covert.jpg").apply {
                            if (exists()) {
                                delete()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            val ss =
                AppDataBase.instanse.getUploadVideoBeanPicDao()?.getLocalPicBeanListAllCount(adAccount)
            // A count of 0 removes the whole video save root; any other value keeps the files and
            // resets the statuses instead.
            if (ss == 0) {
                CameraFileUtils.deleteDir(
                    File(
                        CameraFileUtils.getTXVideoSaveRootPath(
                            CameraInit.getInstance().app
                        )
                    )
                )
            } else {
                //相册中有数据 则状态恢复
                AppDataBase.instanse.getUploadVideoBeanPicDao()?.updateLocalPicBeanStatusAll(
                    adAccount, 0
                )

                // Listeners on "videoCountTAG" get the remaining video count, which is only posted
                // from this branch.
                LiveEventBus.get("videoCountTAG", Int::class.java)
                    .post(ss)
            }

            //清空缓存资源
            CameraFileUtils.deleteDir(
                File(
                    CameraFileUtils.getTXVideoPartSaveRootPath(
                        CameraInit.getInstance().app
                    )
                )
            )


        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private suspend fun dealImage(adAccount: String) {

        try {
            val localPicBeanList =
                AppDataBase.instanse.getLocalPicDao()?.getLocalPicBeanListPreUploadLimit(-1, adAccount, 1000)
            if (localPicBeanList != null && localPicBeanList.size > 0) {
                AppDataBase.instanse.getLocalPicDao()?.deleteLocalPicBeanMList(localPicBeanList)

                localPicBeanList.forEach {
                    try {
                        // Both the edited path and originfilepath are removed. Exceptions here are
                        // swallowed without logging.
                        CameraFileUtils.deleteCacheFile(
                            CameraInit.getInstance().app,
                            it.filePath
                        )
                        CameraFileUtils.deleteCacheFile(
                            CameraInit.getInstance().app,
                            it.originfilepath
                        )

                    } catch (e: Exception) {
                    }

                }
            }

            val ss = AppDataBase.instanse.getLocalPicDao()?.getLocalPicBeanListAllCount(adAccount)
            // When no image rows remain for the account, the whole image save root is deleted
            // through MyDataCleanManager.
            if (ss == 0) {
                val imageSaveRootPath = CameraFileUtils.getImageSaveRootPath(
                    CameraInit.getInstance().app
                )
                MyDataCleanManager.deleteDir(
                    File(
                        imageSaveRootPath
                    )
                )
            } else {
                //相册中有数据  则状态回复0
                AppDataBase.instanse.getLocalPicDao()?.updateLocalPicBeanStatusAll(
                    adAccount, 0
                )

            }

            //清理分享图片
            val shareImageRootPath =
                CameraFileUtils.getShareImageRootPath(CameraInit.getInstance().app)

            // Shared images are cleared on every run, whatever the image count.
            MyDataCleanManager.deleteDir(
                File(
                    shareImageRootPath
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }
}
