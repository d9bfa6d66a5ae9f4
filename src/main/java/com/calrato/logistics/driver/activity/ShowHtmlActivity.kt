/*
 * Shows a text page fetched over the network in a scrolling TextView, with a fixed title and a
 * back control that closes the screen. onCreate fills the view fields first, then starts the
 * download, then attaches the click listener. initData runs getHTML on a plain background thread.
 * It hands either the markup-stripped text or a failure message back to the UI thread through
 * runOnUiThread. The NBS instrumentation calls wrap the lifecycle callbacks and the click handler
 * around their super calls or bodies.
 */
package com.calrato.logistics.driver.activity

import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseApplication
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import java.io.BufferedReader
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.net.URLConnection

class ShowHtmlActivity : AppCompatActivity(), View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private var toolbar_title: TextView? = null
    private var ivBack: TextView? = null
    private var tv_content: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_showhtml)
        // initView must run before initData and initListener, since both use the fields it fills.
        // initListener dereferences ivBack with !!, so a layout without iv_back would throw there.
        initView()
        initData()
        initListener()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initListener() {
        ivBack!!.setOnClickListener(this)
    }


    private fun initView() {

        toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        ivBack = findViewById<TextView>(R.id.iv_back)
        tv_content = findViewById<TextView>(R.id.tv_content)

        toolbar_title?.setText("隐私管理")
        tv_content?.setMovementMethod(ScrollingMovementMethod.getInstance())

    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (v.id == R.id.iv_back) {
            finish()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    fun initData() {
        // The blocking URLConnection read runs off the main thread, because Android rejects
        // network I/O on the UI thread. Only the text assignments go back through runOnUiThread.
        Thread(Runnable {
            var url =
                BaseApplication.getInstance().webUrlHost + "/app-static-resouce/#/sjbLhl/privacy"
            var template = getHTML(url)
            if (template == null) {
                // 下载不成功
                runOnUiThread({
                    tv_content?.text = "下载失败"
                })

            } else {
                // Html.fromHtml parses the markup and toString drops every span, so the view gets
                // plain text with the tags removed. Because getHTML joined lines without
                // separators, line breaks appear only where the markup itself produces them.
                val result: CharSequence = Html.fromHtml(template).toString()

                runOnUiThread({
                    tv_content?.text = result
                })
            }
        }).start()
    }

    /**
     * Reads the whole response body at url as UTF-8 and returns it as one string, or returns null
     * if opening or reading throws an IOException. Lines are appended with their terminators
     * removed, so a reachable but empty body returns "" rather than null.
     */
    fun getHTML(url:String) : String?{
        var result: String = ""
        try {
            //IO操作 连接网络
            val url:URL = URL(url);
            // The connection is first passed through NBSInstrumentation.openConnection. The
            // User-Agent header has to be set before getInputStream, which is the call that opens
            // the connection and sends the request.
            val urlConnection:URLConnection = NBSInstrumentation.openConnection(url.openConnection());
            urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            val input:DataInputStream = DataInputStream(urlConnection.getInputStream());
            val bufferedReader:BufferedReader = BufferedReader(InputStreamReader(input, "UTF-8"));
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                result += line
            }
            bufferedReader.close()

        } catch (e: IOException) {
            return null
        }
        return result
    }

    /**
     * Passes every key on unchanged, so the back key keeps its default behaviour of finishing the
     * activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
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
        // Start and stop are reported to NBSApplicationStateMonitor before the super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
