/*
 * Lets the user pick a font scale on a six-tick slider, previewing each choice by resizing the
 * tv_content sample, and saves the choice only on leaving. initView turns the stored fontSizeScale
 * into a slider index and derives the sample's unscaled size from its current size. The slider
 * listener then rescales the sample from that base. Leaving through the back key or the top-left
 * control compares the slider index with the one read at start. If it is unchanged the activity
 * just finishes; otherwise refresh stores the new scale, posts RxBus messages and finishes 200 ms
 * later.
 */
package com.calrato.logistics.driver.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.model.MessageSocket
import com.calrato.logistics.driver.utils.RxBus
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logistics.driver.utils.Utils
import com.calrato.logistics.driver.widget.fontsliderbar.FontSliderBar
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

class TextSizeShowActivity : BaseActivity(), View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Keeps refresh from running more than once while its delayed finish is pending; it is never
     * set back to true.
     */
    private var isClickable: Boolean = true
    private var textSizef: Float = 0.0f // 字号倍率，每档 0.1
    /**
     * Sample text size in pixels with the starting multiplier divided out, i.e. the size at
     * multiplier 1.0.
     */
    private var textsize: Float = 0.0f
    /**
     * Slider index read at start, used only to tell whether the user moved the slider.
     */
    private var currentIndex: Int = 0

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.top_tittle_tv).text = getString(R.string.font_size)
        findViewById<TextView>(R.id.top_left_img).setOnClickListener(this)

        val index: Int
        // refresh stores index + 9, so a stored 12 maps back to index 3. An exact 1.0 also maps to
        // index 1, the same result as a stored 10.
        if (UserConfig.getInstance().fontSizeScale == 1.0f) {
            index = 1;
        } else {
            index = (UserConfig.getInstance().fontSizeScale - 9).toInt()
        }
        currentIndex = index;
        // Multiplier is 1.0 + 0.1 × (index − 1), e.g. index 3 gives 1.2.
        textSizef = 1.0f + 0.1f * (index - 1);
        // Example: if tv_content measures 48 px while the multiplier is 1.2 (index 3), the base is
        // 48 / 1.2 = 40 px.
        textsize = (findViewById<TextView>(R.id.tv_content).textSize) / textSizef;
        findViewById<FontSliderBar>(R.id.fontSliderBar).setTickCount(6).setTickHeight(
            Utils.convertDip2Px(this, 14))
            .setBarColor(Color.GRAY).setTextColor(Color.BLACK).setTextPadding(
                Utils.convertDip2Px(this, 10)
            )
            .setTextSize(Utils.convertDip2Px(this, 14)).setThumbRadius(Utils.convertDip2Px(this, 10))
            .setThumbColorNormal(Color.GRAY).setThumbColorPressed(Color.GRAY).setOnSliderBarChangeListener { bar, value ->
                if (value > 5)
                    // Slider values above 5 leave the preview unchanged.
                    return@setOnSliderBarChangeListener;
                // Continuing the example, value 5 gives multiplier 1.4 and a 40 × 1.4 = 56 px
                // target size.
                this.setTextSize((1.0f + 0.1f * (value - 1)))

            }.setThumbIndex(index).withAnimation(false).applay()

    }

    /**
     * Scales the base pixel size by i and converts the result with Utils.px2sp, because the
     * TextView textSize setter takes sp, not pixels.
     */
    private fun setTextSize(i: Float) {
        var textSize = Utils.px2sp(this, (this.textsize * i))
        findViewById<TextView>(R.id.tv_content).textSize = textSize

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is always consumed here. An unchanged index finishes at once, and a changed one
            // saves through refresh. Later presses while the delayed finish is pending only return
            // true.
            if (currentIndex != findViewById<FontSliderBar>(R.id.fontSliderBar).currentIndex) {
                if (isClickable) {
                    isClickable = false
                    refresh()
                }
            } else {
                finish()
            }

            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun refresh() {
        // Stores the slider index plus 9, e.g. index 3 stores 12.0, which initView turns back into
        // index 3.
        UserConfig.getInstance().fontSizeScale =
            (findViewById<FontSliderBar>(R.id.fontSliderBar).currentIndex + 10 - 1).toFloat()
        // Message 98 goes to the SettingActivity tag and 99 to the MainActivity tag. The finish is
        // then delayed 200 ms after posting.
        RxBus.getInstance().post("SettingActivity", MessageSocket(98, null, null, null))
        RxBus.getInstance().post("MainActivity", MessageSocket(99, null, null, null))
        Handler().postDelayed({ finish() }, 200)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            // Same save-or-finish rule as the back key in onKeyDown, so a change to one branch
            // needs the same change in the other.
            R.id.top_left_img -> {
                if (currentIndex != findViewById<FontSliderBar>(R.id.fontSliderBar).currentIndex) {
                    if (isClickable) {
                        isClickable = false
                        refresh()
                    }
                } else {
                    finish()
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun getLayout(): Int {
        return R.layout.activity_textsizeshow
    }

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
