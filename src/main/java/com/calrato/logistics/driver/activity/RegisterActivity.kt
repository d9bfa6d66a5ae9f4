/*
 * Runs the driver sign-up screen. The user enters a phone number, requests an SMS code, accepts
 * the agreements and submits. Each code request starts a 59-second countdown on the send button,
 * and the send time is saved under "register" so that onResume can pick the countdown back up.
 * Submitting first asks the server whether the phone is registered. The answer leads to a toast,
 * to DriverInfoActivity, or to an SMS-code tenant login that opens a registration web page.
 * isRegister blocks repeat submits while that chain runs, and subscribe holds the running
 * countdown.
 */
package com.calrato.logistics.driver.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View

import com.calrato.logistics.driver.MainActivity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.dialog.PrivacyPolicyDialog
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logisticsmerchant.mode.beans.LoginResponseBean as LoginModel
import com.calrato.logistics.driver.model.LoginParamsModel
import com.calrato.logistics.driver.model.NormalStringModel
import com.calrato.logistics.driver.model.RegisterCheckBean
import com.calrato.logisticsmerchant.mode.beans.AppUpdateCheckResponseBean as VersionControllModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.DeviceUtil
import com.calrato.logistics.driver.utils.IpAdressUtils
import com.calrato.logistics.driver.utils.StateBarUtils
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.library.config.GlobalUser
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.vise.xsnow.http.ViseHttp

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_register.*

import java.util.concurrent.TimeUnit

class RegisterActivity : BaseActivity(), View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * One watcher instance is shared by both input fields, so each edit re-checks the two fields
     * together.
     */
    val textWatcher = TextChange()
    /**
     * Holds the running countdown, if any. onResume and requestCode's complete() check or dispose
     * it to keep a single timer driving the send button.
     */
    var subscribe: Disposable? = null
    /**
     * Set when a submit starts and cleared when it stops, so a second tap on tv_login returns at
     * once instead of sending a second check request.
     */
    var isRegister = false


    override fun getLayout(): Int = R.layout.activity_register


    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name);

        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        StateBarUtils.setStateBarTranslucent(this)

        // Pre-fills the phone field only when a mobile number was saved earlier, for example by
        // loginSuccess.
        val phone = UserConfig.getInstance().mobile
        if (phone != null) {
            et_phone.setText(phone)
        }

    }

    override fun onClick(v: View?) {
        // The try block sits between the enter and exit instrumentation calls. Every early return
        // in the tv_login branch must call onClickEventExit itself, because a return skips the
        // call at the end of the method.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        try {
            when (v) {
                tv_send_sms -> {
                    getVerificationCode()
                }
                tv_check_tv -> {
                    ck_user_agreement.isChecked = !ck_user_agreement.isChecked
                }
                tv_agreement_privacy -> {
                    val url = BaseApplication.getInstance().webUrlHost + "/app-static-resouce/#/sjb/userAndPrivacy"
                    goWebview(url)
                }
                tv_login -> {
                    // Re-entry guard: a tap that arrives while a submit is in flight is dropped.
                    if (isRegister) {
                        NBSActionInstrumentation.onClickEventExit()
                        return
                    } else {
                        isRegister = true
                    }
                    // Each failed check clears isRegister before returning, so the user can fix
                    // the input and tap again.
                    if (!ck_user_agreement.isChecked) {
                        ToastUtil.show("请同意《用户协议》和《隐私政策》")
                        isRegister = false
                        NBSActionInstrumentation.onClickEventExit()
                        return
                    }

                    if (TextUtils.isEmpty(et_phone.text.toString())) {
                        ToastUtil.show("请输入手机号")
                        isRegister = false
                        NBSActionInstrumentation.onClickEventExit()
                        return
                    }

                    if (TextUtils.isEmpty(et_psw.text.toString())) {
                        ToastUtil.show("请输入验证码")
                        isRegister = false
                        NBSActionInstrumentation.onClickEventExit()
                        return
                    }
                    val mobile = et_phone.text.toString()
                    val params = HashMap<String, Any>()
                    params["phone"] = mobile
                    // The check request is sent without the Authorization header. HeaderUtil
                    // builds the headers from the same params map that becomes the JSON body.
                    ViseHttp.POST(NetService.checkDriverIsRegister())
                            .removeGlobalHeader("Authorization")
                            .addHeaders(HeaderUtil.getGlobalHeader(params))
                            .setJson(HttpUtil.postJson(params))
                            .request(object : Response<BaseModel<RegisterCheckBean>>() {
                                override fun onResponse(model: BaseModel<RegisterCheckBean>?) {
                                    try {
                                        if (model != null && model.isSuccess) {
                                            // "PASS" means the account is already approved. Only
                                            // this branch and the failure branch clear isRegister
                                            // here. The DriverInfoActivity branch finishes the
                                            // screen, and the tenant-login branch clears the flag
                                            // in tenantLogin's callbacks.
                                            if ("PASS" == model.data.approvalStatus) {
                                                XToastUtils.show("此账号已注册，请去登录")
                                                isRegister = false
                                            } else {
                                                UserConfig.getInstance().setIsRegisterOK("NOT")
                                                // Picks the next step from the apply IDs. For
                                                // example, carApplyUuid "" with driverApplyUuid "d1"
                                                // opens DriverInfoActivity with "d1". If both IDs
                                                // are present, the app logs in as the tenant
                                                // instead.
                                                if (TextUtils.isEmpty(model.data.carApplyUuid) && !TextUtils.isEmpty(model.data.driverApplyUuid)) {
                                                    val intent = Intent(this@RegisterActivity, DriverInfoActivity::class.java)
                                                    intent.putExtra("driverApplyUuid", model.data.driverApplyUuid)
                                                    this@RegisterActivity.startActivity(intent)
                                                    finish()
                                                } else {
                                                    XToastUtils.show("注册中")
                                                    UserConfig.getInstance().setIsRegisterOK("NOT")
                                                    loginTenant(model.data)
                                                }
                                            }

                                        } else {
                                            if (model != null) {
                                                XToastUtils.show(model.msg)
                                            }
                                            // Runs both when the model is null and when the server
                                            // reports failure, so the button becomes usable again
                                            // in either case.
                                            isRegister = false
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }

                                override fun complete() {
                                }
                            })

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        NBSActionInstrumentation.onClickEventExit()
    }

    private fun loginTenant(data: RegisterCheckBean) {
        try {
            // The tenant code is saved to UserConfig before the login call, which also places it
            // in the request model.
            UserConfig.getInstance().tenantCode = data.tenantCode
            tenantLogin(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun initView() {
        super.initView()
        StateBarUtils.setStateBarTranslucent(this)
        // A previously accepted agreement is restored as checked on this screen.
        val isAgreement = UserConfig.getInstance().isAgreement
        if (isAgreement) {
            ck_user_agreement.isChecked = true
        }
        // Passing true clears the transformation method, so the SMS code field shows plain text
        // instead of dots.
        keybordType(true)

    }

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()

        try {
            // Any old timer is disposed first so two countdowns never write to the send button at
            // once.
            subscribe?.dispose()
            // Seconds since the last code was sent. For example, a send 20 s ago gives timeSec 20,
            // and the countdown resumes at 39. From 59 s on, no timer is restarted.
            val timeSec = (System.currentTimeMillis() - GlobalUser.getSmsTime("register")) / 1000
            if (timeSec < 59) {
                startSMSTimer(59 - timeSec)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    //版本信息获取
    fun getVersionCode() {
        val params = HashMap<String, Any>()
        params["apkType"] = "Android"
        params["category"] = "sjb"
        params["version"] = DeviceUtil.getVersionCode(this)
        // Sends the app type, category and local version code without the Authorization header.
        // Only the first entry of the returned list is shown, passed to showVersionDialog with -1.
        ViseHttp.POST("/api-app-manage/version/getVersionUpgradeInfo")
                .removeGlobalHeader("Authorization")
                .addHeaders(HeaderUtil.getGlobalHeader(params))
                .setJson(HttpUtil.postJson(params))
                .request(object : Response<BaseModel<*>>() {
                    override fun onResponse(model: BaseModel<*>?) {
                        if (model != null) {
                            // Unchecked cast: data is assumed to be a list of version entries.
                            val data = model.data as List<VersionControllModel>
                            if (data.isNotEmpty()) {
                                val dataStatus = data[0]
                                showVersionDialog(dataStatus, -1)
                            }
                        }

                    }

                    override fun complete() {
                    }
                })


        // Called right after the request is issued, not from its callback, so it does not wait for
        // the version response.
        getUpdateTip()
    }

    override fun initEvent() {
        super.initEvent()

        tv_send_sms.setOnClickListener(this)
        tv_check_tv.setOnClickListener(this)
        tv_agreement_privacy.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        et_phone.addTextChangedListener(textWatcher)
        et_psw.addTextChangedListener(textWatcher)

        ck_user_agreement.setOnCheckedChangeListener { _, isChecked ->
            //首次勾选协议时初始化SDK并检查新版本
            if (isChecked && !isCheckVersion) {
                BaseApplication.getInstance().initSDK()
                BaseApplication.getInstance().uuid
                getVersionCode()
                isCheckVersion = true
            }
        }
        // The agreement text gets two clickable ranges. LinkMovementMethod is needed for taps on
        // those spans to reach their listeners.
        tv_agreement_or_privacy.text = getClickableSpanUserPrivacy(getString(R.string.privacy_dialog_tv_1))
        tv_agreement_or_privacy.movementMethod = LinkMovementMethod.getInstance()
    }

    var isCheckVersion = false
    /**
     * Each span covers the first occurrence of the agreement or policy string inside text. Its
     * start is indexOf and its end is start plus the string's length, and each span opens
     * DSWebViewActivity at its own page.
     */
    private fun getClickableSpanUserPrivacy(text: String): SpannableString {
        val highLightText = text
        //分段点击
        val spannableString = SpannableString(highLightText)
        val clickTextUserAgreement: String = getString(R.string.user_agreement)
        val onClickListener = View.OnClickListener {
            val intent = Intent(this, DSWebViewActivity::class.java)
            intent.putExtra("webview_url_extra", BaseApplication.getInstance().webUrlHost + "/app-static-resouce/#/sjbLhl/userAgreement")
            startActivity(intent)
        }
        val startUserAgreement = highLightText.indexOf(clickTextUserAgreement)
        val endUserAgreement = startUserAgreement + clickTextUserAgreement.length
        val click = PrivacyPolicyDialog.Clickable(onClickListener)
        spannableString.setSpan(click, startUserAgreement, endUserAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val clickTextPrivacyPolicy: String = getString(R.string.privacy_policy)
        val privacyPolicyListener = View.OnClickListener {
            val intent = Intent(this, DSWebViewActivity::class.java)
            intent.putExtra("webview_url_extra", BaseApplication.getInstance().webUrlHost + "/app-static-resouce/#/sjbLhl/privacy")
            startActivity(intent)
        }
        val startPrivacyPolicy = highLightText.indexOf(clickTextPrivacyPolicy)
        val endPrivacyPolicy = startPrivacyPolicy + clickTextPrivacyPolicy.length
        val clickPrivacyPolicy = PrivacyPolicyDialog.Clickable(privacyPolicyListener)
        spannableString.setSpan(clickPrivacyPolicy, startPrivacyPolicy, endPrivacyPolicy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }


    /**
     * @function:显示密码
     */
    private fun keybordType(isChecked: Boolean) {
        if (isChecked) {
            et_psw.transformationMethod = null
        } else {
            et_psw.transformationMethod = PasswordTransformationMethod()
        }

        // Moves the cursor to the end of the current text after the display mode changes.
        et_psw.setSelection(et_psw.text!!.toString().length)

    }

    /**
     * 验证码
     */
    private fun getVerificationCode() {
        // Accepts only an input of exactly 11 characters. An empty field or any other length shows
        // the error toast and sends nothing.
        if (TextUtils.isEmpty(et_phone.text) || et_phone.text.toString().length != 11) {
            ToastUtil.show(getString(R.string.input_phone_error_tips))
            return
        }
        requestCode()
        // The send button is disabled as soon as the request is made. It is re-enabled when a
        // countdown completes, or when the request ends without starting one.
        tv_send_sms.isClickable = false
    }

    fun requestCode() {
        val params = HashMap<String, Any>()
        params["platform"] = "SJAPP"
        params["account"] = et_phone.text.toString()
        // The loading view is shown until complete() runs, which restores the content.
        mStateView.showLoading()
        ViseHttp.POST("/api-account/api/accountService/sendMsgAuthCode")
                .removeGlobalHeader("Authorization")
                .addHeaders(HeaderUtil.getGlobalHeader(params))
                .setJson(HttpUtil.postJson(params))
                .request(object : Response<BaseModel<NormalStringModel>>() {
                    override fun onResponse(model: BaseModel<NormalStringModel>?) {
                        // This toast is shown on every response, including failed ones. Only a
                        // successful model saves the send time and starts the countdown.
                        ToastUtil.show(getString(R.string.login_tv_8))
                        if (model != null && model.isSuccess) {
                            GlobalUser.saveSmsTime("register", System.currentTimeMillis())
                            startSMSTimer(59)
                        }
                    }

                    override fun complete() {
                        mStateView.showContent()
                        // True when subscribe is null or disposed. In that case no countdown is
                        // live, so the button is made clickable here. A live timer leaves it to
                        // doOnComplete.
                        if (subscribe?.isDisposed != false) {
                            tv_send_sms.isClickable = true
                        }
                    }
                })
    }

    /**
     * intervalRange(0, count, 0, 1, SECONDS) emits 0 to count-1, one per second, starting at once.
     * The label shows count - it, so count 59 shows 59S down to 1S, and then the completion
     * handler restores the plain label and clickability.
     */
    private fun startSMSTimer(count: Long) {
        tv_send_sms.isClickable = false
        //从0开始进行count次数，每次相隔1s
        subscribe = Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { tv_send_sms.text = "重新发送" + (count - it) + "S" }
                .doOnComplete {
                    tv_send_sms.text = "重新发送"
                    tv_send_sms.isClickable = true
                }
                .subscribe()
    }

    inner class TextChange : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // The login button is enabled only when the phone field is non-empty and the code
            // field has at least 6 characters. For example, a 5-character code keeps it inactive.
            if (!TextUtils.isEmpty(et_phone.text) && !TextUtils.isEmpty(et_psw.text) && et_psw.text.length >= 6) {
                tv_login.setBackgroundResource(R.drawable.btn_activity)
                tv_login.isClickable = true
            } else {
                tv_login.setBackgroundResource(R.drawable.btn_unactivity)
                tv_login.isClickable = false
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    private fun tenantLogin(data: RegisterCheckBean) {
        // Logs in with the SMS code from et_psw as the password and loginMethodCode "sms". The
        // device id, OS version, IP, app version and the tenant code from the check response are
        // also sent.
        UserConfig.getInstance().setIsOpened(true)
        val model = LoginParamsModel()
        model.device = BaseApplication.getInstance().uuid
        model.deviceVersion = DeviceUtil.buildVersion()
        model.identifier = et_phone.text.toString()
        model.loginIp = IpAdressUtils.getIpAdress(this)
        model.password = et_psw?.text?.toString()
        model.loginMethodCode = "sms"
        model.platCode = "SJAPP"
        model.sourceVersion = DeviceUtil.getVersionCode(this)
        model.tenantCode = data.tenantCode
        mStateView.showLoading()
        ViseHttp.POST("/api-account/open-api/unauth/tenant/login")
                .removeGlobalHeader("Authorization")
                .addHeaders(HeaderUtil.getGlobalHeader(model))
                .setJson(HttpUtil.postJson(model))
                .request(object : Response<BaseModel<LoginModel>>() {
                    // loginSuccess runs only when the response has data. isRegister is cleared in
                    // both onResponse and complete() so the submit button is unlocked on every
                    // path.
                    override fun onResponse(model1: BaseModel<LoginModel>?) {
                        val loginModel = model1?.data
                        if (loginModel != null) {
                            loginSuccess(loginModel, data)

                        }
                        isRegister = false
                    }

                    override fun complete() {
                        mStateView.showContent()
                        isRegister = false
                    }
                })


        // Like getVersionCode, this runs as soon as the login request is issued.
        getUpdateTip()

    }

    /**
     * Saves the tokens, the mobile number and the login flag before initNet, so the global header
     * setup runs after the new session values are stored.
     */
    private fun loginSuccess(loginModel: LoginModel, data: RegisterCheckBean) {
        UserConfig.getInstance().isAgreement = true
        UserConfig.getInstance().accessToken = loginModel.access_token
        UserConfig.getInstance().refreshToken = loginModel.refresh_token
        UserConfig.getInstance().tokenType = loginModel.token_type
        UserConfig.getInstance().mobile = et_phone.text.toString()
        UserConfig.getInstance().adAccount = loginModel.adAccount
        UserConfig.getInstance().isLogin = true

        initNet()

        val url = BaseApplication.getInstance().webUrlHost + "/app-transport-order/#/registration/index"

        // Builds the registration page URL. For example, driverApplyUuid "d1" and carApplyUuid
        // "c1" give ".../registration/index?driverApplyUuid=d1&vehicleApplyUuid=c1".
        val driverUrl = url + "?driverApplyUuid=" + data.driverApplyUuid
        val vehicleUrl = driverUrl + "&vehicleApplyUuid=" + data.carApplyUuid
        goWebview(vehicleUrl)

    }

    private fun initNet() {
        BaseApplication.getInstance().setGlobalHeader()
    }


    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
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

    private fun goMainactivity() {
        val intent = Intent(this, MainActivity::class.java)
        // Adds the no-animation and clear-task flags, then closes this screen after starting
        // MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        this.startActivity(intent)

        finish()
    }

    /**
     * All web pages on this screen open in DSWebViewActivity, with the URL passed in the
     * "webview_url_extra" extra. This screen stays on the back stack.
     */
    private fun goWebview(url: String) {
        val intent = Intent(this, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", url)
        this.startActivity(intent)
    }

}
