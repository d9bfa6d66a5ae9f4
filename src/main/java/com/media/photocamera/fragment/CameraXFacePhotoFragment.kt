/*
 * Takes a single photo with CameraX inside a framed mask, crops it to that mask and returns it to
 * the calling activity as a result. Launch arguments set the mask size, the starting lens, the
 * size limits and whether to copy the photo to the album; the preview is then laid out and camera
 * permission is checked before the provider binds preview and capture use cases. A capture hides
 * the controls, processes the JPEG on a worker thread, saves and possibly compresses it, then
 * shows the result with confirm and retake buttons. The shared fields filepath and cameraImageBean
 * carry the photo from capture to confirm, retake or cancel.
 */
package com.media.photocamera.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Rational
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.internal.utils.ImageUtil
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.CameraInit
import com.bumptech.glide.Glide
import com.calrato.wps.R
import com.calrato.wps.application.widget.ShowSettingDialog
import com.media.photocamera.imagelist.CameraImageBean
import com.media.photocamera.utils.CameraConstans
import com.media.photocamera.utils.CameraFileUtils
import com.media.photocamera.utils.CameraLogUtils
import com.media.photocamera.utils.CameraUiUtil
import com.media.photocamera.view.CutMarkView

import java.io.File
import java.io.Serializable
import java.util.concurrent.ExecutionException

/**
 * Button taps all come through onClick, and setButtomControlStatus switches the screen between the
 * live, capturing and review states.
 */
class CameraXFacePhotoFragment : BaseCameraXFragment(), View.OnClickListener {
    private var previewView: PreviewView? = null
    private var markView: CutMarkView? = null
    private var btn_capture: ImageView? = null
    private var btn_ok: ImageView? = null
    private var btn_recapture: ImageView? = null
    private var preview_result: ImageView? = null
    private var btn_cancel: TextView? = null
    private var btn_change: ImageView? = null
    private var btn_night: ImageButton? = null
    /**
     * The preview, capture, camera and provider fields are filled by setupCamera and bindPreview,
     * and stay null until camera permission is granted and binding succeeds.
     */
    private var mPreview: Preview? = null
    private var mImageCapture: ImageCapture? = null
    private var mCamera: Camera? = null
    private var mCameraProvider: ProcessCameraProvider? = null
    private var TAG = "CameraXFacePhotoActivity"
    /**
     * Set just before each capture and replaced by the compressed file's path when compression
     * runs, so it always names the file the album copy reads.
     */
    private var filepath: String? = null
    var cameraImageBean: CameraImageBean? = null
    /**
     * Picks the lens in bindPreview; it also hides the flash button in the live state when false.
     */
    private var isBack = true
    /**
     * The photo is copied to the album only when this is 1.
     */
    private var isSaveToAlbum = 0
    /**
     * Both values are overwritten from the arguments in onViewCreated; limit is in kilobytes and
     * is multiplied by 1024 before comparing with file sizes.
     */
    private var maxSide = 2000
    private var limit = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ca_fragment_camerax_facephoto, container, false)
    }

    /**
     * Every step after the first argument read sits in one try with an empty catch, so if
     * arguments is null the !! throws and the mask, the camera start and tap-to-focus are all
     * skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        previewView = view.findViewById(R.id.previewView)
        markView = view.findViewById(R.id.markView)
        preview_result = view.findViewById(R.id.preview_result)
        btn_capture = view.findViewById(R.id.btn_capture)
        btn_recapture = view.findViewById(R.id.btn_recapture)
        btn_ok = view.findViewById(R.id.btn_ok)
        btn_cancel = view.findViewById(R.id.btn_cancel)
        btn_change = view.findViewById(R.id.btn_change)
        btn_night = view.findViewById(R.id.btn_night)
        btn_capture?.setOnClickListener(this)
        btn_recapture?.setOnClickListener(this)
        btn_ok?.setOnClickListener(this)
        btn_cancel?.setOnClickListener(this)
        btn_change?.setOnClickListener(this)
        btn_night?.setOnClickListener(this)
        // The confirm and retake buttons only belong to the review state, so they start hidden.
        btn_ok!!.visibility = View.GONE
        btn_recapture!!.visibility = View.GONE
        try {
            // Aspect values below 0.6 are raised to 0.6, which caps the mask height at about 1.67
            // times its width.
            val scale = arguments?.getDouble("scale", 0.75)!!
            val readScale = if (scale < 0.6) 0.6 else scale
            val faceWidthScale = arguments?.getDouble("widthScale", 0.8)!!
            isSaveToAlbum = arguments?.getInt("isSaveToAlbum", 0)!!
            var isFront = arguments?.getInt("isFront", 0)
            // Any isFront value other than 1, including a missing one, selects the back camera.
            isBack = isFront != 1
            limit = arguments?.getInt("limit", 500)!!
            maxSide = arguments?.getInt("maxSide", 4000)!!
            limit = CameraUiUtil.getSafeCount(limit, 100, 10000)
            maxSide = CameraUiUtil.getSafeCount(maxSide, 200, 6000)
            // Posted so the preview has been laid out and has real width and height; with width
            // 1080, widthScale 0.8 and scale 0.75 the mask is 864 wide and 864 / 0.75 = 1152 high.
            previewView?.post(Runnable {
                val width = previewView!!.width
                val height = previewView!!.height
                val maskWidth = (width * faceWidthScale).toInt()
                val maskHeight = (maskWidth / readScale).toInt()
                markView?.setMaskSize(maskWidth, maskHeight, width, height)
                markView?.visibility = View.VISIBLE
            })
            /* 启动相机 */ensureCameraPermission()
            // Tap-to-focus turns the touch position into a metering point on the preview.
            previewView?.setOnTouchListener(View.OnTouchListener { v, event ->
                val factory = previewView!!.meteringPointFactory
                val point = factory.createPoint(event.x, event.y)
                val action = FocusMeteringAction.Builder(point).build()
                try {
                    showTapView(event.x.toInt(), event.y.toInt(), previewView as View)
                    CameraLogUtils.d(TAG, "Focus camera")
                    // Before binding mCamera is null, so the !! throws and the catch only logs an
                    // error.
                    mCamera!!.cameraControl
                        .startFocusAndMetering(action)
                } catch (e: Exception) {
                    CameraLogUtils.e(TAG, "Error focus camera")
                }
                // Returning false leaves the touch unconsumed.
                false
            })
        } catch (e: Exception) {
        }
    }

    override fun onClick(v: View) {
        // Capturing first needs storage permission; request 30 continues to takenPictureInternal
        // directly or after the permission result.
        if (v === btn_capture) {
            /* 检查是否有存储权限 */ensureAudioStoragePermission(30)
        } else if (v === btn_recapture) {
            // Retake clears the path, goes back to the live state and deletes the files held by
            // the current bean.
            filepath = null
            setButtomControlStatus(2)
            CameraFileUtils.deleteCacheFileCameraImageBean(
                CameraInit.getInstance().app,
                cameraImageBean
            )
        } else if (v === btn_ok) {
            // The compressed file is preferred and the original path is used when no compressed
            // path was set.
            var resultPath = cameraImageBean?.compressPath
            if (TextUtils.isEmpty(resultPath)) {
                resultPath = cameraImageBean?.path
            }
            val intent = Intent()
            intent.putExtra("call_back_facephoto", resultPath)
            intent.putExtra("call_back_photo", cameraImageBean as Serializable?)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            // The album copy runs after finish() has been called and uses filepath, which at this
            // point is the compressed file whenever compression ran.
            if (isSaveToAlbum == 1) CameraFileUtils.copyFile2Album(
                CameraInit.getInstance().app,
                filepath,
                CameraConstans.IMAGEPATH
            )
        } else if (v === btn_cancel) {
            activity?.finish()
            CameraFileUtils.deleteCacheFileCameraImageBean(
                CameraInit.getInstance().app,
                cameraImageBean
            )
        } else if (v === btn_change) {
            // Switching lens does nothing until the provider is available; it flips isBack and
            // rebinds, which replaces the current use cases.
            mCameraProvider?.let {
                isBack = !isBack
                bindPreview(it, previewView!!)
            }
        } else if (v === btn_night) {
            onChangeNight()
        }
    }

    /**
     * State 2 is live preview, 3 is reviewing the result and 1 is capture in progress; any other
     * value changes nothing.
     */
    private fun setButtomControlStatus(isCapture: Int) {
        if (2 == isCapture) {

            // 如果isCapture为2表示预览控件显示拍照相关控件 ，
            btn_cancel!!.visibility = View.VISIBLE
            btn_capture!!.visibility = View.VISIBLE
            btn_ok!!.visibility = View.GONE
            btn_recapture!!.visibility = View.GONE
            preview_result!!.visibility = View.GONE
            // Flash only matters on the back lens here, so the flash button shows only when isBack
            // is true.
            if (!isBack) {
                btn_night?.visibility = View.GONE
            } else {
                btn_night?.visibility = View.VISIBLE
            }
            btn_change?.visibility = View.VISIBLE
            previewView?.visibility = View.VISIBLE
            markView?.visibility = View.VISIBLE
        } else if (3 == isCapture) {
            //如果isCapture为3表示预览控件显示拍照预览控件 ，
            btn_cancel!!.visibility = View.GONE
            btn_capture!!.visibility = View.GONE
            btn_ok!!.visibility = View.VISIBLE
            btn_recapture!!.visibility = View.VISIBLE
            btn_night?.visibility = View.GONE
            btn_change?.visibility = View.GONE
            // In review the preview and mask are hidden so preview_result, shown by the capture
            // path, is what remains on screen.
            previewView?.visibility = View.GONE
            markView?.visibility = View.GONE
        } else if (1 == isCapture) {

            //如果isCapture为1表示正在拍照这个时候所有的控件都要隐藏起来 ，
            btn_cancel!!.visibility = View.GONE
            btn_capture!!.visibility = View.GONE
            btn_ok!!.visibility = View.GONE
            btn_recapture!!.visibility = View.GONE
            btn_night?.visibility = View.GONE
            btn_change?.visibility = View.GONE
        }
    }

    /**
     * Each tap moves the flash mode one step through OFF, ON, AUTO and back to OFF, updating the
     * icon to match; before binding mImageCapture is null and the exception is swallowed.
     */
    fun onChangeNight() {
        try {
            when (mImageCapture!!.flashMode) {
                ImageCapture.FLASH_MODE_ON -> {
                    mImageCapture!!.flashMode = ImageCapture.FLASH_MODE_AUTO
                    btn_night!!.setImageResource(R.drawable.ca_camerax_flash_auto)
                }
                ImageCapture.FLASH_MODE_OFF -> {
                    mImageCapture!!.flashMode = ImageCapture.FLASH_MODE_ON
                    btn_night!!.setImageResource(R.drawable.ca_camerax_flash_on)
                }
                ImageCapture.FLASH_MODE_AUTO -> {
                    mImageCapture!!.flashMode = ImageCapture.FLASH_MODE_OFF
                    btn_night!!.setImageResource(R.drawable.ca_camerax_flash_off)
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Each call builds fresh preview and capture use cases for the lens chosen by isBack, sized
     * from the display, and binds them to this fragment's lifecycle.
     */
    private fun bindPreview(cameraProvider: ProcessCameraProvider, previewView: PreviewView) {
        try {
            val cameraSelector = if (isBack) CameraSelector.DEFAULT_BACK_CAMERA else CameraSelector.DEFAULT_FRONT_CAMERA
            var screenWidth: Int
            var screenHeight: Int
            try {
                val realMetrics = DisplayMetrics()
                // The real metrics include system bars; if the preview has no display yet, the
                // helper values from CameraUiUtil are used instead.
                previewView.display.getRealMetrics(realMetrics)
                screenWidth = realMetrics.widthPixels
                screenHeight = realMetrics.heightPixels
            } catch (e: java.lang.Exception) {
                screenWidth = CameraUiUtil.getScreamWidth(requireContext())
                screenHeight = CameraUiUtil.getScreamHeight(requireContext())
            }
            // Multiplying by 1f and converting back leaves the values unchanged.
            val width = (screenWidth * 1f).toInt()
            val height = (screenHeight * 1f).toInt()
            val resolution = Size(width, height)

            // 获取屏幕方向
            val rotation = (activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
            // The preview asks for the full screen size as both its maximum and its target
            // resolution.
            val previewBuilder: Preview.Builder = Preview.Builder()
                .setMaxResolution(resolution)
                .setTargetResolution(resolution)
                .setTargetRotation(rotation)
            // Capture uses a 16:9 target ratio and then a crop ratio equal to the screen's width
            // to height, so on a 1080 x 2400 screen the saved image is cropped toward 1080:2400.
            val imageCaptureBuilder: ImageCapture.Builder = ImageCapture.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                .setTargetRotation(rotation)
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            mPreview = previewBuilder.build()
            mImageCapture = imageCaptureBuilder.build()
            if (mImageCapture != null) {
                mImageCapture!!.setCropAspectRatio(Rational(width, height))
            }

            // 先把所有绑定全部取消
            cameraProvider.unbindAll()

            //绑定用例相机,bindToLifecycle这个是CameraX的生命周期，就是不用管Activity状态什么样，只需绑定即可，CameraX会自动管理。
            mCamera =
                cameraProvider.bindToLifecycle(this, cameraSelector, mPreview!!, mImageCapture!!)
            // The surface provider is set after binding; any failure in binding is swallowed, so
            // the previous camera fields stay in place.
            mPreview!!.setSurfaceProvider(previewView.surfaceProvider)
        } catch (e: Exception) {
        }
    }

    /**
     * Only request id 30 is handled; any other id does nothing.
     */
    private fun ensureAudioStoragePermission(
        requestId: Int
    ) {
        if (requestId == 30) {
            if (ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                requestPermissions(permission, requestId)
            } else {
                takenPictureInternal()
            }
        }
    }

    /**
     * 内部拍照预览方法
     */
    private fun takenPictureInternal() {
        // start is taken before the capture so the logged time covers the whole capture.
        val start = System.currentTimeMillis()
        if (mImageCapture != null) {
            // The target file path is chosen before the capture, and the controls are hidden until
            // the result or an error arrives.
            filepath = CameraFileUtils.getSaveFilePathWithFileName(CameraInit.getInstance().app)
            setButtomControlStatus(1)
            mImageCapture!!.takePicture(
                CameraXExecutors.mainThreadExecutor(),
                object : ImageCapture.OnImageCapturedCallback() {
                    // The callback runs on the main thread, so decoding, cropping and saving run
                    // on a new thread to keep the UI responsive.
                    override fun onCaptureSuccess(image: ImageProxy) {
                        super.onCaptureSuccess(image)
                        val end = System.currentTimeMillis()
                        CameraLogUtils.d(TAG, " 拍照耗时：" + (end - start))
                        Thread {
                            try {
                                val bytes = ImageUtil.jpegImageToJpegByteArray(image)
                                var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                                // The raw JPEG is not rotated; the rotation reported for the frame
                                // and the front-lens flag are passed to the rotation helper before
                                // the mask crop and the maxSide scaling.
                                val inputRotationDegrees = image.imageInfo.rotationDegrees
                                bitmap = CameraFileUtils.rotaingImageView(
                                    inputRotationDegrees,
                                    !isBack,
                                    bitmap
                                )
                                bitmap = CameraFileUtils.getScaledBitmap(
                                    cutFaceImage(bitmap),
                                    maxSide
                                )
                                CameraFileUtils.savePictureByBitmap(filepath, bitmap)
                                val file = File(filepath)
                                // The result is shown on the UI thread as soon as the file is
                                // saved, while the bean and any compression are handled next on
                                // this worker thread.
                                activity?.let {
                                    it.runOnUiThread {
                                        preview_result?.let { it1 ->
                                            Glide.with(it1.context)
                                                .load(file)
                                                .into(it1)
                                            it1.visibility = View.VISIBLE
                                        }
                                        setButtomControlStatus(3)
                                    }
                                }
                                cameraImageBean = CameraImageBean(filepath)
                                CameraLogUtils.d(
                                    TAG,
                                    " 文件压缩前： 大小：" + file.length() + "   " + CameraFileUtils.getReadableFileSize(
                                        file.length()
                                    ) + " 路径：" + file.absolutePath
                                )
                                // Compression runs only above limit kilobytes, so with limit 500 a
                                // 600000-byte file, being over 512000, gets a second file next to
                                // the original.
                                if (file.length() > limit * 1024) {
                                    val startTime = System.currentTimeMillis()
                                    val targetPath =
                                        CameraFileUtils.getCompressSaveFilePathWithFileName(
                                            CameraInit.getInstance().app,
                                            file.name
                                        )
                                    val targetFile = File(targetPath)
                                    val compressResult = CameraFileUtils.compressBmpToFile(
                                        bitmap,
                                        file.length(),
                                        targetFile,
                                        limit * 1024
                                    )
                                    // compressPath is set only when compression reports success,
                                    // so btn_ok then falls back to the original path.
                                    if (compressResult) {
                                        cameraImageBean?.compressPath = targetFile.absolutePath
                                    }
                                    val endTime = System.currentTimeMillis()
                                    CameraLogUtils.d(
                                        TAG,
                                        "文件压缩后： 大小：" + CameraFileUtils.getReadableFileSize(
                                            targetFile.length()
                                        ) + " 用时：" + (endTime - startTime) + " 路径：" + targetFile.absolutePath
                                    )
                                    // filepath moves to the target file even if compression
                                    // failed.
                                    filepath = targetFile.absolutePath
                                }
                                // The bitmap is recycled only after both the save and the possible
                                // compression, since compressBmpToFile still reads it.
                                bitmap.recycle()
                                CameraLogUtils.d(TAG, "处理图片用时：" + (end - start))
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // On a processing error the review state is shown anyway, but only
                                // while the activity is not finishing.
                                activity?.let {
                                    if (!it.isFinishing) {
                                        activity?.runOnUiThread {
                                            setButtomControlStatus(3)
                                        }
                                    }
                                }
                            } finally {
                                // Closing the ImageProxy in finally releases the frame whether
                                // processing succeeded or failed.
                                image.close()
                            }
                        }.start()
                    }

                    // A failed capture returns to the live state so the user can try again.
                    override fun onError(exception: ImageCaptureException) {
                        setButtomControlStatus(2)
                    }
                })
        }
    }

    /**
     * Crops the centre of the bitmap to the mask's shape, sized by the ratio of mask height to
     * markView height: a 3000 x 4000 bitmap, markView height 2000 and mask 864 x 1152 give height
     * 4000 x 1152 / 2000 = 2304, width 864 x 2304 / 1152 = 1728, and offsets x 636, y 848.
     */
    private fun cutFaceImage(bitmap: Bitmap): Bitmap {
        return try {
            // Before the mask size is set, or if the crop throws, the uncropped bitmap is
            // returned.
            if (markView!!.maskWidth > 0 && markView!!.maskHeight > 0) {
                val newHeight = ((bitmap.height * markView!!.maskHeight).toDouble() / markView!!.height).toInt()
                val newWidth = ((markView!!.maskWidth * newHeight).toDouble() / markView!!.maskHeight).toInt()
                val x = (bitmap.width - newWidth) / 2
                val y = (bitmap.height - newHeight) / 2
                Bitmap.createBitmap(bitmap, x, y, newWidth, newHeight)
            } else {
                bitmap
            }
        } catch (e: java.lang.Exception) {
            bitmap
        }
    }

    /**
     * Request code 20 marks the camera request; granting it later leads to setupCamera through
     * onRequestPermissionsResult.
     */
    private fun ensureCameraPermission() {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val permission = arrayOf(Manifest.permission.CAMERA)
            requestPermissions(permission, 20)
        } else {
            setupCamera(previewView)
        }
    }

    private fun setupCamera(previewView: PreviewView?) {
        // The provider arrives asynchronously, and the listener runs on the main executor so
        // binding happens on the main thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            try {
                // Camera provider is now guaranteed to be available
                mCameraProvider = cameraProviderFuture.get()
                // Only ExecutionException and InterruptedException are caught here; the fields are
                // stored before binding so the lens switch can rebind later.
                bindPreview(
                    mCameraProvider!!, previewView!!
                )
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty grantResults array leaves hasAllGranted true, so the follow-up action for that
        // code still runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var hasAllGranted = true
        for (granted in grantResults) {
            if (granted != PackageManager.PERMISSION_GRANTED) {
                hasAllGranted = false
                break
            }
        }
        // On denial a message is shown for codes 20 and 30, and the settings dialog opens for any
        // request code.
        if (!hasAllGranted) {
            when (requestCode) {
                20 -> Toast.makeText(requireContext(), "请打开相机权限", Toast.LENGTH_SHORT).show()
                30 -> Toast.makeText(requireContext(), "请打开手机存储权限", Toast.LENGTH_SHORT)
                    .show()
            }
            ShowSettingDialog.showSettingDialog(context)
        } else {
            // When granted, the step that was waiting on the permission resumes: camera setup for
            // 20, capture for 30.
            when (requestCode) {
                20 -> setupCamera(previewView)
                30 -> takenPictureInternal()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The provider is shut down when the fragment is destroyed.
        mCameraProvider?.shutdownAsync()
    }
}
