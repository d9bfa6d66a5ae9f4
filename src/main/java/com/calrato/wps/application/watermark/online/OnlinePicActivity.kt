/*
 * Fills the window with one fragment, created along with the activity. In onCreate the fragment
 * gets the launching intent's extras as its arguments and is added to the content view. Every
 * result this activity receives is then handed to the fragment, whatever its request code.
 */
package com.calrato.wps.application.watermark.online

import android.content.Intent
import android.os.Bundle
import com.calrato.wps.application.base.TokenRefreshActivity

/**
 * Host of the online album, [AlbumFragment] (tabs: my photos, shared with me, AI scenes). Started by the
 * WaterMarkStart/CameraStart builders, whose extras (isSelectModel, selectMaxCount, sceneCode, sceneName, ocrType,
 * WaterMarkParams, ...) become the fragment's arguments.
 * Screens the fragment starts go through this activity, so their results are handed on to it.
 */
class OnlinePicActivity : TokenRefreshActivity() {

    private val albumFragment = AlbumFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the fragment is added; with no extras the arguments stay null.
        albumFragment.arguments = intent.extras
        // android.R.id.content keeps its id across recreation; replace swaps out a restored fragment.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, albumFragment)
            .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passed on after super, for every request code.
        albumFragment.onActivityResult(requestCode, resultCode, data)
    }
}
