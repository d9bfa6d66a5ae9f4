/*
 * Runs a CameraX photo screen that shoots either one photo or a batch of photos and hands the
 * result back to the hosting activity. onViewCreated reads the options from the fragment arguments
 * and wires up the buttons and gestures. Once camera permission is held, setupCamera fetches a
 * ProcessCameraProvider, and bindPreview binds a Preview and an ImageCapture sized to the chosen
 * aspect. Pressing capture checks storage permission, then takenPictureInternal grabs an in-memory
 * image and processes it on a worker thread: it rotates the image (mirroring front shots if
 * asked), adds the optional watermark, saves it and compresses it. Pressing OK goes through
 * setCompressResult, which returns the collected CameraImageBean list as a RESULT_OK extra, while
 * setButtomControlStatus switches the controls between the capturing, waiting and done states.
 */
package com.media.photocamera.fragment

import android.Manifest
import android.annotation.SuppressLint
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
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.internal.utils.ImageUtil
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.CameraInit
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.calrato.wps.R
import com.calrato.wps.application.widget.ShowSettingDialog
import com.media.photocamera.WaterMarkCallBack
import com.media.photocamera.imagelist.CameraImageBean
import com.media.photocamera.imagelist.PreviewImageAdapter
import com.media.photocamera.imagelist.preview.PreviewBigImageFragment
import com.media.photocamera.imagelist.preview.PreviewCallback
import com.media.photocamera.utils.CameraConstans
import com.media.photocamera.utils.CameraFileUtils
import com.media.photocamera.utils.CameraLogUtils
import com.media.photocamera.utils.CameraUiUtil
import com.media.photocamera.utils.CameraZoomTouch
import com.media.photocamera.utils.CameraZoomTouchListener

import java.io.File
import java.io.Serializable
import java.util.concurrent.ExecutionException

/**
 * 通过camerax进行拍照.
 *
 * orientationDegrees 为界面的旋转角度, imageInfo.getRotationDegrees() 为照片文件的旋转角度,
 *
 * 实际要旋转角度为两个角度加和; 前置摄像头可按需镜像翻转.
 */
open class CameraXFragment : BaseCameraXFragment(), PreviewImageAdapter.ChangeCallBack,
    View.OnClickListener {
  /**
   * True selects the back camera in bindPreview. onViewCreated sets it from the "isFront" argument
   * and btn_change flips it.
   */
  var isBack: Boolean = true
  /**
   * Shows or hides the aspect bar ll_size. The default of true is overwritten in onViewCreated,
   * where the argument's default is false.
   */
  var canChangeSize: Boolean = true
  /**
   * When set, an orientation listener keeps orientationDegrees current and getRotationBitmap adds
   * that angle to the saved image's rotation.
   */
  var canAngularRotation: Boolean = true

  var btn_capture: ImageView? = null
  var camerax_album_list: ImageView? = null

  var btn_recapture: ImageView? = null
  var btn_ok: ImageView? = null
  var btn_cancel: ImageView? = null
  var btn_change: ImageView? = null
  var ll_mark_info: LinearLayout? = null
  var tv_zoom: TextView? = null
  var btn_night: ImageButton? = null

  var previewView: PreviewView? = null
  var preview_result: SubsamplingScaleImageView? = null
  var ll_size: LinearLayout? = null
  var bt_1_1: View? = null
  var bt_3_4: View? = null
  var bt_9_16: View? = null
  var bt_full: View? = null
  /**
   * Holds bindPreview's type codes: 0 full screen, 1 16:9, 2 3:4, 3 1:1. bindPreview writes it on
   * every bind.
   */
  var currentSize: Int = 1 //为保存之前大小选择 和设置默认大小, 如果切换摄像头的时候使用

  var tv_Orientation: TextView? = null
  var tv_tip_info: TextView? = null
  var isNight: Boolean = false  // 手电筒是否打开

  /**
   * The watermark is drawn and its panel is shown only when this flag is set and waterMarkCallBack
   * is also non-null.
   */
  var hasWaterMark: Boolean = false
  /**
   * Bean of the latest capture, replaced on each shot by createCameraImageBean. In single-photo
   * mode it is what OK returns and what cache deletion targets.
   */
  var cameraImageBean: CameraImageBean? = null
  var waterMarkCallBack: WaterMarkCallBack? = null
  /**
   * Set up only when photo_count > 1. In single-photo mode this and previewImageAdapter stay null.
   */
  var rv_imagelist: RecyclerView? = null
  var previewImageAdapter: PreviewImageAdapter? = null
  var fl_previewBigImage: FrameLayout? = null

  /**
   * Save path of the current capture. It is assigned before takePicture and cleared by recapture.
   */
  var filepath: String? = null
  /**
   * 1 makes setImageResult copy the returned files into CameraConstans.IMAGEPATH after the result
   * is posted.
   */
  var isSaveToAlbum: Int = 0
  /**
   * Maximum number of shots. onViewCreated bounds it to 1..30, and the value 1 selects the
   * single-photo layout and flow.
   */
  var photo_count = 1
  /**
   * Used only for front-camera shots, as the mirror flag passed to rotaingImageView.
   */
  var needMirrorHandle = false
  /**
   * Turns touches on previewView into the tap, pinch and double-tap callbacks registered in
   * onViewCreated.
   */
  var mZoomUtils = CameraZoomTouch()
  var TAG: String = "CameraXFragment"

  var tv_userinfo: TextView? = null
  var tv_address: TextView? = null
  /**
   * Bounded to 100..10000 in onViewCreated and multiplied by 1024 before being passed to
   * compression. For example, 1024 kb becomes 1048576.
   */
  var limit = 0 // 压缩限制,以kb为单位

  var mustNeedLocation = false


  /**
   * Starts at -1, so the first reading always differs from it and triggers updateOrientaView's
   * refresh.
   */
  private var orientationDegrees = -1
  /**
   * Kept only so that onDestroyView can disable the listener.
   */
  private var mOrientationListener: OrientationEventListener? = null
  /**
   * mPreview and mImageCapture are rebuilt on every bindPreview, and mCamera is the result of the
   * latest bindToLifecycle. mCameraProvider stays null until setupCamera's future completes.
   */
  var mPreview: Preview? = null
  var mCameraProvider: ProcessCameraProvider? = null
  var mCamera: Camera? = null
  var mImageCapture: ImageCapture? = null

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.ca_fragment_camerax_photo, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Views are looked up before the options are read, so that changeSizeButtonStatus and the
    // visibility switches below have targets.
    previewView = view.findViewById(R.id.previewView)
    fl_previewBigImage = view.findViewById(R.id.fl_previewBigImage)
    ll_size = view.findViewById(R.id.ll_size)

    tv_Orientation = view.findViewById(R.id.tv_Orientation)
    preview_result = view.findViewById(R.id.preview_result)

    btn_capture = view.findViewById(R.id.btn_capture)
    camerax_album_list = view.findViewById(R.id.camerax_album_list)
    camerax_album_list?.visibility = View.GONE
    btn_recapture = view.findViewById(R.id.btn_recapture)
    ll_mark_info = view.findViewById(R.id.ll_mark_info)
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


    // Confirm, recapture and the debug angle label start hidden. setButtomControlStatus and
    // updateOrientaView show them later.
    btn_ok?.setVisibility(View.GONE)
    btn_recapture?.setVisibility(View.GONE)
    tv_Orientation?.setVisibility(View.GONE)
    // The result viewer fits the photo inside at scale 1 and zooms up to 5x. A double tap zooms to
    // 3x around the center over 200 ms.
    preview_result?.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE)
    preview_result?.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
    preview_result?.setDoubleTapZoomDuration(200)
    preview_result?.setMinScale(1f)
    preview_result?.setMaxScale(5f)
    preview_result?.setDoubleTapZoomScale(3f)

    try {
      // Highlights the default type 1 button (bt_9_16) before any camera is bound.
      changeSizeButtonStatus()
      // 获取参数数据，
      isSaveToAlbum = arguments?.getInt("isSaveToAlbum", 0)!!
      photo_count = arguments?.getInt("count", 1)!!
      hasWaterMark = arguments?.getBoolean("hasWaterMark", false)!!
      needMirrorHandle = arguments?.getBoolean("needMirrorHandle", true)!!
      canChangeSize = arguments?.getBoolean("canChangeSize", false)!!
      canAngularRotation = arguments?.getBoolean("canAngularRotation", false)!!
      var face = arguments?.getInt("isFront", 0)
      limit = arguments?.getInt("limit", 1024)!!
      mustNeedLocation = arguments?.getBoolean("needLocation", false)!!
      // 默认后置,以非1为判断,增加健壮性
      isBack = !(face == 1)

      // The shot count is bounded by CameraUiUtil.getSafeCount to 1..30, and the size limit to
      // 100..10000 kb.
      photo_count = CameraUiUtil.getSafeCount(photo_count, 1, 30)
      limit = CameraUiUtil.getSafeCount(limit, 100, 10000)

      // The zoom helper must be initialized with a context before its gesture detector is used by
      // the touch listener below.
      mZoomUtils.init(requireContext())
      // Every touch on the preview goes to the gesture detector. Its result tells the view whether
      // the event was consumed.
      previewView?.setOnTouchListener { v, event -> mZoomUtils.getmGestureDetector().onTouchEvent(event)}
      mZoomUtils.setmCustomTouchListener(object : CameraZoomTouchListener {
        // Tap to focus: the view coordinates become a metering point through previewView's
        // factory, a tap marker is drawn, and focus and metering start. Errors are ignored, and a
        // tap before binding does nothing.
        override fun click(x: Float, y: Float) {
          try {
            if (mCamera != null && previewView != null) {
              val cameraControl = mCamera!!.cameraControl
              val factory = previewView!!.meteringPointFactory
              val point = factory.createPoint(x, y)
              val action = FocusMeteringAction.Builder(point).build()

              showTapView(x.toInt(), y.toInt(), previewView!!)
              cameraControl.startFocusAndMetering(action)
            }
          } catch (v: Exception) {
          }
        }

        override fun longClick(x: Float, y: Float) {
        }

        // Each pinch-in step raises the linear zoom by 0.017 while it is below 1. For example, 0.5
        // becomes 0.517.
        override fun zoom() {
          mCamera?.cameraInfo?.let {
            var linearZoom = it.zoomState.value?.linearZoom
            if (linearZoom !=null && linearZoom < 1f) {
              mCamera?.cameraControl?.setLinearZoom(linearZoom + 0.017f)
            }
          }
        }

        // Each pinch-out step lowers the linear zoom by 0.017, starting from the current zoomState
        // value.
        override fun ZoomOut() {
          mCamera?.cameraInfo?.let {
            var linearZoom = it.zoomState?.value?.linearZoom
            if (linearZoom !=null && linearZoom >= 0f) {
              mCamera?.cameraControl?.setLinearZoom(linearZoom - 0.017f)
            }
          }
        }

        override fun doubleClick(x: Float, y: Float) {
          doubleClickZoom()
        }
      })
      // The thumbnail list exists only in multi-photo mode. countChange, preview and
      // deleteCacheFile rely on previewImageAdapter being set in that mode.
      if (photo_count > 1) {
        rv_imagelist = view.findViewById(R.id.rv_imagelist)
        val linearLayoutManager = LinearLayoutManager(
            requireContext()
        )
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_imagelist?.layoutManager = linearLayoutManager
        previewImageAdapter = PreviewImageAdapter(requireContext(), this)
        rv_imagelist?.adapter = previewImageAdapter
      }
      if (canChangeSize) {
        ll_size?.visibility = View.VISIBLE
      } else {
        ll_size?.visibility = View.GONE
      }
      // Tapping the watermark panel asks the callback to refresh its info and shows a loading text
      // until refreshMarkView fills the panel again.
      if (hasWaterMark && waterMarkCallBack != null) {
        ll_mark_info?.visibility = View.VISIBLE
        tv_userinfo = ll_mark_info?.findViewById(R.id.tv_userinfo)
        tv_address = ll_mark_info?.findViewById(R.id.tv_address)
        refreshMarkView()
        ll_mark_info?.setOnClickListener {
          waterMarkCallBack?.refreshInfo()
          tv_address?.text = "位置信息获取中"
        }
      } else {
        ll_mark_info?.visibility = View.GONE
      }
      // The permission check is posted, so it runs after previewView is attached. bindPreview
      // reads previewView's display.
      previewView?.post(Runnable { ensureCameraPermission() })
      if (canAngularRotation) startOrientationChangeListener()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun doubleClickZoom() {
    // 双击缩放分为两段: 缩放中时切换到0, 否则调到半程
      mCamera?.cameraInfo?.let { cameraInfo ->
        val minZoomRatio =
          cameraInfo.zoomState.value?.minZoomRatio  //最小缩放比例
        // Example: with a minimum of 1.0x, a first tap at 1.0x sets linear zoom 0.5, and a second
        // tap, now above 1.0x, resets it to 0. The same toggle serves tv_zoom clicks.
        val zoomRatio = cameraInfo.zoomState.value?.zoomRatio    // 缩放比例
        if (zoomRatio != null) {
          if (zoomRatio > minZoomRatio!!) { // 在缩放中
            mCamera?.cameraControl?.setLinearZoom(0f)
          } else {
            mCamera?.cameraControl?.setLinearZoom(0.5f)
          }
        }
      }
  }

  private fun startOrientationChangeListener() {
    // Each raw angle is converted by getOrientationAng before updateOrientaView compares it with
    // the last one.
    val orientationEventListener: OrientationEventListener =
      object : OrientationEventListener(requireContext()) {
        override fun onOrientationChanged(orientation: Int) {
          var orientation = orientation
          orientation = getOrientationAng(orientation) // 角度转换
          updateOrientaView(orientation)
        }
      }
    // The listener is enabled and kept only if the device can detect orientation. Otherwise
    // orientationDegrees stays -1.
    if (orientationEventListener.canDetectOrientation()) {
      val wm = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
      // Seeds the views from the current display rotation, so they are set before the first sensor
      // event.
      updateOrientaView(getOrientationAng(wm.defaultDisplay.rotation))
      orientationEventListener.enable()
      mOrientationListener = orientationEventListener
    }
  }

  private fun updateOrientaView(orientation: Int) {
    // Work is done only on a change of angle, so repeated sensor events do not reapply startViews
    // to tv_zoom, btn_change and btn_night.
    if (orientation != orientationDegrees) {
      orientationDegrees = orientation
      startViews(
        orientation,
        tv_zoom!!,
        btn_change!!, btn_night!!
      )
      // The numeric angle label appears only when CameraInit.isDebug is set.
      if (CameraInit.isDebug) {
        tv_Orientation?.text = orientationDegrees.toString()
        tv_Orientation?.visibility = View.VISIBLE
      } else {
        tv_Orientation?.visibility = View.GONE
      }
    }
  }

  fun refreshMarkView(): View? {
    try {
      // Without a callback or its userInfo, the panel is hidden and still returned.
      if (waterMarkCallBack == null || waterMarkCallBack!!.userInfo == null) {
        ll_mark_info?.visibility = View.GONE
        return ll_mark_info
      }
      val userInfo = waterMarkCallBack!!.userInfo
      if (!TextUtils.isEmpty(userInfo!!.username)) {
        tv_userinfo?.text = userInfo.username
        tv_userinfo?.visibility = View.VISIBLE
      } else {
        tv_userinfo?.visibility = View.GONE
      }
      // An empty address still shows the panel, with a placeholder text instead of hiding the
      // line. The method returns null only if an exception occurs.
      if (!TextUtils.isEmpty(userInfo.address)) {
        tv_address?.text = userInfo.address
        tv_address?.visibility = View.VISIBLE
      } else {
        tv_address?.text = "暂无位置信息"
        tv_address?.visibility = View.VISIBLE
      }
      return ll_mark_info
    } catch (e: Exception) {
      e.printStackTrace()
      return null
    }
  }


  override fun onClick(v: View) {
    try {
      // Dispatches on the clicked view's identity against the fields set in onViewCreated.
      when (v) {
        btn_capture -> {
          // Capture goes through the storage permission check with request code 30.
          // takenPictureInternal runs at once if permission is granted, or later from
          // onRequestPermissionsResult.
          ensureAudioStoragePermission(30)
        }
        btn_recapture -> {
          // Recapture clears the path, returns to the waiting state and deletes the cached files
          // of the current bean or beans.
          filepath = null
          setButtomControlStatus(2)
          deleteCacheFile()
          tv_tip_info?.visibility = View.GONE
        }
        // The size buttons map to bindPreview types: 1:1 is 3, 3:4 is 2, 9:16 is 1 and full is 0.
        // The camera is rebound and then the button is highlighted. mCameraProvider!! throws
        // before setup, and the catch below absorbs it.
        bt_1_1 -> {
          if (previewView != null) {
            bindPreview(mCameraProvider!!, previewView!!, 3)
            changeSizeButtonStatus(3)
          }
        }
        bt_3_4 -> {
          if (previewView != null) {
            bindPreview(mCameraProvider!!, previewView!!, 2)
            changeSizeButtonStatus(2)
          }
        }

        bt_9_16 -> {
          if (previewView != null) {
            bindPreview(mCameraProvider!!, previewView!!, 1)
            changeSizeButtonStatus(1)
          }
        }
        bt_full -> {
          if (previewView != null) {
            bindPreview(mCameraProvider!!, previewView!!, 0)
            changeSizeButtonStatus(0)
          }
        }
        btn_ok -> {
          setCompressResult()
        }
        btn_cancel -> {
          finishCameraXActivity()
        }
        btn_change -> if (mCameraProvider != null) {
          // 切换摄像头后保留之前选择的大小
          isBack = !isBack
          bindPreview(mCameraProvider!!, previewView!!, currentSize)
          if (!isBack) {
            // 前置摄像头不显示闪光灯按钮
            btn_night?.visibility = View.GONE
          } else {
            btn_night?.visibility = View.VISIBLE
          }
        }
        btn_night -> {
          onChangeNight()
        }
        tv_zoom -> {
          doubleClickZoom()
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  open fun finishCameraXActivity() {
    // finish only schedules the activity's end, so the cached files are deleted right after in
    // this same call.
    activity?.finish()
    deleteCacheFile()
  }

  fun setCompressResult() {
    // Runs on a new thread because the compression below works on files and blocks.
    Thread {
      try {
        val list = ArrayList<CameraImageBean>()
        if (photo_count > 1) {
          previewImageAdapter?.let { list.addAll(it.data) }
        } else {
          cameraImageBean?.let { list.add(it) }
        }
        // 先同步压缩一次未压缩的图片,若仍有图片在压缩中,则提示并等待压缩完成后再回调
        var flag = true
        for (cameraImage in list) {
          // If any bean is still compressing, the loop stops and the waiting tip is shown. Beans
          // earlier in the list may already have been compressed here. The worker in
          // takenPictureInternal calls this method again once it finishes while the tip is
          // visible.
          if (cameraImage.isCompressing) {
            flag = false
            break
          }
          // A bean with no compressed path is compressed now from its original path. If that
          // returns null, the bean is still returned without a compressPath.
          if (!cameraImage.isCompressing && TextUtils.isEmpty(cameraImage.compressPath)) {
            val file =
              CameraFileUtils.compressJPGFileToFile(
                CameraInit.getInstance().app,
                cameraImage.path,
                limit * 1024
              )
            if (file != null) {
              cameraImage.compressPath = file.absolutePath
            }
          }
        }
        if (flag) {
          setImageResult(list)
        } else {
          val activity = activity ?: return@Thread
          activity.runOnUiThread {
            CameraLogUtils.d(TAG, "正在压缩中 ")
            tv_tip_info?.visibility = View.VISIBLE
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }.start()
  }

  /**
   * 开始结果处理
   */
  open fun setImageResult(list: ArrayList<CameraImageBean>) {
    // Returns without a result if the fragment is detached. The result and finish run on the UI
    // thread, while the album copy runs on the calling worker thread.
    val activity = activity ?: return
    activity.runOnUiThread {
      // The list travels as the Serializable extra "call_back_photolist".
      activity.setResult(Activity.RESULT_OK,Intent().putExtra("call_back_photolist", list))
      activity.finish()
    }
    if (isSaveToAlbum == 1) CameraFileUtils.copyFileList2Album(
      activity.application,
      list,
      CameraConstans.IMAGEPATH
    )
  }

  /**
   * @param type 0:全屏, 1:16:9, 2:3:4, 3:1:1
   */
  fun changeSizeButtonStatus(type: Int = 1) {
    // All four backgrounds are cleared before one is marked, so exactly one button is highlighted
    // for types 0..3 and none for any other value.
    bt_1_1?.background = null
    bt_3_4?.background = null
    bt_9_16?.background = null
    bt_full?.background = null
    when (type) {
      3 -> bt_1_1?.setBackgroundResource(R.drawable.ca_camerax_shap_selector_size)
      2 -> bt_3_4?.setBackgroundResource(R.drawable.ca_camerax_shap_selector_size)
      1 -> bt_9_16?.setBackgroundResource(R.drawable.ca_camerax_shap_selector_size)
      0 -> bt_full?.setBackgroundResource(R.drawable.ca_camerax_shap_selector_size)
    }
  }

  fun deleteCacheFile() {
    // Multi-photo mode deletes the files of every adapter item, while single-photo mode deletes
    // only the current bean's files.
    if (photo_count > 1) {
      previewImageAdapter?.let { CameraFileUtils.deleteCacheFileList(CameraInit.getInstance().app,it.data) }
    } else {
      CameraFileUtils.deleteCacheFileCameraImageBean(CameraInit.getInstance().app,cameraImageBean)
    }
  }

  // 多张才有
  override fun countChange(count: Int) {
    // Called with the new item count. A count above 0 shows the list and OK and scrolls to the
    // last item. At the limit the capture button is hidden: with photo_count 3, a count of 3 hides
    // it. Errors from the !! lookups are swallowed.
    try {
      if (count > 0) {
        rv_imagelist?.visibility = View.VISIBLE
        btn_ok!!.visibility = View.VISIBLE
        rv_imagelist?.smoothScrollToPosition(count - 1)
      } else {
        rv_imagelist?.visibility = View.GONE
        btn_ok!!.visibility = View.GONE
      }
      if (count >= photo_count) {
        btn_capture!!.visibility = View.GONE
      } else {
        btn_capture!!.visibility = View.VISIBLE
      }
    } catch (e: Exception) {
    }
  }

  /**
   * 适配器删除
   */
  override fun delete(iamgeBean: CameraImageBean) {
    // Removes the files of a bean deleted from the thumbnail list or from the big preview.
    CameraFileUtils.deleteCacheFileCameraImageBean(CameraInit.getInstance().app,iamgeBean)
  }

  /**
   * 适配器大图预览
   */
  override fun preview(currentPosition: Int) {
    // Opens the big preview in fl_previewBigImage with the tapped position and the adapter's list.
    // Its delete callback removes files, and its finish callback closes it through
    // popPreviewimage.
    previewImageAdapter?.let {
      fl_previewBigImage!!.visibility = View.VISIBLE
      val imageCameraXFragment = PreviewBigImageFragment()
      imageCameraXFragment.arguments = Bundle()
      imageCameraXFragment.arguments?.putInt("selectPosition",currentPosition)
      imageCameraXFragment.arguments?.putSerializable("imageList", it.data as Serializable)
      imageCameraXFragment.previewCallback = object : PreviewCallback {
        override fun bigImageDelete(iamgeBean: CameraImageBean) {
          delete(iamgeBean)
        }

        override fun finish() {
          popPreviewimage()
        }

        override fun setResult() {
        }
      }
      fragmentManager?.beginTransaction()?.replace(R.id.fl_previewBigImage, imageCameraXFragment)?.commitAllowingStateLoss()
    }
  }

  fun popPreviewimage() {
    // After closing, the adapter is redrawn and countChange runs again, so the list and the OK and
    // capture states match the adapter's current item count.
    fl_previewBigImage!!.visibility = View.GONE
    fragmentManager?.popBackStackImmediate()
    previewImageAdapter?.let {
      it.notifyDataSetChanged()
      countChange(it.itemCount)
    }
  }

  override fun onResume() {
    super.onResume()
    // The root view takes focus so it receives key events. Back while the big preview is visible
    // closes it and consumes the event. Any other key returns false and passes through.
    view?.isFocusableInTouchMode = true
    view?.requestFocus()
    view?.setOnKeyListener { v, keyCode, event -> // 监听大图预览的返回按键
      if (event.action == KeyEvent.ACTION_DOWN) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (fl_previewBigImage!!.visibility == View.VISIBLE) {
            popPreviewimage()
            return@setOnKeyListener true
          }
        }
      }
      false
    }
  }


  /**
   * Suppresses the lint check for CameraXExecutors and ImageUtil from the library's restricted
   * packages. The path is set and the controls switch to capturing before takePicture, and the
   * callback arrives on the main thread.
   */
  @SuppressLint("RestrictedApi")
  open fun takenPictureInternal() {
    val time = System.currentTimeMillis()
    if (mImageCapture != null) {
      filepath = CameraFileUtils.getSaveFilePathWithFileName(CameraInit.getInstance().app)
      setButtomControlStatus(1)
      mImageCapture!!.takePicture(
        CameraXExecutors.mainThreadExecutor(),
        object : ImageCapture.OnImageCapturedCallback() {
          override fun onCaptureSuccess(image: ImageProxy) {
            super.onCaptureSuccess(image)

            val time2 = System.currentTimeMillis()
            CameraLogUtils.d(TAG, "  拍照耗时：" + (time2 - time))
            // Decoding, rotating, saving and compressing run on a new thread to keep them off the
            // main thread.
            Thread {
              var bitmap: Bitmap? = null
              try {
                var byteBufferTime = System.currentTimeMillis()
                val jpegByteArray = ImageUtil.jpegImageToJpegByteArray(image)
                // If no JPEG bytes can be produced, the worker stops here. The finally block still
                // closes the image.
                if (jpegByteArray == null) return@Thread
                CameraLogUtils.d(TAG, "  byteBufferTime  用时：" + (System.currentTimeMillis() - byteBufferTime))
                byteBufferTime = System.currentTimeMillis()
                bitmap = BitmapFactory.decodeByteArray(jpegByteArray, 0, jpegByteArray.size)
                CameraLogUtils.d(TAG, "  decodeByteArray  用时：" + (System.currentTimeMillis() - byteBufferTime))
                CameraLogUtils.d(
                  TAG,
                  "orientationDegrees："+orientationDegrees +"  rotationDegrees："+image.imageInfo.rotationDegrees
                )
                byteBufferTime = System.currentTimeMillis()
                //使其与预览图片一致
                bitmap = getRotationBitmap(image.imageInfo.rotationDegrees, bitmap)
                CameraLogUtils.d(TAG, "  rotaingImageView  用时：" + (System.currentTimeMillis() - byteBufferTime))
                // The watermark is drawn on the rotated bitmap, so it matches the saved photo's
                // upright orientation.
                if (hasWaterMark && waterMarkCallBack != null) {
                  bitmap = waterMarkCallBack!!.addWaterMarkbitmap(bitmap)
                }
                byteBufferTime = System.currentTimeMillis()
                CameraFileUtils.savePictureByBitmap(filepath, bitmap)
                CameraLogUtils.d(
                  TAG,
                  "  savePictureByBitmap  用时：" + (System.currentTimeMillis() - byteBufferTime)
                )

                byteBufferTime = System.currentTimeMillis()
                //获取原始照片文件,压缩前
                val originalFile = File(filepath)
                CameraLogUtils.d(
                  TAG,
                  "文件压缩前：" + " 大小：" + originalFile.length() + "   " + CameraFileUtils.getReadableFileSize(
                    originalFile.length()
                  ) + " 路径：" + originalFile.absolutePath
                )
                // A fresh bean is created for every shot, through an open hook, and takes the
                // saved path.
                createCameraImageBean()
                cameraImageBean!!.path = filepath
                // 先在界面显示拍照结果,再在后台线程进行压缩
                val activity = activity
                // The result is shown on the UI thread. Multi-photo mode appends the bean to the
                // adapter, while single-photo mode loads the saved file into the zoomable viewer.
                if (activity != null) {
                  activity.runOnUiThread {
                    tv_tip_info?.visibility = View.GONE
                    if (photo_count > 1) {
                      rv_imagelist?.visibility = View.VISIBLE
                      setButtomControlStatus(3)
                      previewImageAdapter?.addItem(cameraImageBean!!)
                    } else {
                      preview_result?.setImage(ImageSource.uri(filepath!!))
                      preview_result?.visibility = View.VISIBLE
                      setButtomControlStatus(3)
                    }
                  }
                }
                CameraLogUtils.d(
                  TAG,
                  "  byteBufferTime5  用时：" + (System.currentTimeMillis() - byteBufferTime)
                )
                // Holds this shot's bean in a local value, so the compression below updates it
                // even if a later capture replaces the field.
                val cameraImageBean1 = cameraImageBean ?: return@Thread
                // Marked before compressing so a tap on OK meanwhile waits instead of returning an
                // uncompressed path. The flag is cleared once compressBmpToFile finishes, whether
                // or not it succeeds.
                cameraImageBean1.isCompressing = true
                // 异步压缩,点击ok时根据压缩状态处理结果
                byteBufferTime = System.currentTimeMillis()
                // The compressed file's path is derived from the original file's name.
                val compressFilePath = CameraFileUtils.getCompressSaveFilePathWithFileName(CameraInit.getInstance().app,
                  originalFile.name
                )
                // Compresses the in-memory bitmap toward limit*1024 bytes, given the original file
                // size. It returns whether writing succeeded.
                val file = CameraFileUtils.compressBmpToFile(
                  bitmap,
                  originalFile.length(),
                  File(compressFilePath),
                  limit * 1024
                )
                // 压缩成功才更新压缩路径
                if (file) {
                  cameraImageBean1.compressPath = compressFilePath
                }
                cameraImageBean1.isCompressing = false
                // 若正在显示压缩提示,压缩完成后重新提交结果
                val activity1 = this@CameraXFragment.activity
                // If OK was pressed during compression, the tip is visible, so the result is
                // submitted again now. Then the tip is hidden.
                activity1?.runOnUiThread {
                  if (tv_tip_info != null && tv_tip_info?.visibility == View.VISIBLE) {
                    setCompressResult()
                  }
                  tv_tip_info?.visibility = View.GONE
                }
                val newCompressFile = File(compressFilePath)
                CameraLogUtils.d(
                  TAG,
                  "文件压缩后：" + " 大小：" + CameraFileUtils.getReadableFileSize(newCompressFile.length()) + " 用时：" + (System.currentTimeMillis() - byteBufferTime) + " 路径：" + compressFilePath
                )
              } catch (e: Exception) {
                e.printStackTrace()
              } finally {
                // The bitmap is recycled and the ImageProxy closed on success or failure. Closing
                // returns the camera buffer for the next capture.
                if (bitmap != null) bitmap!!.recycle()
                image.close()
              }
            }.start()
          }

          // 拍照失败时恢复界面
          override fun onError(exception: ImageCaptureException) {
            setButtomControlStatus(2)
          }
        })
    }
  }

  fun getRotationBitmap(
    rotationDegrees: Int, bitmap: Bitmap?
  ): Bitmap? {
    // Back camera with rotation on: rotationDegrees + orientationDegrees - 90. For example,
    // rotation 90 and orientation 0 give 0. With rotation off, only the sensor rotation is used
    // and no mirroring is done.
    var bitmap = bitmap
    bitmap = if (isBack) {
      CameraFileUtils.rotaingImageView(
        if (canAngularRotation) rotationDegrees + orientationDegrees - 90 else rotationDegrees,
        false, bitmap
      )
    } else {
      // Front camera: the device angle maps through the table (0 to 90, 90 to 0, 180 to 270, 270
      // to 180) and is added to the sensor rotation. For example, 270 + 90 = 360. The sum itself
      // is not reduced modulo 360, and needMirrorHandle decides the mirroring.
      var angle = 0
      if (canAngularRotation) {
        when (orientationDegrees) {
          0 -> angle = 90
          90 -> angle = 0
          180 -> angle = 270
          270 -> angle = 180
        }
      }
      angle %= 360
      CameraFileUtils.rotaingImageView(
        rotationDegrees + angle,
        needMirrorHandle,
        bitmap
      )
    }
    return bitmap
  }


  /**
   * Open hook, so a subclass can create its own bean for each capture.
   */
  open fun createCameraImageBean() {
    cameraImageBean = CameraImageBean()
  }

  fun ensureCameraPermission() {
    // Does nothing once the fragment is detached. Request code 20 is handled in
    // onRequestPermissionsResult.
    if (context == null) return
    if (ActivityCompat.checkSelfPermission(
        requireContext(), Manifest.permission.CAMERA
      )
      != PackageManager.PERMISSION_GRANTED
    ) {
      requestPermissions(
        arrayOf(Manifest.permission.CAMERA),
        20
      )
    } else {
      setupCamera(previewView)
    }
  }

  fun setupCamera(previewView: PreviewView?) {
    // The future's listener runs on the main executor. It stores the provider and binds with
    // currentSize. Errors from get are only printed.
    val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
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
   *
   * @param cameraProvider
   * @param previewView
   * @param type   0:全屏, 1:16:9, 2:3:4, 3:1:1
   */
  fun bindPreview(
    cameraProvider: ProcessCameraProvider,
    previewView: PreviewView,
    type: Int = 1
  ) {
    // Sizing example for width 1080 and height 2340 at 3 px per dp. 16:9 gives height 1920, a gap
    // of 420, and a top margin of (420-300)/2 = 60. 3:4 gives 1440 and a margin of 300. 1:1 gives
    // 1080 and a margin of (2340-1080)/3 = 420. Full screen gives 2340 and a margin of 0.
    try {
      var cameraSelector =
        if (isBack) CameraSelector.DEFAULT_BACK_CAMERA else CameraSelector.DEFAULT_FRONT_CAMERA
      var width :Int
      var height  :Int

      // Uses previewView's real display metrics, and falls back to CameraUiUtil's screen size when
      // that lookup throws.
      try {
        val metrics = DisplayMetrics()
        previewView.display.getRealMetrics(metrics)
        width = metrics.widthPixels
        height = metrics.heightPixels
      } catch (e: Exception) {
        // 获取失败时使用屏幕宽高
        width = CameraUiUtil.getScreamWidth(requireContext())
        height = CameraUiUtil.getScreamHeight(requireContext())
      }
      val builder = ImageCapture.Builder()
      val previewBuild = Preview.Builder()
      // Despite its name, this holds the width in pixels as a float. It serves as the width of the
      // sizes and of the crop ratio.
      val screenAspectRatio = width * 1.0f
      var heightRatio = 0

      val params = previewView.layoutParams as FrameLayout.LayoutParams
      // Stored so that the camera switch and later setup rebinds reuse the same aspect.
      currentSize = type
      when (type) {
        0 -> {
          // 全屏
          heightRatio = (height * 1.0f).toInt()
          params.topMargin = 0
        }
        3 -> {
          // 1:1
          heightRatio = width
          params.topMargin = (height - width) / 3
        }
        1 -> {
          // 16:9
          heightRatio = (16 * width) / 9
          // Only 16:9 and 3:4 set a target aspect on the capture builder. Full screen and 1:1 rely
          // on the crop ratio set after build.
          builder.setTargetAspectRatio(AspectRatio.RATIO_16_9)
          val sc = height - heightRatio
          if (sc > CameraUiUtil.dip2px(requireContext(), 100)) params.topMargin = (sc -CameraUiUtil.dip2px(requireContext(), 100)) / 2 else params.topMargin =
            0
        }
        2 -> {
          // 3:4
          heightRatio = (4 * width) / 3
          builder.setTargetAspectRatio(AspectRatio.RATIO_4_3)
          val sc = height - heightRatio
          if (sc > CameraUiUtil.dip2px(requireContext(), 100))
            params.topMargin = (sc - CameraUiUtil.dip2px(requireContext(), 100)) / 2 else params.topMargin =
            0
        }
      }
      // The result viewer gets the same top margin and height as the preview, so a photo appears
      // where the preview was.
      if (preview_result != null) {
        val paramsResult = preview_result!!.layoutParams as FrameLayout.LayoutParams
        paramsResult.topMargin = params.topMargin
        preview_result!!.layoutParams?.height = heightRatio
      }
      previewView.layoutParams.height = heightRatio

      //全屏或3:4 或者16:9, 宽度都是全屏宽度,高度随比例进行变化
      var size = Size(screenAspectRatio.toInt(), heightRatio)
      // The preview's target rotation comes from the window manager's default display, and the
      // capture's from previewView's display.
      val rotation =
        (requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
      val rotation2 = previewView.display.rotation
      // The preview both caps and targets width×heightRatio, while capture is capped at twice each
      // side. For example, a 1080x1920 preview allows capture up to 2160x3840.
      previewBuild.setMaxResolution(size)
      previewBuild.setTargetResolution(size)
      previewBuild.setTargetRotation(rotation)
      builder.setMaxResolution(Size(screenAspectRatio.toInt() * 2, heightRatio * 2))
      builder.setTargetRotation(rotation2)
      // Capture favors speed over quality.
      builder.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
      mPreview = previewBuild.build()
      mImageCapture = builder.build()
      // Crops the output to width:heightRatio. For example, 1080:1080 gives square photos in 1:1
      // mode.
      mImageCapture?.setCropAspectRatio(Rational(screenAspectRatio.toInt(), heightRatio))
      // 1. Unbind use cases before rebinding
      // 解除绑定后再进行重新绑定
      cameraProvider.unbindAll()
      // 2. Bind use cases to camera
      //绑定拍照和预览用例
      mCamera = cameraProvider.bindToLifecycle(
        this, cameraSelector, mPreview, mImageCapture
      )
      // 监听 ZoomState 对象的 LiveData 对象以观察缩放状态
      mCamera?.cameraInfo?.zoomState?.observe(viewLifecycleOwner, Observer<ZoomState> { zoomState ->
        CameraLogUtils.d(TAG,"zoomState "+zoomState.linearZoom + "  "+zoomState.zoomRatio+" ")
        // Shows the zoom ratio with one decimal. For example, 2.0 shows as "2.0x".
        tv_zoom?.let { it.text = String.format("%.1fx",zoomState.zoomRatio) }
      })

      // The surface provider is attached after binding, so preview frames reach previewView.
      mPreview!!.setSurfaceProvider(previewView.surfaceProvider)
      CameraLogUtils.d(TAG, "bindPreview " + Thread.currentThread().id)
    } catch (e: Exception) {

    }
  }

  fun ensureAudioStoragePermission(requestId: Int) {
    // Acts only for request code 30. A missing write permission requests both storage permissions
    // and returns, and the shot is taken later from onRequestPermissionsResult.
    if (30 == requestId) {
      if (ActivityCompat.checkSelfPermission(
          requireContext(),
          Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        != PackageManager.PERMISSION_GRANTED
      ) {
        requestPermissions(
          arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
          ),
          requestId
        )
        return
      }
      takenPictureInternal()
    }
  }

  // 6.0 权限,授权成功后开启相机或拍照, 20:相机权限, 30:存储权限
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String?>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // A single denied permission shows the matching toast, opens the settings dialog and stops.
    // Only when none is denied does code 20 start the camera and code 30 take the picture.
    for (grantResult in grantResults) {
      if (grantResult != PackageManager.PERMISSION_GRANTED) {
        when (requestCode) {
          20 -> Toast.makeText(requireContext(), "请打开相机权限", Toast.LENGTH_SHORT).show()
          30 -> Toast.makeText(
            requireContext(),
            "请打开手机存储权限",
            Toast.LENGTH_SHORT
          ).show()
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



  override fun onDestroyView() {
    // The listener is stopped before the views go away, so its callbacks no longer reach
    // startViews with released views.
    mOrientationListener?.disable()
    mOrientationListener = null
    super.onDestroyView()
  }

  override fun onDestroy() {
    // Shuts down the camera provider asynchronously once the fragment is destroyed.
    super.onDestroy()
    // 销毁时关闭相机
    mCameraProvider?.shutdownAsync()
  }

  /**
   * 根据拍照状态切换底部控件的显示, 1:拍照中, 2:等待拍照, 3:拍照完成
   */
  open fun setButtomControlStatus(status: Int) {
    // Status 1 is capturing, 2 is waiting and 3 is done. In single-photo mode, 2 shows the live
    // preview and its controls, 3 hides them and shows OK and recapture over the result, and 1
    // hides every control.
    if (photo_count == 1) {
      if (2 == status) {
        btn_cancel!!.visibility = View.VISIBLE
        btn_capture!!.visibility = View.VISIBLE
        btn_ok!!.visibility = View.GONE
        btn_recapture!!.visibility = View.GONE
        preview_result!!.visibility = View.GONE
        if (!isBack) {
          btn_night?.visibility = View.GONE
        } else {
          btn_night?.visibility = View.VISIBLE
        }
        btn_change?.visibility = View.VISIBLE
        if (canChangeSize) {
          ll_size?.visibility = View.VISIBLE
        }
        if (hasWaterMark) {
          ll_mark_info?.visibility = View.VISIBLE
        }
        previewView?.visibility = View.VISIBLE
      } else if (3 == status) {
        btn_cancel!!.visibility = View.GONE
        btn_capture!!.visibility = View.GONE
        btn_ok!!.visibility = View.VISIBLE
        btn_recapture!!.visibility = View.VISIBLE
        btn_night?.visibility = View.GONE
        btn_change?.visibility = View.GONE
        if (canChangeSize) {
          ll_size?.visibility = View.GONE // 设置是否显示大小变化
        }
        if (hasWaterMark) {
          ll_mark_info?.visibility = View.GONE
        }
        previewView?.visibility = View.GONE
      } else if (1 == status) {
        btn_cancel!!.visibility = View.GONE
        btn_capture!!.visibility = View.GONE
        btn_ok!!.visibility = View.GONE
        btn_recapture!!.visibility = View.GONE
        btn_night?.visibility = View.GONE
        btn_change?.visibility = View.GONE
        if (canChangeSize) {
          ll_size?.visibility = View.GONE
        }
        if (hasWaterMark) {
          ll_mark_info?.visibility = View.GONE
        }
      }
    } else {
      // In multi-photo mode the single-result viewer and recapture stay hidden. States 2 and 3
      // both restore the capture controls for the next shot, while 1 hides only the capture button
      // during a shot.
      preview_result!!.visibility = View.GONE
      btn_recapture!!.visibility = View.GONE
      if (2 == status || 3 == status) {
        btn_cancel!!.visibility = View.VISIBLE
        btn_capture!!.visibility = View.VISIBLE
        if (!isBack) {
          btn_night?.visibility = View.GONE
        } else {
          btn_night?.visibility = View.VISIBLE
        }
        btn_change?.visibility = View.VISIBLE
        if (canChangeSize) {
          ll_size?.visibility = View.VISIBLE
        }
        previewView?.visibility = View.VISIBLE
        if (hasWaterMark) {
          ll_mark_info?.visibility = View.VISIBLE
        }
      } else if (1 == status) {
        btn_cancel!!.visibility = View.VISIBLE
        btn_capture!!.visibility = View.GONE
        if (!isBack) {
          btn_night?.visibility = View.GONE
        } else {
          btn_night?.visibility = View.VISIBLE
        }
        btn_change?.visibility = View.VISIBLE
        if (canChangeSize) {
          ll_size?.visibility = View.VISIBLE
        }
        if (hasWaterMark) {
          ll_mark_info?.visibility = View.VISIBLE
        }
      }
    }
  }

  /**
   * 点击手电筒
   *
   */
  fun onChangeNight() {
    try {
      // Tapping cycles through the modes: off becomes torch (flash ON with isNight set), torch
      // becomes flash on, flash on becomes auto, and auto becomes off. Each step sets the next
      // icon and the torch state. Without mImageCapture the !! throws and the catch below absorbs
      // it.
      if (isNight) {
        btn_night?.setImageResource(R.drawable.ca_camerax_flash_on)
        mCamera?.cameraControl?.enableTorch(false)
        isNight = false
        mImageCapture?.setFlashMode(ImageCapture.FLASH_MODE_ON)
        return
      }
      when (mImageCapture!!.flashMode) {
        ImageCapture.FLASH_MODE_AUTO -> {
          btn_night!!.setImageResource(R.drawable.ca_camerax_flash_off)
          mCamera?.cameraControl?.enableTorch(false)
          isNight = false
          mImageCapture?.setFlashMode(ImageCapture.FLASH_MODE_OFF)
        }
        ImageCapture.FLASH_MODE_OFF -> {
          btn_night?.setImageResource(R.drawable.ca_camerax_flash_sun)
          mCamera?.cameraControl?.enableTorch(true)
          isNight = true
          mImageCapture?.setFlashMode(ImageCapture.FLASH_MODE_ON)
        }
        ImageCapture.FLASH_MODE_ON -> {
          btn_night?.setImageResource(R.drawable.ca_camerax_flash_auto)
          mCamera?.cameraControl?.enableTorch(false)
          isNight = false
          mImageCapture?.setFlashMode(ImageCapture.FLASH_MODE_AUTO)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
  }
}
