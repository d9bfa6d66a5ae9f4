/*
 * Shows a centred confirm/cancel dialog with a title, a message and an optional toggle row whose
 * state is reported to a CustomDialogCallBack. Both constructors funnel into the six-argument
 * init. That init sizes the window, inflates R.layout.ca_dialog_tip, wires the click handlers and
 * fills in the texts. The callback can be set at any point before a tap, because each handler
 * reads callBack only when clicked.
 */
package com.calrato.wps.application.watermark

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.R

class TipDialog : Dialog {

    /**
     * Holds the toggle state that iv_check displays. It starts false and is set nowhere but the
     * row's click handler, so it carries over if the same dialog is shown again.
     */
    var isCheck = false
    var mView: View? = null
    var callBack: CustomDialogCallBack? = null
    private var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    private var tv_dialog_messagetitle: TextView? = null
    private var tv_dialog_conent: TextView? = null
    private var ll_wifitip: LinearLayout? = null
    private var iv_check: ImageView? = null
    private var iv_dismiss: View? = null

    constructor(context: Context,
                title: String,
                content: String,
                confirmTxt: String,
                cancelTxt: String, isShowWifiTip: Boolean
    ) : super(context) {
        init(title, content, confirmTxt, cancelTxt, isShowWifiTip)
    }

    constructor(context: Context,
                title: String,
                content: String,
                confirmTxt: String,
                cancelTxt: String,
                gravity: Int
    ) : super(context) {
        init(title, content, confirmTxt, cancelTxt, gravity, false)
    }


    /**
     * Passes -100 as the gravity so the content TextView keeps its layout gravity, because the
     * six-argument init applies only values above zero.
     */
    private fun init(title: String, content: String, confirmTxt: String, cancelTxt: String, isShowWifiTip: Boolean) {
        init(title, content, confirmTxt, cancelTxt, -100, isShowWifiTip)
    }

    private fun init(title: String, content: String, confirmTxt: String, cancelTxt: String, gravity: Int, isShowWifiTip: Boolean) {
        // requestWindowFeature has to run before any content is set on the window, which is why it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val window1 = window!!
        val lp = window1.attributes
        window.attributes = lp
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mView = LayoutInflater.from(context).inflate(R.layout.ca_dialog_tip, null)
        val window2 = window!!
        window2.setContentView(mView!!)
        // The dialog takes three quarters of the width that DeviceUtil reports, truncated toward
        // zero (1080 gives 810), and wraps its content in height. The attributes are assigned
        // again below so the window applies the new size.
        lp.width = (DeviceUtil.deviceWidth(context) * 0.75).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val window3 = window!!
        window3.attributes = lp
        val window4 = window!!
        window4.setGravity(Gravity.CENTER)

        tv_dialog_cancel = mView!!.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView!!.findViewById(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView!!.findViewById(R.id.tv_dialog_messagetitle)
        tv_dialog_conent = mView!!.findViewById(R.id.tv_dialog_conent)
        if (gravity > 0 && tv_dialog_conent != null) {
            tv_dialog_conent!!.setGravity(gravity)
        }
        ll_wifitip = mView!!.findViewById(R.id.ll_selectAll)
        iv_check = mView!!.findViewById(R.id.iv_check)
        iv_dismiss = mView!!.findViewById(R.id.iv_dismiss)
        // Cancel notifies the callback and then closes. The close icon below does the reverse: it
        // closes first and then calls the callback's dismiss.
        tv_dialog_cancel?.setOnClickListener(View.OnClickListener {
            if (callBack != null) {
                callBack!!.cancel()
            }
            dismiss()
        })
        iv_dismiss?.setOnClickListener {
            dismiss()
            if (callBack != null) {
                callBack!!.dismiss()
            }
        }
        // Confirm passes the current toggle state to the callback before closing.
        tv_dialog_confirm?.setOnClickListener(View.OnClickListener {
            if (callBack != null) {
                callBack!!.confirm(isCheck)
            }
            dismiss()
        })
        // Each tap flips isCheck and swaps the checkbox image to match.
        ll_wifitip?.setOnClickListener(View.OnClickListener {
            isCheck = !isCheck
            if (isCheck) {
                iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
            } else {
                iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
            }
        })
        ll_wifitip?.visibility = if (isShowWifiTip) View.VISIBLE else View.GONE
        tv_dialog_conent?.text = content
        // An empty label hides its button, so a one-button dialog is made by passing an empty
        // string for the other.
        if (!TextUtils.isEmpty(cancelTxt)) {
            tv_dialog_cancel?.text = cancelTxt
            tv_dialog_cancel?.visibility = View.VISIBLE
        } else {
            tv_dialog_cancel?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(confirmTxt)) {
            tv_dialog_confirm?.text = confirmTxt
            tv_dialog_confirm?.visibility = View.VISIBLE
        } else {
            tv_dialog_confirm?.visibility = View.GONE
        }
        tv_dialog_messagetitle?.text = title
    }

    /**
     * Exposes the message view so callers can restyle it after construction.
     */
    val contentTextView: TextView?
        get() = tv_dialog_conent

    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }

    interface CustomDialogCallBack {
        fun confirm(isOpenWifiUpload: Boolean)
        fun cancel()
        fun dismiss()
    }
}
