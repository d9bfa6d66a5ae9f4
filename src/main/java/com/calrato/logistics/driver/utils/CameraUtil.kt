/*
 * Shows a photo-source dialog and routes the chosen source (camera, gallery or file picker) to a
 * CameraCallBackInterface, using the numeric type codes 0 to 3. Camera and file results come back
 * through two activity-result launchers held in shared companion fields, so initRegister must run
 * on the activity before either picker can open. showShoot and chrooseFile store the caller's
 * callback in the shared field just before launching, and the launchers pass each result to
 * whichever callback is stored at that moment. Gallery picks use the picker library's own result
 * listener instead, and filterArrayList with getFinalPath turns picked media into absolute file
 * paths.
 */
package com.calrato.logistics.driver.utils

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.github.vallator.camera.PictureSelector
import com.calrato.comm_lib.utils.ImageCompressEngine
import com.calrato.comm_lib.utils.GlideEngine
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
import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions
import java.io.File

class CameraUtil {


    //拍照 和 文件 的结果通过下面两个 launcher 回调
    companion object {
        /**
         * Shared by every caller: only the most recent showShoot or chrooseFile caller receives
         * camera (type 0) and file (type 2) results, which carry the raw ActivityResult and no
         * media list.
         */
        var callback: CameraCallBackInterface? = null

        /**
         * Both launchers stay null until initRegister runs; while they are null, the ?.launch
         * calls do nothing and no picker opens.
         */
        var registerForActivityResultCamera: ActivityResultLauncher<Intent>? = null

        var registerForActivityResultFile: ActivityResultLauncher<Intent>? = null

        /**
         * Must be called before the activity reaches STARTED, because AndroidX rejects
         * registerForActivityResult after that; each call replaces the shared launchers with this
         * activity's.
         */
        fun initRegister(context: FragmentActivity) {
            registerForActivityResultCamera = context.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                callback?.onCameraCallBack(0, result, null)

            }
            registerForActivityResultFile = context.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                callback?.onCameraCallBack(2, result, null)
            }
            // Captured locally so the observer can tell this activity's launchers apart from those
            // of an activity registered later.
            val camera = registerForActivityResultCamera
            val file = registerForActivityResultFile
            context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // On resume this activity's launchers are put back, for example after
                    // returning from a second activity whose initRegister overwrote the fields.
                    registerForActivityResultCamera = camera
                    registerForActivityResultFile = file
                } else if (event == Lifecycle.Event.ON_DESTROY && registerForActivityResultCamera === camera) {
                    registerForActivityResultCamera = null
                    registerForActivityResultFile = null
                }
            })
        }

        /**
         *   type 0 标识照相完成
         *   type 1 标识相册选图片完成
         *   type 2 标识文件选择完成
         *   type 3 标识取消
         *  data 返回的数据
         */
        fun showPhotoDialog(context: FragmentActivity, maxPhoto: Int,content:String="", cameraCallback: CameraCallBackInterface) {
            // Delegates with the open-file option hidden.
            showPhotoDialog(context, maxPhoto, false,content, cameraCallback)
        }

        /**
         * @param context 必须是 FragmentActivity 或者其子类
         * 显示相机，相册对话框
         */
        fun showPhotoDialog(
            context: FragmentActivity,
            maxPhoto: Int,
            isShowFromFile: Boolean,
            content:String="",
            cameraCallback: CameraCallBackInterface
        ) {
            //弹出选择相片对话框
            val photoDialog = PhotoDialog(context)

            //这个方法是有就显示打开文件，没有就隐藏打开文件
            photoDialog.setShowFile(isShowFromFile);

            // type uses the same codes as the callback: 0 camera, 1 gallery, 2 file, 3 cancel.
            photoDialog.viewClick { v: View?, type: Int ->
                when (type) {
                    0 -> {
                        // The explanation popup stays visible while the system permission prompt
                        // is showing and is dismissed when the result arrives.
                        var pop = PermissionPop()
                        pop.showPermissionPopWindow(
                            context,
                            "相机拍照权限使用说明",
                            content
                        )
                        // requestEachCombined emits a single Permission whose granted is true only
                        // when every requested permission was granted.
                        RxPermissions(context).requestEachCombined(
                            Manifest.permission.CAMERA
                        ).subscribe { permission: Permission ->
                            pop.dismiss()
                            if (permission.granted) {
                                showShoot(context, maxPhoto, cameraCallback)
                            } else {
                                MToastUtils.show("请到手机 设置 中打开相机拍照权限")
                            }
                        }
                    }
                    1 -> {
                        var pop = PermissionPop()
                        pop.showPermissionPopWindow(
                            context,
                            "读取本地相册权限使用说明",
                            content
                        )
                        // The gallery needs both read and write storage; denying either one shows
                        // the toast instead of opening the picker.
                        RxPermissions(context).requestEachCombined(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ).subscribe { permission: Permission ->
                            pop.dismiss()
                            if (permission.granted) {
                                showPhoto(context, maxPhoto, cameraCallback)
                            } else {
                                MToastUtils.show("请到手机 设置 中打开读写权限")
                            }
                        }
                    }
                    2 -> {
                        var pop = PermissionPop()
                        pop.showPermissionPopWindow(
                            context,
                            "读取本地文件权限使用说明",
                            content
                        )
                        // The file picker asks for the same two storage permissions as the
                        // gallery.
                        RxPermissions(context).requestEachCombined(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ).subscribe { permission: Permission ->
                            pop.dismiss()
                            if (permission.granted) {
                                chrooseFile(context, maxPhoto, cameraCallback)
                            } else {
                                MToastUtils.show("请到手机 设置 中打开读写权限")
                            }
                        }
                    }
                    3 -> {
                        // Cancel is reported directly, with neither a result nor a list.
                        cameraCallback.onCameraCallBack(3, null, null)
                    }
                }
            }
            //显示对话框
            photoDialog.show()
        }

        /**
         * 拍照
         */
        fun showShoot(
            context: FragmentActivity,
            maxPhoto: Int,
            callback: CameraCallBackInterface
        ) {
            //打开照相机
            val intent = PictureSelector
                .build(context)
                .openLight(true)
                .isSaveAlbum(0)
                .count(maxPhoto)
                .enableAbum(true)
                .builderIntent()
            // The callback has to be stored before launch so the camera launcher's result handler
            // can reach it.
            this.callback = callback
            registerForActivityResultCamera?.launch(intent)
        }

        /**
         * 选择文件
         */
        fun chrooseFile(
            context: FragmentActivity,
            maxPhoto: Int,
            callback: CameraCallBackInterface
        ) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("*/*")
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // As in showShoot, the callback is stored before the file launcher opens the picker.
            this.callback = callback
            registerForActivityResultFile?.launch(intent)
        }

        /***
         * 选择图片
         */
        fun showPhoto(
            context: FragmentActivity, maxPhoto: Int,
            photoCallBack: CameraCallBackInterface
        ) {
            // Images only, between one and maxPhoto of them, with the camera tile hidden and no
            // crop engine; chosen images go through ImageCompressEngine.
            com.luck.picture.lib.basic.PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxPhoto)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .isDisplayCamera(false)
                .setCompressEngine(ImageCompressEngine(1000))
                .setEditMediaInterceptListener(null)
                .isGif(false)
                .setCropEngine(null as com.luck.picture.lib.engine.CropFileEngine?)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    // Delivered straight to photoCallBack as type 1 with the media list, without
                    // using the shared callback field.
                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                        photoCallBack.onCameraCallBack(1, null, result)
                    }

                    override fun onCancel() {
                        photoCallBack.onCameraCallBack(3, null, null)
                    }
                })
        }

        /**
         * 过滤路径数组
         */
        fun filterArrayList(result: List<LocalMedia>?): ArrayList<String> {
            val list = ArrayList<String>()
            // An exception stops the loop, but the paths collected up to that point are still
            // returned.
            try {
                result?.forEach {
                    var path = ""
                    if (it.isCut) {
                        path = it.cutPath
                    }
                    //压缩路径优先于裁剪路径
                    if (it.isCompressed) {
                        path = it.compressPath
                    }
                    // Falls back to the original path when neither the cut nor the compress step
                    // produced one.
                    if (TextUtils.isEmpty(path)) {
                        path = it.path
                    }

                    // return@forEach skips any media whose path cannot be resolved to a file, so
                    // the list can be shorter than the input.
                    list.add(getFinalPath(path) ?: return@forEach)

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return list
        }

        /**
         * 获取处理后的文件路径，content 路径会先转换成文件路径
         */
        fun getFinalPath(picutrePath: String): String? {
            var file: File? = null
            // An empty input skips both branches and yields null.
            if (!TextUtils.isEmpty(picutrePath)) {
                // A content URI is first resolved to a filesystem path; a path that cannot be
                // resolved, or that names a missing file, gives null.
                if (PictureMimeType.isContent(picutrePath)) {
                    val path = FileUtilsLib.getPath(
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
                    // Any other string is treated as a plain path and passed to FileUtilsLib.
                    file = FileUtilsLib.getFileByPath(picutrePath)
                }
            }
            if (file != null) {
                return file.absolutePath
            }
            return null
        }

        /*
    * 只能图片，和pdf
    * */
        fun isJpgAndPDF(filePath: String): Boolean {
            // Only the trailing characters are compared after lowercasing, so "SCAN.PDF" and
            // "photo.jpeg" both match.
            val result = filePath.toLowerCase()
            return result.endsWith("pdf") || result.endsWith("jpg") || result.endsWith("jpeg") || result.endsWith(
                "png"
            )
        }

        /*
  * 只能图片
  * */
        fun isJpg(filePath: String): Boolean {
            // Same suffix check as isJpgAndPDF, but it accepts bmp in place of pdf.
            val result = filePath.toLowerCase()
            return result.endsWith("bmp") || result.endsWith("jpg") || result.endsWith("jpeg") || result.endsWith(
                "png"
            )
        }

        /*
       * 只能pdf
       * */
        fun isPDF(filePath: String): Boolean {
            val result = filePath.toLowerCase()
            // For example, "a.Pdf" lowercases to "a.pdf" and returns true.
            return if (result.endsWith("pdf")) {
                true
            } else {
                false
            }
        }

    }
}
