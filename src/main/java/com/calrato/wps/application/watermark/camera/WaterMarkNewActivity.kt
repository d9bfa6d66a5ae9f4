/*
 * Runs the watermark camera screen as one full-window fragment on top of the CameraX base
 * activity. The fragment is created with the activity, takes the intent's extras as arguments and
 * is added in onCreate. Any result from a screen it starts is forwarded to it.
 */
package com.calrato.wps.application.watermark.camera

import android.content.Intent
import android.os.Bundle
import com.media.photocamera.activity.BaseCameraXActivity
import com.media.photocamera.utils.CameraUiUtil

/**
 * Host of the watermark camera, [WaterMarkNewFragment]. Started by the CameraStart/WaterMarkStart builders, whose
 * extras (count, limit, hasWaterMark, needLocation, isSelectModel, sceneCode, ocrType, WaterMarkParams, ...) become
 * the fragment's arguments. The album screens the fragment starts go through this activity, so their results are
 * handed on to it.
 */
class WaterMarkNewActivity : BaseCameraXActivity() {

    private val waterMarkNewFragment = WaterMarkNewFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be set before the fragment is added; a launch without extras leaves them
        // null.
        waterMarkNewFragment.arguments = intent.extras
        // android.R.id.content keeps its id across recreation; replace swaps out a restored fragment.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, waterMarkNewFragment)
            .commitAllowingStateLoss()
        // The commit above only runs later, so this call happens before the fragment's view
        // exists.
        CameraUiUtil.transparencyBar(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded for every request code, after super.
        waterMarkNewFragment.onActivityResult(requestCode, resultCode, data)
    }
}
