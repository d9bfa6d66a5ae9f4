/*
 * Hosts a CameraXFacePhotoFragment inside the full-screen camera base activity, hands it the
 * launching intent's extras as arguments, then makes the bars transparent.
 */
package com.media.photocamera.activity

import android.os.Bundle
import com.calrato.wps.R
import com.media.photocamera.fragment.CameraXFacePhotoFragment
import com.media.photocamera.utils.CameraUiUtil

class CameraXFacePhotoFragmentActivity : BaseCameraXActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_camerax_content)
        // commitAllowingStateLoss lets the swap proceed even if the activity state was already
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, CameraXFacePhotoFragment().apply {
                arguments = this@CameraXFacePhotoFragmentActivity.intent.extras
            }).commitAllowingStateLoss()
        CameraUiUtil.transparencyBar(this)
    }
}
