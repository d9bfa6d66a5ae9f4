/*
 * Holds a single fragment that fills the window. The fragment is created with the activity,
 * receives the intent's extras as its arguments and is added in onCreate. Results of the screens
 * it opens arrive here first and are then forwarded to it.
 */
package com.calrato.wps.application.watermark.map

import android.content.Intent
import android.os.Bundle
import com.calrato.wps.application.base.TokenRefreshActivity

/**
 * Host of the photos of an AI group as map markers, [MapMarkFragment]. The WaterMarkStart extras (isSelectModel,
 * selectMaxCount, ocrType, GROUPCode, WaterMarkParams) become the fragment's arguments.
 * Screens the fragment starts go through this activity, so their results are handed on to it.
 */
class MapMarkActivity : TokenRefreshActivity() {

    private val mapMarkFragment = MapMarkFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the fragment is added; a launch without extras leaves the arguments
        // null.
        mapMarkFragment.arguments = intent.extras
        // android.R.id.content keeps its id across recreation; replace swaps out a restored fragment.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, mapMarkFragment)
            .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passed on for every request code, after super has run.
        mapMarkFragment.onActivityResult(requestCode, resultCode, data)
    }
}
