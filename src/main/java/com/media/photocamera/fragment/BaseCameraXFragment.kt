/*
 * Base fragment for camera screens that shows a tap-focus marker and turns on-screen controls to
 * match device orientation. getOrientationAng reduces a rotation in degrees to one of four bucket
 * values. startViews takes such a bucket and animates every given view from the angle stored in
 * lastrotate to a new target. Those two fields carry state between startViews calls, so calls must
 * follow the order in which orientation changes.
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
import androidx.fragment.app.Fragment
import com.calrato.wps.R
import com.media.photocamera.utils.CameraUiUtil

/**
 * 基CameraX
 * fragment基类
 */
open class BaseCameraXFragment : Fragment() {

    /**
     * Request, size and capture-state codes; nothing in this class reads them.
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
            // Square popup 40 dp wide; the x - w / 2 offset centres it horizontally on the tapped
            // x.
            val popupWindow = PopupWindow(w, w)
            val focusTip = ImageView(requireContext())
            focusTip.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            focusTip.setBackgroundResource(R.drawable.ca_camerax_shap_focus_tip)
            popupWindow.contentView = focusTip
            popupWindow.showAsDropDown(previewView, x - w / 2, y + w / 2)
            // After 350 ms the marker is removed, but only while the host activity exists and is
            // not finishing.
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
     * Last bucket handled; starting at 0 means a first call with 0 animates nothing.
     */
    var currentrate = 0
    /**
     * Angle the views were last turned to, and the start angle of the next animation.
     */
    var lastrotate = 0
    fun startViews(orientation : Int, vararg views: View){
        try{
            if(currentrate == orientation){
                return
            }else{
                // Example: from bucket 270 (lastrotate 180), bucket 180 gives 270, turning 180 to
                // 270; from bucket 90 (lastrotate 0) it gives -90, turning 0 to -90.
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
                    // A RotateAnimation does not change the view's rotation property, so fillAfter
                    // is what keeps the view at the end angle.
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
        // Example: 30 and 330 give 90, 90 gives 180, 180 gives 270, and 270 or any negative value
        // gives 0.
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
