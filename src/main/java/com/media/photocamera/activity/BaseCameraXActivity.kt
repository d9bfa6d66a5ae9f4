/*
 * Base activity for camera screens. On creation it drops the title, lays the window out full
 * screen with the status bar hidden, extends into short-edge display cutouts and hides the action
 * bar. It also raises the window brightness, which onDestroy sets back to -1 before the superclass
 * tears down.
 */
package com.media.photocamera.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.calrato.wps.application.base.TokenRefreshActivity

open class BaseCameraXActivity : TokenRefreshActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hide the status bars.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        val attributes = window.attributes
        // The cutout mode field exists only from API 28, so older devices keep the default layout
        // around a notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = attributes
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Hide the action bar.
        supportActionBar?.hide()
        // Set the brightness of this window.
        this.window.attributes.screenBrightness = 1f
    }

    override fun onDestroy() {
        // Cancel the brightness of this window.
        this.window.attributes.screenBrightness = -1f
        super.onDestroy()
    }

}
