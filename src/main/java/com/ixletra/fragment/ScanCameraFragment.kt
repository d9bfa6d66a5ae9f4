/*
 * Runs a CameraX capture screen for a scan flow. onViewCreated reads the launch arguments, wires
 * the buttons and gestures, and posts the camera permission check until the preview is laid out;
 * after that, setupCamera and bindPreview bind a Preview and an ImageCapture to this fragment's
 * lifecycle. A capture decodes, rotates, saves and compresses the JPEG on an IO thread, then fills
 * a CameraImageBean and opens a child CropImageFragment over the preview. Gallery picks reach the
 * same bindData path through onActivityResult and a ViewModel LiveData. The crop screen's scan
 * result starts ScanResultActivity, whose answer either finishes the host activity or returns the
 * screen to live camera.
 */
package com.ixletra.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Rational
import android.util.Size
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.CameraInit
import com.calrato.comm_lib.utils.GlideEngine
import com.calrato.comm_lib.utils.ImageCompressEngine
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.R
import com.calrato.wps.application.Constants
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.wps.application.manager.TimerTaskHelper
import com.calrato.wps.application.map.LocationAddress
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.WaterMarkStart
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.calrato.wps.application.watermark.utils.ImportStyle
import com.calrato.wps.application.widget.ShowSettingDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.media.photocamera.WaterMarkCallBack
import com.media.photocamera.fragment.BaseCameraXTakenRefreshFragment
import com.media.photocamera.imagelist.CameraImageBean
import com.media.photocamera.utils.CameraFileUtils
import com.media.photocamera.utils.CameraLogUtils
import com.media.photocamera.utils.CameraUiUtil
import com.media.photocamera.utils.CameraZoomTouch
import com.media.photocamera.utils.CameraZoomTouchListener
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.ixletra.activity.CropIntent
import com.ixletra.activity.ScanResultActivity
import com.ixletra.bean.ScanInfo
import com.ixletra.fragment.dialog.ParameterPoint
import com.ixletra.fragment.dialog.ScanParameterSettingDialog
import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ExecutionException

/**
 * View fields stay null until onViewCreated fills them, so every access uses a safe call or a
 * guard. Each bindPreview call replaces the camera objects mCamera, mPreview and mImageCapture.
 */
class ScanCameraFragment : BaseCameraXTakenRefreshFragment(), View.OnClickListener {
    var TAG = "ScanCameraFragment"
    var btn_localalbum: ImageView? = null
    var previewView: PreviewView? = null
    var fl_previewBigImage: FrameLayout? = null
    var cropImageFragment: CropImageFragment? = null
    var ll_size: LinearLayout? = null
    var tv_Orientation: TextView? = null
    var btn_capture: ImageView? = null
    var camerax_album_list: ImageView? = null
    var isBack = true
    var canChangeSize = true
    var canAngularRotation = true
    var isSaveToAlbum = 0
    /**
     * Layout code used by bindPreview: 0 is full screen, 1 is 9:16, 2 is 3:4 and 3 is 1:1. It is
     * kept so that a camera switch or a late setupCamera reuses the ratio last chosen.
     */
    var currentSize = 1
    var mCameraProvider: ProcessCameraProvider? = null
    /**
     * Maximum picture count passed to the next screens. onViewCreated overwrites it from the count
     * argument and passes it through getSafeCount with bounds 1 and 30.
     */
    var photo_count = 1
    /**
     * Gesture helper that is fed every touch on the preview and reports zoom, tap and double tap
     * back through the CameraZoomTouchListener set in onViewCreated.
     */
    var mZoomUtils = CameraZoomTouch()
    var parameterPoint = ParameterPoint()
    var mIProgressLoader: ProgressDialogLoader? = null
    /**
     * Path for the current capture. It is fetched fresh just before takePicture and cleared when a
     * recognition returns without a usable result.
     */
    var filepath: String? = null
    var hasWaterMark = false
    /**
     * Compression target, multiplied by 1024 before it reaches compressBmpToFile. It is read from
     * the limit argument (default 1024) and passed through getSafeCount with bounds 100 and 10000.
     */
    var limit = 0
    /**
     * Used as the mirror flag only when rotating front camera shots in getRotationBitmap.
     */
    var needMirrorHandle = false
    private var isSelectModel = false
    var sceneCode: String? = null
    var sceneName: String? = null
    var OCRType: OCRTypeBean? = null
    /**
     * Replaced by the WaterMarkParams argument when one is present. Its showAlbumInCamera and
     * isScanCamera values decide whether the album entry shows, and the object is forwarded to
     * both follow-up activities.
     */
    private var waterMarkParams = WaterMarkParams()
    /**
     * When true and a waterMarkCallBack is set, capture is refused until the callback's user info
     * reports a successful location.
     */
    var mustNeedLocation = false
    var waterMarkCallBack: WaterMarkCallBack? = null
    var bt_1_1: View? = null
    var bt_3_4: View? = null
    var bt_9_16: View? = null
    var bt_full: View? = null
    var btn_change: ImageView? = null
    var btn_cancel: ImageView? = null
    var tv_zoom: TextView? = null
    var btn_night: ImageButton? = null
    /**
     * Hidden as soon as a capture produces a file. Its visibility after compression decides
     * whether setCompressResult runs.
     */
    var tv_tip_info: TextView? = null

    var mPreview: Preview? = null
    var mImageCapture: ImageCapture? = null
    /**
     * True only while onChangeNight has the torch lit. It is needed because the flash mode reads
     * ON both in the torch step and in the plain flash-on step.
     */
    var isNight = false
    var mCamera: Camera? = null
    /**
     * When set, its location fields are copied into each new CameraImageBean by
     * createCameraImageBean.
     */
    var address: LocationAddress? = null
    /**
     * Bean for the picture shown on the crop screen. createCameraImageBean replaces it for every
     * capture or gallery pick.
     */
    var cameraImageBean: CameraImageBean? = null
    /**
     * Opens the crop screen for a picture. The bean is published through the static
     * CropIntent.cameraImageBean and the container is made visible. The CropImageFragment is
     * created with its callback on first use, and showPreview then adds it or shows it again.
     */
    fun bindData(cameraImageBean: CameraImageBean) {
        //显示大图效果
        CropIntent.cameraImageBean = cameraImageBean
        fl_previewBigImage?.visibility = View.VISIBLE
        if (cropImageFragment == null) {
            cropImageFragment = CropImageFragment()
            // resultScanInfo forwards the recognized ScanInfo, together with scene, OCR type and
            // watermark params, to ScanResultActivity under request 513; onActivityResult handles
            // the answer. restartCamera closes the crop screen.
            cropImageFragment!!.scanCallback = object : ScanCallback {
                override fun resultScanInfo(scanInfo: ScanInfo) {
                    try {
                        val startBuilder = WaterMarkStart.WaterMarkStartBuilder().isSelectModel(
                            isSelectModel
                        ).setSelectMaxCount(photo_count)
                        startBuilder.setSceneCode(sceneCode)
                        startBuilder.setSceneName(sceneName)
                        // Serializable extras: ocrType is put only when it is set, and
                        // WaterMarkParams is always put. The ScanInfo travels in a separate
                        // Parcelable map.
                        val ext = HashMap<String, Serializable>()
                        if (OCRType != null) {
                            ext["ocrType"] = OCRType!!
                        }
                        ext["WaterMarkParams"] = waterMarkParams
                        startBuilder.setExt(ext)
                        val extParcelable = HashMap<String, Parcelable>()
                        extParcelable["ScanInfo"] = scanInfo
                        startBuilder.setExtParcelable(extParcelable)
                        startBuilder.build()
                            .startActivityForResultByCustomerClass(
                                activity, 513, ScanResultActivity::class.java
                            )
                    } catch (e: Exception) {
                    }
                }

                override fun restartCamera() {
                    popPreviewimage()
                }
            }
        } else {
            // On later calls the existing fragment is refreshed instead of recreated, so the
            // scanCallback attached at creation stays in place.
            cropImageFragment!!.setData()
        }
        showPreview(cropImageFragment!!)
    }

    /**
     * Reports the visibility change to the session tracing hook before the normal fragment
     * handling.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Binds the views and click listeners. One outer try block then reads the arguments, sets up
     * gestures and the album entry, and posts the permission check. The ViewModel and its gallery
     * observer are set up after that block, so they exist even if the setup inside it throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_localalbum = view.findViewById(R.id.btn_localalbum)
        previewView = view.findViewById(R.id.previewView)
        fl_previewBigImage = view.findViewById(R.id.fl_previewBigImage)
        // The crop container starts hidden; bindData shows it and popPreviewimage hides it again.
        fl_previewBigImage?.visibility = View.GONE
        ll_size = view.findViewById(R.id.ll_size)
        tv_Orientation = view.findViewById(R.id.tv_Orientation)
        btn_capture = view.findViewById(R.id.btn_capture)
        camerax_album_list = view.findViewById(R.id.camerax_album_list)
        camerax_album_list?.visibility = View.GONE
        TimerTaskHelper.getTimeStamp()

        bt_1_1 = view.findViewById(R.id.bt_1_1)
        bt_3_4 = view.findViewById(R.id.bt_3_4)
        bt_9_16 = view.findViewById(R.id.bt_9_16)
        bt_full = view.findViewById(R.id.bt_full)
        btn_cancel = view.findViewById(R.id.btn_cancel)
        btn_change = view.findViewById(R.id.btn_change)
        tv_zoom = view.findViewById(R.id.tv_zoom)
        btn_night = view.findViewById(R.id.btn_night)
        tv_tip_info = view.findViewById(R.id.tv_tip_info)
        btn_localalbum?.setOnClickListener(this)
        btn_capture?.setOnClickListener(this)
        btn_cancel?.setOnClickListener(this)
        btn_change?.setOnClickListener(this)
        btn_night?.setOnClickListener(this)
        bt_3_4?.setOnClickListener(this)
        bt_1_1?.setOnClickListener(this)
        bt_9_16?.setOnClickListener(this)
        bt_full?.setOnClickListener(this)
        tv_zoom?.setOnClickListener(this)
        // The orientation readout stays hidden unless updateOrientaView runs in a debug build.
        tv_Orientation?.visibility = View.GONE

        // 初始化
        try {
            val arguments = arguments
            if (arguments != null) {
                // A wrongly typed ocrType or WaterMarkParams value makes its cast throw. The inner
                // catch then keeps the values read so far, and the later keys keep their defaults.
                try {
                    isSelectModel = arguments.getBoolean("isSelectModel", false)
                    sceneCode = arguments.getString("sceneCode")
                    sceneName = arguments.getString("sceneName")
                    val ocrType = arguments.getSerializable("ocrType")
                    if (ocrType != null) {
                        OCRType = ocrType as OCRTypeBean
                    }
                    val serializable = arguments.getSerializable("WaterMarkParams")
                    if (serializable != null) {
                        waterMarkParams = serializable as WaterMarkParams
                    }
                } catch (e: Exception) {
                }
            }
            mIProgressLoader = ProgressDialogLoader(requireActivity())
            // The album entry shows only when showAlbumInCamera is on and isScanCamera isn't 1.
            // For example, showAlbumInCamera true with isScanCamera 1 keeps it hidden.
            if (waterMarkParams.showAlbumInCamera) {
                if (waterMarkParams.isScanCamera == 1) {
                    camerax_album_list?.visibility = View.GONE  //扫一扫没有相册
                } else {
                    camerax_album_list?.visibility = View.VISIBLE
                }
            } else {
                camerax_album_list?.visibility = View.GONE
            }
            // Marks the 9:16 button, matching the default currentSize of 1 used for the first
            // bind.
            changeSizeButtonStatus()
            // Precondition: an arguments bundle must be present. Otherwise these !! reads throw
            // into the outer catch, and the rest of the setup, including the posted camera
            // permission check, never runs.
            isSaveToAlbum = arguments?.getInt("isSaveToAlbum", 0)!!
            photo_count = arguments?.getInt("count", 1)!!
            hasWaterMark = arguments?.getBoolean("hasWaterMark", false)!!
            needMirrorHandle = arguments?.getBoolean("needMirrorHandle", true)!!
            canChangeSize = arguments?.getBoolean("canChangeSize", false)!!
            canAngularRotation = arguments?.getBoolean("canAngularRotation", false)!!
            val isFront = arguments?.getInt("isFront", 0)
            limit = arguments?.getInt("limit", 1024)!!
            mustNeedLocation = arguments?.getBoolean("needLocation", false)!!
            // An isFront value of 1 selects the front camera. Any other value, including the
            // default 0 for a missing key, keeps the back camera.
            isBack = isFront == null || isFront != 1
            photo_count = CameraUiUtil.getSafeCount(photo_count, 1, 30)
            limit = CameraUiUtil.getSafeCount(limit, 100, 10000)

            mZoomUtils.init(requireContext())
            // Every preview touch goes to the helper's gesture detector, which calls back into the
            // listener set below. The detector's return value tells the view whether the touch was
            // consumed.
            previewView?.setOnTouchListener { _, ev ->
                mZoomUtils.getmGestureDetector().onTouchEvent(ev)
            }

            // When parameterPoint asks for its dialog, this opens ScanParameterSettingDialog with
            // a callback bound to this fragment.
            parameterPoint.showDialog = ParameterPoint.ShowDialog {
                val scanParameterSettingDialog =
                    ScanParameterSettingDialog(
                        requireContext()
                    )
                scanParameterSettingDialog.show()
                scanParameterSettingDialog.setSelectCallBack(LocalAlbumDialogCallBack(this@ScanCameraFragment))
            }

            mZoomUtils.setmCustomTouchListener(object : CameraZoomTouchListener {
                // Each zoom gesture event raises linear zoom by 0.017 while it is below 1, so a
                // full sweep from 0 to 1 takes about 59 events.
                override fun zoom() {
                    mCamera?.cameraInfo?.let {
                        val value = it.zoomState.value?.linearZoom
                        if (value != null && value < 1) {
                            mCamera?.cameraControl?.setLinearZoom(value + 0.017f)
                        }
                    }
                }

                // Lowers linear zoom by the same 0.017 step while the current value is at least 0.
                override fun ZoomOut() {
                    mCamera?.cameraInfo?.let {
                        val value = it.zoomState.value?.linearZoom
                        if (value != null && value >= 0) {
                            mCamera?.cameraControl?.setLinearZoom(value - 0.017f)
                        }
                    }
                }

                // Tap to focus: the view coordinates become a metering point through the preview's
                // factory, the tap marker is drawn, and CameraX starts focus and metering there.
                // parameterPoint then gets the same tap together with the preview size.
                override fun click(x: Float, y: Float) {
                    try {
                        if (mCamera != null && previewView != null) {
                            val cameraControl = mCamera!!.cameraControl
                            val factory = previewView!!.meteringPointFactory
                            val point = factory.createPoint(x, y)
                            val action = FocusMeteringAction
                                .Builder(point)
                                .build()
                            showTapView(x.toInt(), y.toInt(), previewView!!)
                            cameraControl.startFocusAndMetering(action)

                            previewView?.let {
                                parameterPoint.click(
                                    x, y, it.width, it.height
                                )
                            }

                        }
                    } catch (e: Exception) {
                    }
                }

                override fun longClick(x: Float, y: Float) {
                }

                override fun doubleClick(x: Float, y: Float) {
                    doubleClickZoom()
                }
            })
            // The size buttons are shown only when the caller passed canChangeSize true; the
            // argument defaults to false.
            if (canChangeSize) {
                ll_size?.visibility = View.VISIBLE
            } else {
                ll_size?.visibility = View.GONE
            }
            // Posted so the check runs after the preview is attached and laid out, because
            // bindPreview reads previewView.display and its metrics.
            previewView?.post {
                ensureCameraPermission()
            }
            // The listener starts only when canAngularRotation is set. Otherwise
            // orientationDegrees stays -1, and getRotationBitmap does not use it.
            if (canAngularRotation) {
                startOrientationChangeListener()
            }

            // Opens OnlinePicActivity under request 404 with the same scene, OCR and watermark
            // extras as the scan result path; onActivityResult handles its answer.
            camerax_album_list?.setOnClickListener {
                try {
                    val startBuilder = WaterMarkStart.WaterMarkStartBuilder()
                        .isSelectModel(isSelectModel).setSelectMaxCount(photo_count)
                    startBuilder.setSceneCode(sceneCode)
                    startBuilder.setSceneName(sceneName)
                    val ext = HashMap<String, Serializable>()
                    if (OCRType != null) {
                        ext["ocrType"] = OCRType!!
                    }
                    ext["WaterMarkParams"] = waterMarkParams
                    startBuilder.setExt(ext)
                    startBuilder.build()
                        .startActivityForResultByCustomerClass(
                            activity,
                            404,
                            OnlinePicActivity::class.java
                        )
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The ViewModel turns a gallery result (request 111) into a path on localImageSelectLD.
        // The observer builds a fresh bean whose path and compressPath are both that path, marks
        // it as not compressing, and opens the crop screen.
        scanCameraViewModel = ViewModelProvider(this).get(
            ScanCameraViewModel::class.java
        )
        scanCameraViewModel?.localImageSelectLD?.observe(
            viewLifecycleOwner
        ) { path: String? ->
            try {
                createCameraImageBean()
                cameraImageBean?.path = path
                cameraImageBean?.compressPath = path
                cameraImageBean?.isCompressing = false
                cameraImageBean?.let { it1 -> bindData(it1) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Toggles zoom. If the current ratio, read into maxZoom, is above the minimum, linear zoom
     * resets to 0; otherwise it jumps to 0.5. For example, at 1.0x with a 1.0x minimum, a double
     * tap moves to the middle of the linear range.
     */
    fun doubleClickZoom() {
        mCamera?.cameraInfo?.let {
            val minZoom = it.zoomState.value?.minZoomRatio
            val maxZoom = it.zoomState.value?.zoomRatio
            if (maxZoom != null) {
                if (maxZoom > minZoom!!) {
                    mCamera?.cameraControl?.setLinearZoom(0.0f)
                } else {
                    mCamera?.cameraControl?.setLinearZoom(0.5f)
                }
            }
        }
    }

    /**
     * Last applied orientation in degrees. The value -1 means none yet, so the first reported
     * orientation always passes the change check in updateOrientaView.
     */
    private var orientationDegrees = -1
    private var orientationListener: OrientationEventListener? = null
    /**
     * Builds a listener that maps raw sensor angles through getOrientationAng and hands them to
     * updateOrientaView. If the device can detect orientation, the current display rotation is
     * applied once first; the listener is then enabled and stored so onDestroyView can disable it.
     */
    private fun startOrientationChangeListener() {
        val orientationEventListener: OrientationEventListener =
            object : OrientationEventListener(requireContext()) {
                override fun onOrientationChanged(rotation: Int) {
                    val orientation = getOrientationAng(rotation)
                    updateOrientaView(orientation)
                }
            }
        if (orientationEventListener.canDetectOrientation()) {
            val windowManager =
                requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val rotation = windowManager.defaultDisplay.rotation
            updateOrientaView(getOrientationAng(rotation))
            orientationEventListener.enable()
            orientationListener = orientationEventListener
        }
    }

    /**
     * Acts only on a change, so repeated sensor events for the same orientation do no view work.
     * The zoom label and the camera switch and flash buttons are passed to startViews with the new
     * angle.
     */
    private fun updateOrientaView(orientation: Int) {
        try {
            if (orientation != orientationDegrees) {
                orientationDegrees = orientation
                val views: Array<View> = arrayOf(
                        tv_zoom!!, btn_change!!, btn_night!!
                )
                startViews(orientation, *views)
                // The angle is shown on screen only in debug builds.
                if (Constants.isDebug) {
                    tv_Orientation?.text = orientationDegrees.toString()
                    tv_Orientation?.visibility = View.VISIBLE
                } else {
                    tv_Orientation?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dispatches each click by view identity between the instrumentation enter and exit calls. Any
     * exception thrown in a branch is caught, so the exit call still runs.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        try {
            if (v === btn_capture) {
                // Capture first ensures storage permission under request 30; the grant path ends
                // in takenPictureInternal.
                ensureAudioStoragePermission(30)
            } else if (v === btn_localalbum) {
                // Opens the image picker for one image with a 600 size limit; its result comes
                // back as request 111.
                gooAlbum(requireActivity(), 1, 600)
            } else if (v === bt_1_1) {
                // Each ratio button rebinds the camera with its layout code (1:1 is 3, 3:4 is 2,
                // 9:16 is 1, full is 0) and moves the selected background to match.
                // mCameraProvider must already have been set by setupCamera.
                if (previewView != null) {
                    bindPreview(mCameraProvider!!, previewView!!, 3)
                    changeSizeButtonStatus(3)
                }
            } else if (v === bt_3_4) {
                if (previewView != null) {
                    bindPreview(mCameraProvider!!, previewView!!, 2)
                    changeSizeButtonStatus(2)
                }
            } else if (v === bt_9_16) {
                if (previewView != null) {
                    bindPreview(mCameraProvider!!, previewView!!, 1)
                    changeSizeButtonStatus(1)
                }
            } else if (v === bt_full) {
                if (previewView != null) {
                    bindPreview(mCameraProvider!!, previewView!!, 0)
                    changeSizeButtonStatus(0)
                }
            } else if (v === btn_cancel) {
                if (activity != null) {
                    activity?.finish()
                }
            } else if (v === btn_change) {
                // Flipping isBack before rebinding with currentSize switches lenses while keeping
                // the ratio. Flash is hidden for the front camera.
                if (mCameraProvider != null) {
                    isBack = !isBack
                    bindPreview(mCameraProvider!!, previewView!!, currentSize)
                    if (!isBack) {
                        btn_night?.visibility = View.GONE
                    } else {
                        btn_night?.visibility = View.VISIBLE
                    }
                }
            } else if (v === btn_night) {
                onChangeNight()
            } else if (v === tv_zoom) {
                doubleClickZoom()
            }
        } catch (e: Exception) {
        }

        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Requests both storage permissions as one combined result. A grant opens the image picker for
     * 1 to max images with a compression engine sized from limit; a refusal shows a toast and the
     * settings dialog.
     */
    fun gooAlbum(context: FragmentActivity?, max: Int, limit: Int) {
        // 外部存储权限
        var size = limit
        // A limit of 300 or less is replaced by 1024. For example, 200 becomes 1024, while the 600
        // passed from onClick stays 600.
        if (limit <= 300) {
            size = 1024
        }

        val rxPermissions = RxPermissions(requireActivity())
        rxPermissions.requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { permission: Permission ->
            if (permission.granted) {
                // The picker answers with request 111, which onActivityResult routes to the
                // ViewModel.
                PictureSelector.create(context)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setMaxSelectNum(max)
                        .setMinSelectNum(1)
                        .setImageSpanCount(4)
                        .isDisplayCamera(false)
                        .setSelectorUIStyle(ImportStyle.initStyle())
                        .setCompressEngine(ImageCompressEngine(size))
                        .setEditMediaInterceptListener(null)
                        .isGif(false)
                        .setSkipCropMimeType(*arrayOf<String?>(null))
                        .forResult(111)
            } else {
                XToastUtils.show("请打开存储权限")
                ShowSettingDialog.showSettingDialog(requireContext())
            }
        }
    }

    /**
     * Clears all four ratio backgrounds, then marks the one for the given layout code. A code
     * outside 0..3 leaves none marked.
     */
    fun changeSizeButtonStatus(type: Int = 1) {
        bt_1_1?.background = null
        bt_3_4?.background = null
        bt_9_16?.background = null
        bt_full?.background = null

        when (type) {
            0 -> {
                bt_full?.setBackgroundResource(R.drawable.ca_camerax_shap_selector_size)
            }
            1 -> {
                bt_9_16?.setBackgroundResource(R.drawable.ca_camerax_shap_selector_size)
            }
            2 -> {
                bt_3_4?.setBackgroundResource(R.drawable.ca_camerax_shap_selector_size)
            }
            3 -> {
                bt_1_1?.setBackgroundResource(R.drawable.ca_camerax_shap_selector_size)
            }
            else -> {
            }
        }
    }

    /**
     * Deletes the cache files tied to the current bean. It runs when a recognition comes back
     * without a usable result.
     */
    fun deleteCacheFile() {
        CameraFileUtils.deleteCacheFileCameraImageBean(
            CameraInit.getInstance().app,
            cameraImageBean
        )
    }

    /**
     * Shows the fragment if it is already attached, otherwise adds it into the crop container.
     * commitAllowingStateLoss lets this run after state is saved, and executePendingTransactions
     * applies it at once, so the fragment is present when the method returns.
     */
    private fun showPreview(to: Fragment) {
        try {
            if (to.isAdded || childFragmentManager.fragments.contains(to)) {
                childFragmentManager.beginTransaction().show(to).commitAllowingStateLoss()
            } else {
                childFragmentManager.beginTransaction().add(R.id.fl_previewBigImage, to)
                    .commitAllowingStateLoss()
            }
            childFragmentManager.executePendingTransactions()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the crop screen: hides its container, pops the child back stack immediately and
     * restores the live camera controls (state 2). It must run while the view exists, because the
     * container is read with !!.
     */
    fun popPreviewimage() {
        fl_previewBigImage!!.visibility = View.GONE

        childFragmentManager.popBackStackImmediate()
        setButtomControlStatus(2)
    }

    /**
     * Takes focus on every resume so the key listener receives events. A Back press while the crop
     * screen is visible closes it and is consumed; any other key falls through.
     */
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name, "com.ixletra.fragment.ScanCameraFragment")
        super.onResume()
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (fl_previewBigImage!!.visibility == View.VISIBLE) {
                    popPreviewimage()
                    return@setOnKeyListener true
                }
            }
            false
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name, "com.ixletra.fragment.ScanCameraFragment")
    }

    /**
     * Switches the bottom controls by state. State 1 hides them while a capture is in flight, so a
     * second tap can't start another. State 2 restores the live camera controls, and state 3 hides
     * them and opens the crop screen for cameraImageBean. The size buttons change only when
     * canChangeSize is set, and every state hides the local album button.
     */
    fun setButtomControlStatus(isCapture: Int) {
        if (2 == isCapture) {
            btn_cancel?.visibility = View.VISIBLE
            btn_capture?.visibility = View.VISIBLE
            // Flash is hidden for the front camera, matching the camera switch branch in onClick.
            if (!isBack) {
                btn_night?.visibility = View.GONE
            } else {
                btn_night?.visibility = View.VISIBLE
            }
            btn_change?.visibility = View.VISIBLE
            btn_localalbum?.visibility = View.GONE
            if (canChangeSize) {
                ll_size?.visibility = View.VISIBLE
            }
            previewView?.visibility = View.VISIBLE
        } else if (3 == isCapture) {
            btn_cancel?.visibility = View.GONE
            btn_capture?.visibility = View.GONE
            btn_night?.visibility = View.GONE
            btn_localalbum?.visibility = View.GONE
            btn_change?.visibility = View.GONE
            if (canChangeSize) {
                ll_size?.visibility = View.GONE
            }
            // Opens the crop screen only when a bean exists; the capture path sets state 3 right
            // after creating one.
            if (cameraImageBean != null) bindData(cameraImageBean!!)
        } else if (1 == isCapture) {
            btn_cancel?.visibility = View.GONE
            btn_capture?.visibility = View.GONE
            btn_night?.visibility = View.GONE
            btn_localalbum?.visibility = View.GONE
            btn_change?.visibility = View.GONE
            if (canChangeSize) {
                ll_size?.visibility = View.GONE
            }
        }
    }

    /**
     * Cycles the flash button through off, torch, on and auto. From flash off, a tap lights the
     * torch; the next tap turns the torch off with flash on, the next switches to auto, and the
     * next returns to off. isNight marks the torch step, because the flash mode reads ON in both
     * the torch and flash-on steps.
     */
    private fun onChangeNight() {
        try {
            if (isNight) {
                btn_night?.setImageResource(R.drawable.ca_camerax_flash_on)
                mCamera?.cameraControl?.enableTorch(false)
                isNight = false
                mImageCapture?.flashMode = ImageCapture.FLASH_MODE_ON
                return
            }
            // Requires a bound ImageCapture. Before binding, the !! throws into the catch and the
            // tap changes nothing.
            when (mImageCapture!!.flashMode) {
                ImageCapture.FLASH_MODE_AUTO -> {
                    btn_night!!.setImageResource(R.drawable.ca_camerax_flash_off)
                    mCamera?.cameraControl?.enableTorch(false)
                    isNight = false
                    mImageCapture?.flashMode = ImageCapture.FLASH_MODE_OFF
                }
                ImageCapture.FLASH_MODE_ON -> {
                    //切自动
                    btn_night?.setImageResource(R.drawable.ca_camerax_flash_auto)
                    mCamera?.cameraControl?.enableTorch(false)
                    isNight = false
                    mImageCapture?.flashMode = ImageCapture.FLASH_MODE_AUTO
                }
                ImageCapture.FLASH_MODE_OFF -> {
                    //切换长亮
                    btn_night?.setImageResource(R.drawable.ca_camerax_flash_sun)
                    mCamera?.cameraControl?.enableTorch(true)
                    isNight = true
                    mImageCapture?.flashMode = ImageCapture.FLASH_MODE_ON
                }

                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the Preview and ImageCapture for the current lens and layout code and sizes the
     * preview view. It then unbinds whatever was bound, binds both use cases to this fragment's
     * lifecycle, and hooks up the zoom label and the preview surface.
     */
    fun bindPreview(
            cameraProvider: ProcessCameraProvider,
            previewView: PreviewView,
            type: Int = 1
    ) {
        try {
            var cameraSelector: CameraSelector
            if (isBack) {
                cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            } else {
                cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
            }
            var previewWidth = 0
            var previewHeight = 0
            // Real display metrics give the full screen size. If the view's display is
            // unavailable, the screen width and height helpers are used instead.
            try {
                val dm = DisplayMetrics()
                previewView.display.getRealMetrics(dm)
                previewWidth = dm.widthPixels
                previewHeight = dm.heightPixels
            } catch (e: Exception) {
                previewWidth = CameraUiUtil.getScreamWidth(requireContext())
                previewHeight = CameraUiUtil.getScreamHeight(requireContext())
            }

            //ImageCapture 选分辨率
            val builder = ImageCapture.Builder()
            val previewBuilder = Preview.Builder()
            // Fixed at 1.0, so the width scaling below leaves values unchanged.
            val previewWHRatio = 1.0f

            val params = previewView.layoutParams as FrameLayout.LayoutParams
            var imweith: Int
            currentSize = type
            // On a 1080x2400 screen: code 1 gives a height of 1080*16/9 = 1920 with a 16:9 capture
            // target, and code 2 gives 1080*4/3 = 1440 with 4:3. Code 3 gives 1080 with a top
            // margin of (2400-1080)/3 = 440, code 0 fills the height with 2400 and no margin, and
            // any other code gives height 0.
            when (type) {
                0 -> {
                    imweith = (previewHeight * previewWHRatio).toInt()
                    params.topMargin = 0
                }

                1 -> {
                    //16:9 实际上摄像头给的宽高占比不好确定，这里以宽高比多的方式确定
                    //预览大小
                    imweith = previewWidth * 16 / 9
                    //裁剪大小
                    builder.setTargetAspectRatio(AspectRatio.RATIO_16_9)
                    //居中
                    val topMargin = previewHeight - imweith
                    // The view is pushed down only when the spare height exceeds 100 dp. For
                    // example, if 100 dp is 300 px, code 1 leaves 2400-1920 = 480 px, so the
                    // margin becomes (480-300)/2 = 90, while code 2 gets (960-300)/2 = 330.
                    if (topMargin > CameraUiUtil.dip2px(requireContext(), 100)) {
                        params.topMargin =
                            (previewHeight - imweith - CameraUiUtil.dip2px(requireContext(), 100)) / 2
                    } else {
                        params.topMargin = 0
                    }
                }

                2 -> {
                    imweith = previewWidth * 4 / 3
                    //裁剪大小
                    builder.setTargetAspectRatio(AspectRatio.RATIO_4_3)
                    //居中
                    val topMargin = previewHeight - imweith
                    if (topMargin > CameraUiUtil.dip2px(requireContext(), 100)) {
                        params.topMargin =
                            (previewHeight - imweith - CameraUiUtil.dip2px(requireContext(), 100)) / 2
                    } else {
                        params.topMargin = 0
                    }
                }

                3 -> {
                    //预览大小
                    imweith = previewWidth
                    //居中
                    params.topMargin = (previewHeight - imweith) / 3
                }

                else -> imweith = 0
            }
            //预览view的大小
            previewView.layoutParams.height = imweith

            // Preview size is the screen width by the computed height, for example 1080x1920 for
            // code 1. The preview targets this size, and capture may go up to twice each side.
            var jol: Size? = null
            jol = Size(
                (previewWidth * previewWHRatio).toInt(),
                imweith
            )
            val display =
                (requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .defaultDisplay
            // Preview rotation comes from the default display, and capture rotation from the
            // preview view's display. The capture rotation decides the rotationDegrees later read
            // in onCaptureSuccess.
            val mpicRotation = display.rotation
            val previewRoation = previewView.display.rotation

            previewBuilder.setMaxResolution(jol)
            previewBuilder.setTargetResolution(jol)
            previewBuilder.setTargetRotation(mpicRotation)
            builder.setMaxResolution(Size(jol.width * 2, jol.height * 2))
            builder.setTargetRotation(previewRoation)
            //优先速度
            builder.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            //Preview 设置结果
            mPreview = previewBuilder.build()
            // Capture favors low latency over quality.
            mImageCapture = builder.build()
            // Crop ratio is width to height, for example Rational(1080, 1920) for code 1, or
            // 1080:2400 for code 0 on the same screen.
            mImageCapture?.setCropAspectRatio(Rational(jol.width, imweith))
            // Old use cases are unbound first, so only the new Preview and ImageCapture stay
            // attached to the camera.
            cameraProvider.unbindAll()

            mCamera = cameraProvider.bindToLifecycle(
                this as LifecycleOwner, cameraSelector, mPreview,
                mImageCapture
            )
            // 数据缩放
            mCamera?.cameraInfo?.let {
                val observe = it.zoomState

                observe?.observe(viewLifecycleOwner, Observer {
                    CameraLogUtils.d(
                        TAG,
                        "zoomState " + it.linearZoom + "  " + it.zoomRatio + " "
                    )
                    tv_zoom?.text = String.format("%.1fx", it.zoomRatio)
                })
            }

            // The surface is attached after binding, which starts frames flowing into the preview
            // view.
            mPreview!!.setSurfaceProvider(previewView.getSurfaceProvider())
        } catch (e: Exception) {
        }
    }

    /**
     * Only request 30 is handled. If write storage is already granted, capture proceeds at once;
     * otherwise both storage permissions are requested, and onRequestPermissionsResult resumes the
     * capture.
     */
    private fun ensureAudioStoragePermission(requestId: Int) {
        when (requestId) {
            30 -> if (ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                    ), requestId
                )
            } else {
                takenPictureInternal()
            }

            else -> {}
        }
    }

    /* 拍照*/
    fun takenPictureInternal() {
        // The location gate applies only when mustNeedLocation is set and a callback exists.
        // Missing user info or an unsuccessful location shows a toast and stops the capture.
        if (mustNeedLocation && waterMarkCallBack != null) {
            val userInfo = waterMarkCallBack?.userInfo
            if (userInfo == null || !userInfo.isLocationSuccess) {
                XToastUtils.show("请确保定位成功，才能拍照")
                return
            }
        }

        val start = System.currentTimeMillis()
        // Nothing happens until bindPreview has built mImageCapture.
        if (mImageCapture != null) {
            filepath = CameraFileUtils.getSaveFilePathWithFileName(CameraInit.getInstance().app)
            //此处避免多次点击
            setButtomControlStatus(1)

            // The callback runs on CameraX's IO executor, not the main thread, so the UI changes
            // below are posted with runOnUiThread. The order is: decode, rotate, save the full
            // file, build the bean, open the crop screen, then compress.
            mImageCapture?.takePicture(
                CameraXExecutors.ioExecutor(),
                object : ImageCapture.OnImageCapturedCallback() {
                    // 成功返回
                    override fun onCaptureSuccess(image: ImageProxy) {
                        super.onCaptureSuccess(image)
                        val currentTimeMillis = System.currentTimeMillis()
                        if (Constants.isDebug) {
                            LogUtil.d("Camera", "onCaptureSuccess " + Thread.currentThread().name)
                            CameraLogUtils.d(
                                TAG,
                                "  拍照耗时：" + (currentTimeMillis - start)
                            )
                        }
                        var bitmap: Bitmap? = null
                        try {
                            // 拿到捕获的image数据
                            var currentTimeMillis1 = System.currentTimeMillis()
                            // The JPEG bytes are decoded into a full bitmap so the rotation can be
                            // applied before saving.
                            val bytes = ImageUtil.jpegImageToJpegByteArray(image)
                            if (Constants.isDebug) {
                                CameraLogUtils.d(
                                    TAG,
                                    "  byteBufferTime  用时：" + (System.currentTimeMillis() - currentTimeMillis1)
                                )
                            }
                            currentTimeMillis1 = System.currentTimeMillis()
                            bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(
                                bytes,
                                0,
                                bytes.size
                            )
                            if (Constants.isDebug) {
                                CameraLogUtils.d(
                                    TAG,
                                    "  decodeByteArray  用时：" + (System.currentTimeMillis() - currentTimeMillis1)
                                )
                            }

                            // rotation值会根据手机正常放的角度而变化，也可能不同手机厂商的实现有差别，
                            // 倘若我们前面指定了图片显示方向的话，那这边就不再需要旋转了
                            currentTimeMillis1 = System.currentTimeMillis()
                            // Rotation combines the degrees CameraX reports for this frame with
                            // the orientation adjustment in getRotationBitmap.
                            bitmap =
                                getRotationBitmap(image.getImageInfo().getRotationDegrees(), bitmap)


                            // The ImageProxy is closed as soon as its data is no longer needed.
                            // The finally block closes it again on every path, including
                            // exceptions thrown before this line.
                            image.close()

                            if (Constants.isDebug) {
                                CameraLogUtils.d(
                                    TAG,
                                    "  rotaingImageView  用时：" + (System.currentTimeMillis() - currentTimeMillis1)
                                )
                            }

                            currentTimeMillis1 = System.currentTimeMillis()
                            // The rotated bitmap is written to filepath before the bean is
                            // created, so the bean's path points at a complete file.
                            CameraFileUtils.savePictureByBitmap(filepath, bitmap)
                            if (Constants.isDebug) {
                                CameraLogUtils.d(
                                    TAG,
                                    "  savePictureByBitmap  用时：" + (System.currentTimeMillis() - currentTimeMillis1)
                                )
                            }

                            currentTimeMillis1 = System.currentTimeMillis()

                            val file = File(filepath)
                            if (Constants.isDebug) {
                                CameraLogUtils.d(
                                    TAG, "文件压缩前：" + " 大小：" + file.length() + "   " +
                                            CameraFileUtils.getReadableFileSize(file.length())
                                        .toString() + " 路径：" + file.absolutePath
                                )
                            }
                            // Each capture gets a new bean holding the uncompressed path;
                            // compressPath is filled only after compression succeeds.
                            createCameraImageBean()
                            cameraImageBean?.path = filepath

                            // The crop screen is opened on the UI thread without waiting for
                            // compression, which continues on this IO thread.
                            activity?.runOnUiThread {
                                tv_tip_info?.visibility = View.GONE
                                setButtomControlStatus(3)
                            }

                            if (Constants.isDebug) {
                                CameraLogUtils.d(
                                    TAG,
                                    "  byteBufferTime5" + "  用时：" + (System.currentTimeMillis() - currentTimeMillis1)
                                )
                            }

                            // 压缩图片
                            cameraImageBean?.let {
                                it.isCompressing = true
                                currentTimeMillis1 = System.currentTimeMillis()
                                val compressFilePath =
                                    CameraFileUtils.getCompressSaveFilePathWithFileName(
                                        CameraInit.getInstance().app,
                                        file.name
                                    )
                                // Compression writes to a separate path with the same file name.
                                // The target is limit*1024, so the default limit of 1024 gives
                                // 1048576, and the original file length is passed alongside.
                                val b = CameraFileUtils.compressBmpToFile(
                                    bitmap, file.length(),
                                    File(
                                        compressFilePath
                                    ), (limit * 1024)
                                )
                                // On failure, compressPath stays unset and isCompressing stays
                                // true.
                                if (b) {
                                    it.compressPath = compressFilePath
                                    it.isCompressing = false
                                }
                                // If the tip text is still showing, setCompressResult runs; the
                                // tip is hidden either way.
                                activity?.runOnUiThread {
                                    if (tv_tip_info != null && tv_tip_info?.visibility == View.VISIBLE) {
                                        setCompressResult()
                                    }
                                    tv_tip_info?.visibility = View.GONE
                                }

                                if (Constants.isDebug) {
                                    CameraLogUtils.d(
                                        TAG,
                                        "文件压缩后：" + " 大小：" + CameraFileUtils.getReadableFileSize(
                                            File(
                                                compressFilePath
                                            ).length()
                                        )
                                            .toString() + " 用时：" + (System.currentTimeMillis() - currentTimeMillis1) + " 路径：" + compressFilePath
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // 一定要调用close()关闭ImageProxy，
                            // 否则将再也不会接收到相机的任何图像并导致停止捕获流程
                            // 尽快关闭ImageProxy，是因为可以减少延迟时间, CameraX会在处理流水线中尽可能的优先处理快捷关闭的ImageProxy
                            try {
                                // The bitmap is recycled only here, after both the save and the
                                // compression have used it.
                                if (bitmap != null) {
                                    bitmap.recycle()
                                }

                                image.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // On failure no bean is made, and the controls return to the live camera
                    // state.
                    override fun onError(exception: ImageCaptureException) {
                        activity?.runOnUiThread {
                            setButtomControlStatus(2)
                        }
                    }
                })
        }
    }

    /**
     * Computes the final rotation and hands it, with a mirror flag, to rotaingImageView. For the
     * back camera with canAngularRotation, the angle is rotationDegrees + orientationDegrees - 90:
     * for example 90 + 0 - 90 = 0, or 90 + 90 - 90 = 90. Without canAngularRotation only
     * rotationDegrees is used, and the back camera is never mirrored.
     */
    fun getRotationBitmap(rotationDegrees: Int, bitmap1: Bitmap?): Bitmap? {
        var rotaing = 0
        var bitmap = bitmap1
        if (isBack) {
            bitmap = CameraFileUtils.rotaingImageView(
                if (canAngularRotation) rotationDegrees + orientationDegrees - 90 else rotationDegrees,
                false,
                bitmap
            )
        } else {
            if (canAngularRotation) {
                // Front camera offset by orientation: 0 gives 90, 90 gives 0, 180 gives 270, 270
                // gives 180, and anything else, including -1 before the first reading, gives 0.
                // For example, rotationDegrees 270 at orientation 0 gives 270 + 90 = 360.
                rotaing = when (orientationDegrees) {
                    0 -> {
                        90
                    }
                    90 -> {
                        0
                    }
                    180 -> {
                        270
                    }
                    270 -> {
                        180
                    }
                    else -> {
                        0
                    }
                }
                rotaing %= 360
                //front
            }
            // Only front camera shots pass needMirrorHandle as the mirror flag.
            bitmap = CameraFileUtils.rotaingImageView(
                rotationDegrees + rotaing,
                needMirrorHandle,
                bitmap
            )
        }
        return bitmap
    }

    /* 检测相机权限*/
    fun ensureCameraPermission() {
        // Returns when the fragment is no longer attached, since this call is posted from
        // onViewCreated and can run later.
        if(context == null){
            return
        }
        if (ActivityCompat.checkSelfPermission(
                requireContext(), Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request 20 is answered in onRequestPermissionsResult, which calls setupCamera on a
            // grant.
            requestPermissions(
                arrayOf<String>(Manifest.permission.CAMERA),
                20
            )
        } else {
            setupCamera(previewView)
        }
    }

    /**
     * Obtains the process camera provider asynchronously and keeps it for later rebinds by the
     * ratio and switch buttons.
     */
    fun setupCamera(previewView: PreviewView?) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // The listener runs on the main executor, because bindToLifecycle has to be called on the
        // main thread.
        cameraProviderFuture.addListener({
            try {
                mCameraProvider = cameraProviderFuture.get()
                bindPreview(mCameraProvider!!, previewView!!, currentSize)
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * A single denied entry is enough to show the matching toast (20 for camera, 30 for storage),
     * open the settings dialog and stop. Only when every entry is granted does request 20 set up
     * the camera and request 30 retry the capture; an empty result array counts as all granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                when (requestCode) {
                    20 -> {
                        Toast.makeText(requireContext(), "请打开相机权限", Toast.LENGTH_SHORT).show()
                    }
                    30 -> {
                        Toast.makeText(requireContext(), "请打开手机存储权限", Toast.LENGTH_SHORT).show()
                    }
                }
                ShowSettingDialog.showSettingDialog(context)
                return
            }
        }
        when (requestCode) {
            20 -> {
                setupCamera(previewView)
            }
            30 -> {
                takenPictureInternal()
            }
        }
    }

    /**
     * Stops orientation callbacks before the views they update are destroyed.
     */
    override fun onDestroyView() {
        orientationListener?.disable()
        orientationListener = null
        super.onDestroyView()
    }

    /**
     * Releases the use cases and shuts the provider down; super.onDestroy runs in finally even if
     * these calls throw.
     */
    override fun onDestroy() {
        try {
            mCameraProvider?.unbindAll()
            mCameraProvider?.shutdownAsync()
        } catch (e: Exception) {
        } finally {
            super.onDestroy()
        }
    }

    /**
     * One formatter per fragment for timeStr, in year-month-day hour:minute:second form.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Replaces cameraImageBean with a new bean. It is filled with the current address if one is
     * set, a TimerTaskHelper timestamp with its formatted text, the shooter's name, account and
     * phone from CameraInit, and the scene code and name.
     */
    fun createCameraImageBean() {
        cameraImageBean = CameraImageBean()
        address?.let {
            cameraImageBean!!.address = it.address
            cameraImageBean!!.city = it.city
            cameraImageBean!!.province = it.province
            cameraImageBean!!.district = it.district
            cameraImageBean!!.altitude = it.altitude
            cameraImageBean!!.latitude = it.latitude
            cameraImageBean!!.longitude = it.longitude
            cameraImageBean!!.locationType = it.locationType
        }
        cameraImageBean?.time = TimerTaskHelper.getTimeStamp()
        val date = Date()
        // A null time is formatted as 0, the start of the epoch.
        date.time = cameraImageBean?.time ?: 0
        cameraImageBean?.timeStr = simpleDateFormat.format(date)
        cameraImageBean?.shoot_name = CameraInit.getInstance().getPersonName()
        cameraImageBean?.shoot_account = CameraInit.getInstance().getAdAccount()
        cameraImageBean?.shoot_phone = CameraInit.getInstance().getMobile()
        cameraImageBean?.sceneCode = sceneCode
        cameraImageBean?.sceneName = sceneName
    }

    /**
     * Created in onViewCreated; onActivityResult forwards gallery results to it.
     */
    var scanCameraViewModel: ScanCameraViewModel? = null
    /**
     * Handles three requests. Request 404 from the album screen and request 513 from the scan
     * result pass their data to the host activity and finish it when the expected extra is
     * present. Request 111 from the image picker goes to the ViewModel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 404 && resultCode == Activity.RESULT_OK) {
                //在线图片 点击确定，回调到另一个页面去
                val serializableExtra = data?.getSerializableExtra("call_back_watermark")
                if (serializableExtra != null) {
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                }
            } else if (requestCode == 513 && resultCode == Activity.RESULT_OK) {
                //单图识别返回
                val serializableExtra = data?.getSerializableExtra("call_back_aicount")
                if (serializableExtra != null && serializableExtra is UploadImageModel) {
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                } else {
                    popPreviewimage()
                    filepath = null
                    setButtomControlStatus(2)
                    deleteCacheFile()
                    tv_tip_info?.visibility = View.GONE
                }
            } else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
                scanCameraViewModel?.selectLocalImagePath(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCompressResult() {}

    fun finishCameraXActivity() {
        activity?.finish()
    }

    /**
     * Starts fragment tracing before normal creation and marks its end afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    /**
     * Inflates the scan camera layout between the tracing begin and end calls; onViewCreated looks
     * up the views later.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this.javaClass.name,
            "com.ixletra.fragment.ScanCameraFragment",
            container
        )
        val scanCameraFragment = inflater.inflate(R.layout.ca_fragment_camerax_scan, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this.javaClass.name,
            "com.ixletra.fragment.ScanCameraFragment"
        )
        return scanCameraFragment
    }

    /**
     * Reports the pause to the session tracer before the normal lifecycle call.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        super.onPause()
    }

    /**
     * Reports the start to the session tracer around the normal lifecycle call.
     */
    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(this.javaClass.name, "com.ixletra.fragment.ScanCameraFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.name, "com.ixletra.fragment.ScanCameraFragment")
    }
}
