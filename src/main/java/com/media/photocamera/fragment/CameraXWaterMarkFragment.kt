/*
 * Adds a watermark panel with time, address and user info to the base CameraX fragment, and
 * replaces its capture step with an in-memory capture that is decoded, rotated, saved and
 * compressed. The bound view fields are looked up in onViewCreated, and every later access goes
 * through safe calls. The capture callback arrives on the main thread and hands the image to a new
 * worker thread. That thread shares filepath and cameraImageBean with UI runnables posted through
 * runOnUiThread. Status codes 1, 2 and 3 passed to setButtomControlStatus drive the album list and
 * the watermark visibility.
 */
package com.media.photocamera.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.internal.utils.ImageUtil
import com.davemorrissey.labs.subscaleview.ImageSource
import com.calrato.wps.R
import com.media.photocamera.imagelist.CameraImageBean
import com.media.photocamera.utils.CameraFileUtils
import com.media.photocamera.utils.CameraLogUtils
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import java.io.File

/**
 * 定位信息水印
 */
open class CameraXWaterMarkFragment : CameraXFragment() {

    /**
     * Watermark container; it stays null until onViewCreated, so earlier calls that touch it do
     * nothing.
     */
    var watermark_new: LinearLayout? = null

    /**
     * These three views are found inside watermark_new rather than the whole fragment view, so
     * they stay null if watermark_new is null.
     */
    var tv_time_new: TextView? = null
    var tv_address_new: TextView? = null
    var tv_userinfo_new: TextView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The album thumbnail list starts visible; setButtomControlStatus toggles it afterwards.
        camerax_album_list?.visibility = View.VISIBLE
        watermark_new = view.findViewById(R.id.watermark_new)
        tv_time_new = watermark_new?.findViewById(R.id.tv_time)
        tv_address_new = watermark_new?.findViewById(R.id.tv_address)
        tv_userinfo_new = watermark_new?.findViewById(R.id.tv_userinfo)
    }

    /**
     * With photo_count == 1, status 3 shows and binds the watermark, status 1 and 2 hide it, and
     * only status 2 shows the album. In any other count the watermark is always hidden, the album
     * is shown for 2 or 3 and hidden for 1. Any other code changes only what the base class
     * changes.
     */
    override fun setButtomControlStatus(isCapture: Int) {
        super.setButtomControlStatus(isCapture)
        if (photo_count == 1) {
            if (2 == isCapture) { //拍照结果确认
                showAlbumList(true)
                watermark_new?.visibility = View.GONE
            } else if (3 == isCapture) { //照片拍摄完成
                showAlbumList(false)
                watermark_new?.visibility = View.VISIBLE
                // The local copy lets the nullable property be smart-cast; with no bean, the
                // watermark is shown with whatever text it already holds.
                val cameraImageBean = cameraImageBean
                if (cameraImageBean != null) {
                    bindData(cameraImageBean)
                }
            } else if (1 == isCapture) { //拍照中
                showAlbumList(false)
                watermark_new?.visibility = View.GONE
            }
        } else {
            watermark_new?.visibility = View.GONE
            if (2 == isCapture || 3 == isCapture) { //拍照结果确认,照片拍摄完成
                showAlbumList(true)
            } else if (1 == isCapture) { //拍照中
                showAlbumList(false)
            }
        }
    }

    /**
     * 设置显示或者隐藏相册列表缩略图
     */
    open fun showAlbumList(isShow: Boolean) {
        // Open so subclasses can change how the thumbnail list is revealed; the base version only
        // switches between VISIBLE and GONE.
        if (isShow) {
            camerax_album_list?.visibility = View.VISIBLE
        } else {
            camerax_album_list?.visibility = View.GONE
        }
    }

    /**
     * 绑定数据
     */
    fun bindData(cameraImageBean: CameraImageBean) {
        // An empty shoot_account hides the whole watermark, whatever the time and address are. If
        // a setter throws, the exception is only printed and the fields set before it keep their
        // new values.
        try {
            if (TextUtils.isEmpty(cameraImageBean.shoot_account)) {
                watermark_new?.visibility = View.GONE
            } else {
                watermark_new?.visibility = View.VISIBLE
                tv_time_new?.text = cameraImageBean.timeStr
                if (TextUtils.isEmpty(cameraImageBean.address)) {
                    tv_address_new?.visibility = View.VISIBLE
                    tv_address_new?.text = "暂无位置信息"
                } else {
                    tv_address_new?.visibility = View.VISIBLE
                    tv_address_new?.text = cameraImageBean.address
                }
                // Example: shoot_name "Li" and shoot_account "1001" give "Li(1001)".
                tv_userinfo_new?.text =
                    cameraImageBean.shoot_name + "(" + cameraImageBean.shoot_account + ")"
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Nothing happens when mImageCapture is null. Otherwise a new filepath is chosen, status 1 is
     * set, and the image arrives in memory on the main-thread executor.
     */
    override fun takenPictureInternal() {
        val start = System.currentTimeMillis()
        if (mImageCapture != null) {
            // filepath is a fragment field, and the worker thread and the UI runnables below read
            // it later rather than a local copy.
            filepath = CameraFileUtils.getSaveFilePathWithFileName(requireActivity().application)
            setButtomControlStatus(1)
            val imageCapture = mImageCapture
            imageCapture!!.takePicture(
                CameraXExecutors.mainThreadExecutor(),
                object : ImageCapture.OnImageCapturedCallback() {
                    override fun onCaptureSuccess(image: ImageProxy) {
                        super.onCaptureSuccess(image)
                        // start is taken when the capture is requested, so this log covers the
                        // time from request to callback.
                        val end = System.currentTimeMillis()
                        CameraLogUtils.d(TAG, "  拍照耗时：" + (end - start))
                        //拍照成功
                        val thread = Thread {
                            var bitmap: Bitmap? = null
                            try {
                                var byteBufferTime = System.currentTimeMillis()
                                // A null JPEG result ends the thread early; the finally block
                                // still closes the image.
                                val bytes = ImageUtil.jpegImageToJpegByteArray(image) ?: return@Thread
                                CameraLogUtils.d(
                                    TAG,
                                    "  byteBufferTime  用时：" + (System.currentTimeMillis() - byteBufferTime)
                                )
                                byteBufferTime = System.currentTimeMillis()
                                bitmap =
                                    NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.size)
                                CameraLogUtils.d(
                                    TAG,
                                    "  decodeByteArray  用时：" + (System.currentTimeMillis() - byteBufferTime)
                                )
                                byteBufferTime =
                                    System.currentTimeMillis()
                                // The rotation reported in the image metadata is passed on. The
                                // returned bitmap replaces the decoded one, so the save, compress
                                // and recycle steps all use the rotated bitmap.
                                bitmap = getRotationBitmap(image.imageInfo.rotationDegrees, bitmap)
                                CameraLogUtils.d(
                                    TAG,
                                    "  rotaingImageView  用时：" + (System.currentTimeMillis() - byteBufferTime)
                                )
                                byteBufferTime = System.currentTimeMillis()
                                // The uncompressed file is written first; its length is later
                                // given to the compressor as the original size.
                                CameraFileUtils.savePictureByBitmap(filepath, bitmap)
                                CameraLogUtils.d(
                                    TAG,
                                    "  savePictureByBitmap  用时：" + (System.currentTimeMillis() - byteBufferTime)
                                )
                                byteBufferTime = System.currentTimeMillis()
                                val photoFile = File(filepath)
                                CameraLogUtils.d(
                                    TAG,
                                    "文件压缩前： 大小：" + photoFile.length() + "   " +
                                            CameraFileUtils.getReadableFileSize(photoFile.length()) + " 路径：" + photoFile.absolutePath
                                )
                                // After this call the bean is read from the field; if it is still
                                // null, the !! throws and the catch block resets status to 2.
                                createCameraImageBean()

                                val cameraImageBean = cameraImageBean
                                cameraImageBean!!.path = filepath
                                // Posted, not awaited, so compression below starts at once. With
                                // more than one photo, the bean goes to the preview adapter.
                                // Otherwise the saved file is shown in preview_result, and status
                                // 3 binds the watermark.
                                activity?.runOnUiThread(Runnable {
                                    tv_tip_info?.visibility = View.GONE
                                    if (photo_count > 1) {
                                        rv_imagelist?.visibility = View.VISIBLE
                                        setButtomControlStatus(3)
                                        //解决：不可在工作线程调用此方法，只能在RunUI()中执行
                                        previewImageAdapter?.addItem(this@CameraXWaterMarkFragment.cameraImageBean!!)
                                    } else {
                                        preview_result?.setImage(ImageSource.uri(filepath!!))
                                        preview_result?.visibility = View.VISIBLE
                                        setButtomControlStatus(3)
                                    }
                                })
                                CameraLogUtils.d(
                                    TAG,
                                    "  byteBufferTime5  用时：" + (System.currentTimeMillis() - byteBufferTime) + ""
                                )
                                // The field is read again because the posted UI code and other
                                // fragment methods can change it while this thread runs.
                                val cameraImageBean1 = this@CameraXWaterMarkFragment.cameraImageBean
                                if (cameraImageBean1 == null) {
                                    return@Thread
                                }
                                // The flag is cleared once compressBmpToFile returns, whether or
                                // not it succeeds; compressPath is set only on success.
                                cameraImageBean1.isCompressing = true
                                //原来文件的名称和补许清晰度压缩的名称是一样的
                                byteBufferTime =
                                    System.currentTimeMillis()
                                // The compressed copy reuses the original file name under a
                                // separate compress directory, so the two can be matched by name.
                                val compressPhotoPath: String =
                                    CameraFileUtils.getCompressSaveFilePathWithFileName(requireActivity().application, photoFile.name)
                                val saveFile = File(compressPhotoPath)
                                // The size argument is limit times 1024; for example, a limit of
                                // 200 passes 204800.
                                val compressBmpToFile: Boolean = CameraFileUtils.compressBmpToFile(
                                    bitmap,
                                    photoFile.length(),
                                    saveFile,
                                    limit * 1024
                                )

                                if (compressBmpToFile) {
                                    cameraImageBean1.compressPath = compressPhotoPath
                                }
                                cameraImageBean1.isCompressing = false

                                //压缩完成之后
                                activity?.runOnUiThread {
                                    //如果还在压缩中，显示压缩结果
                                    if (tv_tip_info?.getVisibility() == View.VISIBLE) {
                                        // The capture runnable hides the tip, so this branch runs
                                        // only if the tip was shown again before this runnable
                                        // ran; the compress result is then shown, and the tip is
                                        // hidden either way.
                                        setCompressResult()
                                    }
                                    tv_tip_info?.setVisibility(View.GONE)
                                }
                                CameraLogUtils.d(
                                    TAG,
                                    "文件压缩后： 大小：" + CameraFileUtils.getReadableFileSize(saveFile.length()) + " 用时：" + (System.currentTimeMillis() - byteBufferTime) + " 路径：" + compressPhotoPath
                                )
                            } catch (e: Exception) {
                                // A failure in decoding, saving or compressing posts status 2 to
                                // the UI thread, because this code runs on the worker thread.
                                e.printStackTrace()
                                activity?.runOnUiThread {
                                    setButtomControlStatus(2)
                                }
                            } finally {
                                // Only the bitmap held last, after rotation, is recycled here, on
                                // every path including early returns.
                                bitmap?.recycle()
                                image.close() //必须关闭image,否则回调不再触发
                            }
                        }
                        thread.start()
                    }

                    // This callback already runs on the main-thread executor, so the status is set
                    // directly without runOnUiThread.
                    override fun onError(exception: ImageCaptureException) {
                        setButtomControlStatus(2)
                    }
                })
        }
    }
}
