/*
 * Shows a centred, untitled tip dialog on a transparent background, with the title, message and
 * single button label taken from the constructor. All setup happens during construction: inflating
 * the layout, sizing the window and binding the views. Callbacks can therefore only be attached
 * afterwards. Pressing the button dismisses the dialog, which fires the dismiss callback first and
 * then the cancel callback.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.calrato.logistics.driver.R
import com.calrato.comm_lib.utils.DeviceUtil

class TipMsgDialog(
        context: Context,
        title: String?,
        content: String?,
        buttonStr:String?
) : Dialog(context) {
    /**
     * Set only through setResultCallBack; if it is never set, the button just dismisses.
     */
    private var resultCallBack: CustomDialogCallBack? = null
    var mView: View? = null
    private var tv_dialog_messagetitle: TextView? = null
    var tv_dialog_content: TextView? = null
    var iv_dismiss: TextView? = null

    init {
        init(title, content,buttonStr)

    }

    private fun init(title: String?, content: String?, buttonStr:String?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE) //无标题
        val window = window!!
        window.setGravity(Gravity.CENTER) //使dialog居中显示

        val layoutParams = window.attributes
        window.setAttributes(layoutParams)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) //设置透明背景
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_info_tip, null)
        window.setContentView(mView)

        // The width is three quarters of what DeviceUtil.deviceWidth reports, truncated: 1080
        // gives 810. The height follows the content.
        layoutParams.width = (DeviceUtil.deviceWidth(context) * 0.75).toInt()
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setAttributes(layoutParams)

        window.setGravity(Gravity.CENTER)
        tv_dialog_messagetitle = mView?.findViewById<View>(R.id.tv_dialog_messagetitle) as TextView?
        tv_dialog_content = mView?.findViewById<View>(R.id.tv_dialog_content) as TextView?
        iv_dismiss = mView?.findViewById<View>(R.id.tv_dialog_cancel) as TextView?

        iv_dismiss?.setOnClickListener(View.OnClickListener {
            dismiss()
            if (resultCallBack != null) {
                resultCallBack!!.cancel()
            }
        })

        //标题
        if (!TextUtils.isEmpty(title)) {
            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the title
            // view and removes its space.
            tv_dialog_messagetitle?.visibility = View.VISIBLE
            tv_dialog_messagetitle?.setText(title)
        } else {
            tv_dialog_messagetitle?.visibility = View.GONE
        }

        //内容
        if (content != null) {
            // A null message keeps whatever text the layout defines, while an empty string clears
            // it.
            tv_dialog_content?.setText(content)
        }

        //更新按钮
        if (buttonStr != null) {
            // A null label keeps the layout's default button text.
            iv_dismiss?.setText(buttonStr)
        }


    }

    interface CustomDialogCallBack {
        fun cancel()
    }

    /**
     * The button click also comes through here, so resultDismissCallBack runs before
     * resultCallBack.cancel in that case.
     */
    override fun dismiss() {
        super.dismiss()
        if (resultDismissCallBack != null) {
            resultDismissCallBack!!.dismiss()
        }
    }

    fun setResultCallBack(callBack: CustomDialogCallBack?) {
        this.resultCallBack = callBack
    }

    /**
     * Public and assigned directly, unlike resultCallBack; null means no notification.
     */
    var resultDismissCallBack: CustomDialogDismissCallBack? = null

    interface CustomDialogDismissCallBack {
        fun dismiss()
    }

}
