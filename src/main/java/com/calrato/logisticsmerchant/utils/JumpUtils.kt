/*
 * Opens DSWebViewActivity from a QMUIFragment's host activity, passing either a caller-built
 * Bundle or a URL under the "webview_url_extra" key, and can optionally wait for a result. Each
 * method first reads the fragment's activity and does nothing when it is null, as happens when the
 * fragment is detached. The result variants start through the activity rather than the fragment,
 * so the result comes back to the activity's onActivityResult with the given requestCode.
 */
package com.calrato.logisticsmerchant.utils

import android.content.Intent
import android.os.Bundle
import com.calrato.logistics.driver.activity.DSWebViewActivity
import com.qmuiteam.qmui.arch.QMUIFragment

class JumpUtils {
    companion object {
        fun jumpToWebviewFragment(
            qmuiFragment: QMUIFragment,
            webBundle: Bundle
        ) {
            val webIntentActivity = qmuiFragment.activity
            if (webIntentActivity != null) {
                val intent = Intent(webIntentActivity, DSWebViewActivity::class.java)
                // All extras in webBundle are copied into the intent, so the caller chooses every
                // key the web page receives.
                intent.putExtras(webBundle)
                webIntentActivity.startActivity(intent)
            }
        }

        fun jumpUrl(
            qmuiFragment: QMUIFragment,
            url: String
        ) {
            val webIntentActivity = qmuiFragment.activity
            if (webIntentActivity != null) {
                val intent = Intent(webIntentActivity, DSWebViewActivity::class.java)
                intent.putExtra("webview_url_extra", url)
                webIntentActivity.startActivity(intent)
            }
        }
        fun jumpUrlForResult(
            qmuiFragment: QMUIFragment,
            url: String,
            needResult: Boolean,
            requestCode: Int
        ) {
            val webIntentActivity = qmuiFragment.activity
            if (webIntentActivity != null) {
                val intent = Intent(webIntentActivity, DSWebViewActivity::class.java)
                intent.putExtra("webview_url_extra", url)
                // needResult travels under its own key next to the URL; the three-argument
                // overload below sends no such extra.
                intent.putExtra("needResult",needResult)
                webIntentActivity.startActivityForResult(intent,requestCode)
            }
        }
        fun jumpUrlForResult(
            qmuiFragment: QMUIFragment,
            url: String,
            requestCode: Int
        ) {
            val webIntentActivity = qmuiFragment.activity
            if (webIntentActivity != null) {
                val intent = Intent(webIntentActivity, DSWebViewActivity::class.java)
                intent.putExtra("webview_url_extra", url)
                webIntentActivity.startActivityForResult(intent,requestCode)
            }
        }
    }
}
