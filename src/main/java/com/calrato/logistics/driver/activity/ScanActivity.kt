/*
 * Reads a QR code either from the live camera or from a photo picked in the gallery, and returns
 * its text to the caller. ScanActivity builds on CaptureActivity: initUI sets up the title and
 * click handlers and asks for camera permission. Camera results arrive in onScanResultCallback.
 * For gallery results, choosePhoto asks for storage permission and opens the picker, and
 * onActivityResult decodes the chosen file with ZxingUtil.parsePic. Both paths end in setResult,
 * which puts the text in the "qr_code_extra" extra with RESULT_OK and finishes.
 */
package com.calrato.logistics.driver.activity

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.utils.PhotoUtil
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.wps.application.utils.ZxingUtil
import com.king.zxing.CaptureActivity
import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zhihu.matisse.Matisse
import io.reactivex.rxjava3.functions.Consumer

class ScanActivity : CaptureActivity(), View.OnClickListener{
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
        }
    }

    /**
     * The layout must hold the title, back, torch and gallery views used in initUI, along with the
     * view at flashlightId.
     */
    override fun getLayoutId(): Int = R.layout.activity_scan

    override fun initUI() {
        // The base class sets up capture first; the title and listeners are added on top of it.
        super.initUI()
        findViewById<TextView>(R.id.top_tittle_tv).text = getString(R.string.qr_scan_title)

        findViewById<TextView>(R.id.top_left_tv_app).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_torch).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_gallery).setOnClickListener(this)

        val mRxPermission = RxPermissions(this)
        // requestEachCombined sends out one Permission that covers every requested permission.
        mRxPermission.requestEachCombined(Manifest.permission.CAMERA)
            .subscribe(Consumer<Permission> { permission ->
                if (!permission.granted) {
                    val isPrompt = permission.shouldShowRequestPermissionRationale
                }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.top_left_tv_app -> finish()
            R.id.iv_gallery -> choosePhoto()
            // The torch icon forwards its click to the view with flashlightId.
            R.id.iv_torch -> findViewById<ImageView>(flashlightId).performClick()
            else -> {}
        }
    }

    /** 从相册选择照片  */
    fun choosePhoto(){
        val rxPermission = RxPermissions(this)
        // Both storage permissions are combined: the gallery opens only if both are granted. If
        // they are denied and no rationale should be shown, a toast appears; otherwise nothing
        // happens.
        rxPermission.requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe(Consumer<Permission>{ permission ->
                if (permission.granted) {
                    PhotoUtil.openGallery(this, 1)
                } else if (!permission.shouldShowRequestPermissionRationale) {
                    ToastUtil.show(getString(R.string.permission_tips_4))
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data, for example a cancelled picker, ends here.
        if (null == data) {
            return
        }
        if (requestCode == 277) {
            val photoList = Matisse.obtainPathResult(data)
            // Only the first chosen path is decoded.
            if (photoList.size > 0) {
                val photo = photoList[0]
                // decodeFile gives null for a file it cannot read, and that shows the error toast.
                val bitmap = BitmapFactory.decodeFile(photo)
                if (bitmap == null) {
                    ToastUtil.show(getString(R.string.qr_scan_error_tips))
                } else {
                    val result = ZxingUtil.parsePic(bitmap)
                    if (result != null) {
                        setResult(result.toString())
                    } else {
                        ToastUtil.show(getString(R.string.qr_scan_error_tips))
                    }
                }
            }
        }
    }

    override fun onScanResultCallback(result: com.google.zxing.Result): Boolean {
        // Empty text is not returned, but the result still goes to the base class.
        if(!TextUtils.isEmpty(result.text)){
            setResult(result.text)
        }
        return super.onScanResultCallback(result)
    }

    /**
     * Finishes right after setting the result, so the text goes back to whichever activity started
     * the scan.
     */
    private fun setResult(result: String) {
        Log.e("二维码", result)
        val intent = Intent()
        intent.putExtra("qr_code_extra", result)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Every key, including back, is passed to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
