/*
 * Shows a chooser for taking photos, picking gallery images or picking any file, asks for the
 * matching runtime permission first, and reports back through CameraCallBackInterface with a code:
 * 0 for a camera ActivityResult, 1 for a gallery list, 2 for a file ActivityResult and 3 when the
 * user backs out. Camera and file picks go through launchers that initRegister must create on the
 * activity beforehand, and their results reach whichever callback showShoot or chrooseFile stored
 * last in the shared field. Gallery picks skip the launchers and answer their own callback
 * directly. filterArrayList and getFinalPath turn either result form into absolute file paths, and
 * the isJpg, isPDF and isJpgAndPDF checks test path endings.
 */
package com.calrato.logisticsmerchant.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.github.vallator.camera.PictureModel
import com.github.vallator.camera.PictureSelector
import com.calrato.comm_lib.utils.GlideEngine as GlideEngineC
import com.calrato.comm_lib.utils.ImageCompressEngine
import com.calrato.logisticsmerchant.myinterface.CameraCallBackInterface
import com.calrato.logisticsmerchant.ui.widget.PhotoDialog
import com.calrato.wps.library.BaseApp
import com.calrato.wps.library.utils.FileUtilsLib
import com.calrato.wps.library.utils.MToastUtils
import com.calrato.wps.library.view.PermissionPop
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tbruyelle.rxpermissions3.RxPermissions
import java.io.File

/**
 * The companion holds the launchers and the pending callback as static state, and also keeps
 * each registered activity's own launchers until that activity is destroyed.
 */
class CameraUtil {

    companion object {

        /**
         * Both launchers stay null until initRegister runs, and go back to null when the activity
         * that registered them is destroyed. The launch calls use ?. so an unregistered launcher
         * does nothing and no result arrives.
         */
        var registerForActivityResultCamera: ActivityResultLauncher<Intent>? = null
        var registerForActivityResultFile: ActivityResultLauncher<Intent>? = null
        /**
         * Single shared slot set just before each camera or file launch and read by the result
         * lambdas when the result arrives, so the latest caller receives the next result; it is
         * not cleared after delivery.
         */
        var callback: CameraCallBackInterface? = null

        /**
         * Per-activity launchers, so an activity still launches with its own launcher after
         * another activity has re-registered the static ones; each entry holds its activity until
         * ON_DESTROY removes it.
         */
        private val cameraLaunchers = HashMap<FragmentActivity, ActivityResultLauncher<Intent>?>()
        private val fileLaunchers = HashMap<FragmentActivity, ActivityResultLauncher<Intent>?>()

        /**
         * 必须先调用，注册拍照和选择文件的结果回调
         */
        fun initRegister(context: FragmentActivity) {
            // AndroidX only accepts registerForActivityResult before the activity reaches STARTED,
            // so this has to run early, typically in onCreate.
            registerForActivityResultCamera =
                context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    callback?.onCameraCallBack(0, result, null)
                }
            registerForActivityResultFile =
                context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    callback?.onCameraCallBack(2, result, null)
                }
            cameraLaunchers[context] = registerForActivityResultCamera
            fileLaunchers[context] = registerForActivityResultFile
            context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The identity check clears the static launcher only if it still belongs to
                    // the activity being destroyed: with A registered, then B, destroying A leaves
                    // B's launcher in place.
                    if (cameraLaunchers.remove(context) === registerForActivityResultCamera) registerForActivityResultCamera = null
                    if (fileLaunchers.remove(context) === registerForActivityResultFile) registerForActivityResultFile = null
                }
            })
        }

        fun showPhotoDialog(
            context: FragmentActivity,
            maxPhoto: Int,
            content: String? = "",
            cameraCallback: CameraCallBackInterface,
        ) {
            // Passes false for isShowFromFile, so PhotoDialog is told not to show the file entry.
            showPhotoDialog(context, maxPhoto, false, content, cameraCallback)
        }

        fun showPhotoDialog(
            context: FragmentActivity,
            maxPhoto: Int,
            isShowFromFile: Boolean,
            content: String? = "",
            cameraCallback: CameraCallBackInterface,
        ) {
            val dialog = PhotoDialog(context)
            dialog.setShowFile(isShowFromFile)
            // Positions map to 0 camera, 1 gallery, 2 file and 3 close, which reports code 3 with
            // no result.
            dialog.viewClick { _, position ->
                when (position) {
                    0 -> {
                        // The explanation popup stays up while the system prompt is pending and is
                        // dismissed once the combined answer arrives, whether granted or not.
                        val pop = PermissionPop()
                        pop.showPermissionPopWindow(context, "相机拍照权限使用说明", content)
                        RxPermissions(context).requestEachCombined(Manifest.permission.CAMERA)
                            .subscribe { permission ->
                                pop.dismiss()
                                if (permission.granted) {
                                    showShoot(context, maxPhoto, cameraCallback)
                                } else {
                                    MToastUtils.show("请到手机 设置 中打开相机拍照权限")
                                }
                            }
                    }
                    1 -> {
                        val pop = PermissionPop()
                        pop.showPermissionPopWindow(context, "读取本地相册权限使用说明", content)
                        // requestEachCombined emits one combined Permission, granted only when
                        // both storage permissions are granted.
                        RxPermissions(context).requestEachCombined(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                            .subscribe { permission ->
                                pop.dismiss()
                                if (permission.granted) {
                                    showPhoto(context, maxPhoto, cameraCallback)
                                } else {
                                    MToastUtils.show("请到手机 设置 中打开读写权限")
                                }
                            }
                    }
                    2 -> {
                        val pop = PermissionPop()
                        pop.showPermissionPopWindow(context, "读取本地文件权限使用说明", content)
                        RxPermissions(context).requestEachCombined(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                            .subscribe { permission ->
                                pop.dismiss()
                                if (permission.granted) {
                                    chrooseFile(context, maxPhoto, cameraCallback)
                                } else {
                                    MToastUtils.show("请到手机 设置 中打开读写权限")
                                }
                            }
                    }
                    3 -> {
                        cameraCallback.onCameraCallBack(3, null, null)
                    }
                }
            }
            dialog.show()
        }

        fun showShoot(
            context: FragmentActivity,
            maxPhoto: Int,
            callback: CameraCallBackInterface,
        ) {
            // Result photos come back in the launcher's ActivityResult under the extra that
            // filterArrayList reads as a list of PictureModel.
            val intent: Intent = PictureSelector
                .build(context)
                .openLight(true)
                .isSaveAlbum(0)  //照相是否保存相册和互相拷贝
                .count(maxPhoto)
                .enableAbum(true)
                .builderIntent()
            // The callback must be stored before launching because the lambda from initRegister
            // reads it on return; if neither this activity's launcher nor the static one exists,
            // nothing launches and the callback never fires.
            this.callback = callback
            (cameraLaunchers[context] ?: registerForActivityResultCamera)?.launch(intent)
        }

        fun chrooseFile(
            context: FragmentActivity,
            maxPhoto: Int,
            callback: CameraCallBackInterface,
        ) {
            // ACTION_GET_CONTENT with any MIME type and CATEGORY_OPENABLE lets the user pick any
            // openable file; the result arrives as code 2.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            this.callback = callback
            (fileLaunchers[context] ?: registerForActivityResultFile)?.launch(intent)
        }

        /**
         * 选图库
         */
        fun showPhoto(context: FragmentActivity, maxPhoto: Int, photoCallBack: CameraCallBackInterface) {
            // Images only, at least one and at most maxPhoto, with compression and no cropping;
            // the result goes straight to photoCallBack, so this path needs no initRegister.
            com.luck.picture.lib.basic.PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngineC.createGlideEngine())
                .setMaxSelectNum(maxPhoto)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .isDisplayCamera(false) //弹出框，前面带拍照的那个入口
                .setCompressEngine(ImageCompressEngine(1000))
                .setEditMediaInterceptListener(null)
                .isGif(false)
                .setCropEngine(null as com.luck.picture.lib.engine.CropFileEngine?)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                        photoCallBack.onCameraCallBack(1, null, result)
                    }

                    override fun onCancel() {
                        photoCallBack.onCameraCallBack(3, null, null)
                    }
                })
        }


        /**
         * Accepts either result form and returns absolute paths; on any exception the paths
         * collected so far are returned.
         */
        fun filterArrayList(
            activityResult: ActivityResult?,
            result: MutableList<out LocalMedia?>?,
        ): ArrayList<String> {
            var arrayList: ArrayList<String> = ArrayList()
            try {
                //拍照
                if (null != activityResult && activityResult.resultCode == Activity.RESULT_OK) {
                    val bundle = activityResult.data?.getSerializableExtra("call_back_photo_list")
                    // A missing or differently typed extra throws here and is caught below,
                    // leaving the list empty.
                    bundle as List<PictureModel>
                    for (i in bundle.indices) {
                        // Entries without a path are skipped.
                        if (bundle[i].path != null) {
                            arrayList.add(bundle[i].path)
                        }
                    }
                }
                //图库
                result?.forEach { media ->
                    var picutrePath = ""
                    // A null media item throws, and the catch ends the loop with the paths
                    // gathered so far.
                    if (media!!.isCut()) {
                        picutrePath = media.getCutPath()
                    }
                    if (media.isCompressed()) { // 压缩过,此时如果有压缩路径时需要取压缩路径
                        picutrePath = media.getCompressPath()
                    }
                    if (TextUtils.isEmpty(picutrePath)) { // 原图地址
                        picutrePath = media.getPath()
                    }
                    // Items whose path cannot be resolved to a file are dropped.
                    val path = getFinalPath(picutrePath)
                    if (path != null) {
                        arrayList.add(path)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            return arrayList
        }

        /**
         * 处理返回Uri-》Path
         */
        fun getFinalPath(picutrePath: String): String? {
            // Returns null for an empty input or when no file can be resolved from it.
            var file: File? = null
            if (!TextUtils.isEmpty(picutrePath)) {
                // A content URI is resolved to a filesystem path through FileUtilsLib, and the
                // file is kept only if it exists on disk.
                if (PictureMimeType.isContent(picutrePath)) {
                    val path =
                        FileUtilsLib.getPath(
                            BaseApp.app,
                            Uri.parse(picutrePath)
                        )
                    if (!TextUtils.isEmpty(path)) {
                        file = File(path)
                        if (!file.exists()) {
                            file = null
                        }
                    }
                } else {
                    // Any other string is treated as a plain path and handed to FileUtilsLib.
                    file = FileUtilsLib.getFileByPath(picutrePath)
                }
                if (file != null) {
                    return file.absolutePath
                }
            }
            return null
        }

        /**
         * 文件过滤 取PDF或者图片
         */
        fun isJpgAndPDF(filePath: String): Boolean {
            // Lowercasing makes the check case-insensitive, so "SCAN.PDF" and "photo.JPEG" both
            // match.
            val path = filePath.lowercase()
            return path.endsWith("pdf") || path.endsWith("jpg")
                    || path.endsWith("jpeg") || path.endsWith("png")
        }

        /**
         * 文件过滤 取图片
         */
        fun isJpg(filePath: String): Boolean {
            val path = filePath.lowercase()
            // Unlike isJpgAndPDF, this set includes bmp and excludes pdf.
            return path.endsWith("bmp") || path.endsWith("jpg")
                    || path.endsWith("jpeg") || path.endsWith("png")
        }

        /**
         * 判断是否为PDF文件
         */
        fun isPDF(filePath: String): Boolean {
            val path = filePath.lowercase()
            if (path.endsWith("pdf")) {
                return true
            }
            return false
        }
    }

}
