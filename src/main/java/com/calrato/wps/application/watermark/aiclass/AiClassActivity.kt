/*
 * Shows one fragment over the whole window. The fragment is created together with the activity and
 * takes the launching intent's extras as its arguments. It is placed in the content view during
 * onCreate. Every result that reaches this activity goes on to the fragment, whatever its request
 * code.
 */
package com.calrato.wps.application.watermark.aiclass

import android.content.Intent
import android.os.Bundle
import com.calrato.wps.application.base.TokenRefreshActivity

/**
 * Host of the overview of one AI class, [AiMainFragment]. The WaterMarkStart extras (isSelectModel, selectMaxCount,
 * ocrType, GROUPCode, WaterMarkParams) become the fragment's arguments.
 * Screens the fragment starts go through this activity, so their results are handed on to it.
 */
class AiClassActivity : TokenRefreshActivity() {

    private val aiMainFragment = AiMainFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments have to be set before the transaction adds the fragment; a launch without
        // extras leaves them null.
        aiMainFragment.arguments = intent.extras
        // android.R.id.content keeps its id across recreation; replace swaps out a restored fragment.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, aiMainFragment)
            .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the activity's own handling in super, so the fragment gets the result last.
        aiMainFragment.onActivityResult(requestCode, resultCode, data)
    }
}
