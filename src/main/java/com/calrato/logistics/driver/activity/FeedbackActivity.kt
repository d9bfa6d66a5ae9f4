/*
 * Collects feedback text and offers a phone call to customer service. The submit button only
 * checks that the text field is non-empty. A GlobalScope coroutine then posts message 0 to show
 * the loading state, waits 2000 ms and posts message 1, which toasts success, restores the content
 * and finishes the activity. The handler turns those background posts into UI work on the main
 * thread. onDestroy cancels the job and clears queued messages, so nothing runs after the screen
 * is gone.
 */
package com.calrato.logistics.driver.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.utils.ToastUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FeedbackActivity : BaseActivity(), View.OnClickListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun initView() {
        super.initView()
        val title: String = getString(  R.string.setting_tv_9)
        initBlueTop(title)
        // Both the bt_submit view and the phone view send their clicks to onClick below, which
        // switches on the view id.
        val kefuTv: TextView = findViewById(R.id.bt_submit)
        kefuTv.setOnClickListener(this  )
        val phoneTv: TextView = findViewById(R.id.tv_kefu_phone)
        phoneTv.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        when (view?.id) {
            R.id.bt_submit -> {
                submit()
            }
            R.id.tv_kefu_phone -> {
                // Passes a "tel:" URI built from the kefu_phone string resource to the inherited
                // callPhone.
                callPhone(this, "tel:" + getString(R.string.kefu_phone))
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }
    /**
     * Holds the latest submit job so onDestroy can cancel it; it stays null until the first
     * non-empty submit.
     */
    var launch: Job? = null

    private fun submit() {
        // Blank input only shows the setting_tv_12 toast, and nothing is launched.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.tv_content).text)) {
            launch = GlobalScope.launch {
                handler.sendEmptyMessage(0)
                // This 2000 ms wait is the whole submit step; the entered text is not read beyond
                // the emptiness check.
                delay(2000)
                handler.sendEmptyMessage(1)
            }
        } else {
            ToastUtil.show(getString(R.string.setting_tv_12))
        }
    }

    /**
     * Created with no explicit Looper while the activity is constructed on the main thread, so
     * messages posted from the coroutine are handled on that thread, where touching mStateView and
     * calling finish are allowed.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    mStateView.showLoading()
                }
                1 -> {
                    ToastUtil.show("提交成功")
                    mStateView.showContent()
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling first stops any new message from being posted, and clearing the queue drops
        // those already sent, so the toast and finish never act on a destroyed activity.
        launch?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getLayout(): Int {
        return R.layout.activity_feedback
    }

    public override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(i: Int, event: KeyEvent?): Boolean {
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
}
