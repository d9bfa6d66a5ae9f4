/*
 * Shows a dialog that back press and outside touches cannot close, whose body text has two
 * tappable phrases that each open a web page in DSWebViewActivity. initEvent wires the buttons and
 * then replaces the body with the spannable from getClickableSpanUserPrivacy, so text set through
 * setMessage before initEvent runs is overwritten. Cancel notifies its listener and closes the
 * dialog, while confirm only notifies, leaving the close to the caller.
 */
package com.calrato.logistics.driver.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.activity.DSWebViewActivity
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.myinterface.OnCancelListener
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import kotlinx.android.synthetic.main.dialog_privacy_policy.*

class PrivacyPolicyDialog(context: Context) : BaseDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_privacy_policy
    }

    var confirmListener: OnConfirmListener? = null
    var cancelListener: OnCancelListener? = null
    override fun initEvent() {
        super.initEvent()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // LinkMovementMethod replaces this below and extends ScrollingMovementMethod, so the text
        // still scrolls and also receives span taps.
        tv_content.movementMethod = ScrollingMovementMethod.getInstance()

        bt_cancel.setOnClickListener {
            if (cancelListener != null) {
                cancelListener!!.cancelListener(bt_cancel)
            }
            dismiss()
        }

        // The dialog stays open after confirm; closing it is up to the listener.
        bt_confirm.setOnClickListener {
            if (confirmListener != null) {
                confirmListener!!.confirmListener(bt_confirm)
            }

        }

        tv_content.text = getClickableSpanUserPrivacy(context.getString(R.string.privacy_policy_tips_copy))
        tv_content.movementMethod = LinkMovementMethod.getInstance()
    }

    // A null message throws through !! and an empty one keeps the current text; any other string
    // replaces the spannable body, so both links are gone afterwards.
    fun setMessage(message: String?) {
        if (message!!.isNotEmpty()) {
            tv_content.text = message
        }
    }

    fun setConfirmClickListener(confirmListener: OnConfirmListener) {
        this.confirmListener = confirmListener
    }

    fun setCancelClickListener(cancelListener: OnCancelListener) {
        this.cancelListener = cancelListener
    }


    /**
     * 隐私政策
     */
    private fun getClickableSpan(text: String): SpannableString {
        val spannableString = SpannableString(text)
        val strPrivacyBehaviour = context.getString(R.string.user_agreement_policy)

        val clickable = Clickable(View.OnClickListener {
            val intent = Intent(context, DSWebViewActivity::class.java)
            intent.putExtra("webview_url_extra", BaseApplication.instance.webUrlHost + "/app-static-resouce/#/sjb/userAndPrivacy")
            context.startActivity(intent)
        })
        // The phrase must occur in text: if indexOf returns -1, start is -1 and setSpan throws.
        val start = text.indexOf(strPrivacyBehaviour)
        val end = start + strPrivacyBehaviour.length
        spannableString.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    // Span that draws its phrase blue on white without an underline and forwards taps to the given
    // listener, doing nothing when that listener is null.
    class Clickable(private val mListener: View.OnClickListener?) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.BLUE
            ds.isUnderlineText = false//去掉下划线
            // 去掉背景色
            ds.bgColor = Color.WHITE

        }


        override fun onClick(v: View) {
            mListener?.onClick(v)
        }
    }

    /**
     *用户协议
     */
    private fun getClickableSpanUserPrivacy(text: String): SpannableString {
        // Marks the first occurrence of the user agreement phrase and then of the privacy policy
        // phrase, each opening its own page under webUrlHost. For example, a phrase of length 6
        // found at index 10 gives start 10 and end 16, covering characters 10 to 15;
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge. Each
        // phrase must appear in text or setSpan throws.
        val spannableString = SpannableString(text)

        var strPrivacyBehaviour = context.getString(R.string.user_agreement)
        var clickable = Clickable(View.OnClickListener {
            val intent = Intent(context, DSWebViewActivity::class.java)
            intent.putExtra("webview_url_extra", BaseApplication.instance.webUrlHost + "/app-static-resouce/#/sjbLhl/userAgreement")
            context.startActivity(intent)
        })
        var start = text.indexOf(strPrivacyBehaviour)
        var end = start + strPrivacyBehaviour.length

        spannableString.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        // Reusing these variables does not touch the first span, which is already attached.
        strPrivacyBehaviour = context.getString(R.string.privacy_policy)

        clickable = Clickable(View.OnClickListener {
            val intent = Intent(context, DSWebViewActivity::class.java)
            intent.putExtra("webview_url_extra", BaseApplication.instance.webUrlHost + "/app-static-resouce/#/sjbLhl/privacy")
            context.startActivity(intent)
        })
        start = text.indexOf(strPrivacyBehaviour)
        end = start + strPrivacyBehaviour.length

        spannableString.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

}
