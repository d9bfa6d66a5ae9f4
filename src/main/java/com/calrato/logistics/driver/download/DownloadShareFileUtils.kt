/*
 * Downloads a list of URLs concurrently into the external cache directory and shares the results
 * through the system chooser, limited to activities listed in SHARE_APPS_LIST.
 * downloadOriginalShareFileV2 starts a coroutine, waits for every download, and then either shares
 * the files directly or zips them into one archive in the same folder. When isShare is false, it
 * copies the files with FileCopyUtils instead of sharing them. originalShareFile turns Files into
 * Uris, and shareV2 builds one explicit intent per matching activity. shareByBitmap saves a bitmap
 * as a JPEG and follows the same share path.
 */
package com.calrato.logistics.driver.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.media.photocamera.utils.CameraLogUtils as LogUtilC
import com.calrato.wps.library.utils.FormatStrUtils
import com.blankj.utilcode.util.ZipUtils
import com.calrato.wps.application.utils.FileNameUtils
import com.calrato.wps.library.net.download.FileSDCardUtil
import com.media.photocamera.utils.CameraFileUtils

import java.io.File
import java.util.Locale

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

object DownloadShareFileUtils {
    /**
     * Each entry is a pair of package name and activity class name, in that order. isInFilterList
     * matches both parts by substring, so order within a pair matters.
     */
    val SHARE_APPS_LIST = arrayOf<Array<String>>(
        arrayOf<String>("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), //微信
        arrayOf<String>(
            "com.tencent.mobileqq",
            "com.tencent.mobileqq.activity.JumpActivity"
        ), //QQ
        arrayOf<String>(
            "com.tencent.minihd.qq",
            "com.tencent.mobileqq.activity.JumpActivity"
        ), //QQ平板版
        arrayOf<String>(
            "com.alibaba.android.rimet",
            "com.alibaba.android.rimet.biz.BokuiActivity"
        ), //钉钉
        arrayOf<String>(
            "com.tencent.wework",
            "com.tencent.wework.launch.AppSchemeLaunchActivity"
        ), //企业微信

        arrayOf<String>(
            "com.ss.android.lark",
            "com.ss.android.lark.share.impl.systemshare.ShareActivity"
        ), //飞书

        arrayOf<String>(
            "com.tencent.tim",
            "com.tencent.mobileqq.activity.JumpActivity"
        ) //Tim
    )


    private const val TAG = "DownloadShareFileUtils"


    /**
     * startDownload runs on the caller's thread. showShareDialog runs inside the background
     * coroutine. error and finish are switched to the main dispatcher.
     */
    interface ShareCallBack {
        fun startDownload()
        fun showShareDialog()
        fun error(error: String?)
        fun finish()
    }

    /**
     * Returns at once; the work runs in GlobalScope. If needZip is false and the files count as
     * images, they are shared or copied one by one. Otherwise they are zipped into zipgroupName,
     * or the default name, and the single zip is shared or copied. filenames may be shorter than
     * urls; missing names are passed as null.
     */
    fun downloadOriginalShareFileV2(
        context: Context,
        title: String?,
        urls: ArrayList<String>,
        filenames: ArrayList<String>,
        needZip: Boolean,
        zipgroupName: String?,
        shareCallBack: ShareCallBack?,
        isShare: Boolean = true
    ) {
        shareCallBack?.startDownload()
        // The default name is used only when zipgroupName is null. An empty string is kept as
        // given.
        var zipname: String = zipgroupName ?: "压缩包.zip"
        zipname = FileNameUtils.getFileName(zipname)
        // The check is a case-insensitive contains, not an endsWith. For example, "report" becomes
        // "report.zip", while "a.ZIP.bak" is left unchanged.
        if (!zipname.uppercase(Locale.getDefault())
                .contains(".ZIP")
        ) zipname += ".zip"

        GlobalScope.launch {
            // A failed async child does not cancel this scope. Its exception surfaces at await
            // below and is handled by the catch block.
            supervisorScope {
                try {

                    //优先是压缩包，否则全部为图片文件直接分享
                    val downloadResults: MutableMap<String, DownloadResult?> =
                        HashMap<String, DownloadResult?>()
                    val deferredList: MutableList<Deferred<DownloadResult?>> =
                        ArrayList<Deferred<DownloadResult?>>()

                    val rootPath =
                        context.getExternalCacheDir()?.absolutePath
                    val parentDir = "sharefile";

                    //先获取文件 然后获取zip
                    for ((index, url) in urls.withIndex()) {
                        deferredList.add(
                            async<DownloadResult?> {
                                // The tag is the index followed by the URL, for example "0" + url.
                                // This gives the same URL at two positions two separate keys and
                                // results.
                                val downloadKey = DownloadKey(
                                    index.toString() + url, url,
                                    if (index < filenames.size) filenames.get(index) else null,
                                    rootPath, parentDir
                                )

                                val downloadResult: DownloadResult
                                // Each download is a blocking call inside its own async block. All
                                // URLs are requested before any result is awaited.
                                val file = FileDownloadManager.getInstance()
                                    .syncDownload(downloadKey, null)
                                downloadResult = DownloadResult(downloadKey, file)

                                return@async downloadResult
                            }
                        )
                    }

                    //等待下载完成
                    for (deferred in deferredList) {
                        // Results are awaited in list order. The first failed download throws into
                        // the catch block, so no partial share happens.
                        deferred.await()?.let {
                            downloadResults.put(it.downloadKey.tag, it)
                        }
                    }

                    val downFileList = arrayListOf<File>()

                    // The tags are rebuilt from the same index-plus-URL formula, so downFileList
                    // keeps the order of urls. URLs without a result are skipped.
                    var i = 0
                    for (path in urls) {
                        val tag: String = i.toString() + path
                        val shareFile = downloadResults.get(tag)
                        if (shareFile != null) {
                            downFileList.add(shareFile.file)

                            LogUtilC.d(
                                TAG,
                                "压缩路径 " + i + shareFile.file.absolutePath
                            )
                        }
                        i++
                    }
                    // With zero or one filename the content is treated as images. With more, the
                    // decision goes to isImageFile of the class in
                    // com.calrato.wps.library.net.download.
                    var isShareImage = if (filenames.size > 1)
                        com.calrato.wps.library.net.download.DownloadShareFileUtils.isImageFile(filenames)
                    else true

                    //不需要压缩并且是图片的
                    if (!needZip && isShareImage) {
                        if (isShare) originalShareFile(
                            context,
                            title,
                            downFileList,
                            "*/*"
                        ) else {
                            //下载本地
                            FileCopyUtils.copyDownloadList(downFileList, context)
                        }
                        // This is reached only when no exception was thrown, after the chooser or
                        // the copy has been started.
                        shareCallBack?.showShareDialog()
                    } else {
                        // The zip is written into the same sharefile folder that the downloads
                        // use. The folder is created if it is missing.
                        val zipPath = "" + rootPath + File.separator + parentDir
                        if (File(zipPath).exists().not()) {
                            File(zipPath).mkdirs()
                        }

                        val zipFile = File(zipPath, zipname)
                        // A file left in the folder under the same zip name may be overwritten,
                        // depending on ZipUtils.
                        ZipUtils.zipFiles(downFileList, zipFile, null)
                        LogUtilC.d(
                            TAG,
                            "压缩的文件大小： " + FormatStrUtils.getFormatDiskSizeStr(
                                zipFile.length()
                            )
                        )
                        val shareFileList = arrayListOf<File>()
                        shareFileList.add(zipFile)
                        if (isShare) originalShareFile(
                            context,
                            title,
                            shareFileList,
                            "*/*"
                        ) else {
                            //下载本地
                            FileCopyUtils.copyDownloadList(shareFileList, context)
                        }

                        shareCallBack?.showShareDialog()
                    }

                } catch (e: Exception) {
                    // Any failure, whether download, zipping or copying, reports error(null) with
                    // no message.
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        shareCallBack?.error(null)
                    }
                } finally {
                    // finish runs after both success and failure, always on the main dispatcher
                    // and always after showShareDialog or error.
                    withContext(Dispatchers.Main) {
                        shareCallBack?.finish()
                    }
                }
            }
        }


    }

    /**
     * The match is case-insensitive. ["a.png", "b.JPEG"] returns true, ["a.gif"] returns false,
     * and any empty name returns false. A null list returns false, but an empty list returns true
     * because the loop never runs.
     */
    fun isImageFile(filenames: ArrayList<String>?): Boolean {
        if (filenames == null) {
            return false
        }
        for (filename in filenames) {
            if (TextUtils.isEmpty(filename)) {
                return false
            }


            filename.uppercase(Locale.getDefault()).let {
                if (TextUtils.isEmpty(it) || (!it.endsWith(".JPG") && !it.endsWith(".JPEG") && !it.endsWith(
                        ".PNG"
                    ))
                ) {
                    return false
                }
            }
        }
        return true
    }


    /**
     * The bitmap is saved to a public Downloads directory as a file named by the current
     * milliseconds with a .jpg suffix, then shared as "image/jpg". If saving leaves no file,
     * nothing is shared. Errors are only printed.
     */
    fun shareByBitmap(
        context: Context,
        title: String?,
        bitmap: Bitmap,
    ) {
        //先保存图片
        GlobalScope.launch {
            try {
                val fileDir =
                    FileSDCardUtil.getInstance()
                        .getPublickDiskFileDirAndroid9(Environment.DIRECTORY_DOWNLOADS)

                val path = fileDir + "/" + System.currentTimeMillis() + ".jpg"
                CameraFileUtils.savePictureByBitmap(path, bitmap)
                val downFileList = arrayListOf<File>()
                val file = File(path)
                if (file.exists()) {
                    downFileList.add(file)
                    originalShareFile(context, title, downFileList, "image/jpg")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    fun originalShareFile(
        context: Context,
        shareTitle: String?,
        files: ArrayList<File>,
        contentType: String
    ) {
        try {
            // A null title falls back to a fixed default string.
            val title: String? = shareTitle ?: "分享文件"
            val imageUris = ArrayList<Uri>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                for (f in files) {
                    //通过FileProvider创建一个content类型的Uri
                    val uri = FileProvider.getUriForFile(
                        context, context.applicationContext.packageName + ".provider", f
                    )
                    imageUris.add(uri)
                    LogUtilC.d(
                        TAG,
                        uri.toString() + "： originalShareImage文件路径 " + f.absolutePath
                    )
                }
            } else {
                for (f in files) {
                    imageUris.add(Uri.fromFile(f))
                }
            }

            shareV2(imageUris, contentType, title, context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finds every activity that accepts ACTION_SEND for the given type and keeps those in
     * SHARE_APPS_LIST. For each, it builds an explicit intent with the read-grant flag and the
     * Uris. If no activity matches, nothing is shown and no error reaches the caller.
     */
    private fun shareV2(
        imageUris: ArrayList<Uri>,
        contentType: String,
        title: String?,
        context: Context
    ) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.setType(contentType)
        // The query carries only the MIME type, so the candidates do not depend on how many Uris
        // are shared.
        val resInfo =
            context.packageManager.queryIntentActivities(shareIntent, 0)
        if (!resInfo.isEmpty()) {
            val intentList = ArrayList<Intent>()
            for (info in resInfo) {
                val activityInfo = info.activityInfo
                LogUtilC.d(
                    TAG, "labelRes：" + activityInfo.labelRes + "过滤包名：" + activityInfo.packageName + " 类名：" +
                            activityInfo.name
                )
                val packageName = activityInfo.packageName
                if (isInFilterList(packageName, activityInfo.name)) {
                    val targeted = Intent()
                    targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    targeted.setPackage(packageName)
                    targeted.setComponent(
                        ComponentName(packageName, activityInfo.name)
                    )
                    //当为一个时
                    if (imageUris.size == 1) {
                        // Exactly one Uri uses ACTION_SEND with a single EXTRA_STREAM. Two or
                        // more, and also zero, use ACTION_SEND_MULTIPLE with the whole list.
                        targeted.setAction(Intent.ACTION_SEND)
                        targeted.setType(contentType)
                        targeted.putExtra(Intent.EXTRA_STREAM, imageUris[0])
                    } else {
                        targeted.setAction(Intent.ACTION_SEND_MULTIPLE)
                        targeted.setType(contentType)
                        targeted.putParcelableArrayListExtra(
                            Intent.EXTRA_STREAM,
                            imageUris
                        )
                    }
                    intentList.add(targeted)
                }
            }

            if (intentList.size != 0) {
                // The first matching intent becomes the chooser's main target, and the rest go in
                // as EXTRA_INITIAL_INTENTS. For example, three matches give one target plus two
                // initial intents.
                var resultIntent =
                    Intent.createChooser(intentList.removeAt(0), title)
                if (resultIntent == null) {
                    return
                }
                resultIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    intentList.toTypedArray<Parcelable>()
                )
                resultIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    // Any exception from starting the chooser is ignored.
                    context.startActivity(resultIntent)
                } catch (ignore: Exception) {
                }
            }

        }
    }


    /**
     * Returns false for a null package or class. Otherwise it returns true if both contain the
     * corresponding parts of any SHARE_APPS_LIST entry.
     */
    private fun isInFilterList(filterPackage: String?, filterClass: String?): Boolean {
        if (filterPackage == null || filterClass == null) {
            return false
        }
        for (s in SHARE_APPS_LIST) {
            if (filterPackage.contains(s[0]) && filterClass.contains(s[1])) {
                return true
            }
        }
        return false
    }


    /**
     * Builds a single chooser intent for the given Uris with no app filtering. Unlike shareV2, it
     * does not catch exceptions from startActivity.
     */
    private fun shareV1(
        imageUris: ArrayList<Uri>,
        contentType: String,
        title: String?,
        context: Context
    ) {
        val targeted = Intent()
        //当为一个时
        if (imageUris.size == 1) {
            targeted.setAction(Intent.ACTION_SEND)
            targeted.setType(contentType)
            targeted.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            targeted.putExtra(Intent.EXTRA_STREAM, imageUris[0])
        } else {
            targeted.setAction(Intent.ACTION_SEND_MULTIPLE)
            targeted.setType(contentType)
            targeted.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            targeted.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        }
        context.startActivity(Intent.createChooser(targeted, title))
    }


}
