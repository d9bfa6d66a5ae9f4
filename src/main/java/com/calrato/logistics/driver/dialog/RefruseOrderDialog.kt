/*
 * Asks for an optional reason for refusing an order and hands it to a RefuseListener on confirm.
 * Confirm does nothing, not even close, when no listener is set; cancel closes without any
 * callback.
 */
package com.calrato.logistics.driver.dialog

import android.content.Context
import android.text.TextUtils

import com.calrato.logistics.driver.R
import kotlinx.android.synthetic.main.dialog_refruse_order.*

class RefruseOrderDialog(context: Context) : BaseDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_refruse_order
    }

    var refuseListener: RefuseListener? = null

    override fun initEvent() {
        super.initEvent()
        bt_confirm.setOnClickListener {
            if (refuseListener != null) {
                // Blank input is passed on as null rather than as an empty string.
                if (TextUtils.isEmpty(et_str.text)) {
                    refuseListener!!.refuse(null)
                } else {
                    refuseListener!!.refuse(et_str.text.toString())
                }
                dismiss()
            }

        }

        bt_cancel.setOnClickListener {
            dismiss()
        }
    }

    fun setMessage(message: String?) {

    }

    fun setonRefuseListener(refuseListener: RefuseListener) {
        this.refuseListener = refuseListener
    }

    /**
     * 拒绝订单的回调
     */
    interface RefuseListener {
        /**
         * reason is null when the user typed nothing.
         */
        fun refuse(reason: String?)
    }
}
