/*
 * Shows a message passed in the intent on a screen with a translucent status bar. It also vibrates
 * the device for a duration taken from the same intent. The vibration is cancelled when the screen
 * is destroyed, and the confirm button closes the screen.
 */
package com.calrato.logistics.driver.activity

import android.os.Bundle
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.utils.StateBarUtils
import com.library.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

class DialogTipActivity : BaseActivity(), View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    var bt_confirm: TextView? = null
    var tv_message: TextView? = null
    var showinfo: String? = null
    /**
     * Default of 5000 ms; initView replaces it with the value from the intent.
     */
    var showTime: Long = 5000;
    var vibrator: Vibrator? = null

    override fun initView() {
        super.initView()
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        StateBarUtils.setStateBarTranslucent(this)

        // Any exception here is printed and skips the remaining setup steps, including the click
        // listeners and the vibration.
        try {
            //初始化
            bt_confirm = findViewById(R.id.bt_confirm)
            tv_message = findViewById(R.id.tv_message)
            showinfo = intent.getStringExtra("showinfo")
            tv_message?.text = showinfo
            // The extra is in seconds with a default of 5, converted to milliseconds and capped at
            // one minute: 5 gives 5000, and 90 gives 90000, which becomes 60000.
            showTime = intent.getIntExtra("showTime", 5).toLong() * 1000L
            if (showTime > 60 * 1000L) showTime = 60 * 1000L

            //事件
            bt_confirm?.setOnClickListener(this)
            tv_message?.setOnClickListener(this)

            //振动
            if (showTime > 0L) {
                // Reached only for a positive duration; otherwise vibrator stays null and the safe
                // call in onDestroy does nothing.
                vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                vibrator?.vibrate(showTime)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        try {
            // Only bt_confirm closes the screen; taps on tv_message reach here but do nothing
            // further.
            if (v == bt_confirm) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun getLayout(): Int {
        return com.calrato.logistics.driver.R.layout.activity_lib_dialog_chroose
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Stops a vibration that may still be running if the screen closes before showTime has
            // elapsed.
            vibrator?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        // Same NBS wrapping pattern as the other lifecycle overrides; none of them adds behaviour
        // beyond the super call.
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
