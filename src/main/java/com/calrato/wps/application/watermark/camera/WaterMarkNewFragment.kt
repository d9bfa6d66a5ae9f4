/*
 * Runs a CameraX viewfinder that takes watermark-tagged photos, either one at a time or as a batch
 * of up to photo_count images, and hands them to UploadFileViewModel. onViewCreated reads the
 * arguments and wires the listeners, then posts ensureCameraPermission, which leads to setupCamera
 * and bindPreview to bind a Preview and an ImageCapture. The capture button goes through
 * ensureAudioStoragePermission to takenPictureInternal, which decodes, rotates, saves and
 * compresses each shot on an IO thread and posts UI changes back. The OK button calls
 * setCompressResult to start the upload, and the uploadState observer then drives the loader and
 * uploadResult. isBack, currentSize, orientationDegrees, cameraImageBean and previewImageAdapter
 * are shared across these paths, and setButtomControlStatus switches the controls between states
 * 1, 2 and 3.
 */
package com.calrato.wps.application.watermark.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Range
import android.util.Rational
import android.util.Size
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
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
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.CameraInit
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.R
import com.calrato.wps.application.Constants
import com.calrato.wps.application.manager.TimerTaskHelper
import com.calrato.wps.application.map.LocationAddress
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.FlowFrameLayout2
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.WaterMarkStart
import com.calrato.wps.application.watermark.bean.BackUploadProgress
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.local.LocalPicActivity
import com.calrato.wps.application.watermark.local.UploadFileViewModel
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.calrato.wps.application.watermark.uploading.UploadingActivity
import com.calrato.wps.application.widget.ShowSettingDialog
import com.calrato.wps.application.widget.TimeCountTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.media.photocamera.WaterMarkCallBack
import com.media.photocamera.fragment.BaseCameraXFragment
import com.media.photocamera.helper.TipDialog
import com.media.photocamera.imagelist.CameraImageBean
import com.media.photocamera.imagelist.PreviewImageAdapter
import com.media.photocamera.imagelist.preview.PreviewBigImageFragment
import com.media.photocamera.imagelist.preview.PreviewCallback
import com.media.photocamera.utils.CameraFileUtils
import com.media.photocamera.utils.CameraLogUtils
import com.media.photocamera.utils.CameraUiUtil
import com.media.photocamera.utils.CameraZoomTouch
import com.media.photocamera.utils.CameraZoomTouchListener
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ExecutionException

/**
 * Acts as the adapter's ChangeCallBack, so the image list reports count changes and deletions back
 * here, and as the single click listener for every button registered in onViewCreated.
 */
class WaterMarkNewFragment: BaseCameraXFragment(), PreviewImageAdapter.ChangeCallBack, View.OnClickListener {
    var previewView: PreviewView? = null
    var tv_zoom: TextView? = null
    var tv_exposureCompensation: TextView? = null
    var btn_capture: ImageView? = null
    var btn_recapture: ImageView? = null
    var btn_ok: ImageView? = null
    var btn_cancel: ImageView? = null
    var btn_change: ImageView? = null
    var btn_night: ImageButton? = null
    var tv_tip_info: TextView? = null
    var tv_userinfo: TextView? = null
    var tv_address: TextView? = null
    var mCamera: Camera? = null
    var mCameraProvider: ProcessCameraProvider? = null
    var bt_1_1: View? = null
    var bt_3_4: View? = null
    var bt_9_16: View? = null
    var bt_full: View? = null
    var rv_imagelist: RecyclerView? = null
    /**
     * True only while the torch is lit by onChangeNight, and onChangeNight tests it before the
     * flash mode.
     */
    var isNight = false
    var hasWaterMark = false
    /**
     * Read from the arguments with a default of true, and only used for front-camera shots in
     * getRotationBitmap.
     */
    var needMirrorHandle = false
    var ll_mark_info: LinearLayout? = null
    /**
     * Controls whether ll_size, the row of aspect-ratio buttons, is ever shown; the arguments
     * default it to false.
     */
    var canChangeSize = true
    var ll_size: LinearLayout? = null
    var address: LocationAddress? = null
    var cameraImageBean: CameraImageBean? = null
    var fl_previewBigImage: FrameLayout? = null
    var previewbigImageFragment: PreviewBigImageFragment? = null
    var previewImageAdapter: PreviewImageAdapter? = null
    /**
     * True selects DEFAULT_BACK_CAMERA in bindPreview; btn_change flips it and rebinds.
     */
    var isBack = true
    /**
     * Aspect mode last passed to bindPreview: 0 full screen, 1 9:16, 2 3:4, 3 1:1. It starts at 1,
     * which matches the default highlight from changeSizeButtonStatus().
     */
    var currentSize: Int = 1
    /**
     * Maximum number of shots per session. A value above 1 switches on list mode with rv_imagelist
     * and previewImageAdapter; at 1 both stay null and cameraImageBean holds the only shot.
     */
    var photo_count = 1
    var tv_uploadinfo_info: FlowFrameLayout2? = null
    /**
     * Turns raw touches on previewView into tap, double-tap and pinch callbacks, which are set up
     * in onViewCreated.
     */
    var mZoomUtils: CameraZoomTouch = CameraZoomTouch()
    var mImageCapture: ImageCapture? = null
    /**
     * Path of the full-size JPEG for the current shot. It is assigned just before takePicture and
     * cleared on recapture or on a 512 result.
     */
    var filepath: String? = null
    var preview_result: SubsamplingScaleImageView? = null
    /**
     * When true, uploaded results go back to the calling activity through setResult instead of
     * opening a picture list screen.
     */
    private var isSelectModel = false
    var canAngularRotation = true
    var waterMarkCallBack: WaterMarkCallBack? = null
    /**
     * Read from the arguments with a default of 0.
     */
    var isSaveToAlbum = 0
    var tv_userinfo_new: TextView? = null
    var watermark_new: LinearLayout? = null
    var tv_time_new: TextView? = null
    var tv_address_new: TextView? = null
    /**
     * Replaced by the "WaterMarkParams" argument when one is present; otherwise the
     * default-constructed instance stays in use.
     */
    private var waterMarkParams: WaterMarkParams = WaterMarkParams()
    /**
     * Set while an upload runs, so setCompressResult shows the loader again instead of starting a
     * second upload.
     */
    var isUploading = false
    var mIProgressLoader: ProgressDialogLoader? = null
    var OCRType: OCRTypeBean? = null
    var camerax_album_list: ImageView? = null
    var sceneCode: String? = null
    var sceneName: String? = null
    /**
     * Size limit handed to the upload call and, multiplied by 1024, to compressBmpToFile; the
     * arguments default it to 1024.
     */
    var limit = 0
    /**
     * When true, takenPictureInternal refuses to shoot until the callback's user info reports
     * isLocationSuccess.
     */
    var mustNeedLocation = false
    var tv_timercount: TimeCountTextView? = null
    var tv_Orientation: TextView? = null
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    var TAG = "CameraXFragment"
    /**
     * Starts at -1 so that the first value seen by updateOrientaView always differs and is
     * applied.
     */
    private var orientationDegrees = -1
    /**
     * Kept only so that onDestroyView can disable the sensor listener.
     */
    private var orientationListener: OrientationEventListener? = null
    var mPreview: Preview? = null
    private var viewModel: UploadFileViewModel? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.ca_fragment_camerax_waternew, container, false)
    }

    /**
     * Showing needs both isShow and waterMarkParams.showAlbumInCamera, while hiding ignores that
     * flag, so the album shortcut never appears when the caller turned it off.
     */
    fun showAlbumList(isShow: Boolean) {
        if (isShow) {
            if (waterMarkParams.showAlbumInCamera) {
                if (camerax_album_list != null) {
                    camerax_album_list!!.visibility = VISIBLE
                }
            }
        } else {
            if (camerax_album_list != null) {
                camerax_album_list!!.visibility = GONE
            }
        }
    }


    /**
     * Fills the overlay drawn over a reviewed single shot from the bean's own stored values, not
     * the live ones. An empty shoot_account hides the overlay entirely, an empty address shows a
     * placeholder text, and any exception is only printed.
     */
    fun bindData(cameraImageBean: CameraImageBean) {
        try {
            if (TextUtils.isEmpty(cameraImageBean.shoot_account)) {
                watermark_new?.visibility = GONE
            } else {
                watermark_new?.visibility = VISIBLE
                tv_time_new?.text = cameraImageBean.timeStr
                if (TextUtils.isEmpty(cameraImageBean.address)) {
                    tv_address_new?.visibility = VISIBLE
                    tv_address_new?.text = "暂无位置信息"
                } else {
                    tv_address_new?.visibility = VISIBLE
                    tv_address_new?.text = cameraImageBean.address
                }

                // Shown as name followed by the account in parentheses, for example
                // "Name(account)".
                tv_userinfo_new?.text = cameraImageBean.shoot_name + "(" + cameraImageBean.shoot_account + ")"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Everything after the view lookups sits in one try block, so an exception at any step skips
     * every later step, including the camera start and the observers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        previewView = view.findViewById(R.id.previewView)
        fl_previewBigImage = view.findViewById(R.id.fl_previewBigImage)
        tv_uploadinfo_info = view.findViewById(R.id.tv_uploadinfo_info)
        // The floating upload-progress widget starts hidden; the "backgrouckupload" bus observer
        // further down decides when it is visible.
        tv_uploadinfo_info?.visibility = GONE
        tv_uploadinfo_info?.setContentView(View.inflate(context, R.layout.ca_item_uploading_flow, null))
        ll_size = view.findViewById(R.id.ll_size)
        tv_Orientation = view.findViewById(R.id.tv_Orientation)
        tv_exposureCompensation = view.findViewById(R.id.tv_exposureCompensation)
        preview_result = view.findViewById(R.id.preview_result)
        btn_capture = view.findViewById(R.id.btn_capture)
        camerax_album_list = view.findViewById(R.id.camerax_album_list)
        camerax_album_list?.visibility = GONE
        btn_recapture = view.findViewById(R.id.btn_recapture)
        ll_mark_info = view.findViewById(R.id.ll_mark_info)
        tv_timercount = view.findViewById(R.id.tv_timercount)
        // The on-screen clock is seeded from TimerTaskHelper's timestamp, the same source
        // createCameraImageBean stamps into each photo.
        tv_timercount?.start(null, TimerTaskHelper.getTimeStamp())

        btn_ok = view.findViewById(R.id.btn_ok)
        bt_1_1 = view.findViewById(R.id.bt_1_1)
        bt_3_4 = view.findViewById(R.id.bt_3_4)
        bt_9_16 = view.findViewById(R.id.bt_9_16)
        bt_full = view.findViewById(R.id.bt_full)
        btn_cancel = view.findViewById(R.id.btn_cancel)
        btn_change = view.findViewById(R.id.btn_change)
        tv_zoom = view.findViewById(R.id.tv_zoom)
        btn_night = view.findViewById(R.id.btn_night)
        tv_tip_info = view.findViewById(R.id.tv_tip_info)


        watermark_new = view.findViewById(R.id.watermark_new)
        // The review overlay's text views are looked up inside watermark_new, so they are separate
        // from the live ll_mark_info fields that share the same ids.
        tv_time_new = watermark_new?.findViewById(R.id.tv_time)
        tv_address_new = watermark_new?.findViewById(R.id.tv_address)
        tv_userinfo_new = watermark_new?.findViewById(R.id.tv_userinfo)

        btn_capture?.setOnClickListener(this)
        btn_recapture?.setOnClickListener(this)
        btn_ok?.setOnClickListener(this)
        btn_cancel?.setOnClickListener(this)
        btn_change?.setOnClickListener(this)
        btn_night?.setOnClickListener(this)
        bt_3_4?.setOnClickListener(this)
        bt_1_1?.setOnClickListener(this)
        bt_9_16?.setOnClickListener(this)
        bt_full?.setOnClickListener(this)
        tv_zoom?.setOnClickListener(this)

        // The review-only controls start hidden; setButtomControlStatus(3) shows them after a
        // shot.
        btn_ok?.visibility = GONE
        btn_recapture?.visibility = GONE
        tv_Orientation?.visibility = GONE

        // Review zoom for a single shot: fit inside at 1x, up to 5x, and a double tap zooms to 3x
        // about the center in 200 ms.
        preview_result?.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE)
        preview_result?.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
        preview_result?.setDoubleTapZoomDuration(200)
        preview_result?.setMinScale(1f)
        preview_result?.setMaxScale(5f)
        preview_result?.setDoubleTapZoomScale(3f)
        val bundle = arguments
        try {
            if (bundle != null) {
                // The inner catch swallows failed casts of the serializable extras, so a malformed
                // extra leaves that field at its previous value and setup goes on.
                try {
                    isSelectModel = bundle.getBoolean("isSelectModel", false)

                    sceneCode = arguments?.getString("sceneCode")
                    sceneName = arguments?.getString("sceneName")

                    val OCRTypeString = arguments?.getSerializable("ocrType")
                    if (OCRTypeString != null) {
                        OCRType = OCRTypeString as OCRTypeBean?
                    }
                    val waterMarkParamsString = bundle.getSerializable("WaterMarkParams")
                    if (waterMarkParamsString != null) {
                        waterMarkParams = waterMarkParamsString as WaterMarkParams
                    }
                } catch (e: Exception) {
                }
            }
            // A detached fragment makes requireActivity throw here, and the outer catch then skips
            // the rest of setup.
            val context: Activity = requireActivity()
            mIProgressLoader = ProgressDialogLoader(context)

            if (waterMarkParams.showAlbumInCamera) {
                if (camerax_album_list != null) {
                    camerax_album_list!!.visibility = VISIBLE
                }
            } else {
                if (camerax_album_list != null) {
                    camerax_album_list!!.visibility = GONE
                }
            }
            // Called with no argument, so type 1 (9:16) is highlighted, which matches the initial
            // currentSize.
            changeSizeButtonStatus()

            // These `!!` reads assume arguments is non-null; if it is null, the outer catch aborts
            // the remaining setup.
            isSaveToAlbum = arguments?.getInt("isSaveToAlbum", 0)!!

            photo_count = arguments?.getInt("count", 1)!!
            hasWaterMark = arguments?.getBoolean("hasWaterMark", false)!!
            needMirrorHandle = arguments?.getBoolean("needMirrorHandle", true)!!
            canChangeSize = arguments?.getBoolean("canChangeSize", false)!!
            canAngularRotation = arguments?.getBoolean("canAngularRotation", false)!!
            val isFront = arguments?.getInt("isFront", 0)
            limit = arguments?.getInt("limit", 1024)!!
            mustNeedLocation = arguments?.getBoolean("needLocation", false)!!
            // Any isFront value other than 1, including the default 0, keeps the back camera.
            isBack = isFront == null || isFront != 1

            // Both counts go through CameraUiUtil.getSafeCount with the bounds 1..30 for photos
            // and 100..10000 for the size limit before anything else uses them.
            photo_count = CameraUiUtil.getSafeCount(photo_count, 1, 30)
            limit = CameraUiUtil.getSafeCount(limit, 100, 10000)

            mZoomUtils.init(requireContext())
            // Every touch on the viewfinder goes to the zoom gesture detector, whose return value
            // decides whether the touch is consumed.
            previewView?.setOnTouchListener { v, event ->  // Pass the touch event to the gesture detector
                mZoomUtils.getmGestureDetector()!!.onTouchEvent(event)
            }

            mZoomUtils.setmCustomTouchListener(object : CameraZoomTouchListener {
                // x and y are view pixels; previewView's metering point factory maps them into
                // sensor space, so the focus lands where the user tapped even with the margins set
                // in bindPreview.
                override fun click(x: Float, y: Float) {
                    try {
                        if (mCamera != null) {
                            if (previewView != null) {
                                val cameraControl = mCamera!!.cameraControl
                                val factory = previewView!!.meteringPointFactory
                                val point =
                                    factory.createPoint(x, y)
                                val action =
                                    FocusMeteringAction.Builder(point)
                                        .build()
                                showTapView(x.toInt(), y.toInt(), previewView!!)
                                cameraControl.startFocusAndMetering(action)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun longClick(x: Float, y: Float) {}
                override fun doubleClick(x: Float, y: Float) {
                    doubleClickZoom()
                }

                // Each pinch-in callback raises the linear zoom (range 0 to 1) by 0.017 while it
                // is below 1, for example from 0.500 to 0.517, so a full sweep takes about 59
                // callbacks.
                override fun zoom() {
                    if (mCamera != null) {
                        val cameraInfo = mCamera!!.cameraInfo
                        if (cameraInfo != null) {
                            val preZoomRatioState = cameraInfo.zoomState.value
                            val preZoomRatio = preZoomRatioState?.linearZoom
                            if (preZoomRatio != null && preZoomRatio < 1.0f && mCamera != null) {
                                val cameraControl = mCamera!!.cameraControl

                                val zoom = preZoomRatio + 0.017f
                                cameraControl?.setLinearZoom(zoom)
                            }
                        }
                    }
                }

                // Each pinch-out callback lowers the linear zoom by 0.017 while the current value
                // is at least 0.
                override fun ZoomOut() {
                    if (mCamera != null) {
                        val cameraInfo = mCamera!!.cameraInfo
                        if (cameraInfo != null) {
                            val state = cameraInfo.zoomState.value
                            val linearZoom = state?.linearZoom
                            if (linearZoom != null && linearZoom >= 0 && mCamera != null) {
                                val cameraControl = mCamera!!.cameraControl
                                cameraControl?.setLinearZoom(linearZoom - 0.017f)
                            }
                        }
                    }
                }
            })

            // The horizontal thumbnail list is created only in multi-shot mode; the other methods
            // null-check previewImageAdapter to tell the two modes apart.
            if (photo_count > 1) {
                rv_imagelist = view.findViewById(R.id.rv_imagelist)
                val systemLayoutManager = LinearLayoutManager(requireContext())
                systemLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                rv_imagelist?.layoutManager = systemLayoutManager
                previewImageAdapter = PreviewImageAdapter(requireContext(), this)
                rv_imagelist?.adapter = previewImageAdapter
            }
            if (canChangeSize) {
                ll_size?.visibility = VISIBLE
            } else {
                ll_size?.visibility = GONE
            }
            // waterMarkCallBack has to be assigned before the view is created, because this check
            // runs once; without it the live info block stays hidden for the fragment's lifetime.
            if (hasWaterMark && waterMarkCallBack != null) {
                ll_mark_info?.visibility = VISIBLE
                tv_userinfo = ll_mark_info?.findViewById(R.id.tv_userinfo)
                tv_address = ll_mark_info?.findViewById(R.id.tv_address)
                refreshMarkView()
                // A tap asks the callback to refresh, shows a "locating" placeholder until new
                // info arrives, and restarts the clock.
                ll_mark_info?.setOnClickListener {
                    if (waterMarkCallBack != null) {
                        waterMarkCallBack?.refreshInfo()
                    }
                    tv_address?.text = "位置信息获取中"
                    refreshTime()
                }
            } else {
                ll_mark_info?.visibility = GONE
            }
            // Deferred with post so that previewView is attached when bindPreview reads
            // previewView.display; if previewView is null, nothing is posted and the camera never
            // starts.
            previewView.let {   //  判断用户是否赋权
                it?.post {
                    ensureCameraPermission()
                }
            }
            // Without this listener orientationDegrees stays -1, and getRotationBitmap ignores it
            // only because canAngularRotation is then false as well.
            if (canAngularRotation) {
                startOrientationChangeListener();
            }
            // Opens the online picture screen with the same selection mode, limit, scene and
            // extras, using request code 404, the code that onActivityResult checks for.
            camerax_album_list?.setOnClickListener {
                try {
                    val builder = WaterMarkStart.WaterMarkStartBuilder()
                        .isSelectModel(isSelectModel)
                        .setSelectMaxCount(photo_count)
                        .setSceneCode(sceneCode)
                        .setSceneName(sceneName)
                    builder.setExt(HashMap<String, Serializable>().apply { if (OCRType != null) put("ocrType", OCRType as Serializable); put("WaterMarkParams", waterMarkParams) })
                    builder.build()
                        .startActivityForResultByCustomerClass(activity, 404, OnlinePicActivity::class.java)
                } catch (e: Exception) {
                }
            }
            // Scoped to this fragment, so the upload state lives only as long as this camera
            // screen.
            viewModel = ViewModelProvider(this).get(UploadFileViewModel::class.java)
            LogUtil.d(TAG, "viewModel:$viewModel")
            // Status handling: 1 shows a progress message only in select mode, 7 shows one in all
            // modes, 2 shows the loader, 3 shows the error and clears the shots, 4 hands the
            // counts to uploadResult, and 5 clears the shots and reports that they were saved
            // offline.
            viewModel?.uploadState?.observe(viewLifecycleOwner) { status ->
                if (status.Status == 1) {
                    if (isSelectModel) {
                        isUploading = true
                        mIProgressLoader?.showLoading()
                        mIProgressLoader?.updateMessage(status.uploadingTip)
                    }
                } else if (status.Status == 7) {
                    mIProgressLoader?.showLoading()
                    mIProgressLoader?.updateMessage(status.uploadingTip)
                } else if (status.Status == 2) {
                    isUploading = true
                    mIProgressLoader?.showLoading()
                } else if (status.Status == 3) {
                    isUploading = false
                    XToastUtils.show(status.messsage)
                    clearCurrentImageList()
                    mIProgressLoader?.dismissLoading()
                } else if (status.Status == 4) {
                    isUploading = false
                    mIProgressLoader?.dismissLoading()
                    uploadResult(status.successCount, status.failedCount, status.uploadSuccesslist)
                } else if (status.Status == 5) {
                    clearCurrentImageList()
                    XToastUtils.show("图片已保存至：照片库-离线照片库。")
                    mIProgressLoader?.dismissLoading()
                }
            }

            tv_uploadinfo_info?.setOnSuspendClickListener {
                startActivity(Intent(activity, UploadingActivity::class.java))
            }
            // Background upload events: statuses 4 and 6 hide the floating widget, 1, 2, 3 and 5
            // show it, and any other status leaves it as it is.
            LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java).observe(viewLifecycleOwner) {
                if (it.Status == 1) {
                    tv_uploadinfo_info?.visibility = VISIBLE
                } else if (it.Status == 2) {
                    tv_uploadinfo_info?.visibility = VISIBLE
                } else if (it.Status == 3) {
                    tv_uploadinfo_info?.visibility = VISIBLE
                } else if (it.Status == 4) {
                    tv_uploadinfo_info?.visibility = GONE
                } else if (it.Status == 5) {
                    tv_uploadinfo_info?.visibility = VISIBLE
                } else if (it.Status == 6) {
                    tv_uploadinfo_info?.visibility = GONE
                }
            }
            tv_exposureCompensation?.setOnClickListener {
                updateExposureCompensation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the shots: countChange(0) hides the list and OK and shows capture again, and state 2
     * restores the viewfinder. In single mode only the controls reset, and cameraImageBean is
     * kept.
     */
    fun clearCurrentImageList() {
        try {
            previewImageAdapter?.data?.clear()
            previewImageAdapter?.notifyDataSetChanged()
            countChange(0)
            setButtomControlStatus(2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors the camera's exposure index; bindPreview reloads it from the camera after every
     * bind.
     */
    var exposureCompensationIndex = 0;
    /**
     * Each tap steps the index down by one and wraps to the upper bound on reaching the lower one.
     * With range [-12, 12], starting at 0, taps give -1 down to -11, then -12 wraps straight to
     * 12, then 11, and so on, so the lower bound itself is never applied.
     */
    private fun updateExposureCompensation() {
        val mExposureCompensationRange: Range<Int>? = mCamera?.cameraInfo?.exposureState?.exposureCompensationRange
        if (mExposureCompensationRange != null) {
            exposureCompensationIndex--
            val lOWER = mExposureCompensationRange.lower
            if (exposureCompensationIndex <= lOWER) {
                exposureCompensationIndex = mExposureCompensationRange.upper
            }
            LogUtil.d(TAG, "exposureCompensationRange lower:" + lOWER + " exposureCompensationIndex:" + exposureCompensationIndex)
            mCamera?.cameraControl?.setExposureCompensationIndex(exposureCompensationIndex)
            tv_exposureCompensation?.text = "曝光\n$exposureCompensationIndex"
        }
    }

    /**
     * Toggles the zoom: any ratio above the minimum resets the linear zoom to 0, and at the
     * minimum it jumps to 0.5, halfway along the linear range. Nothing happens until the zoom
     * state has a value.
     */
    fun doubleClickZoom() {
        if (mCamera != null) {
            val cameraInfo = mCamera!!.cameraInfo
            if (cameraInfo != null) {
                val minZoomRatio = cameraInfo.zoomState.value?.minZoomRatio
                val zoom = cameraInfo.zoomState.value?.zoomRatio
                if (zoom != null) {
                    if (zoom > minZoomRatio!!) {
                        if (mCamera != null) {
                            val cameraControl = mCamera!!.cameraControl
                            cameraControl?.setLinearZoom(0f)
                        }
                    } else {
                        if (mCamera != null) {
                            val cameraControl = mCamera!!.cameraControl
                            cameraControl?.setLinearZoom(0.5f)
                        }
                    }
                }
            }
        }
    }

    /**
     * Called for upload status 4. Any failures are reported as saved offline. Select mode returns
     * the uploaded list to the caller; otherwise the local list opens if anything failed, or the
     * online list if everything succeeded, and this activity finishes.
     */
    private fun uploadResult(successSize: Int, failedCount: Int, imageInfoRespVOS: ArrayList<OnlineBean>) {
        try {
            mIProgressLoader?.dismissLoading()
            if (failedCount > 0) {
                XToastUtils.show("${failedCount}张上传失败。图片已保存至：照片库-离线照片库。")
            }
            if (isSelectModel) {
                val data = Intent().putExtra("call_back_watermark", imageInfoRespVOS as Serializable)
                if (activity != null) {
                    dealSelectResultResult(data)
                }
            } else {
                // A select-max count of -1 and isSelectModel false open the list screen for
                // browsing, not for picking.
                val builder = WaterMarkStart.WaterMarkStartBuilder()
                    .isSelectModel(isSelectModel)
                    .setSceneCode(sceneCode)
                    .setSceneName(sceneName)
                    .setSelectMaxCount(-1)
                builder.setExt(HashMap<String, Serializable>().apply { if (OCRType != null) put("ocrType", OCRType as Serializable); put("WaterMarkParams", waterMarkParams) })
                builder.build()
                    .startActivityForResultByCustomerClass(activity, 404, if (failedCount > 0) LocalPicActivity::class.java else OnlinePicActivity::class.java)
                activity?.finish()
            }
            isUploading = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The starting value comes from the display rotation constant, and later values come from raw
     * sensor degrees; both pass through getOrientationAng. The listener is enabled and stored only
     * when the device can detect orientation.
     */
    private fun startOrientationChangeListener() {
        val mOrientationListener: OrientationEventListener = object : OrientationEventListener(requireContext()) {
            override fun onOrientationChanged(rotation: Int) {
                val currentOriention = getOrientationAng(rotation);
                updateOrientaView(currentOriention)
            }
        }
        if (mOrientationListener.canDetectOrientation()) {
            val mWindowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val currentOriention = getOrientationAng(mWindowManager.defaultDisplay.rotation);
            updateOrientaView(currentOriention)
            mOrientationListener.enable()
            orientationListener = mOrientationListener
        }
    }

    /**
     * Acts only on a change, so the repeated sensor callbacks at the same angle do not re-run
     * startViews. A missing zoom, switch or flash view makes the `!!` throw, and the catch only
     * prints it.
     */
    private fun updateOrientaView(orientation: Int) {
        try {
            if (orientation != orientationDegrees) {
                orientationDegrees = orientation;
                startViews(orientationDegrees, tv_zoom!!, btn_change!!, btn_night!!)
                // The numeric angle is shown on screen only in debug builds.
                if(Constants.isDebug){
                    tv_Orientation?.text = "$orientationDegrees"
                    tv_Orientation?.visibility = VISIBLE
                }else{
                    tv_Orientation?.visibility = GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshTime() {
        tv_timercount?.start(null, TimerTaskHelper.getTimeStamp())
    }

    /**
     * Returns ll_mark_info, or null if binding threw. A missing callback or missing user info
     * hides the whole block; an empty username hides just the name, and an empty address shows the
     * placeholder instead.
     */
    fun refreshMarkView(): View? {
        try {
            if (waterMarkCallBack != null) {
                if (waterMarkCallBack!!.getUserInfo() != null) {
                    tv_timercount?.start(null, TimerTaskHelper.getTimeStamp())
                    val userInfo = waterMarkCallBack!!.getUserInfo()
                    if (!TextUtils.isEmpty(userInfo!!.username)) {
                        tv_userinfo?.text = userInfo.username
                        tv_userinfo?.visibility = VISIBLE
                    } else {
                        tv_userinfo?.visibility = GONE
                    }
                    if (!TextUtils.isEmpty(userInfo.address)) {
                        tv_address?.text = userInfo.address
                        tv_address?.visibility = VISIBLE
                    } else {
                        tv_address?.text = "暂无位置信息"
                        tv_address?.visibility = VISIBLE
                    }
                } else {
                    ll_mark_info?.visibility = GONE
                }
            } else {
                ll_mark_info?.visibility = GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return ll_mark_info
    }

    /**
     * The empty catch swallows every failure here, for example the `!!` on mCameraProvider when a
     * size button is tapped before the camera has bound.
     */
    override fun onClick(v: View) {
        try {
            if (v == btn_capture) {
                // Capture goes through the storage permission check with request code 30, and
                // onRequestPermissionsResult resumes the capture after a grant.
                ensureAudioStoragePermission(30)
            } else if (v == btn_recapture) {
                // Recapture drops the current file path, returns to the live viewfinder and
                // deletes the cached files of the discarded shot or shots.
                filepath = null
                setButtomControlStatus(2)
                deleteCacheFile();
                tv_tip_info?.visibility = GONE
            } else if (v == tv_uploadinfo_info) {
                startActivity(Intent(activity, UploadingActivity::class.java))
            } else if (v == bt_1_1) {
                if (previewView != null) {
                    // The buttons map to bindPreview types as 1:1→3, 3:4→2, 9:16→1 and full→0;
                    // changeSizeButtonStatus uses the same codes for its highlight.
                    bindPreview(mCameraProvider!!, previewView!!, 3)
                    changeSizeButtonStatus(3)
                }
            } else if (v == bt_3_4) {
                if (previewView != null) {
                    bindPreview(mCameraProvider!!, previewView!!, 2)
                    changeSizeButtonStatus(2)
                }
            } else if (v == bt_9_16) {
                if (previewView != null) {
                    bindPreview(mCameraProvider!!, previewView!!, 1)
                    changeSizeButtonStatus(1)
                }
            } else if (v == bt_full) {
                if (previewView != null) {
                    bindPreview(mCameraProvider!!, previewView!!, 0)
                    changeSizeButtonStatus(0)
                }
            } else if (v == btn_ok) {
                // While the loader is showing, further OK taps are ignored, so one upload is not
                // queued twice.
                if (mIProgressLoader?.isLoading == true) {
                    return
                }
                setCompressResult()
            } else if (v == btn_cancel) {
                finishCameraXActivity()
            } else if (v == btn_change) {
                if (mCameraProvider != null) {
                    // Switching cameras rebinds with the current aspect mode. The flash button is
                    // hidden for the front camera because onChangeNight drives the torch.
                    isBack = !isBack
                    bindPreview(mCameraProvider!!, previewView!!, currentSize)
                    if (!isBack) {
                        btn_night?.visibility = GONE
                    } else {
                        btn_night?.visibility = VISIBLE
                    }
                }
            } else if (v == btn_night) {
                onChangeNight()
            } else if (v == tv_zoom) {
                doubleClickZoom()
            }
        } catch (e: Exception) {

        }
    }


    /**
     * While an upload runs, this only re-shows the loader. Otherwise it gathers every adapter item
     * in multi mode, or the single cameraImageBean, and starts the upload; with no shot the list
     * is empty. The first argument is true outside select mode.
     */
    fun setCompressResult() {
        if (isUploading) {
            if (mIProgressLoader?.isLoading == true) {
                return
            }
            mIProgressLoader?.showLoading()
            mIProgressLoader?.updateMessage("文件上传中")
            return;
        }
        val list = ArrayList<CameraImageBean?>()
        if (photo_count > 1) {
            if (previewImageAdapter != null) {
                list.addAll(previewImageAdapter!!.data)
            }
        } else {
            if (cameraImageBean != null) {
                list.add(cameraImageBean!!)
            }
        }
        viewModel?.uploadFileByCameraImage(!isSelectModel, limit, OCRType, list)

    }

    /**
     * All four backgrounds are cleared first, so exactly one button is highlighted for types 0..3
     * and none for any other value.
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
        }

    }

    /**
     * Removes the cached files of every listed shot in multi mode, or of cameraImageBean in single
     * mode.
     */
    fun deleteCacheFile() {
        if (photo_count > 1) {
            if (previewImageAdapter != null) {
                CameraFileUtils.deleteCacheFileList(CameraInit.getInstance().app, previewImageAdapter!!.data)
            }
        } else {
            CameraFileUtils.deleteCacheFileCameraImageBean(CameraInit.getInstance().app, cameraImageBean)
        }

    }

    /**
     * Called by the adapter and by this fragment with the current number of shots. For example,
     * with photo_count 5, a count of 5 hides capture, shows OK and scrolls to index 4, while 0
     * hides both the list and OK.
     */
    override fun countChange(count: Int) {
        try {
            if (count > 0) {
                rv_imagelist?.visibility = VISIBLE
                btn_ok!!.visibility = VISIBLE
                rv_imagelist?.smoothScrollToPosition(count - 1)
            } else {
                rv_imagelist?.visibility = GONE
                btn_ok!!.visibility = GONE
            }
            if (count >= photo_count) {
                btn_capture!!.visibility = GONE
            } else {
                btn_capture!!.visibility = VISIBLE
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Adapter and big-preview deletions both end here, so a removed thumbnail also loses its
     * cached files.
     */
    override fun delete(iamgeBean: CameraImageBean) {
        CameraFileUtils.deleteCacheFileCameraImageBean(CameraInit.getInstance().app, iamgeBean)
    }

    /**
     * The full-screen viewer is created once with the starting position and list in its arguments;
     * later opens reuse it through setData with the adapter's current data.
     */
    override fun preview(currentPosition: Int) {
        if (previewImageAdapter != null) {
            fl_previewBigImage!!.visibility = VISIBLE
            if (previewbigImageFragment == null) {
                previewbigImageFragment = PreviewBigImageFragment()
                previewbigImageFragment?.setArguments(Bundle())
                previewbigImageFragment?.getArguments()?.putInt("selectPosition", currentPosition);
                previewbigImageFragment?.getArguments()?.putSerializable("imageList", previewImageAdapter?.data as Serializable?);
                previewbigImageFragment?.previewCallback = object : PreviewCallback {
                    override fun setResult() {

                    }

                    // Closing the viewer goes through popPreviewimage so that the thumbnail list
                    // and buttons reflect any deletions made there.
                    override fun finish() {
                        popPreviewimage()
                    }

                    override fun bigImageDelete(iamgeBean: CameraImageBean) {
                        delete(iamgeBean)
                    }

                }

            } else {
                previewbigImageFragment?.setData(previewImageAdapter?.data, currentPosition)
            }
            showPreview(previewbigImageFragment!!)
        }
    }

    /**
     * The viewer is added the first time and only shown after that; executePendingTransactions
     * applies the change at once, and commitAllowingStateLoss lets it run even after state has
     * been saved.
     */
    private fun showPreview(to: Fragment) {
        try {
            val fragmentManager = childFragmentManager
            if (!to.isAdded() && !fragmentManager.fragments.contains(to)) {
                fragmentManager.beginTransaction().add(R.id.fl_previewBigImage, to).commitAllowingStateLoss()
            } else {
                fragmentManager.beginTransaction().show(to).commitAllowingStateLoss()
            }
            fragmentManager.executePendingTransactions()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The thumbnails are refreshed and recounted because the viewer may have deleted images, which
     * can bring capture back once the count drops below photo_count.
     */
    fun popPreviewimage() {
        fl_previewBigImage!!.visibility = GONE
        childFragmentManager.popBackStackImmediate()
        if (previewImageAdapter != null) {
            previewImageAdapter?.notifyDataSetChanged()
            countChange(previewImageAdapter!!.itemCount)
        }
    }

    /**
     * The root view takes focus so that its key listener sees BACK. The key is consumed only while
     * the viewer is open, to close it; otherwise false lets the activity handle BACK.
     */
    override fun onResume() {
        super.onResume()
        view?.isFocusableInTouchMode = true;
        view?.requestFocus()
        view?.setOnKeyListener { v, keyCode, event ->
            var flag = false
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    val visibility = fl_previewBigImage!!.visibility
                    if (visibility == VISIBLE) {
                        flag = true
                        popPreviewimage()
                    }
                }
            }
            flag
        }
    }

    /**
     * State codes: 1 while a capture is in flight, 2 for the live viewfinder, 3 after a shot. In
     * single mode, 3 hides the viewfinder, shows OK, recapture and the bound watermark overlay. In
     * multi mode, 2 and 3 look the same so shooting can go on, and the overlay and recapture stay
     * hidden.
     */
    fun setButtomControlStatus(isCapture: Int) {
        if (photo_count == 1) {
            if (2 == isCapture) {
                // 拍摄中
                btn_cancel?.visibility = VISIBLE
                btn_capture?.visibility = VISIBLE
                btn_ok?.visibility = GONE
                btn_recapture?.visibility = GONE
                preview_result?.visibility = GONE
                if (!isBack) {
                    btn_night?.visibility = GONE
                } else {
                    btn_night?.visibility = VISIBLE
                }
                tv_exposureCompensation?.visibility = GONE
                btn_change?.visibility = VISIBLE
                if (canChangeSize) {
                    ll_size?.visibility = VISIBLE
                }
                if (hasWaterMark) {
                    ll_mark_info?.visibility = VISIBLE
                }
                previewView?.visibility = VISIBLE
                showAlbumList(true)

                watermark_new?.visibility = GONE
            } else if (3 == isCapture) {
                //拍摄完成
                btn_cancel?.visibility = GONE
                btn_capture?.visibility = GONE
                btn_ok?.visibility = VISIBLE
                btn_recapture?.visibility = VISIBLE
                btn_night?.visibility = GONE
                tv_exposureCompensation?.visibility = GONE
                btn_change?.visibility = GONE
                if (canChangeSize) {
                    ll_size?.visibility = GONE
                }
                if (hasWaterMark) {
                    ll_mark_info?.visibility = GONE
                }
                previewView?.visibility = GONE
                showAlbumList(false)
                watermark_new?.visibility = VISIBLE
                if (cameraImageBean != null) {
                    bindData(cameraImageBean!!)
                }
            } else if (1 == isCapture) {
                //拍摄准备
                btn_cancel?.visibility = GONE
                btn_capture?.visibility = GONE
                btn_ok?.visibility = GONE
                btn_recapture?.visibility = GONE
                btn_night?.visibility = GONE
                tv_exposureCompensation?.visibility = GONE
                btn_change?.visibility = GONE
                if (canChangeSize) {
                    ll_size?.visibility = GONE
                }
                if (hasWaterMark) {
                    ll_mark_info?.visibility = GONE
                }
                showAlbumList(false)

                watermark_new?.visibility = GONE
            }
        } else {
            preview_result?.visibility = GONE
            btn_recapture?.visibility = GONE
            if (2 == isCapture || 3 == isCapture) {
                // 拍摄中 拍摄完成
                btn_cancel?.visibility = VISIBLE
                btn_capture?.visibility = VISIBLE
                if (!isBack) {
                    btn_night?.visibility = GONE
                } else {
                    btn_night?.visibility = VISIBLE
                }
                tv_exposureCompensation?.visibility = GONE

                btn_change?.visibility = VISIBLE
                if (canChangeSize) {
                    ll_size?.visibility = VISIBLE
                }
                previewView?.visibility = VISIBLE
                if (hasWaterMark) {
                    ll_mark_info?.visibility = VISIBLE
                }
                showAlbumList(true)

            } else if (1 == isCapture) {  //拍摄准备
                // In multi mode, cancel and camera switching stay available during a capture; only
                // the capture button is hidden.
                btn_cancel?.visibility = VISIBLE
                btn_capture?.visibility = GONE
                if (!isBack) {
                    btn_night?.visibility = GONE
                } else {
                    btn_night?.visibility = VISIBLE
                }
                tv_exposureCompensation?.visibility = GONE
                btn_change?.visibility = VISIBLE
                if (canChangeSize) {
                    ll_size?.visibility = VISIBLE
                }
                if (hasWaterMark) {
                    ll_mark_info?.visibility = VISIBLE
                }
                showAlbumList(false)
            }
            watermark_new?.visibility = GONE
        }

    }

    /**
     * The cycle starts from FLASH_MODE_OFF, which bindPreview sets: torch on, then torch off with
     * flash ON, then AUTO, then OFF again. Before the first bind, mImageCapture is null and the
     * `!!` throws into the catch.
     */
    private fun onChangeNight() {
        try {
            if (isNight) {
                btn_night?.setImageResource(R.drawable.ca_camerax_flash_on)
                mCamera?.cameraControl?.enableTorch(false)
                isNight = false
                mImageCapture?.flashMode = ImageCapture.FLASH_MODE_ON
            } else {
                when (mImageCapture!!.flashMode) {
                    ImageCapture.FLASH_MODE_AUTO -> {
                        //关闭闪光灯
                        btn_night!!.setImageResource(R.drawable.ca_camerax_flash_off)
                        mCamera?.cameraControl?.enableTorch(false)
                        isNight = false
                        mImageCapture?.flashMode = ImageCapture.FLASH_MODE_OFF
                    }
                    ImageCapture.FLASH_MODE_OFF -> {
                        //打开闪光灯
                        btn_night?.setImageResource(R.drawable.ca_camerax_flash_sun)
                        mCamera?.cameraControl?.enableTorch(true)
                        isNight = true
                        mImageCapture?.flashMode = ImageCapture.FLASH_MODE_ON
                    }
                    ImageCapture.FLASH_MODE_ON -> {
                        //自动启动闪光灯
                        btn_night?.setImageResource(R.drawable.ca_camerax_flash_auto)
                        mCamera?.cameraControl?.enableTorch(false)
                        isNight = false
                        mImageCapture?.flashMode = ImageCapture.FLASH_MODE_AUTO
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Sets the viewfinder height from the screen width for the chosen ratio, positions it, and
     * rebinds both use cases. Example with a 1080x2400 screen and 100dp = 300px: type 1 gives 1920
     * high with topMargin (480-300)/2 = 90, type 2 gives 1440 with 330, type 3 gives 1080 with
     * (2400-1080)/3 = 440, and type 0 gives 2400 with 0.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun bindPreview(cameraProvider: ProcessCameraProvider, previewView: PreviewView, type: Int = 1) {
        try {
            val cameraSelector =
                if (isBack) CameraSelector.DEFAULT_BACK_CAMERA else CameraSelector.DEFAULT_FRONT_CAMERA

            //默认获取宽高 aspectRatio
            var width: Int = 0
            var height: Int = 0
            try{
                val metrics = DisplayMetrics()
                // previewView.display is null before attachment, and the fallback then reads the
                // size from CameraUiUtil.
                previewView.display.getRealMetrics(metrics)
                width = metrics.widthPixels
                height=metrics.heightPixels

            }catch (e:Exception){
                width = CameraUiUtil.getScreamWidth(requireContext())
                height = CameraUiUtil.getScreamHeight(requireContext())
            }

            val builder = ImageCapture.Builder()
            val builderPreview = Preview.Builder()

            val previewWidth = (width * 1.0f).toInt()
            var previewHeight = 0
            var heightPlus: Int = 0
            val layoutParams = previewView.layoutParams as FrameLayout.LayoutParams
            // currentSize is stored before the layout work, so a later camera switch or permission
            // grant rebinds with the same ratio.
            currentSize = type
            when (type) {
                0 -> {   // 全面
                    previewHeight = (height * 1.0f).toInt()
                    layoutParams.topMargin = 0
                }
                1 -> {  // 9:16
                    previewHeight = width * 16 / 9
                    // Only the 9:16 and 3:4 modes set a target aspect ratio; the full and 1:1
                    // modes rely on the crop ratio set after build.
                    builder.setTargetAspectRatio(AspectRatio.RATIO_16_9)
                    heightPlus = height - previewHeight
                    if (heightPlus > CameraUiUtil.dip2px(requireContext(), 100)) {
                        layoutParams.topMargin = (heightPlus - CameraUiUtil.dip2px(requireContext(), 100)) / 2
                    } else {
                        layoutParams.topMargin = 0
                    }
                }
                2 -> {  // 3:4
                    previewHeight = width * 4 / 3
                    builder.setTargetAspectRatio(AspectRatio.RATIO_4_3)

                    heightPlus = height - previewHeight
                    if (heightPlus > CameraUiUtil.dip2px(requireContext(), 100)) {
                        layoutParams.topMargin = (heightPlus - CameraUiUtil.dip2px(requireContext(), 100)) / 2
                    } else {
                        layoutParams.topMargin = 0
                    }
                }
                3 -> {  // 1:1
                    previewHeight = width
                    layoutParams.topMargin = (height - previewHeight) / 3
                }
            }

            // The review image gets the same top margin and height as the viewfinder, so a single
            // shot appears exactly where it was framed.
            preview_result?.let {
                (it.layoutParams as FrameLayout.LayoutParams).topMargin = layoutParams.topMargin
                it.layoutParams.height = previewHeight
            }
            previewView.layoutParams.height = previewHeight
            val size = Size(previewWidth, previewHeight);
            val mWindowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val rotation = mWindowManager.defaultDisplay.rotation
            val rotation2 = previewView.display.rotation

            // The preview is capped at the on-screen size, while capture is capped at twice each
            // side, for example 2160x3840 for a 1080x1920 frame.
            builderPreview.setMaxResolution(size)
            builderPreview.setTargetResolution(size)
            builderPreview.setTargetRotation(rotation)
            builder.setMaxResolution(Size(previewWidth * 2, previewHeight * 2))
            builder.setTargetRotation(rotation2)
            builder.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            builder.setFlashMode(ImageCapture.FLASH_MODE_OFF)


            // Both builders go through these hooks before build, so any options the hooks add
            // apply to the bound use cases.
            setPreviewExtender(builderPreview, cameraSelector)
            setCaptureExtender(builder, cameraSelector)

            //创建一个Preview 实例，并设置该实例的 surface 提供者（provider）。
            mPreview = builderPreview.build()
            mImageCapture = builder.build()
            // Cropping capture output to the viewfinder's pixel ratio makes the saved photo match
            // the framed area, for example 1080:1080 in 1:1 mode.
            mImageCapture?.setCropAspectRatio(Rational(previewWidth, previewHeight))
            // Attach the viewfinder's surface provider to preview use case
            cameraProvider.unbindAll()
            mCamera = cameraProvider.bindToLifecycle(this, cameraSelector, mPreview, mImageCapture)
            // The zoom label follows the camera state in "%.1fx" form, for example a ratio of 2.0
            // shows "2.0x". A new observer is added on every bind.
            mCamera?.cameraInfo?.zoomState?.observe(viewLifecycleOwner) { state ->
                CameraLogUtils.d(TAG, "zoomState ${state.linearZoom}  ${state.zoomRatio} ")
                tv_zoom?.let {
                    it.text = String.format("%.1fx", state.zoomRatio)
                }
            }
            mPreview!!.setSurfaceProvider(previewView.surfaceProvider)
            // The local index is synced to the camera's current value so that the next exposure
            // tap steps from the real setting.
            val exposureCompensationIndex2 = mCamera?.cameraInfo?.exposureState?.exposureCompensationIndex
            if (exposureCompensationIndex2 != null) {
                exposureCompensationIndex = exposureCompensationIndex2;
                tv_exposureCompensation?.visibility = GONE
                tv_exposureCompensation?.text = "曝光\n$exposureCompensationIndex"
            } else {
                tv_exposureCompensation?.visibility = GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only request code 30 is handled. Only the write permission is checked, but both storage
     * permissions are requested together, and the capture continues in onRequestPermissionsResult
     * after a grant.
     */
    fun ensureAudioStoragePermission(requestId: Int) {
        if (requestId == 30) {
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), requestId)
            } else {
                takenPictureInternal();
            }
        }
    }

    /**
     * The location gate applies only when location is required and a callback is set; with no
     * callback the shot proceeds. The rest runs only once an ImageCapture has been bound.
     */
    fun takenPictureInternal() {
        if (mustNeedLocation) {
            if (waterMarkCallBack != null) {
                if (waterMarkCallBack!!.getUserInfo() == null || !waterMarkCallBack!!.getUserInfo()!!.isLocationSuccess) {
                    XToastUtils.show("请确保定位成功，才能拍照")
                    return;
                }
            }
        }
        val startTime = System.currentTimeMillis()
        if (mImageCapture != null) {
            // The target path is chosen and the controls are locked in state 1 before the capture,
            // so taps during the shot cannot start another.
            filepath = CameraFileUtils.getSaveFilePathWithFileName(CameraInit.getInstance().app)
            setButtomControlStatus(1)
            // The callback runs on CameraX's IO executor; every view change below is therefore
            // posted through runOnUiThread.
            mImageCapture!!.takePicture(CameraXExecutors.ioExecutor(), object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    super.onCaptureSuccess(image)
                    val endTime1 = System.currentTimeMillis()
                    if (Constants.isDebug) {
                        LogUtil.d("Camera", "onCaptureSuccess ${
                            Thread.currentThread().name
                        }")
                        CameraLogUtils.d(TAG, "  拍照耗时：${endTime1 - startTime}")
                    }
                    var fullImageBitmap: Bitmap? = null
                    var resultShown = false
                    try {
                        val byteBufferTime = System.currentTimeMillis()
                        // The JPEG buffer is decoded to a Bitmap and rotated before the ImageProxy
                        // is released, so the camera's buffer is returned before the slow save and
                        // compression.
                        val bytes = ImageUtil.jpegImageToJpegByteArray(image)
                        if (Constants.isDebug) {
                            CameraLogUtils.d(TAG, "  byteBufferTime  用时：${System.currentTimeMillis() - byteBufferTime}")
                        }
                        val byteBufferTime2 = System.currentTimeMillis()
                        fullImageBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.size)
                        if (Constants.isDebug) {
                            CameraLogUtils.d(TAG, "  decodeByteArray  用时：${System.currentTimeMillis() - byteBufferTime2}")
                        }
                        val rotaingImageViewTime2 = System.currentTimeMillis()
                        fullImageBitmap = getRotationBitmap(image.imageInfo.rotationDegrees, fullImageBitmap)

                        image.close()

                        if (Constants.isDebug) {
                            CameraLogUtils.d(TAG, "  rotaingImageView  用时：${System.currentTimeMillis() - rotaingImageViewTime2}")
                        }
                        val startTime2 = System.currentTimeMillis()
                        // The full-size rotated bitmap is written first; its file length later
                        // guides the compression step.
                        CameraFileUtils.savePictureByBitmap(filepath, fullImageBitmap)
                        if (Constants.isDebug) {
                            CameraLogUtils.d(TAG, "  savePictureByBitmap  用时：${System.currentTimeMillis() - startTime2}")
                        }
                        val byteBufferTime5 = System.currentTimeMillis()
                        val file = File(filepath)
                        if (Constants.isDebug) {
                            CameraLogUtils.d(TAG, "文件压缩前： 大小：${file.length()}   ${CameraFileUtils.getReadableFileSize(file.length())} 路径：${file.absolutePath}")
                        }
                        // Each shot gets a new bean. In multi mode the previous beans stay in the
                        // adapter, while in single mode the last shot replaces the earlier one.
                        createCameraImageBean()
                        cameraImageBean!!.path = filepath;
                        // Marks that the UI has already moved to state 3, so a later failure
                        // during compression does not throw the user back to the viewfinder.
                        resultShown = true
                        activity?.runOnUiThread {
                            tv_tip_info?.visibility = GONE
                            if (photo_count > 1) {
                                rv_imagelist?.visibility = VISIBLE
                                setButtomControlStatus(3)
                                previewImageAdapter?.addItem(cameraImageBean!!)
                            } else {
                                preview_result?.setImage(ImageSource.uri(filepath!!))
                                preview_result?.visibility = VISIBLE
                                setButtomControlStatus(3)
                            }
                        }
                        if (Constants.isDebug) {
                            CameraLogUtils.d(TAG, "  byteBufferTime5  用时：${System.currentTimeMillis() - byteBufferTime5}")
                        }
                        // isCompressing stays true until compressBmpToFile reports success. On
                        // failure compressPath stays unset and the flag stays set, which the
                        // upload side can check.
                        cameraImageBean?.let {
                            it.isCompressing = true
                            val startTime6 = System.currentTimeMillis()
                            val filetarget = CameraFileUtils.getCompressSaveFilePathWithFileName(CameraInit.getInstance().app, file.getName())
                            if (CameraFileUtils.compressBmpToFile(fullImageBitmap, file.length(), File(filetarget), limit * 1024)) {
                                it.compressPath = filetarget
                                it.isCompressing = false
                            }

                            // A visible tip at this point triggers the upload automatically once
                            // compression has finished; the tip is hidden in either case.
                            activity?.runOnUiThread {
                                if (tv_tip_info?.visibility == VISIBLE) {
                                    setCompressResult()
                                }
                                tv_tip_info?.visibility = GONE
                            }
                            if (Constants.isDebug) {
                                CameraLogUtils.d(TAG, "文件压缩后： 大小：${CameraFileUtils.getReadableFileSize(File(filetarget).length())} 用时：${System.currentTimeMillis() - startTime6} 路径：${filetarget}")
                            }

                        }
                    } catch (e: Exception) {
                        // Failures before the result is shown put the viewfinder back in state 2;
                        // later failures leave the shown result in place.
                        e.printStackTrace()
                        if (!resultShown) {
                            activity?.runOnUiThread {
                                setButtomControlStatus(2)
                            }
                        }
                    } finally {
                        // The bitmap is recycled only after compression has used it. The UI shows
                        // the shot from filepath, so recycling does not affect the preview.
                        try {
                            if (fullImageBitmap != null) {
                                fullImageBitmap.recycle();
                            }
                            image.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }

                // A failed capture only restores the live viewfinder; filepath stays assigned
                // until the next capture replaces it.
                override fun onError(exception: ImageCaptureException) {
                    activity?.runOnUiThread {
                        setButtomControlStatus(2)
                    }
                }

            })
        }
    }

    /**
     * Back camera: the sensor rotation plus orientationDegrees minus 90, for example 90 + 90 - 90
     * = 90, never mirrored. Front camera: the device angle maps 0→90, 90→0, 180→270 and 270→180
     * (anything else gives 0), that value is added to the sensor rotation, for example 90 + 270 =
     * 360, and the result is mirrored when needMirrorHandle is set.
     */
    fun getRotationBitmap(rotationDegrees: Int, fullImageBitmap: Bitmap?): Bitmap? {
        var fullImageBitmap = fullImageBitmap
        // With canAngularRotation off, only the sensor's rotationDegrees is applied for either
        // camera.
        fullImageBitmap = if (isBack) {
            CameraFileUtils.rotaingImageView(
                if (canAngularRotation) rotationDegrees + orientationDegrees - 90 else rotationDegrees,
                false,
                fullImageBitmap
            )
        } else {
            // Front camera: extra rotation derived from the device orientation
            var extraDegrees = 0
            if (canAngularRotation) {
                extraDegrees = when (orientationDegrees) {
                    0 -> 90
                    90 -> 0
                    180 -> 270
                    270 -> 180
                    else -> 0
                } % 360
            }

            CameraFileUtils.rotaingImageView(
                extraDegrees + rotationDegrees,
                needMirrorHandle,
                fullImageBitmap
            )
        }
        return fullImageBitmap
    }


    /**
     * Runs from the post in onViewCreated, and returns early if the fragment has been detached by
     * then. Request code 20 resumes in onRequestPermissionsResult.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun ensureCameraPermission() {
        if (context == null) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 20)
        } else {
            setupCamera(previewView)
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun setupCamera(previewView: PreviewView?) {
        // The provider future completes on the main executor, so bindPreview and the view layout
        // it changes run on the UI thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            try {
                // Camera provider is now guaranteed to be available
                mCameraProvider = cameraProviderFuture.get()
                // Binds with currentSize, which keeps 9:16 on first start and the last chosen
                // ratio after a later setup.
                bindPreview(mCameraProvider!!, previewView!!, currentSize)
            } catch (e: ExecutionException) {
                // Handle any errors (including cancellation) here.
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * Any denied entry shows a toast for that request code plus the settings dialog, and stops. An
     * empty grantResults array passes the loop, so the action for the code still runs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (permission in grantResults) {
            if (permission != PermissionChecker.PERMISSION_GRANTED) {
                when (requestCode) {
                    20 -> Toast.makeText(requireContext(), "请打开相机权限", Toast.LENGTH_SHORT).show()
                    30 -> Toast.makeText(requireContext(), "请打开手机存储权限", Toast.LENGTH_SHORT).show()
                }
                ShowSettingDialog.showSettingDialog(context);
                return
            }
        }
        when (requestCode) {
            20 -> setupCamera(previewView)
            30 -> takenPictureInternal()
        }
    }

    /**
     * The sensor listener is disabled before the views go away, so updateOrientaView cannot run
     * against a destroyed layout.
     */
    override fun onDestroyView() {
        orientationListener?.disable()
        orientationListener = null
        super.onDestroyView()
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    override fun onDestroy() {
        // The camera is released when the fragment is destroyed; errors are ignored and
        // super.onDestroy runs in every case.
        try {
            mCameraProvider?.unbindAll()
            mCameraProvider?.shutdownAsync()


        } catch (e: Exception) {

        } finally {
            super.onDestroy()
        }
    }

    /**
     * Asks for confirmation only in multi mode with at least one shot. The dialog's cancel
     * callback finishes the activity and confirm does nothing; a single-mode shot is discarded
     * without asking.
     */
    fun finishCameraXActivity() {
        var isConfirm = false;
        if (photo_count > 1) {
            if (previewImageAdapter != null && previewImageAdapter?.data != null) {
                isConfirm = previewImageAdapter?.data?.size!! > 0
            }
        }
        if (isConfirm) {
            val dialog = TipDialog(requireContext(), "提示", "是否确认退出？已拍摄照片将会清空。", "暂不", "退出")
            dialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                override fun confirm() {
                }

                override fun cancel() {
                    activity?.finish()
                }
            })
            dialog.show()
        } else {
            activity?.finish()
        }
    }

    /**
     * The bean copies the address fields only when address is set. The time comes from
     * TimerTaskHelper and is formatted as yyyy-MM-dd HH:mm:ss, for example "2020-01-31 08:05:09",
     * and the shooter details come from CameraInit's singleton.
     */
    fun createCameraImageBean() {
        cameraImageBean = CameraImageBean()
        if (address != null) {
            cameraImageBean!!.address = address!!.address
            cameraImageBean!!.city = address!!.city
            cameraImageBean!!.province = address!!.province
            cameraImageBean!!.district = address!!.district
            cameraImageBean!!.altitude = address!!.altitude
            cameraImageBean!!.latitude = address!!.latitude
            cameraImageBean!!.longitude = address!!.longitude
            cameraImageBean!!.locationType = address!!.locationType
        }
        cameraImageBean!!.time = TimerTaskHelper.getTimeStamp()
        val date = Date()
        date.time = cameraImageBean!!.time
        cameraImageBean!!.timeStr = simpleDateFormat.format(date)
        cameraImageBean!!.shoot_name = CameraInit.getInstance().personName
        cameraImageBean!!.shoot_account = CameraInit.getInstance().adAccount
        cameraImageBean!!.shoot_phone = CameraInit.getInstance().mobile
        cameraImageBean!!.sceneCode = sceneCode
        cameraImageBean!!.sceneName = sceneName
    }

    /**
     * Acts only in select mode and expects a non-null data. Without OCR the data goes straight
     * back with RESULT_OK; with OCR, an isOCRSuccess result passes through, otherwise the list is
     * run through DealOcrInstance, which sets the result itself. An empty list does nothing.
     */
    private fun dealSelectResultResult(data: Intent?) {
        if (isSelectModel) {
            if (OCRType != null) {
                if (data!!.getBooleanExtra("isOCRSuccess", false)) {
                    if (activity != null) {
                        activity!!.setResult(RESULT_OK, data)
                        activity!!.finish()
                    }
                } else {
                    val imageInfoRespVOS = data.getSerializableExtra("call_back_watermark") ?: return

                    val SELECT_AVA_LISTTemp = imageInfoRespVOS as ArrayList<OnlineBean>
                    if (SELECT_AVA_LISTTemp.size > 0 && activity != null) {
                        val dealOcrInstance = DealOcrInstance();
                        dealOcrInstance.startOCR(
                            activity as Activity?,
                            mIProgressLoader,
                            SELECT_AVA_LISTTemp,
                            OCRType,
                            object : DealOcrInstance.OcrCallBack {
                                override fun ocrCallBack(arrayList: ArrayList<OnlineBean>) {
                                    dealOcrInstance.setResult(activity, arrayList)
                                }
                            }
                        )
                    }
                }
            } else {
                if (activity != null) {
                    activity!!.setResult(RESULT_OK, data)
                    activity!!.finish()
                }
            }
        }
    }

    /**
     * Code 404 with a returned list finishes the selection flow. Code 512 resets the screen the
     * same way recapture does, discarding the current shot files.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 404 && resultCode == RESULT_OK && data != null && data.getSerializableExtra("call_back_watermark") != null) {
            dealSelectResultResult(data)
        } else if (requestCode == 512) {
            filepath = null
            setButtomControlStatus(2)
            deleteCacheFile();
            tv_tip_info?.visibility = GONE
        }
    }
}
