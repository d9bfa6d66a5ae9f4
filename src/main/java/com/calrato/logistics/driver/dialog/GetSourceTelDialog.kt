/*
 * Asks for the caller's own 11-digit phone number and hands it to callResult. The dialog starts in
 * a preset mode, where setUserPhoneNumber fills a label. Tapping tv_notmyphone switches it, one
 * way, to an editable field and hides that button. Both confirm buttons share commitPhone, which
 * uses the button's visibility to pick the number source and validates it before dismissing and
 * calling back. init lays the window out either full-width at the bottom or centred at 85% of the
 * screen width.
 */
package com.calrato.logistics.driver.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.utils.DeviceUtil
import com.calrato.logistics.driver.utils.ToastUtil

/**
 * 描述：获取本机号码弹出框
 */
class GetSourceTelDialog(context: Context) : BaseDialog(context) {

    /**
     * Number used in preset mode; it is emptied when the user switches to typing their own.
     */
    var userPhone: String = ""
    /**
     * Receives the validated number; if it is null, commitPhone still dismisses but no one is
     * told.
     */
    var callResult: CallResult? = null

    override fun initEvent() {
        super.initEvent()

        findViewById<ImageView>(R.id.iv_dismiss).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.bt_cancel).setOnClickListener { dismiss() }

        findViewById<TextView>(R.id.bt_confirm).setOnClickListener {
            commitPhone()
        }
        findViewById<TextView>(R.id.tv_call_now).setOnClickListener {
            commitPhone()
        }
        findViewById<TextView>(R.id.tv_notmyphone).setOnClickListener {
            userPhone = ""
            findViewById<TextView>(R.id.tv_call_now).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_call).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_notmyphone).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_dismiss).visibility = View.GONE
            // The field is enabled and shown here, so after this tap commitPhone reads the typed
            // text instead of userPhone.
            findViewById<EditText>(R.id.et_inputphone).isEnabled = true
            findViewById<TextView>(R.id.tv_title).text = "用本机号码加密呼出"
            findViewById<EditText>(R.id.et_inputphone).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_inputphone).visibility = View.GONE
        }
    }

    fun setUserPhoneNumber(userPhone: String) {
        this.userPhone = userPhone
        findViewById<TextView>(R.id.tv_inputphone).text = userPhone
        findViewById<TextView>(R.id.tv_inputphone).visibility = View.VISIBLE
        findViewById<EditText>(R.id.et_inputphone).visibility = View.GONE
    }

    fun commitPhone() {
        // tv_notmyphone stays visible only until the user taps it, so its visibility tells which
        // mode is active.
        val phone = if (findViewById<TextView>(R.id.tv_notmyphone).visibility != View.GONE) {
            userPhone
        } else {
            findViewById<EditText>(R.id.et_inputphone).text.toString()
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入本机号码")
            return
        }
        // Length counts characters as typed: an 11-character entry passes, and anything shorter or
        // longer shows a toast and leaves the dialog open.
        if (phone.length != 11) {
            ToastUtil.show("请输入11位本机号码")
            return
        }
        // Reached only after both checks pass, so the callback never receives an empty or
        // wrong-length value.
        dismiss()
        callResult?.callResult(phone)
    }

    /**
     * 初始化dialog属性
     */
    override fun init(gravityType: Int) {
        val dialog = window
        val lp = dialog!!.attributes
        window!!.attributes = lp
        // -1 selects a bottom sheet spanning the full width; any other value gives a centred box.
        if (gravityType == -1) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.setGravity(Gravity.BOTTOM)
        } else {
            // On a device 1080 pixels wide this gives 918 pixels, while the height still wraps the
            // content.
            lp.width = (0.85 * DeviceUtil.deviceWidth(mContext)).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = lp
            window!!.setGravity(Gravity.CENTER)
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_gettel
    }

    interface CallResult {
        fun callResult(result: String)
    }
}
