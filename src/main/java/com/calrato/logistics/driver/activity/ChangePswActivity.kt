/*
 * Lets the user change their password using an SMS code. Tapping the send label posts a code
 * request, and on success it starts a 59-second countdown that blocks resending. A single
 * TextWatcher keeps the submit button enabled only while the code field and both password fields
 * are non-empty. Submitting runs local checks in a fixed order. It then posts the hashed and
 * encrypted password together with the code, and closes the screen on success.
 */
package com.calrato.logistics.driver.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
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
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_change_psw.*
import java.util.concurrent.TimeUnit

class ChangePswActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun initView() {
        super.initView()
        initBlueTop("修改密码")
    }

    override fun initEvent() {
        super.initEvent()

        tv_send_sms.setOnClickListener(this)
        bt_submit.setOnClickListener(this)
        // All three fields share this activity as their watcher, so an edit to any one of them
        // re-runs afterTextChanged over all three.
        et_sms.addTextChangedListener(this)
        et_new_psw.addTextChangedListener(this)
        et_new_psw_r.addTextChangedListener(this)
        // Checked shows the new password as plain text, and unchecked restores the masked text
        // type; any exception thrown by the toggle is swallowed.
        ck_new_psw.setOnCheckedChangeListener { _, isChecked ->
            try {
                if (!isChecked) {
                    //否则隐藏密码
                    et_new_psw.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    //如果选中，显示密码
                    et_new_psw.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                // Moves the cursor back to the end after the input type changes, so typing carries
                // on after the existing text.
                et_new_psw.setSelection(et_new_psw.text.length)
            } catch (e: Exception) {
            }
        }
        // Same toggle for the repeat field, driven by its own checkbox.
        ck_new_psw_r.setOnCheckedChangeListener { _, isChecked ->
            try {
                if (!isChecked) {
                    //否则隐藏密码
                    et_new_psw_r.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    //如果选中，显示密码
                    et_new_psw_r.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                et_new_psw_r.setSelection(et_new_psw_r.text.length)
            } catch (e: Exception) {
            }
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Compares against the synthetic view references; any other view only passes through the
        // instrumentation enter and exit calls.
        if (v == tv_send_sms) {
            sendSms()
        } else if (v == bt_submit) {
            submitChange()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun submitChange(){
        // Checks run in this order and stop at the first failure, so only one toast appears: code,
        // password, repeat, equality, then the strength rule in Utils.checkPassword.
        if (TextUtils.isEmpty(et_sms.text)) {
            ToastUtil.show("请输入验证码")
            return
        }
        if (TextUtils.isEmpty(et_new_psw.text)) {
            ToastUtil.show("请输入密码")
            return
        }
        if (TextUtils.isEmpty(et_new_psw_r.text)) {
            ToastUtil.show("请再次输入密码")
            return
        }

        if (et_new_psw_r.text.toString() != et_new_psw.text.toString()) {
            ToastUtil.show("两次输入的密码不一致，请重新输入")
            return
        }
        if (!Utils.checkPassword(et_new_psw_r.text.toString())){
            ToastUtil.show("密码必须是8~18位包含大小写字母和数字的组合！")
            return
        }
        submit()
    }

    private fun submit(){
        val params=HashMap<String,String>()
        params["all"]="N"
        // The repeat field is read because the check above made it equal the first field. The text
        // goes through MD5Util.encrypBy and the result through AESUtils.encode, so the typed
        // password is not put in the body as entered.
        params["pwd"]=AESUtils.encode(MD5Util.encrypBy(et_new_psw_r.text.toString()))
        params["code"]=et_sms.text.toString()
        // The same params map feeds both HeaderUtil.getGlobalHeader and the JSON body.
        ViseHttp.POST("/api-tenant/api/account/changePwd")
                .addHeaders(HeaderUtil.getGlobalHeader(params))
                .setJson(HttpUtil.postJson(params))
                .request(object :Response<BaseModel<Any>>(){
                    override fun onResponse(model: BaseModel<Any>) {
                        ToastUtil.show("修改成功")
                        // The screen closes only in onResponse; the complete callback only resets
                        // the state view.
                        finish()
                    }
                    override fun complete() {
                        mStateView.showContent()
                    }
                })
    }

    private fun sendSms() {
        val request = ViseHttp.POST("/api-tenant/api/account/sendSmsCode")
                .addHeaders(HeaderUtil.getGlobalHeader(null))
        request.request(object : Response<BaseModel<String>>() {
            override fun onResponse(baseModel: BaseModel<String>?) {
                // The server's data string is shown as the toast, and the countdown starts only
                // after this response, not on the tap itself.
                ToastUtil.show(baseModel?.data)
                startCounter()
            }

            override fun complete() {
                mStateView.showContent()
            }
        })
    }

    private fun startCounter() {
        tv_send_sms.isClickable = false
        // intervalRange(0, 59, 0, 1, SECONDS) emits 0 through 58, the first at once and then one
        // per second. The label shows 59 - it, so 0 shows 59S and 58 shows 1S. Completion comes
        // about 58 seconds after the start and makes the label clickable again.
        subscribe = Flowable.intervalRange(0, 59, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    tv_send_sms.text = "重新发送 ${59 - it}S"
                }
                .doOnComplete {
                    tv_send_sms.text = "重新发送"
                    tv_send_sms.isClickable = true
                }
                .subscribe()
    }

    /**
     * Holds the countdown subscription returned in startCounter.
     */
    var subscribe: Disposable? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // This only switches clickability and background. Before the first edit, the button keeps
        // the clickable state set by setOnClickListener, so the empty checks in submitChange still
        // guard it.
        if (!TextUtils.isEmpty(et_sms.text)&&!TextUtils.isEmpty(et_new_psw.text)&& !TextUtils.isEmpty(et_new_psw_r.text)) {
            bt_submit.isClickable = true
            bt_submit.setBackgroundResource(R.drawable.btn_activity)
        } else {
            bt_submit.isClickable = false
            bt_submit.setBackgroundResource(R.drawable.btn_unactivity)
        }
    }

    override fun getLayout() = R.layout.activity_change_psw

    public override fun onCreate(bundle: Bundle?) {
        // Each lifecycle override wraps its super call in NBS instrumentation calls and adds no
        // other behaviour.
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
