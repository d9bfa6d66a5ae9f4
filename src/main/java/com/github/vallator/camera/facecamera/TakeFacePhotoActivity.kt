/*
 * Shows a camera preview behind a sized mask, takes one face photo through the shared CameraHelper
 * singleton and hands the saved file path back to the caller. onCreate reads the intent extras,
 * configures the helper and wires the buttons. Capture passes this activity as the
 * OnCaptureCallback. onCapture then stores filepath and switches between the preview and a still
 * image. The ok button returns that path, while recapture and cancel delete it.
 * setButtomControlStatus keeps the bottom buttons in one of three states, and any refused
 * permission closes the screen.
 */
package com.github.vallator.camera.facecamera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.github.vallator.camera.R
import com.github.vallator.camera.facecamera.helper.CameraHelper
import com.github.vallator.camera.facecamera.helper.OnCaptureCallback
import com.github.vallator.camera.facecamera.view.MaskSurfaceView
import com.calrato.comm_lib.utils.StatusBarUtil
import com.media.photocamera.utils.CameraConstans as ConstansC
import com.media.photocamera.utils.CameraFileUtils as FileUtilsC
import com.media.photocamera.utils.CameraUiUtil as UiUtilC
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

/**
 * 人脸拍照Activity
 */
class TakeFacePhotoActivity : Activity(), OnCaptureCallback {
    /**
     * Public JVM field with no accessors; nothing in this class reads or writes it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Request code for a camera-only request; onRequestPermissionsResult handles it the same way
     * as the storage code.
     */
    private val CAMREA = 111
    /**
     * Request code 0, used for the storage request, which may also carry the camera permission.
     */
    private var STORAGE_REQUEST_CODE = 0
    private var surfaceview: MaskSurfaceView? = null

    private var imageView: ImageView? = null
    private var btn_capture: Button? = null
    private var btn_ok: ImageView? = null
    private var btn_recapture: ImageView? = null
    private var btn_cancel: TextView? = null
    private var btn_change: ImageButton? = null
    private var btn_night: ImageButton? = null

    private var isFocus = false
    /**
     * Path of the last capture, set by onCapture even when the capture failed; read by the ok,
     * recapture and cancel buttons.
     */
    private var filepath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Lays content out behind the system bars and hides the status bar, so the preview can use
        // the whole screen.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN

        val params = window.attributes
        // 刘海屏区域也可显示内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = params

        StatusBarUtil.transparencyBar(this)

        // The permission answer arrives later in onRequestPermissionsResult; the rest of onCreate
        // runs without waiting for it.
        requestPermission()
        setContentView(R.layout.activity_facephoto)
        surfaceview = findViewById<View>(R.id.surface_view) as MaskSurfaceView

        imageView = findViewById<View>(R.id.image_view) as ImageView
        btn_capture = findViewById<View>(R.id.btn_capture) as Button
        btn_recapture = findViewById<View>(R.id.btn_recapture) as ImageView
        btn_ok = findViewById<View>(R.id.btn_ok) as ImageView
        btn_cancel = findViewById<View>(R.id.btn_cancel) as TextView
        btn_change = findViewById<View>(R.id.btn_change) as ImageButton
        btn_night = findViewById<View>(R.id.btn_night) as ImageButton

        // scale is the mask's width-to-height ratio and widthScale is its share of the screen
        // width.
        var scale = intent.getDoubleExtra("scale", 0.75)
        val widthScale = intent.getDoubleExtra("widthScale", 0.8)
        // These flags count as on only when they equal exactly 1; any other value means off.
        val isSaveToAlbum = intent.getIntExtra("isSaveToAlbum", 0)
        val isFront = intent.getIntExtra("isFront", 0)
        val limit = intent.getIntExtra("limit", 1024)

        // Every setting goes to the same singleton that the button handlers and onCapture read
        // later.
        CameraHelper.getInstance().setLimit(limit)
        val path = FileUtilsC.getImageSaveRootPath(application)
        CameraHelper.getInstance().setPictureSaveDictionaryPath(path)

        if (isFront == 1) {
            CameraHelper.getInstance().setFrontCamera(true)
            btn_night?.visibility = View.GONE
        } else {
            CameraHelper.getInstance().setFrontCamera(false)
            btn_night?.visibility = View.VISIBLE
        }

        CameraHelper.getInstance().setPicQuality(100)

        // Example: on a 1080 px wide screen with widthScale 0.8 the width is 864; with scale 0.75
        // the height is 864 / 0.75 = 1152. A scale of 0.5 is raised to 0.6, giving a height of
        // 1440.
        val width = UiUtilC.getScreamWidth(this) * widthScale
        if (scale < 0.6) {
            scale = 0.6
        }
        val height = (width / scale).toInt()
        surfaceview?.setMaskSize(width.toInt(), height)
        // The helper gets the same clamped ratio that sized the mask.
        CameraHelper.getInstance().scale = scale

        setButtomControlStatus(1)
        // State 2 hides every control, so no second capture can start until onCapture sets state 0
        // or 1.
        btn_capture?.setOnClickListener {
            setButtomControlStatus(2)
            CameraHelper.getInstance().tackPicture(application, this)
        }

        // Discards the previous shot's file and returns to the live preview in state 1.
        btn_recapture?.setOnClickListener {
            setButtomControlStatus(1)
            imageView!!.visibility = View.GONE
            surfaceview?.visibility = View.VISIBLE
            FileUtilsC.deleteCacheFile(application, filepath)
            CameraHelper.getInstance().startPreview()
        }

        // The button stays disabled for 800 ms while the camera switches, then autofocus runs with
        // a null callback. The flash button follows the new camera's facing.
        btn_change?.setOnClickListener {
            it.isEnabled = false
            CameraHelper.getInstance().changeCamera()
            if (CameraHelper.getInstance().isFrontCameara) {
                btn_night?.visibility = View.GONE
            } else {
                btn_night?.visibility = View.VISIBLE
            }
            it.postDelayed({
                CameraHelper.getInstance().autoFocus(null)
                it.isEnabled = true
            }, 800)
        }

        // The path goes back under "call_back_facephoto". The album copy happens only when
        // isSaveToAlbum was 1.
        btn_ok?.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("call_back_facephoto", filepath))
            finish()
            if (isSaveToAlbum == 1) {
                FileUtilsC.copyFile2Album(application, filepath, ConstansC.IMAGEPATH)
            }
        }

        // Deletes any captured file and finishes without calling setResult, so the caller gets the
        // default canceled result.
        btn_cancel?.setOnClickListener {
            FileUtilsC.deleteCacheFile(application, filepath)
            finish()
        }

        // Cycles the flash off → on → auto → off, skipping auto when the camera doesn't list it.
        // Taps are ignored unless the helper is previewing, and the button is locked for 800 ms
        // after each tap.
        btn_night?.setOnClickListener {
            if (CameraHelper.getInstance().isPreviewing) {
                it.isEnabled = false
                // "off" is the default that the auto, unknown and failed cases fall through to.
                var flashModel = "off"
                when (CameraHelper.getInstance().flashlightStatus) {
                    "off" -> {
                        flashModel = "on"
                        btn_night?.setImageResource(R.drawable.camera_flash_on)
                    }
                    "on" -> {
                        try {
                            // If reading the supported modes throws, flashModel stays "off".
                            val list = CameraHelper.getInstance().camera.parameters.supportedFlashModes
                            if (list.contains("auto")) {
                                flashModel = "auto"
                                btn_night?.setImageResource(R.drawable.camera_flash_auto)
                            } else {
                                btn_night?.setImageResource(R.drawable.camera_flash_off)
                            }
                        } catch (e: Exception) {
                        }

                    }
                    "auto" -> {
                        btn_night?.setImageResource(R.drawable.camera_flash_off)
                    }
                    else -> {
                        btn_night?.setImageResource(R.drawable.camera_flash_off)
                    }
                }
                CameraHelper.getInstance().setFlashMode(flashModel)
                it.postDelayed({
                    it.isEnabled = true
                }, 800)
            }
        }
        val p = getWindow().getAttributes()
        p.screenBrightness = 1.0f
        NBSAppInstrumentation.activityCreateEndIns()

    }

    /**
     * 设置底部按钮组件的显示状态
     *
     * @param isCapture 0:拍照完成 1：可以进行拍照 2：拍照预留操作（隐藏）
     */
    private fun setButtomControlStatus(isCapture: Int) {
        // 0 means photo taken, 1 means ready to shoot, 2 means capturing; any other value changes
        // nothing.
        when (isCapture) {
            0 -> {
                btn_cancel!!.visibility = View.GONE
                btn_capture!!.visibility = View.GONE
                btn_ok!!.visibility = View.VISIBLE
                btn_recapture!!.visibility = View.VISIBLE
                btn_night?.visibility = View.GONE
                btn_change?.visibility = View.GONE
            }
            1 -> {
                btn_cancel!!.visibility = View.VISIBLE
                btn_capture!!.visibility = View.VISIBLE
                btn_ok!!.visibility = View.GONE
                btn_recapture!!.visibility = View.GONE
                // In state 1 the flash button follows whichever camera the helper currently has
                // open.
                if (CameraHelper.getInstance().isFrontCameara) {
                    //前置摄像头需要隐藏闪光灯
                    btn_night?.visibility = View.GONE
                } else {
                    btn_night?.visibility = View.VISIBLE
                }

                btn_change?.visibility = View.VISIBLE
            }
            2 -> {
                //拍照中
                btn_cancel!!.visibility = View.GONE
                btn_capture!!.visibility = View.GONE
                btn_ok!!.visibility = View.GONE
                btn_recapture!!.visibility = View.GONE
                btn_night?.visibility = View.GONE
                btn_change?.visibility = View.GONE
            }
        }
    }

    /**
     * 拍照回调
     *
     * @param success  true：成功 false：失败
     * @param filepath 图片路径
     */
    override fun onCapture(success: Boolean, filepath: String?) {
        // Wrapped so the view changes run on the main thread whichever thread the helper calls
        // back from.
        runOnUiThread {
            this.filepath = filepath
            if (!success) {
                // On failure the preview restarts and the screen returns to state 1 so the user
                // can try again.
                CameraHelper.getInstance().startPreview()
                imageView!!.visibility = View.GONE
                surfaceview?.visibility = View.VISIBLE
                //replay
                setButtomControlStatus(1)
            } else {
                imageView!!.visibility = View.VISIBLE
                surfaceview?.visibility = View.GONE
                // Decodes the whole saved file into a bitmap for the still preview.
                imageView!!.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(filepath))
                //ok
                setButtomControlStatus(0)
            }
        }
    }

    /**
     * Asks for storage first, adding camera to the same request if it is also missing. A
     * camera-only request is made only when storage is already granted.
     */
    private fun requestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Storage and camera go in one request when both are missing, since a second request
            // issued while one is pending is cancelled.
            val perms = if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ActivityCompat.requestPermissions(this, perms, STORAGE_REQUEST_CODE)
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),
                    CAMREA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any refused entry finishes the activity; an empty grantResults array has no refusals and
        // leaves it open.
        if (requestCode == STORAGE_REQUEST_CODE || requestCode == CAMREA) {
            if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                finish()
                Toast.makeText(this, "需要开启相机和存储权限", Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     *拍照结构释放
     */
    override fun onDestroy() {
        //-1为系统默认亮度
        val p = getWindow().getAttributes()
        p.screenBrightness = -1f
        super.onDestroy()
        // Releases the shared helper's camera each time this activity is destroyed, after the
        // framework's own teardown.
        CameraHelper.getInstance().releaseCamera()
    }

    /**
     * Only forwards to the default key handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        // Each lifecycle override wraps its super call between tracing begin and end calls,
        // changing nothing else.
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
