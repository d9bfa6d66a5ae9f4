/*
 * Lets a driver replace the account phone number. The phone field and the agreement checkbox gate
 * a chain of requests: the number is queried on the server, an SMS code is requested, and then a
 * 59-second resend countdown runs on the code button. The next button posts the new number and the
 * entered code, and on success calls loginOut from the base activity. Every request shows the
 * loading view of mStateView, and its complete() restores the content. The countdown's Disposable
 * is kept in subscribe so that onDestroy can stop it.
 */
package com.calrato.logistics.driver.activity

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.dialog.PrivacyPolicyDialog
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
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
* 修改手机号
* */
class UpdatePhoneActivity : BaseActivity(), View.OnClickListener {
    /**
     * Handle of the running countdown. Each new countdown overwrites it, and onDestroy disposes it
     * so that no timer callback updates views of a destroyed activity.
     */
    var subscribe: Disposable? = null

    override fun initView() {
        super.initView()
        initBlueTop("修改手机号")
    }

    override fun onDestroy() {
        if (null != subscribe) {
            subscribe!!.dispose()
        }
        super.onDestroy()
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TextView>(R.id.tv_get_verification_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)

        // Builds the agreement label with its two document titles made tappable.
        findViewById<TextView>(R.id.tv_agreement_or_privacy).text = getClickableSpanUserPrivacy(getString(R.string.privacy_dialog_tv_1))
        findViewById<TextView>(R.id.tv_agreement_or_privacy).movementMethod = LinkMovementMethod.getInstance()//不设置，不能点击

    }


    //获取点击协议或者是隐私政策的字符串
    private fun getClickableSpanUserPrivacy(string: String): SpannableString {
        // Each title is found with indexOf, so only its first occurrence becomes a link. The text
        // must contain both titles, because the index is passed to setSpan unchecked.
        val spannableString = SpannableString(string)

        val bUser = getString(R.string.user_agreement)
        // Tapping the user-agreement title opens DSWebViewActivity on a page under the
        // application's webUrlHost, passed in the webview_url_extra extra.
        val userAgreementListener = View.OnClickListener {
            val intent = Intent(this@UpdatePhoneActivity, DSWebViewActivity::class.java)
            intent.putExtra("webview_url_extra", BaseApplication.getInstance().webUrlHost + "/app-static-resouce/#/sjbLhl/userAgreement")
            startActivity(intent)
        }
        // The span covers index up to index + count, end exclusive. For example, a 6-character
        // title found at index 10 gets the range 10 to 16.
        var index = string.indexOf(bUser)
        var count = bUser.length
        spannableString.setSpan(PrivacyPolicyDialog.Clickable(userAgreementListener), index, index + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//设置点击事件

        val bPrivacy = getString(R.string.privacy_policy)
        val privacyPolicyListener = View.OnClickListener {
            val intent = Intent(this@UpdatePhoneActivity, DSWebViewActivity::class.java)
            intent.putExtra("webview_url_extra", BaseApplication.getInstance().webUrlHost + "/app-static-resouce/#/sjbLhl/privacy")
            startActivity(intent)
        }
        // index and count are reused for the privacy-policy title, which opens its own page the
        // same way.
        index = string.indexOf(bPrivacy)
        count = bPrivacy.length
        spannableString.setSpan(PrivacyPolicyDialog.Clickable(privacyPolicyListener), index, index + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//设置点击事件
        return spannableString
    }

    override fun onClick(v: View?) {
        // Views are matched by comparing against fresh findViewById lookups. Clicking tv_check_tv
        // flips the agreement checkbox.
        if (v == findViewById<TextView>(R.id.tv_get_verification_code)) {
            sendSMS()
        } else if (v == findViewById<TextView>(R.id.tv_next)) {
            updatePhone()
        } else if (v == findViewById<TextView>(R.id.tv_check_tv)) {
            findViewById<CheckBox>(R.id.ck_user_agreement).isChecked = !findViewById<CheckBox>(R.id.ck_user_agreement).isChecked
        }
    }


    //修改手机号下一步
    private fun updatePhone() {
        //手机号
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text)) {
            ToastUtil.show("请输入手机号")
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_verification_code).text)) {
            ToastUtil.show("请输入验证码")
            return
        }

        if (!findViewById<CheckBox>(R.id.ck_user_agreement).isChecked) {
            ToastUtil.show("请同意《用户协议》和《隐私政策》")
            return
        }


        // All three checks passed; the first one that fails shows a toast and sends nothing. The
        // values are trimmed, and sourceType from UserConfig is added. The same map feeds both the
        // global headers and the JSON body.
        val params = HashMap<String, Any>()
        params["code"] = findViewById<EditText>(R.id.et_verification_code).text.toString().trim()
        params["phone"] = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        params["sourceType"] = UserConfig.getInstance().getSourceType()


        // Loading is shown before the request and cleared in the callback's complete().
        mStateView.showLoading()
        ViseHttp.POST(NetService.updateDriverPhone())
                .addHeaders(HeaderUtil.getGlobalHeader(params))
                .setJson(HttpUtil.postJson(params))
                .request(object : Response<BaseModel<Any>>() {

                    override fun onResponse(baseModel: BaseModel<Any>) {
                        ToastUtil.show("手机号修改成功")
                        // A successful change ends with loginOut from the base activity instead of
                        // returning to a previous screen.
                        loginOut()
                    }

                    override fun complete() {
                        mStateView.showContent()
                    }
                } as ACallback<BaseModel<Any>>)
    }


    //发验证码
    private fun sendSMS() {
        // Only an empty phone and the agreement are checked here. The 11-character check runs
        // later, in verificationCode.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text)) {
            ToastUtil.show("请输入手机号")
            return
        }

        if (!findViewById<CheckBox>(R.id.ck_user_agreement).isChecked) {
            ToastUtil.show("请同意《用户协议》和《隐私政策》")
            return
        }


        // Sending is a chain: verifyPhone queries the number, its success calls sendMessage, and
        // that success starts the countdown.
        verifyPhone()
    }

    //校验手机号是否存在
    private fun verifyPhone() {
        val params = HashMap<String, Any>()
        // excludeTalent is sent as 0 along with the phone and sourceType. Only a response that
        // reaches onResponse continues to sendMessage.
        params["excludeTalent"] = 0
        params["phone"] = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        params["sourceType"] = UserConfig.getInstance().getSourceType()

        mStateView.showLoading()
        ViseHttp.POST(NetService.queryExitPhone())
                .addHeaders(HeaderUtil.getGlobalHeader(params))
                .setJson(HttpUtil.postJson(params))
                .request(object : Response<BaseModel<Any>>() {

                    override fun onResponse(baseModel: BaseModel<Any>) {
                        sendMessage()
                    }

                    override fun complete() {
                        mStateView.showContent()
                    }

                } as ACallback<BaseModel<Any>>)
    }

    private fun sendMessage() {
        val params = HashMap<String, Any>()
        // Only the trimmed phone is sent for the code request.
        params["phone"] = findViewById<EditText>(R.id.et_phone).text.toString().trim()


        mStateView.showLoading()
        ViseHttp.POST(NetService.sendVerificationCode())
                .addHeaders(HeaderUtil.getGlobalHeader(params))
                .setJson(HttpUtil.postJson(params))
                .request(object : Response<BaseModel<Any>>() {

                    override fun onResponse(baseModel: BaseModel<Any>) {
                        ToastUtil.show("验证码发送成功")
                        // Reading this Unit-typed property runs its getter, which does the length
                        // check and starts the countdown; the value itself is discarded.
                        verificationCode
                    }

                    override fun complete() {
                        mStateView.showContent()
                    }
                } as ACallback<BaseModel<Any>>)
    }

    /**
     * A getter with side effects. A phone that is empty or not exactly 11 characters gets a toast
     * and nothing else; otherwise the code button is disabled and the countdown starts.
     */
    private val verificationCode: Unit
        get() {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text) || findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                ToastUtil.show(getString(R.string.input_phone_error_tips))
                return
            }

            findViewById<TextView>(R.id.tv_get_verification_code).isClickable = false//防止重复点击

            // intervalRange(0, 59, 0, 1 s) emits 0 through 58, the first value at once and then
            // one per second, so the label reads 59S, 58S, down to 1S. observeOn moves each update
            // onto the main thread, since the timer emits on a background scheduler. After 58,
            // completion restores login_tv_7 and makes the button clickable again.
            subscribe = Flowable.intervalRange(0, 59, 0,1,TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { aLong -> findViewById<TextView>(R.id.tv_get_verification_code).text = ("" + (59 - aLong) + "S") }
                    .doOnComplete {
                        findViewById<TextView>(R.id.tv_get_verification_code).text = getString(R.string.login_tv_7)
                        findViewById<TextView>(R.id.tv_get_verification_code).isClickable = true
                    }.subscribe()
        }

    override fun getLayout(): Int {
        return R.layout.activity_update_phone
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
