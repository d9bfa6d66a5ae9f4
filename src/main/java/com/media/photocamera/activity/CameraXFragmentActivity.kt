/*
 * Hosts a CameraXFragment inside the full-screen camera base activity, passes along the starting
 * intent's extras as its arguments, then makes the bars transparent.
 */
package com.media.photocamera.activity

import android.os.Bundle
import com.calrato.wps.R
import com.media.photocamera.fragment.CameraXFragment
import com.media.photocamera.utils.CameraUiUtil

class CameraXFragmentActivity : BaseCameraXActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_camerax_content)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, CameraXFragment().apply {
                // If the intent has no extras, the fragment gets null arguments.
                arguments = this@CameraXFragmentActivity.intent.extras
            }).commitAllowingStateLoss()
        CameraUiUtil.transparencyBar(this)
    }
}
