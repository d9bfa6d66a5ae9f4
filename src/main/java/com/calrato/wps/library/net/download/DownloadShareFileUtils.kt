/*
 * Downloads a list of URLs at the same time into a "sharefile" folder under the public downloads
 * directory, optionally zips the results, and hands the files to a share chooser limited to a
 * fixed set of apps. Both download entry points launch a GlobalScope coroutine that runs one async
 * download per URL, keyed by its index plus its URL. They collect the results into a map by that
 * key, then walk the URL list again to rebuild the file list in input order. originalShareFile
 * turns the files into Uris, and shareV2 builds one explicit intent per allowed target and opens a
 * chooser. ShareCallBack reports progress along the way.
 */
package com.calrato.wps.library.net.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.utils.FormatStrUtils
import com.blankj.utilcode.util.ZipUtils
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
    private val TAG = "DownloadShareFileUtils"
    /**
     * Each entry is a pair of package name and activity class name; a resolved share target is
     * kept only when its package and class contain the two strings of some pair.
     */
    val SHARE_APPS_LIST = arrayOf(
        arrayOf("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        ,arrayOf("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
        ,arrayOf("com.tencent.minihd.qq", "com.tencent.mobileqq.activity.JumpActivity")
        ,arrayOf("com.alibaba.android.rimet", "com.alibaba.android.rimet.biz.BokuiActivity")
        ,arrayOf("com.tencent.wework","com.tencent.wework.launch.AppSchemeLaunchActivity")
        ,arrayOf("com.ss.android.lark","com.ss.android.lark.share.impl.systemshare.ShareActivity")
        ,arrayOf("com.tencent.tim", "com.tencent.mobileqq.activity.JumpActivity")
    )

    /**
     * 下载
     * @param context
     * @param title
     * @param urls
     * @param filenames
     * @param needZip
     * @param zipgroupsize
     * @param zipgroupName
     * @param shareCallBack
     */
    fun downloadOriginalShareFile(
        context: Context,
        title: String?,
        urls: ArrayList<String>,
        filenames: ArrayList<String>?,
        needZip: Boolean,
        zipgroupsize: ArrayList<Int?>?,
        zipgroupName: ArrayList<String>?,
        shareCallBack: ShareCallBack?
    ) {
        // Runs on the caller's thread before the coroutine starts; the method then returns at once
        // and the work continues on a Default-dispatcher thread, because GlobalScope.launch is
        // given no dispatcher.
        shareCallBack?.startDownload()
        GlobalScope.launch {//启动协程，先下载所有文件，然后进行压缩
            // supervisorScope stops one failed async download from cancelling its siblings, so the
            // await loop below can skip failures one by one.
            supervisorScope {
                val deferredList = ArrayList<Deferred<DownloadResult>>()
                val downloadDir = FileSDCardUtil.getInstance().getPublickDiskFileDirAndroid9(Environment.DIRECTORY_DOWNLOADS)
                val dirInner = "sharefile"
                //协程同时下载文件
                urls.forEachIndexed { index, url ->
                    deferredList.add(async {
                        // Filenames are matched to URLs by position; when the list is null or
                        // shorter than urls, that download gets a null filename.
                        val filename: String? = if (filenames != null && filenames.size > index) filenames[index] else null
                        // Prefixing the index gives the same URL listed twice two distinct tags,
                        // e.g. "0"+url and "3"+url, so both files survive in downloadMap.
                        val downloadKey =
                            DownloadKey(index.toString()+ url, url, filename, downloadDir, dirInner)
                        //执行下载
                        val downloadFile: File =
                            FileDownloadManager.getInstance().syncDownload(downloadKey, null)
                        DownloadResult(downloadKey, downloadFile)
                    })
                }
                val downloadMap = HashMap<String, DownloadResult>()
                deferredList.forEach {
                    // await() rethrows a failed download. It is logged and skipped, so the
                    // remaining files are still shared.
                    val await: DownloadResult? = try {
                        it.await()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    await?.let {
                        downloadMap.put(it.downloadKey.tag, it)
                    }
                }

                //记录下载的文件路径
                val orginalZipFiles = ArrayList<File>()
                // Grouping needs both lists non-empty and of equal length; otherwise the files are
                // shared one by one, even when needZip is true.
                if (needZip && //需要压缩
                    zipgroupsize != null && zipgroupName != null//压缩文件信息
                    && zipgroupsize.isNotEmpty() && zipgroupName.isNotEmpty()
                    && zipgroupsize.size == zipgroupName.size) {
                    val splitUrlLists = ArrayList<List<String>>()//urls的分组信息
                    var from = 0
                    // Cuts urls into consecutive slices by group size, and a null size yields an
                    // empty slice. Example: urls [a,b,c] with sizes [2,1] give [a,b] and [c].
                    // subList throws if the sizes add up to more than urls.size, and URLs past the
                    // summed sizes fall in no group and are not shared.
                    zipgroupsize.forEach {
                        var end = from
                        if (it != null) {
                            end+=it
                        }
                        val splitUrlList = urls.subList(from, end)
                        splitUrlLists.add(splitUrlList)
                        from = end
                    }
                    // keyInt runs across all groups instead of resetting per group, so it equals
                    // each URL's original index and rebuilds the same tag; in the example, c is
                    // looked up as "2c".
                    var keyInt = 0
                    splitUrlLists.forEachIndexed { index, list -> //分组，在下载文件的基础上进行压缩操作
                        val zipFileLists = ArrayList<File>()
                        list.forEach{
                            val downloadResult = downloadMap.get(keyInt.toString()+ it)
                            // A failed download is absent from the map, so its file is simply left
                            // out of the archive.
                            if (downloadResult != null) {
                                zipFileLists.add(downloadResult.file)
                                LogUtilsLib.d(TAG,"压缩路径 $index${downloadResult.file.absolutePath}")
                            }
                            keyInt++
                        }
                        //创建压缩文件
                        val zipgroupname = zipgroupName[index]
                        val outputDir: String =
                            downloadDir + File.separator + dirInner
                        if (!File(outputDir).exists()) {
                            File(outputDir).mkdirs()
                        }
                        // A group name that resolves outside outputDir skips only that group; the
                        // other groups are still zipped and shared.
                        val outputFile = resolveZipOutputFile(outputDir, zipgroupname)
                            ?: return@forEachIndexed
                        //执行压缩
                        ZipUtils.zipFiles(zipFileLists, outputFile, null)
                        //压缩文件大小
                        LogUtilsLib.d(TAG, "压缩的文件大小： " + FormatStrUtils.getFormatDiskSizeStr(outputFile.length()))
                        orginalZipFiles.add(outputFile)
                    }
                    shareCallBack?.showShareDialog()
                    // All archives built in this call are shared together in one chooser.
                    originalShareFile(context, title, orginalZipFiles, "*/*")
                }else{
                    // shareKey rebuilds the tags in URL order, so the shared files keep input
                    // order and failed downloads drop out.
                    var shareKey = 0
                    urls.forEach {
                        val downloadResult = downloadMap.get(shareKey.toString()+ it)
                        if (downloadResult != null) {
                            orginalZipFiles.add(downloadResult.file)
                        }
                        shareKey++
                    }
                    //分享
                    shareCallBack?.showShareDialog()
                    originalShareFile(context, title, orginalZipFiles, "*/*")
                }
            }
        }
    }

    /**
     * 判断文件列表是否全是图片
     */
    fun isImageFile(filenames: ArrayList<String>?): Boolean {
        // A null list gives false, while an empty list gives true because the loop never runs; any
        // empty name gives false.
        if (filenames == null) {
            return false
        }
        filenames.forEach {
            if (TextUtils.isEmpty(it)) {
                return false
            }else{
                // Uppercasing makes the suffix check case-insensitive: "img.Jpeg" becomes
                // "IMG.JPEG" and passes, while "a.gif" fails.
                val fileName = it.uppercase(Locale.getDefault())
                if (TextUtils.isEmpty(fileName) || !(fileName.endsWith(".JPG")
                    || fileName.endsWith(".JPEG") || fileName.endsWith(".PNG"))) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Converts the files to Uris and passes them to shareV2. Any exception is printed and nothing
     * is shared, including one from a file that the FileProvider configuration does not cover.
     */
    fun originalShareFile(context: Context, shareTitle: String?, files: ArrayList<File>, contentType: String) {
        try {
            var shareTitle: String? = shareTitle
            if (shareTitle == null) {
                shareTitle = "分享文件"
            }
            val imageUris = ArrayList<Uri>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0+以上版本
                for (file in files) {
                    val imageUri = FileProvider.getUriForFile(
                        context, context.getApplicationContext().packageName + ".provider", file) //通过FileProvider创建一个content类型的Uri
                    imageUris.add(imageUri)
                    LogUtilsLib.d(TAG, "$imageUri：" + " originalShareImage文件路径 " + file.absolutePath)
                }
            } else {
                for (file in files) {
                    imageUris.add(Uri.fromFile(file))
                }
            }
            shareV2(imageUris, contentType, shareTitle, context)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finds activities that accept ACTION_SEND of the content type, keeps only those in
     * SHARE_APPS_LIST, and builds an explicit intent for each one. A single Uri goes out as
     * ACTION_SEND with one EXTRA_STREAM; zero or several go out as ACTION_SEND_MULTIPLE with the
     * whole list.
     */
    private fun shareV2(imageUris: ArrayList<Uri>, contentType: String, title: String?, context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType(contentType)
        val resInfo = context.getPackageManager().queryIntentActivities(intent, 0)
        if (!resInfo.isEmpty()) {
            val targetedShareIntents = ArrayList<Intent>()
            for (info in resInfo) {
                val activityInfo = info.activityInfo
                LogUtilsLib.d(
                    TAG,
                    ("labelRes："
                            + activityInfo.labelRes) + "过滤包名：" + activityInfo.packageName + " 类名：" + activityInfo.name
                )
                if (isInFilterList(activityInfo.packageName, activityInfo.name)) {
                    val targeted = Intent()
                    // The read grant on each targeted intent lets the receiving app open the
                    // content Uris.
                    targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    targeted.setPackage(activityInfo.packageName)
                    targeted.setComponent(ComponentName(activityInfo.packageName, activityInfo.name))
                    if (imageUris.size == 1) {
                        targeted.setAction(Intent.ACTION_SEND)
                        targeted.setType(contentType)
                        targeted.putExtra(Intent.EXTRA_STREAM, imageUris.get(0))
                    } else {
                        targeted.setAction(Intent.ACTION_SEND_MULTIPLE)
                        targeted.setType(contentType)
                        targeted.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
                    }
                    targetedShareIntents.add(targeted)
                }
            }
            // If no allowed app is installed, the method returns without showing anything and
            // without telling the caller.
            if (targetedShareIntents.size == 0) {
                return
            }
            // The first intent becomes the chooser's main target, and the rest go in
            // EXTRA_INITIAL_INTENTS so they show up as extra choices next to it.
            val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), title)
            if (chooserIntent == null) {
                return
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray<Parcelable>())
            // 添加读取权限授权
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // A failure to start the chooser is swallowed.
            try {
                context.startActivity(chooserIntent)
            } catch (ex: java.lang.Exception) {
            }
        }
    }

    /**
     * 在输出目录下解析压缩文件，结果不在该目录内时返回null
     */
    private fun resolveZipOutputFile(outputDir: String, name: String): File? {
        // Canonical paths resolve ".." and symlinks before the comparison, so a name like
        // "../x.zip" lands outside base and gives null. Requiring a separator after the base path
        // rejects the folder itself and siblings such as "sharefile2". Example: base /d/sharefile
        // with name "a.zip" gives /d/sharefile/a.zip, which is accepted.
        val base = File(outputDir).canonicalFile
        val file = File(base, name).canonicalFile
        return if (file.path.startsWith(base.path + File.separator)) file else null
    }

    private fun isInFilterList(pkgName: String?, className: String?): Boolean {
        if (pkgName == null || className == null) {
            return false
        }
        SHARE_APPS_LIST.forEach {
            // Substring matching, so a package or class whose name merely contains the listed
            // string also matches.
            if (pkgName.contains(it[0]) && className.contains(it[1])) {
                return true
            }
        }
        return false
    }

    /**
     * Shares through the unfiltered system chooser with read and write grants, using the same
     * single or multiple rule as shareV2; an exception from startActivity reaches the caller.
     */
    private fun shareV1(imageUris: ArrayList<Uri>, contentType: String, title: String?, context: Context) {
        val intent = Intent()
        if (imageUris.size == 1) {
            intent.setAction(Intent.ACTION_SEND)
            intent.setType(contentType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0))
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE)
            intent.setType(contentType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        }
        context.startActivity(Intent.createChooser(intent, title))
    }











    /**
     * Downloads everything and shares either one archive or the original images, reporting failure
     * through ShareCallBack.error and always ending with finish.
     */
    fun downloadOriginalShareFileV2(
        context: Context,
        title: String?,
        urls: ArrayList<String>,
        filenames: ArrayList<String>?,
        needZip: Boolean,
        zipgroupName: String?,
        shareCallBack: ShareCallBack?
    ) {
        shareCallBack?.startDownload()//开始下载
        var zipgroupName = zipgroupName//压缩包名称
        if (zipgroupName == null) {
            zipgroupName = "压缩包.zip"
        }
        // ".zip" is appended unless the name contains ".ZIP" anywhere, in any case: "report"
        // becomes "report.zip", while "Data.Zip" is kept as it is.
        if (!zipgroupName.uppercase(Locale.getDefault()).contains(".ZIP")) {
            zipgroupName += ".zip"
        }
        // A non-null val gives the coroutine lambda the final name as a String, because a captured
        // var that is reassigned cannot be smart-cast inside the lambda.
        val zippedZipgroupName: String = zipgroupName
        GlobalScope.launch {//启动协程，先下载所有文件，然后进行压缩，开启异常监听器，只监听当前协程异常
            supervisorScope {
                try {
                    val deferredList = ArrayList<Deferred<DownloadResult>>()
                    val downloadDir = FileSDCardUtil.getInstance()
                        .getPublickDiskFileDirAndroid9(Environment.DIRECTORY_DOWNLOADS)
                    val dirInner = "sharefile"
                    //协程同时下载文件，不允许部分失败，用于压缩
                    urls.forEachIndexed { index, url ->
                        deferredList.add(async {
                            val filename: String? =
                                if (filenames != null && filenames.size > index) filenames[index] else null
                            val downloadKey = DownloadKey(
                                index.toString() + url,
                                url,
                                filename,
                                downloadDir,
                                dirInner
                            )
                            //执行阻塞下载
                            val downloadFile: File =
                                FileDownloadManager.getInstance().syncDownload(downloadKey, null)
                            DownloadResult(downloadKey, downloadFile)
                        })
                    }
                    //下载完毕将下载文件路径保存到downloadMap中
                    val downloadMap = HashMap<String, DownloadResult>()
                    deferredList.forEach {
                        // There is no try around await here, so the first failed download throws
                        // into the outer catch: nothing is shared and error is reported.
                        val await = it.await()
                        await?.let {
                            downloadMap.put(await.downloadKey.tag, await)
                        }
                    }

                    //记录下载的文件路径
                    val orginalZipFiles = ArrayList<File>()
                    var shareKey = 0
                    //对下载的文件进行保存
                    urls.forEach {
                        val downloadResult = downloadMap.get(shareKey.toString() + it)
                        if (downloadResult != null) {
                            orginalZipFiles.add(downloadResult.file)
                            LogUtilsLib.d(
                                TAG,
                                "压缩路径 $shareKey${downloadResult.file.absolutePath}"
                            )
                        }
                        shareKey++
                    }
                    // The files are zipped when needZip is set or the names are not all images;
                    // since isImageFile(null) is false, null filenames always lead to a zip. Only
                    // all-JPG/PNG names without needZip are shared one by one.
                    if (needZip || !isImageFile(filenames)) {//需要压缩，或者不全是图片就压缩分享
                        //创建压缩文件
                        val outputDir: String = downloadDir + File.separator + dirInner
                        if (!File(outputDir).exists()) {
                            File(outputDir).mkdirs()
                        }
                        // An unsafe archive name throws, which sends the flow to the error
                        // callback.
                        val outputFile = resolveZipOutputFile(outputDir, zippedZipgroupName)
                            ?: throw IllegalArgumentException("Invalid zip file name: $zippedZipgroupName")
                        //执行压缩
                        ZipUtils.zipFiles(orginalZipFiles, outputFile, null)
                        //压缩文件大小
                        LogUtilsLib.d(
                            TAG,
                            "压缩的文件大小： " + FormatStrUtils.getFormatDiskSizeStr(outputFile.length())
                        )
                        val shareList = ArrayList<File>()
                        shareList.add(outputFile)
                        //分享压缩包
                        shareCallBack?.showShareDialog()//显示分享对话框
                        originalShareFile(context, title, shareList, "*/*")
                    } else {
                        //分享原图
                        shareCallBack?.showShareDialog()//显示分享对话框
                        originalShareFile(context, title, orginalZipFiles, "*/*")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Callbacks are switched to the main thread so they can touch UI; finish runs
                    // after both success and failure.
                    withContext(Dispatchers.Main) {
                        shareCallBack?.error(null)//设置失败回调
                    }
                }finally {
                    withContext(Dispatchers.Main) {
                        shareCallBack?.finish()//设置完成回调
                    }
                }
            }
        }
    }

    /**
     * Callback order is startDownload on the caller's thread, then showShareDialog on a background
     * thread just before sharing. error and finish are called on the main thread, and only
     * downloadOriginalShareFileV2 calls them.
     */
    interface ShareCallBack {
        fun startDownload()
        fun showShareDialog()
        fun error(error: String?)
        fun finish()
    }
}
