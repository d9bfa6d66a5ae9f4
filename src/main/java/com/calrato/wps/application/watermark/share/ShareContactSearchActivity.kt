/*
 * Shows one fragment over the window, created with the activity and given the intent's extras as
 * arguments. Results are not forwarded.
 */
package com.calrato.wps.application.watermark.share

import android.os.Bundle
import com.calrato.wps.application.base.TokenRefreshActivity

/**
 * Host of the colleague search for sharing photos, [ShareSelectFragment]. The "uuidList" extra (uuids of the
 * photos to share) becomes the fragment's argument.
 */
class ShareContactSearchActivity : TokenRefreshActivity() {

    private val shareSelectFragment = ShareSelectFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the fragment is added to the content view.
        shareSelectFragment.arguments = intent.extras
        // android.R.id.content keeps its id across recreation; replace swaps out a restored fragment.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, shareSelectFragment)
            .commitAllowingStateLoss()
    }
}
