/*
 * Confirms the signed-in user's identity by SMS before opening SettingPSWActivity. The phone field
 * is prefilled with the mobile from UserConfig. sendSMS posts it to the auth-code endpoint and, on
 * success, starts a 59-second countdown on the code button. verifySMS posts the phone and the
 * entered code, and only a true verifyResult opens the next screen with request code 789. When
 * that screen returns result 789, this activity finishes too, and onDestroy disposes the countdown
 * kept in subscribe.
 */
package com.calrato.logistics.driver.activity

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.VervifyCodeModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.UserConfig
import com.vise.xsnow.http.ViseHttp
import com.vise.xsnow.http.callback.ACallback
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit

/*
* 验证身份
* */
class VerificationActivity : BaseActivity(), View.OnClickListener {
    var subscribe: Disposable? = null

    override fun initView() {
        super.initView()
        initBlueTop("验证身份")

        findViewById<EditText>(R.id.et_phone).setText(UserConfig.getInstance().getMobile())
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TextView>(R.id.tv_get_verification_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
    }

    private fun getVerificationCode() {
        // Runs only after the code request succeeded. A phone that is empty or not exactly 11
        // characters gets a toast and no countdown.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text) || findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
            ToastUtil.show(getString(R.string.input_phone_error_tips))
            return
        }

        findViewById<TextView>(R.id.tv_get_verification_code).isClickable = false//防止重复点击

        // Emits 0 to 58, one per second starting immediately, so the label counts from 59S down to
        // 1S on the main thread. Completion restores login_tv_7 and re-enables the button.
        subscribe = Flowable.intervalRange(
            0,
            59,
            0,
            1,
            TimeUnit.SECONDS
        ).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { aLong ->
                findViewById<TextView>(R.id.tv_get_verification_code).text =
                    ("" + (59 - aLong) + "S")
            }
            .doOnComplete {
                findViewById<TextView>(R.id.tv_get_verification_code).text =
                    getString(R.string.login_tv_7)
                findViewById<TextView>(R.id.tv_get_verification_code).isClickable = true
            }.subscribe()
    }

    override fun onClick(v: View?) {
        // Dispatch by view id; a null view or any other id does nothing.
        when (v?.id) {
            R.id.tv_get_verification_code -> sendSMS()//获取验证码
            R.id.tv_next -> verifySMS()//下一步
        }
    }

    override fun onDestroy() {
        if (null != subscribe) {
            subscribe!!.dispose()
        }
        super.onDestroy()
    }

    private fun sendSMS() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text)) {
            ToastUtil.show("请输入手机号")
            return
        }

        val params = HashMap<String, Any>()
        // The phone is sent untrimmed as account, with the fixed platform tag SJAPP. The same map
        // builds both the headers and the body.
        params["account"] = findViewById<EditText>(R.id.et_phone).text.toString()
        params["platform"] = "SJAPP"

        mStateView.showLoading()
        ViseHttp.POST("/api-account/api/accountService/sendMsgAuthCode")
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .setJson(HttpUtil.postJson(params))
            .request(object : Response<BaseModel<Any>>() {

                override fun onResponse(dscrModelBaseModel: BaseModel<Any>) {
                    // The countdown starts only after the server accepted the code request.
                    getVerificationCode()
                }

                override fun complete() {
                    mStateView.showContent()
                }
            } as ACallback<BaseModel<Any>>)
    }

    private fun verifySMS() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text)) {
            ToastUtil.show("请输入手机号")
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_verification_code).text)) {
            ToastUtil.show("请输入验证码")
            return
        }

        val params = HashMap<String, Any>()
        // Unlike sendSMS, the phone goes under mobile and the code under authCode, both untrimmed.
        params["mobile"] = findViewById<EditText>(R.id.et_phone).text.toString()
        params["authCode"] = findViewById<EditText>(R.id.et_verification_code).text.toString()
        params["platform"] = "SJAPP"

        mStateView.showLoading()
        ViseHttp.POST("/api-account/api/accountService/verifyMsgAuthCode")
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .setJson(HttpUtil.postJson(params))
            .request(object : Response<BaseModel<VervifyCodeModel>>() {

                override fun onResponse(vervifyCodeModelBaseModel: BaseModel<VervifyCodeModel>) {
                    // A response without data ends here with no message.
                    val vervifyCodeModel = vervifyCodeModelBaseModel?.getData() ?: return

                    // verifyResult is compared with true, so a false or null result leaves the
                    // user on this screen with no message.
                    if (true == vervifyCodeModel.verifyResult) {
                        val intent = Intent(
                            this@VerificationActivity,
                            SettingPSWActivity::class.java
                        )
                        intent.putExtra(
                            "phone",
                            findViewById<EditText>(R.id.et_phone).text.toString()
                        )
                        // 789 is the request code that onActivityResult checks.
                        startActivityForResult(intent, 789)
                    }
                }

                override fun complete() {
                    mStateView.showContent()
                }
            } as ACallback<BaseModel<VervifyCodeModel>>)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishes only when both the request code and the result code are 789, so the password
        // screen decides whether this one closes with it.
        if (requestCode == 789 && resultCode == 789) {
            finish()
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_verification
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
