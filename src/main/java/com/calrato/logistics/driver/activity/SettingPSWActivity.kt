/*
 * Lets the user set a new password for the account whose phone number arrives in the phone intent
 * extra. Tapping next runs updatePsw, which checks both fields in order and stops at the first
 * failure with a toast. After that, setPsw hashes the confirmed password with MD5, encodes the
 * hash with AES and posts it with the account and a fixed platform tag. While the request runs,
 * the state view shows loading, and complete restores the content. A response shows a success
 * toast and finishes the screen with result code 789.
 */
package com.calrato.logistics.driver.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.AESUtils
import com.calrato.logistics.driver.utils.MD5Util
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.Utils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.vise.xsnow.http.ViseHttp

class SettingPSWActivity : BaseActivity(), View.OnClickListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Read once, on first access in setPsw; a missing extra gives null.
     */
    val phone by lazy { intent.getStringExtra("phone") }
    override fun initView() {
        super.initView()
        initBlueTop("设置密码")
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
      NBSActionInstrumentation.onClickEventEnter(v, this)
      when(v?.id){
          R.id.tv_next->{
              updatePsw()
          }
      }
      NBSActionInstrumentation.onClickEventExit()
    }

    private fun updatePsw() {
        // The checks run in this order: new password present, its length, confirmation present,
        // its length, both equal, then Utils.isPSW on the new password. The first failure shows a
        // toast and returns.
        if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_psw).text)){
            ToastUtil.show("请输入新密码")
            return
        }

        // The length must be 8 to 10 characters inclusive, so 7 or 11 fail while 8 and 10 pass.
        if(findViewById<EditText>(R.id.et_psw).text.length < 8 || findViewById<EditText>(R.id.et_psw).text.length > 10){
            ToastUtil.show("请输入正确密码")
            return
        }
        if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_re_psw).text)){
            ToastUtil.show("请再次输入新密码")
            return
        }

        if(findViewById<EditText>(R.id.et_re_psw).text.length < 8 || findViewById<EditText>(R.id.et_re_psw).text.length > 10){
            ToastUtil.show("请输入正确密码")
            return
        }
        // Compared as strings. Both lengths have already passed, so this catches any differing
        // character.
        if(findViewById<EditText>(R.id.et_psw).text.toString() != findViewById<EditText>(R.id.et_re_psw).text.toString()){
            ToastUtil.show("两次输入不一致，请重新输入")
            return
        }
        // Only the first field goes through isPSW, because the confirmation is known to equal it
        // by this point.
        if(!Utils.isPSW(findViewById<EditText>(R.id.et_psw).text.toString())){
            ToastUtil.show("密码需为字母和数字的组合！")
            return
        }
        setPsw()
    }

    private fun setPsw() {
        val params = HashMap<String, Any>()
        params["account"] = phone!!
        // Reads the confirmation field, which equals et_psw once updatePsw's checks pass. The
        // plain text is MD5-hashed first, and the hash is then AES-encoded.
        val resetPwd = AESUtils.encode(MD5Util.encrypBy(findViewById<EditText>(R.id.et_re_psw).text.toString()))
        params["resetPwd"] =resetPwd
        params["platform"] = "SJAPP"
        // Loading is shown before the request starts; complete() switches back to the content
        // view.
        mStateView.showLoading()
        ViseHttp.POST("/api-account/api/accountService/resetPwd") //请求地址
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .setJson(HttpUtil.postJson(params))
            .request(object : Response<BaseModel<Any>>() {
                // Any delivered response shows the success toast, returns result code 789 to the
                // caller and closes the screen.
                override fun onResponse(model: BaseModel<Any>?) {
                    ToastUtil.show("密码设置成功")
                    setResult(789)
                    finish()
                }

                // Restores the content view that setPsw hid with showLoading.
                override fun complete() {
                    mStateView.showContent()
                }
            })
    }

    override fun getLayout(): Int {
        return R.layout.activity_setting_psw
    }

    public override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate, and the end mark follows it, so the base setup is
        // inside the traced span.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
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
        // The state monitor is told about the start before super.onStart runs, and the end mark
        // comes after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        // The state monitor is told about the stop before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
