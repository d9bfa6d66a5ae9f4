/*
 * Shows one fragment over the whole window, built with the activity and given the intent's extras
 * as arguments. No results are forwarded here.
 */
package com.calrato.wps.application.watermark.ocr

import android.os.Bundle
import com.calrato.wps.application.base.TokenRefreshActivity

/**
 * Host of the OCR result editor, [OCRCommitFragment]. Started by DealOcrInstance with the extras "onlineBean" and
 * "ocrType", which become the fragment's arguments; the fragment sets the result and finishes.
 */
class OCRCommitActivity : TokenRefreshActivity() {

    private val ocrCommitFragment = OCRCommitFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the transaction adds the fragment.
        ocrCommitFragment.arguments = intent.extras
        // android.R.id.content keeps its id across recreation; replace swaps out a restored fragment.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, ocrCommitFragment)
            .commitAllowingStateLoss()
    }
}
