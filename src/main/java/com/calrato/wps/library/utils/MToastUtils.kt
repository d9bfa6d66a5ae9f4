package com.calrato.wps.library.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.calrato.wps.library.BaseApp

/**
 * Short toasts on the application context. A new toast replaces the one still showing, and an
 * empty or null text shows nothing.
 */
object MToastUtils {

    private var toast: Toast? = null

    @JvmStatic
    fun show(msg: String?) {
        if (msg.isNullOrEmpty()) {
            return
        }
        toast?.cancel()
        toast = Toast.makeText(BaseApp.app, msg, Toast.LENGTH_SHORT).apply { show() }
    }

    @JvmStatic
    fun show(@StringRes resId: Int) {
        show(BaseApp.app.getString(resId))
    }
}
