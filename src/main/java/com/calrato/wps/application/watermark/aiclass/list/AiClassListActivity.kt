/*
 * Fills the window with one fragment, which is created with the activity and gets the launching
 * intent's extras as its arguments in onCreate. The activity receives the results of screens the
 * fragment opens and passes each one to the fragment unchanged.
 */
package com.calrato.wps.application.watermark.aiclass.list

import android.content.Intent
import android.os.Bundle
import com.calrato.wps.application.base.TokenRefreshActivity

/**
 * Host of the photos of one AI class, [AiClassListFragment]. The WaterMarkStart extras (isSelectModel,
 * selectMaxCount, ocrType, GROUPCode, WaterMarkParams) become the fragment's arguments.
 * Screens the fragment starts go through this activity, so their results are handed on to it.
 */
class AiClassListActivity : TokenRefreshActivity() {

    private val aiClassListFragment = AiClassListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be in place before the fragment is added; with no extras the fragment
        // gets null arguments.
        aiClassListFragment.arguments = intent.extras
        // android.R.id.content keeps its id across recreation; replace swaps out a restored fragment.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, aiClassListFragment)
            .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is passed on, after super has handled it.
        aiClassListFragment.onActivityResult(requestCode, resultCode, data)
    }
}
