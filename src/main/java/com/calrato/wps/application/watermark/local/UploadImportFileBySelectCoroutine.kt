/*
 * Turns media picked in the selector into local picture records and starts their upload, and does
 * nothing when called in the background. For each item a path is chosen in order: the crop path,
 * then the compressed path, then the original. Content URIs are resolved to an existing file.
 * Items with no usable path or no SHA-1 are skipped. The rest are recorded in indexMap against
 * their position in selectList, copied to a temp cache file using the hash, and tagged with the
 * scene and an optional encoded QR URL. An empty result posts UploadStatus(4) instead of
 * uploading.
 */
package com.calrato.wps.application.watermark.local

import android.net.Uri
import android.text.TextUtils
import com.CameraInit
import com.calrato.comm_lib.utils.FileUtils
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.manager.TimerTaskHelper
import com.calrato.wps.application.utils.BitmapUtil
import com.calrato.wps.application.utils.SHAMD5Utils
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.result.UploadStatus
import com.calrato.wps.application.watermark.utils.WaterFileUtils
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.net.URLEncoder

suspend fun UploadFileViewModel.uploadImportFileBySelectCoroutine(
    isBackground: Boolean,
    selectList: List<LocalMedia>,
    sceneCode: String?, sceneName: String?,
    OCRType: OCRTypeBean?) {
    try {
        val account = CameraInit.getInstance().adAccount
        if (isBackground) {
            return
        }
        val localPicBeanList: ArrayList<LocalPicBean> = ArrayList<LocalPicBean>()
        // The map is cleared on each call, so its indices refer only to the current selectList.
        indexMap.clear()
        for (i in selectList.indices) {
            val media: LocalMedia? = selectList.get(i)
            if (media != null) {
                var path: String = if (media.isCut) {
                    media.cutPath
                } else {
                    ""
                }
                // The compressed path wins over the crop path when both flags are set.
                if (media.isCompressed) {
                    path = media.compressPath
                }
                if (TextUtils.isEmpty(path)) {
                    path = media.path
                }
                // Resolve content URIs to a file path; a resolved path that does not exist is dropped
                if (PictureMimeType.isContent(path)) {
                    val targetPath: String =
                        FileUtils.getPath(CameraInit.getInstance().app, Uri.parse(path))
                    // If the resolver returns empty, the content URI string itself stays as the
                    // path.
                    if (!TextUtils.isEmpty(targetPath)) {
                        path = if (File(targetPath).exists()) {
                            targetPath
                        } else {
                            ""
                        }
                    }
                }
                if (TextUtils.isEmpty(path)) {
                    continue
                }
                val fileSHA1: String? = SHAMD5Utils.getSHA1(path)
                if (TextUtils.isEmpty(fileSHA1)) {

                    continue
                }
                val localPicBean: LocalPicBean = LocalPicBean(account, path, 0, TimerTaskHelper.getTimeStamp())
                localPicBean.location_source = "100"
                val file = File(path)
                // i is the position in selectList, which counts skipped entries, so the stored
                // indices can have gaps.
                addIndexMapData(fileSHA1!!,i)
                val copiedFile: File =
                    WaterFileUtils.copyFileToTempCacheFile(file,fileSHA1)
                // The record points at the cached copy, not the picked file, while the QR lookup
                // below still reads the original path.
                localPicBean.filePath = copiedFile.getAbsolutePath()
                localPicBean.filenameSha1 = copiedFile.getName()
                localPicBean.scene_code = sceneCode
                localPicBean.scene_name = sceneName
                // A failed QR lookup only leaves qrcodeUrl unset, and the picture is still added.
                try {
                    val targetURL = BitmapUtil.getTargetQRByPath(path)
                    if (!TextUtils.isEmpty(targetURL)) {
                        localPicBean.qrcodeUrl = URLEncoder.encode(targetURL, "UTF-8")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                localPicBeanList.add(localPicBean)
            }
        }
        if (localPicBeanList.size > 0) {
            uploadFileByImportLocalBean(OCRType,localPicBeanList)
        } else {
            uploadState.postValue(UploadStatus(4))
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}
