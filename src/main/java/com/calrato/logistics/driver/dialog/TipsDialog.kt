/*
 * A two-button message dialog whose message and confirm label can be replaced after creation.
 * Cancel notifies its listener and closes; confirm only notifies, leaving the close to the
 * listener.
 */
package com.calrato.logistics.driver.dialog

import android.content.Context

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.myinterface.OnCancelListener
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import kotlinx.android.synthetic.main.dialog_tips.*

class TipsDialog(context: Context) : BaseDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_tips
    }

    var confirmListener: OnConfirmListener? = null
    var cancelListener: OnCancelListener? = null
    override fun initEvent() {
        super.initEvent()
        bt_cancel.setOnClickListener {
            if (cancelListener != null) {
                cancelListener!!.cancelListener(bt_cancel)
            }
            dismiss()
        }

        bt_confirm.setOnClickListener {
            if (confirmListener != null) {
                confirmListener!!.confirmListener(bt_confirm)
            }

        }


    }

    // Null throws through !!; an empty string keeps the text the layout already shows.
    fun setMessage(message: String?) {
        if (message!!.isNotEmpty()) {
            tv_message.text = message
        }
    }

    // Same rule as setMessage, applied to the confirm button label.
    fun setConfigBtn(str: String?) {
        if (str!!.isNotEmpty()) {
            bt_confirm.text = str
        }
    }

    fun setConfirmClickListener(confirmListener: OnConfirmListener) {
        this.confirmListener = confirmListener
    }

    // Despite the parameter name, this sets the cancel listener.
    fun setCancelClickListener(confirmListener: OnCancelListener) {
        this.cancelListener = confirmListener
    }
}
