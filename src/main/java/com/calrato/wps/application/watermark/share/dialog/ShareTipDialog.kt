/*
 * Shows a centred, title-less dialog with a title, a vertical list of TipBean rows, and confirm
 * and cancel buttons. Construction does all the setup: window sizing, view lookup, listeners and
 * list binding. A callback assigned later through setSelectCallBack or the public callBack field
 * is read when a button is pressed. Confirm and cancel each notify the callback before dismissing.
 * The close view only dismisses.
 */
package com.calrato.wps.application.watermark.share.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.R
import com.calrato.wps.application.watermark.share.dialog.bean.TipBean

class ShareTipDialog(
    context: Context,
    title: String,
    content: ArrayList<TipBean>,
    confirmTxt: String,
    cancelTxt: String,
) : Dialog(context) {
    /**
     * Declared before the init block so their null defaults are set first and then replaced by
     * init.
     */
    private var iv_dismiss: View? = null
    private var tv_dialog_conent: RecyclerView? = null
    private var tv_dialog_messagetitle: TextView? = null
    /**
     * Public and also set through setSelectCallBack; both write the same field that the listeners
     * read.
     */
    var callBack: CustomDialogCallBack? = null
    private var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    var mView: View? = null

    private fun init(title: String, content: ArrayList<TipBean>, confirmTxt: String, cancelTxt: String) {
        // Must precede setContentView, because the window rejects feature requests once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogWindow = this.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        val layoutParams = dialogWindow.attributes
        dialogWindow.attributes = layoutParams
        //设置背景透明
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mView = LayoutInflater.from(context).inflate(R.layout.ca_dialog_share_contact_tip, null)
        dialogWindow.setContentView(mView!!)
        // Three quarters of the device width, for example 720 px gives 540 px; the height wraps
        // the content.
        layoutParams.width = (DeviceUtil.deviceWidth(context) * 0.75).toInt()
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = layoutParams
        dialogWindow.setGravity(Gravity.CENTER)

        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView?.findViewById(R.id.tv_dialog_messagetitle)
        tv_dialog_conent = mView?.findViewById(R.id.tv_dialog_conent)
        iv_dismiss = mView?.findViewById(R.id.iv_dismiss)

        // The callback is notified before dismiss, so it runs while the dialog is still showing.
        tv_dialog_cancel?.setOnClickListener {
            callBack?.cancel()
            this@ShareTipDialog.dismiss()
        }
        // Closing this way skips the callback, so neither confirm nor cancel is reported.
        iv_dismiss?.setOnClickListener {
            this@ShareTipDialog.dismiss()
        }
        tv_dialog_confirm?.setOnClickListener {
            callBack?.confirm()
            this@ShareTipDialog.dismiss()
        }


        // A single vertical column, with one row per TipBean.
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = OrientationHelper.VERTICAL
        tv_dialog_conent?.layoutManager = linearLayoutManager

        val shareContactDialogAdapter = ShareContactTipAdapter()
        // The constructor's list becomes the adapter data as it stands, in the order given.
        shareContactDialogAdapter.setNewInstance(content)
        tv_dialog_conent?.adapter = shareContactDialogAdapter

        tv_dialog_cancel?.text = cancelTxt
        tv_dialog_confirm?.text = confirmTxt
        tv_dialog_messagetitle?.text = title
    }

    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }

    interface CustomDialogCallBack {
        fun confirm()
        fun cancel()
    }

    /**
     * Runs after the property initializers above, so the views found in init are not reset to
     * null.
     */
    init {
        init(title, content, confirmTxt, cancelTxt)
    }
}
