/*
 * Turns a list of files into shareable URIs and opens a system chooser that only offers the
 * activities listed in SHARE_APPS_LIST. originalShareFile builds the URIs and passes them to
 * shareV2. shareV2 queries every activity that accepts ACTION_SEND for the content type, keeps
 * those that isInFilterList accepts, and wraps one explicit intent per kept activity into a
 * chooser. shareV1 is a separate, unfiltered path that sends one implicit intent through a
 * chooser. The object holds no mutable state.
 */
package com.calrato.wps.application.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import androidx.core.content.FileProvider
import com.calrato.comm_lib.utils.LogUtil
import java.io.File

object ShareOtherApp {

    private const val TAG = "ShareOtherApp"

    /**
     * Each row is a package name followed by an activity class name; isInFilterList needs both
     * entries of the same row to match.
     */
    val SHARE_APPS_LIST = arrayOf(
        arrayOf("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),
        arrayOf("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"),
        arrayOf("com.tencent.minihd.qq", "com.tencent.mobileqq.activity.JumpActivity"),
        arrayOf("com.alibaba.android.rimet", "com.alibaba.android.rimet.biz.BokuiActivity"),
        arrayOf("com.tencent.wework", "com.tencent.wework.launch.AppSchemeLaunchActivity"),
        arrayOf(
            "com.ss.android.lark", "com.ss.android.lark.share.impl.systemshare.ShareActivity"
        ),
        arrayOf("com.tencent.tim", "com.tencent.mobileqq.activity.JumpActivity")
    )

    /**
     * Any exception while building the URIs, such as FileProvider rejecting a file outside its
     * configured paths, is caught and only printed, so the caller sees no failure.
     */
    fun originalShareFile(
        context: Context, shareTitle: String?, files: ArrayList<File>,
        contentType: String
    ) {
        try {
            var shareTitleTemp = shareTitle
            if (shareTitleTemp == null) {
                shareTitleTemp = "分享文件"
            }
            val uriList = ArrayList<Uri>()
            var fileUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                for (file in files) {
                    fileUri = FileProvider.getUriForFile(
                        context, context.applicationContext.packageName + ".provider", file
                    )
                    uriList.add(fileUri)
                    LogUtil.d(
                        TAG, "$fileUri： originalShareImage文件路径 ${file.absolutePath}"
                    )
                }
            } else {
                for (file in files) {
                    fileUri = Uri.fromFile(file)
                    uriList.add(fileUri)
                }
            }
            shareV2(uriList, contentType, shareTitleTemp, context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Offers a chooser limited to the activities in SHARE_APPS_LIST
    fun shareV2(
            imageUris: ArrayList<Uri>,
            contentType: String,
            title: String,
            context: Context
    ) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = contentType
        // Only the content type is set on this query intent, so the result holds every activity
        // that accepts ACTION_SEND for that type, including ones filtered out below.
        val sendRIs = context
            .packageManager.queryIntentActivities(intent, 0)
        if (sendRIs.isNotEmpty()) {
            val intentList: MutableList<Intent> = ArrayList()
            var shareIntent: Intent
            for (sendRI in sendRIs) {
                val ai = sendRI.activityInfo
                LogUtil.d(
                    TAG,
                    "labelRes：" + ai.labelRes + "过滤包名：" + ai.packageName + " 类名：" + ai.name
                )
                if (isInFilterList(
                        ai.packageName,
                        ai.name
                    )
                ) {
                    shareIntent = Intent()
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.setPackage(ai.packageName)
                    shareIntent.setComponent(ComponentName(ai.packageName, ai.name))
                    // One URI goes out as a single EXTRA_STREAM with ACTION_SEND; any other count,
                    // including an empty list, takes the ACTION_SEND_MULTIPLE branch with the
                    // whole list.
                    if (imageUris.size == 1) {
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.type = contentType
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris[0])
                    } else {
                        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                        shareIntent.type = contentType
                        shareIntent.putParcelableArrayListExtra(
                            Intent.EXTRA_STREAM, imageUris
                        )
                    }
                    intentList.add(shareIntent)
                }
            }
            if (intentList.isNotEmpty()) {
                // The first kept intent becomes the chooser's main target and the rest become
                // initial intents; for example, three matching activities give one target plus two
                // extra entries. If no activity matched, nothing is shown.
                val chooserIntent: Intent =
                    Intent.createChooser(intentList.removeAt(0), title) ?: return
                chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable>()
                )
                // The read and write grants are set on the chooser intent; the per-app intents
                // built above carry the read grant.
                chooserIntent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                // Launch failures are caught and dropped here, so the catch in originalShareFile
                // never sees them.
                try {
                    context.startActivity(chooserIntent)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Matching uses substring containment on both values from the same row, so a name that merely
     * contains a listed entry also passes; a null name never matches.
     */
    private fun isInFilterList(pkgName: String?, pkgLabel: String?): Boolean {
        if (pkgName == null || pkgLabel == null) {
            return false
        }
        for (filter in SHARE_APPS_LIST) {
            if (pkgName.contains(filter[0]) && pkgLabel.contains(filter[1])) {
                return true
            }
        }
        return false
    }

    /**
     * Offers every activity that accepts the type, with no SHARE_APPS_LIST filtering; unlike
     * shareV2, exceptions from startActivity reach the caller.
     */
    fun shareV1(
            imageUris: ArrayList<Uri>,
            contentType: String,
            title: String,
            context: Context
    ) {
        val shareIntent = Intent()
        if (imageUris.size == 1) {
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = contentType
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris[0])
        } else {
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE
            shareIntent.type = contentType
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        }
        context.startActivity(Intent.createChooser(shareIntent, title))
    }
}
