/*
 * Shows one fragment in the content view, created together with the activity.
 */
package com.calrato.wps.application.watermark.uploading

import android.os.Bundle
import com.calrato.wps.application.base.TokenRefreshActivity

/**
 * Host of the upload queue, [UploadingPicFragment]. Started without extras.
 */
class UploadingActivity : TokenRefreshActivity() {

    private val uploadingPicFragment = UploadingPicFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without extras this gives the fragment null arguments, so it cannot depend on any.
        uploadingPicFragment.arguments = intent.extras
        // android.R.id.content keeps its id across recreation; replace swaps out a restored fragment.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, uploadingPicFragment)
            .commitAllowingStateLoss()
    }
}
