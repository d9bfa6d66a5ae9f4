/*
 * Camera base fragment, built on TokenRefreshFragment, that pops up a brief focus marker at a tap
 * and rotates control views as orientation changes. A raw rotation in degrees goes through
 * getOrientationAng to become a bucket value. startViews turns that bucket into a target angle and
 * animates each view there from lastrotate. currentrate and lastrotate persist across calls, so
 * each animation starts where the previous one ended.
 */
package com.media.photocamera.fragment

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.media.photocamera.utils.CameraUiUtil

/**
 * 基CameraX
 * fragment基类
 */
open class BaseCameraXTakenRefreshFragment : TokenRefreshFragment() {

    /**
     * Codes for requests, frame sizes and capture states; this class never reads them itself.
     */
    companion object{
        const val REQUEST_CAMERA = 20
        const val REQUEST_STORAGE = 30

        const val Size_Full = 0
        const val Size_9_16 = 1
        const val Size_3_4 = 2
        const val Size_1_1 = 3

        const val CAPTURED_SAVEING = 1
        const val CAPTURED_IDEL = 2
        const val CAPTURED_SURE = 3
    }


    fun showTapView(x: Int, y: Int,previewView: View) {
        try {
            val w = CameraUiUtil.dip2px(requireContext(),40)
            // The popup is 40 dp square and is placed through showAsDropDown with offsets x - w /
            // 2 and y + w / 2.
            val popupWindow = PopupWindow(w, w)
            val focusTip = ImageView(requireContext())
            focusTip.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            focusTip.setBackgroundResource(R.drawable.ca_camerax_shap_focus_tip)
            popupWindow.contentView = focusTip
            popupWindow.showAsDropDown(previewView, x - w / 2, y + w / 2)
            // The 350 ms delayed dismiss is skipped when the activity is gone or finishing; any
            // exception is only printed.
            previewView.postDelayed({
                if (activity != null && !requireActivity().isFinishing) popupWindow.dismiss()
            }, 350)
        }catch ( e : Exception){e.printStackTrace()}
    }
    fun setPreviewExtender(builder: Preview.Builder, cameraSelector: CameraSelector) {

    }
    fun setCaptureExtender(builder: ImageCapture.Builder, cameraSelector: CameraSelector) {

    }

    /**
     * Bucket from the previous call; a repeated bucket returns at once without restarting the
     * animation.
     */
    var currentrate = 0
    /**
     * End angle of the last animation, starting at 0.
     */
    var lastrotate = 0
    fun startViews(orientation : Int, vararg views: View){
        try{
            if(currentrate == orientation){
                return
            }else{
                // Example: with currentrate 270 and lastrotate 180, bucket 180 picks 270, a 90
                // degree turn; from lastrotate 0 it picks -90, also 90 degrees.
                val currentAnglerotate = when(orientation){
                    0 ->{
                        90
                    }
                    90 ->{
                        0
                    }
                    180 ->{
                        if(lastrotate != 180) {
                            -90
                        }else{
                            270
                        }
                    }
                    270 ->{
                        180
                    }
                    else ->{
                        0
                    }
                }
                // the animation starts from the previous angle
                val lastAngle = lastrotate
                lastrotate = currentAnglerotate
                currentrate = orientation
                views.forEach { view ->
                    val animation: Animation = RotateAnimation(
                        lastAngle.toFloat(),
                        currentAnglerotate.toFloat(),
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    // Each view holds the end angle after a 600 ms linear, non-repeating turn
                    // about its centre.
                    animation.fillAfter=true
                    animation.duration = 600
                    animation.interpolator = LinearInterpolator()
                    animation.repeatCount = 0
                    view.startAnimation(animation)
                }
            }
        }catch (e: Exception){
        }
    }

    // Maps a rotation in degrees to a quantized orientation angle
    fun getOrientationAng(rotation: Int): Int {
        // Example: 10 gives 90, 100 gives 180, 200 gives 270, and 300 gives 0; 315 and above wrap
        // back to 90.
        return when (rotation) {
            in 0..45 -> {
                90
            }
            in 315..Int.MAX_VALUE -> {
                90
            }
            in 46..134 -> {
                180
            }
            in 135..225 -> {
                270
            }
            else -> {
                0
            }
        }

    }
}
