/*
 * Hosts a single LockListFragment in fl_content, giving it the activity's launch extras as
 * arguments, and styles the status bar on creation. Activity results are passed on to that
 * fragment. The lifecycle overrides wrap their super calls in begin and end instrumentation
 * markers. The companion start builds and fires the launching intent.
 */
package com.talvelor.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshActivity
import com.calrato.wps.application.utils.SoftKeyboardUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

open class LockListActivity : TokenRefreshActivity(), View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * A new fragment is created with each activity instance, and onCreate always replaces the
     * content with it, including after recreation.
     */
    val uploadFragment = LockListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ca_activity_uploadimage)
        Utils.setStateBarTranslucent(this)
        Utils.setStateBarColor(this, "#397BFF", 1f, true)
        // Arguments are set before the transaction commits, so the fragment sees code, title and
        // enableEnDetails from start().
        uploadFragment.arguments = intent.extras
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of the transaction being lost if that state is restored.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, uploadFragment)
            .commitAllowingStateLoss()
        StatusBarUtil.transparencyBar(this)
        SoftKeyboardUtil.hideSoftKeyboard(this)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the fragment only through this explicit forward to the instance this
        // activity created.
        uploadFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Taps only record instrumentation entry and exit; no action is taken.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        NBSActionInstrumentation.onClickEventExit()
    }
    override fun onKeyDown(i: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(i, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    companion object {
        fun start(requireContext: Context, code: String?, title: String?, enableEnDetails: Boolean = true) {
            val intent = Intent(requireContext, LockListActivity::class.java)
            // code and title are added only as a pair: for example, code "A" with a null title
            // adds neither extra.
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(title)) {
                intent.putExtra("code", code)
                intent.putExtra("title", title)
            }
            // enableEnDetails is always added and defaults to true when the caller omits it.
            intent.putExtra("enableEnDetails",enableEnDetails)
            requireContext.startActivity(intent)
        }
    }
}
