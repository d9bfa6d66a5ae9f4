/*
 * Runs the driver sign-in screen. The user switches between SMS-code login and password login, the
 * inputs are checked, and a chain of requests sent without the Authorization header ends in stored
 * tokens and a move to the next screen. Pressing login first asks which tenants the phone belongs
 * to: a single tenant logs in directly, while several open a picker. The chosen tenant's code and
 * gateway settings go into UserConfig before the login request is sent. On success the tokens and
 * account data are saved and the global headers are rebuilt, then MainActivity opens, or a
 * registration screen for drivers who are not yet approved. loginType is the state shared by the
 * form, the text watcher and the login request.
 */
package com.calrato.logistics.driver.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calrato.logistics.driver.MainActivity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.dialog.ChrooseDialog
import com.calrato.logistics.driver.dialog.CustomDialogCallBack
import com.calrato.logistics.driver.dialog.PrivacyPolicyDialog
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.LoginCheckBean
import com.calrato.logisticsmerchant.mode.beans.LoginResponseBean as LoginModel
import com.calrato.logistics.driver.model.LoginParamsModel
import com.calrato.logistics.driver.model.NormalStringModel
import com.calrato.logistics.driver.model.TenantBean
import com.calrato.logisticsmerchant.mode.beans.AppUpdateCheckResponseBean as VersionControllModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.AESUtils
import com.calrato.logistics.driver.utils.DeviceUtil
import com.calrato.logistics.driver.utils.IpAdressUtils
import com.calrato.logistics.driver.utils.MD5Util
import com.calrato.logistics.driver.utils.StateBarUtils
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.wps.application.utils.XToastUtils
import com.vise.xsnow.http.ViseHttp
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login.*
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * One watcher instance is attached to both the phone field and the code/password field, so an
     * edit in either one re-evaluates whether the login button is enabled.
     */
    val textWatcher = TextChange()
    /**
     * 1 means SMS-code login and 2 means password login; updateTitle sets it, and TextChange and
     * tenantLogin branch on it.
     */
    var loginType: Int = 1
    val titles: MutableList<String> = ArrayList()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        StateBarUtils.setStateBarTranslucent(this)
        // Pre-fills the phone number that loginSuccess saved on an earlier sign-in; nothing is
        // filled when none was stored.
        val mobile = UserConfig.getInstance().mobile
        if (mobile != null) {
            et_phone?.setText(mobile)
        }
        checkRegister()
        try {
            // Resets the isTipByOrderList flag to false each time this overload runs; a failed
            // write is only logged.
            UserConfig.putValue("isTipByOrderList", false, 2.toByte())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 校验是否允许软件注册
     */
    fun checkRegister() {
        // Sends an empty body without the Authorization header. The register link is shown only
        // when the reply succeeds with data true, and hidden on false. It keeps its layout
        // visibility when the call fails or data is null.
        val reqMap = HashMap<String, Any>()
        ViseHttp.POST(NetService.getEnableDriverRegisterSetting())
                .removeGlobalHeader("Authorization")
                .addHeaders(HeaderUtil.getGlobalHeader(reqMap))
                .setJson(HttpUtil.postJson(reqMap))
                .request(object : Response<BaseModel<Boolean?>>() {
                    override fun onResponse(baseModel: BaseModel<Boolean?>?) {
                        try {
                            if (baseModel?.isSuccess == true && baseModel.data != null) {
                                val enable = baseModel.data
                                if (enable == true) {
                                    tv_register?.visibility = View.VISIBLE
                                } else {
                                    tv_register?.visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun complete() {}
                })
    }

    override fun onClick(v: View?) {
        try {
            // Views are matched by identity against the references registered in initEvent; any
            // exception in the handler is only logged.
            if (v === tv_pwd) {
                // tv_pwd switches the form to code mode (loginType 1) and tv_sms to password mode
                // (loginType 2), as updateTitle shows.
                updateTitle(tv_pwd)
            } else if (v === tv_sms) {
                updateTitle(tv_sms)
            } else if (v === img_delete_psw) {
                et_psw.setText("")
            } else if (v === tv_send_sms) {
                //验证码操作
                getVerificationCode()
            } else if (v === tv_check_tv) {
                // Tapping the label toggles the agreement box, which also fires that box's change
                // listener from initEvent.
                ck_user_agreement.isChecked = !ck_user_agreement.isChecked
            } else if (v === tv_agreement_privacy) {
                //用户协议隐私协议
                goWebview("${BaseApplication.getInstance().webUrlHost}/app-static-resouce/#/sjb/userAndPrivacy")
            } else if (v === tv_register) {
                startActivity(Intent(this, RegisterActivity::class.java))
            } else if (v === tv_change_env) {
                startActivity(Intent(this, ChangeEnvironmentActivity::class.java))
            } else if (v === tv_login) {
                // Login needs the agreement box ticked and a non-empty code or password; the toast
                // wording follows the current mode.
                if (!ck_user_agreement!!.isChecked) {
                    ToastUtil.show("请同意《用户协议》和《隐私政策》")
                    return
                }
                if (TextUtils.isEmpty(et_psw.text.toString())) {
                    if (loginType == 1) {
                        ToastUtil.show("请输入验证码")
                    } else {
                        ToastUtil.show("请输入密码")
                    }
                    return
                }

                // First step of login: ask for this phone's tenants, with no Authorization header
                // because the user is not signed in yet.
                var mobile = et_phone.text.toString()
                var reqMap = HashMap<String, Any>()
                reqMap.put("phone", mobile)
                ViseHttp.POST("/api-hxtms/open-api/carrier/driver/getTenantInfo")
                        .removeGlobalHeader("Authorization")
                        .addHeaders(HeaderUtil.getGlobalHeader(reqMap))
                        .setJson(HttpUtil.postJson(reqMap))
                        .request(object : Response<BaseModel<TenantBean>>() {
                            override fun onResponse(baseModel: BaseModel<TenantBean>?) {
                                try {
                                    if (baseModel?.isSuccess == true && baseModel.data != null) {
                                        // More than one tenant opens a picker and exactly one logs
                                        // in directly. An empty or missing list, or a failed
                                        // reply, does nothing and leaves the user on this screen.
                                        if (baseModel.data?.tenantInfoList != null && baseModel.data!!.tenantInfoList!!.size > 0) {
                                            if (baseModel.data!!.tenantInfoList!!.size > 1) {
                                                // The confirm callback passes the chosen tenant,
                                                // together with the whole reply, to loginTenant;
                                                // cancel only closes the dialog.
                                                val chroose = ChrooseDialog(this@LoginActivity, "您开通了两个平台，请选择其中一个", "", "立即进入", "取消", 17)
                                                chroose.setCallBack(object : CustomDialogCallBack {
                                                    override fun confirm(selectModel: TenantBean.TenantInfoListDTO) {
                                                        loginTenant(selectModel, baseModel)
                                                    }

                                                    override fun dismiss() {

                                                    }

                                                    override fun cancel() {
                                                        chroose.dismiss()
                                                    }
                                                })
                                                chroose.show()
                                                chroose.setTenantInfoList(baseModel.data!!.tenantInfoList!!)
                                            } else if (baseModel.data!!.tenantInfoList!!.size == 1) {
                                                loginTenant(baseModel.data!!.tenantInfoList!!.get(0), baseModel)
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun complete() {}
                        })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Writes the tenant's code and flag, and the reply's gateway switch, into UserConfig,
     * reconfigures NetService, then logs in with the current loginType. The first UpdateLHLService
     * argument is true only when the flag is LHL and switchGateWay is on. For example, flag LHL
     * with the switch off gives (false, true), and any other flag gives (false, false).
     */
    private fun loginTenant(selectModel: TenantBean.TenantInfoListDTO, baseModel: BaseModel<TenantBean>?) {
        try {

            UserConfig.getInstance().tenantCode = selectModel.tenantCode
            // The !! throws if the reply had no data; the catch below logs it and no login request
            // is sent.
            UserConfig.getInstance().switchGateWayHttp = baseModel!!.data!!.switchGateWay
            UserConfig.getInstance().tenantFlagHttp = selectModel.tenantFlag
            //拿到tenantCode和tenantFlag更新网关
            if ("LHL" == selectModel.tenantFlag && baseModel.data!!.switchGateWay) {//网关开关打开
                NetService.UpdateLHLService(true, "LHL" == selectModel.tenantFlag)
            } else {
                NetService.UpdateLHLService(false, "LHL" == selectModel.tenantFlag)
            }
            tenantLogin(loginType, selectModel.tenantCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the form for one mode. The field is cleared only when the mode actually changes, so
     * tapping the active tab again keeps what was typed.
     */
    private fun updateTitle(view: TextView) {
        //切换验证码登录和密码登录
        if (view === tv_pwd) {
            if (loginType != 1) {
                et_psw.setText("")
            }
            loginType = 1
            tv_psw_tab?.text = "验证码"
            // Code mode allows at most 6 characters on a numeric keyboard. It shows the send-code
            // button, hides the show/hide toggle and the clear icon, and leaves the text unmasked
            // through keybordType(true).
            et_psw?.filters = arrayOf(InputFilter.LengthFilter(6))
            et_psw?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
            tv_pwd?.textSize = 22f
            tv_pwd?.setTextColor(ContextCompat.getColor(this, R.color.text_blue))
            view_pwd?.visibility = View.VISIBLE
            tv_sms?.textSize = 16f
            tv_sms?.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
            view_sms?.visibility = View.INVISIBLE
            cv_psw_visible?.visibility = View.GONE
            img_delete_psw.visibility = View.GONE
            tv_send_sms?.visibility = View.VISIBLE
            keybordType(true)
        } else if (view === tv_sms) {
            if (loginType != 2) {
                et_psw.setText("")
            }
            loginType = 2
            tv_psw_tab?.text = "密码"
            tv_sms?.textSize = 22f
            // Password mode allows up to 16 characters. It shows the toggle and the clear icon,
            // hides the send-code button, and masks the text through keybordType(false) whatever
            // state cv_psw_visible was left in.
            et_psw?.setRawInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            et_psw?.filters = arrayOf(InputFilter.LengthFilter(16))
            tv_sms?.setTextColor(ContextCompat.getColor(this, R.color.text_blue))
            view_sms?.visibility = View.VISIBLE
            tv_pwd?.textSize = 16f
            tv_pwd?.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
            view_pwd?.visibility = View.INVISIBLE
            cv_psw_visible?.visibility = View.VISIBLE
            img_delete_psw.visibility = View.VISIBLE
            tv_send_sms?.visibility = View.GONE
            keybordType(false)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_login
    }

    /**
     * This no-argument overload fills titles and re-applies the translucent status bar. It
     * pre-ticks the agreement box once isAgreement has been set by loginSuccess, and starts with
     * the field unmasked.
     */
    public override fun initView() {
        super.initView()
        this.titles.add("快捷登录")
        this.titles.add("密码登录")
        StateBarUtils.setStateBarTranslucent(this)
        val isAgreement = UserConfig.getInstance().isAgreement
        if (isAgreement) {
            ck_user_agreement?.isChecked = true
        }
        keybordType(true)
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Requests upgrade info for this app's version code. Only the first entry of a non-empty list
     * goes to the inherited showVersionDialog, and a null or empty reply shows nothing.
     * getUpdateTip is called right after the request is issued, not from its callback.
     */
    fun getVersionCode() {
        val reqMap = HashMap<String, Any>()
        reqMap.put("apkType", "Android")
        reqMap.put("category", "sjb")
        reqMap.put("version", DeviceUtil.getVersionCode(this))

        ViseHttp.POST("/api-app-manage/version/getVersionUpgradeInfo")
                .removeGlobalHeader("Authorization")
                .addHeaders(HeaderUtil.getGlobalHeader(reqMap))
                .setJson(HttpUtil.postJson(reqMap))
                .request(object : Response<BaseModel<List<VersionControllModel>?>>() {
                    override fun onResponse(t: BaseModel<List<VersionControllModel>?>?) {
                        if (t != null && t.data?.isNotEmpty() == true) {
                            showVersionDialog(t.data!![0], -1)
                        }
                    }

                    override fun complete() {

                    }
                })
        getUpdateTip()
    }

    /**
     * Holds the resend countdown started in getVerificationCode.
     */
    var subscribe: Disposable? = null

    /**
     * Makes the SDK setup and version check, triggered by ticking the agreement box, run at most
     * once per activity instance.
     */
    var isCheckVersion: Boolean = false
    override fun initEvent() {
        super.initEvent()
        tv_pwd?.setOnClickListener(this)
        tv_sms?.setOnClickListener(this)
        img_delete_psw?.setOnClickListener(this)
        tv_send_sms?.setOnClickListener(this)
        tv_check_tv?.setOnClickListener(this)
        tv_agreement_privacy?.setOnClickListener(this)
        tv_login?.setOnClickListener(this)
        tv_change_env?.setOnClickListener(this)
        tv_register?.setOnClickListener(this)
        //button的色值变化
        et_phone.addTextChangedListener(textWatcher)
        et_psw.addTextChangedListener(textWatcher)
        tv_pwd.performClick()
        //是否加密显示
        cv_psw_visible?.setOnCheckedChangeListener { _, p1 ->
            keybordType(p1)
        }

        //服务协议的勾选监听
        ck_user_agreement.setOnCheckedChangeListener { _, p1 ->
            if (p1 && !isCheckVersion) {
                // Runs only on the first tick of the agreement box: it initialises the SDK, reads
                // uuid (the value is not used here) and checks for an app update. Unticking does
                // nothing.
                BaseApplication.getInstance().initSDK()
                BaseApplication.getInstance().uuid
                getVersionCode()
                isCheckVersion = true
            }
        }
        // Turns the agreement and privacy phrases inside the sentence into links;
        // LinkMovementMethod is what lets those spans receive taps.
        tv_agreement_or_privacy.text = getClickableSpanUserPrivacy(getString(R.string.privacy_dialog_tv_1))
        tv_agreement_or_privacy.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Each span covers the first occurrence of its phrase in text. For example, a phrase 6
     * characters long that starts at index 7 gives the span [7, 13). Both phrases must appear in
     * text, because indexOf would return -1 and setSpan would reject that range.
     */
    private fun getClickableSpanUserPrivacy(text: String): SpannableString {
        val spannableString = SpannableString(text)
        var start = 0
        var end = 0
        var temp = ""
        temp = this@LoginActivity.getString(R.string.user_agreement)
        start = text.indexOf(temp)
        end = start + temp.length
        spannableString.setSpan(PrivacyPolicyDialog.Clickable(View.OnClickListener {
            val intent = Intent(this@LoginActivity, DSWebViewActivity::class.java)
            intent.putExtra("webview_url_extra", "${BaseApplication.getInstance().webUrlHost}/app-static-resouce/#/sjbLhl/userAgreement")
            this@LoginActivity.startActivity(intent)
        }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        temp = this@LoginActivity.getString(R.string.privacy_policy)
        start = text.indexOf(temp)
        end = start + temp.length
        spannableString.setSpan(PrivacyPolicyDialog.Clickable(View.OnClickListener {
            val intent = Intent(this@LoginActivity, DSWebViewActivity::class.java)
            intent.putExtra("webview_url_extra", "${BaseApplication.getInstance().webUrlHost}/app-static-resouce/#/sjbLhl/privacy")
            this@LoginActivity.startActivity(intent)
        }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * true removes the transformation so the text is readable; false masks it. The cursor is then
     * placed after the last character so typing continues at the end.
     */
    private fun keybordType(isChecked: Boolean) {
        if (isChecked) {
            et_psw.setTransformationMethod(null)
        } else {
            et_psw.setTransformationMethod(PasswordTransformationMethod())
        }
        et_psw.setSelection(et_psw.text.toString().length)
    }

    @SuppressLint("CheckResult")
    private fun getVerificationCode() {
        //手机号验证操作
        if (TextUtils.isEmpty(et_phone.text) || et_phone?.text?.toString()?.length != 11) {
            ToastUtil.show(getString(R.string.input_phone_error_tips))
            return
        }
        // Only an 11-character phone passes the check above. The code request is sent and the
        // button disabled before the countdown starts, and the countdown runs whatever the
        // request's outcome.
        requestCode()
        tv_send_sms?.isClickable = false
        // intervalRange emits 0 through 58 once a second, starting at once, so the label counts
        // from 59S down to 1S. On completion the label resets and the button is clickable again.
        subscribe = Flowable.intervalRange(0, 59, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext { aLong -> tv_send_sms?.text = "重新发送" + (59 - aLong) + "S" }
                .doOnComplete {
                    tv_send_sms?.text = "重新发送"
                    tv_send_sms?.isClickable = true
                }.subscribe()
    }

    /**
     * Asks the account service to send an SMS code to the typed phone. onResponse shows the same
     * toast without checking isSuccess, and complete clears the loading view.
     */
    fun requestCode() {
        val reqMap = HashMap<String, String>()
        reqMap.put("platform", "SJAPP")
        reqMap.put("account", et_phone.text.toString())
        mStateView?.showLoading()
        ViseHttp.POST("/api-account/api/accountService/sendMsgAuthCode")
                .removeGlobalHeader("Authorization")
                .addHeaders(HeaderUtil.getGlobalHeader(reqMap))
                .setJson(HttpUtil.postJson(reqMap))
                .request(object : Response<BaseModel<NormalStringModel>>() {
                    override fun onResponse(t: BaseModel<NormalStringModel>?) {
                        ToastUtil.show(getString(R.string.login_tv_8))
                    }

                    override fun complete() {
                        mStateView?.showContent()
                    }
                })
    }

    /** 账户登录 */
    private fun tenantLogin(loginType: Int, tenantCode: String) {
        // isOpened is set before anything is sent.
        UserConfig.getInstance().isOpened = true
        val reqMap = LoginParamsModel()
        reqMap.device = BaseApplication.getInstance().uuid
        reqMap.deviceVersion = DeviceUtil.buildVersion()
        reqMap.identifier = et_phone.text.toString()
        reqMap.loginIp = IpAdressUtils.getIpAdress(this)
        // Mode 1 sends the code as typed with method sms. Mode 2 sends the password hashed by
        // MD5Util and then encoded by AESUtils, with method phone.
        if (loginType == 1) {
            reqMap.password = et_psw.text.toString()
            reqMap.loginMethodCode = "sms"
        } else {
            reqMap.password = AESUtils.encode(MD5Util.encrypBy(et_psw.text.toString()))
            reqMap.loginMethodCode = "phone"
        }
        reqMap.platCode = "SJAPP"
        reqMap.sourceVersion = DeviceUtil.getVersionCode(this)
        reqMap.tenantCode = tenantCode
        mStateView?.showLoading()
        ViseHttp.POST("/api-account/open-api/unauth/tenant/login")
                .removeGlobalHeader("Authorization")
                .addHeaders(HeaderUtil.getGlobalHeader(reqMap))
                .setJson(HttpUtil.postJson(reqMap))
                .request(object : Response<BaseModel<LoginModel?>>() {
                    override fun onResponse(t: BaseModel<LoginModel?>?) {
                        // A null reply or null data just returns, leaving the user on this screen.
                        loginSuccess(t?.data ?: return)
                    }

                    override fun complete() {
                        mStateView?.showContent()
                    }
                })
        // Called right after the login request is issued, not from its callback.
        getUpdateTip()
    }

    /**
     * Saves the login result into UserConfig and rebuilds the global headers, then chooses the
     * next screen.
     */
    private fun loginSuccess(loginModel: LoginModel) {
        //状态管理 已同意服务协议
        UserConfig.getInstance().isAgreement = true
        //存储三个Token
        UserConfig.getInstance().accessToken = loginModel.access_token
        UserConfig.getInstance().refreshToken = loginModel.refresh_token
        UserConfig.getInstance().tokenType = loginModel.token_type
        //存储账户相关 手机号
        UserConfig.getInstance().mobile = et_phone.text.toString()
        //存储账户信息
        UserConfig.getInstance().adAccount = loginModel.adAccount
        //已登录
        UserConfig.getInstance().isLogin = true
        //设置全局请求头
        initNet()
        // A servicePlanform of LHL skips the approval check and goes straight to MainActivity; any
        // other value first asks the server for the driver's registration status.
        if ("LHL" == UserConfig.getInstance().servicePlanform) {
            getUpdateTip()
            UserConfig.getInstance().setIsRegisterOK("")
            goMainactivity()
        } else {
            //判断当前注册状态
            val reqMap = HashMap<String, String>()
            reqMap.put("platform", "SJAPP")
            reqMap.put("adAccount", loginModel.adAccount)
            // Unlike the other requests here, this one keeps the Authorization global header, and
            // it is sent after initNet has rebuilt the global headers.
            ViseHttp.POST(NetService.checkDriverStatusByAdAccount())
                    .addHeaders(HeaderUtil.getGlobalHeader(reqMap))
                    .setJson(HttpUtil.postJson(reqMap))
                    .request(object : Response<BaseModel<LoginCheckBean>>() {
                        override fun onResponse(t: BaseModel<LoginCheckBean>?) {
                            try {
                                val loginModel1 = t?.data
                                if (t?.isSuccess == true && loginModel1 != null) {
                                    //登录成功，初始化
                                    initNet()
                                    // PASS opens MainActivity. Otherwise registration is marked
                                    // NOT. A driver application without a vehicle application
                                    // opens DriverInfoActivity and closes this screen. Any other
                                    // combination opens the web registration page with both ids in
                                    // the query and keeps this screen underneath.
                                    if ("PASS" == loginModel1.approvalStatus) {
                                        getUpdateTip()
                                        UserConfig.getInstance().setIsRegisterOK("")
                                        goMainactivity()
                                    } else {
                                        UserConfig.getInstance().setIsRegisterOK("NOT")
                                        if (TextUtils.isEmpty(t.data!!.carApplyUuid) && !TextUtils.isEmpty(t.data!!.driverApplyUuid)) {
                                            val intent = Intent(this@LoginActivity, DriverInfoActivity::class.java)
                                            intent.putExtra("driverApplyUuid", t.data!!.driverApplyUuid)
                                            startActivity(intent)
                                            finish()
                                        } else {
                                            var webUrl = "${BaseApplication.getInstance().webUrlHost}/app-transport-order/#/registration/index"
                                            webUrl = "$webUrl?driverApplyUuid=${loginModel1.driverApplyUuid}"
                                            webUrl = "$webUrl&vehicleApplyUuid=${loginModel1.carApplyUuid}"
                                            goWebview(webUrl)
                                        }
                                    }
                                } else {
                                    // A failed reply shows the server message; a null reply shows
                                    // nothing.
                                    if (t != null) {
                                        XToastUtils.show(t.msg)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun complete() {
                            mStateView?.showContent()
                        }
                    })
        }
    }

    /**
     * Hands header setup to BaseApplication; it is called after login succeeds and again before
     * the approval branch.
     */
    private fun initNet() {
        BaseApplication.getInstance().setGlobalHeader()
    }

    /**
     * finish() removes the login screen, so Back from MainActivity does not return here.
     */
    private fun goMainactivity() {
        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
        finish()
    }

    /**
     * Unlike goMainactivity, this keeps the login screen open beneath the web page.
     */
    private fun goWebview(url: String) {
        val intent = Intent(this@LoginActivity, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", url)
        startActivity(intent)
    }

    /**
     * Enables the login button only when the form is complete for the current mode. Code mode
     * needs a non-empty phone and a code of exactly 6 characters; password mode only needs both
     * fields non-empty. For example, a 5-digit code leaves the button grey and unclickable.
     */
    inner class TextChange : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(text: Editable?) {
            if (loginType == 1) {
                if (!TextUtils.isEmpty(et_phone.text) && !TextUtils.isEmpty(et_psw.text) && et_psw.text.length == 6) {
                    tv_login?.setBackgroundResource(R.drawable.btn_activity)
                    tv_login?.isClickable = true
                } else {
                    tv_login?.setBackgroundResource(R.drawable.btn_unactivity)
                    tv_login?.isClickable = false
                }
            } else {
                if (!TextUtils.isEmpty(et_phone.text) && !TextUtils.isEmpty(et_psw.text)) {
                    tv_login?.setBackgroundResource(R.drawable.btn_activity)
                    tv_login?.isClickable = true
                } else {
                    tv_login?.setBackgroundResource(R.drawable.btn_unactivity)
                    tv_login?.isClickable = false
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
