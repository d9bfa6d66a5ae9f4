/*
 * Decides at start-up which screen the user goes to next and finishes itself once that screen is
 * started. initView() reads UserConfig. Until consent has been recorded, the privacy dialog is
 * shown. After that, a missing access token leads to LoginActivity, a token with isRegisterOK true
 * leads to MainActivity, and a token without it is passed to loginOut(). Accepting the dialog
 * stores consent and goes to login.
 */
package com.calrato.logistics.driver.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.calrato.logistics.driver.MainActivity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.dialog.PrivacyPolicyDialog
import com.calrato.logistics.driver.myinterface.OnCancelListener
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import com.calrato.logistics.driver.utils.StateBarUtils
import com.calrato.logistics.driver.utils.UserConfig
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

class LaunchActivity : BaseActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Kept in a field so requestPermission() can dismiss this same dialog before the activity
     * finishes.
     */
    var privacyPolicyDialog: PrivacyPolicyDialog? = null

    override fun initView() {
        super.initView()
        StateBarUtils.setStateBarTranslucent(this)

        if (UserConfig.getInstance().isOpened) {
            if (TextUtils.isEmpty(UserConfig.getInstance().accessToken)) {
                goLogin()
            } else {
                if (UserConfig.getInstance().isRegisterOK) {
                    goHome()
                } else {
                    // A token is present but registration is not complete, so the case is left to
                    // loginOut() instead of opening either screen.
                    loginOut()
                }
            }
        } else {
            showPrivacy()
        }
    }

    private fun goHome() {
        startActivity(Intent(this@LaunchActivity, MainActivity::class.java))
        finish()
    }

    private fun goLogin() {
        startActivity(Intent(this@LaunchActivity, LoginActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Every key, Back included, closes the launch screen and is reported as handled, so no key
     * reaches the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        finish()
        return true
    }

    private fun showPrivacy() {
        privacyPolicyDialog = PrivacyPolicyDialog(this)
        privacyPolicyDialog?.setConfirmClickListener(object : OnConfirmListener {
            override fun confirmListener(view: View) {
                requestPermission()
            }
        })
        privacyPolicyDialog?.setCancelClickListener(object : OnCancelListener {
            override fun cancelListener(view: View) {
               // Declining leaves isOpened false, so the dialog appears again on the next start.
               finish()
            }

        })
        privacyPolicyDialog?.show()
    }

    private fun requestPermission() {
        // The consent is remembered, so the next launch goes straight to login. The dialog is
        // dismissed before goLogin() finishes this activity, so no dialog window outlives it.
        UserConfig.getInstance().isOpened = true
        privacyPolicyDialog?.dismiss()
        goLogin()
    }

    override fun getLayout(): Int {
        return R.layout.activity_launch
    }

    /**
     * Like the other lifecycle overrides here, this only wraps super in tracing calls.
     */
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
