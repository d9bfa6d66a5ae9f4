/*
 * Shows one fragment in the content view. The fragment is created with the activity and gets the
 * intent's extras as its arguments before it is added. Results from screens started on its behalf
 * come back here and are forwarded to it unchanged.
 */
package com.calrato.wps.application.watermark.local

import android.content.Intent
import android.os.Bundle
import com.calrato.wps.application.base.TokenRefreshActivity

/**
 * Host of the local (not yet uploaded) photos, [LocalPicFragment]. The WaterMarkStart extras (isSelectModel,
 * selectMaxCount, ocrType) become the fragment's arguments.
 * Screens the fragment starts go through this activity, so their results are handed on to it.
 */
class LocalPicActivity : TokenRefreshActivity() {

    private val localPicFragment = LocalPicFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the transaction; a launch without extras gives null arguments.
        localPicFragment.arguments = intent.extras
        // android.R.id.content keeps its id across recreation; replace swaps out a restored fragment.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, localPicFragment)
            .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on, after the activity's own handling in super.
        localPicFragment.onActivityResult(requestCode, resultCode, data)
    }
}
