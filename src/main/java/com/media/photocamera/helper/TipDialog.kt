/*
 * Shows a centered dialog with a title, a message and two buttons, built entirely in the
 * constructor from the ca_dialog_camerax_tip layout. Tapping either button calls the matching
 * callback method, if a callback is set, and then dismisses the dialog. The close view only
 * dismisses. The listeners read callBack when a tap happens, so setSelectCallBack can be called
 * after construction as long as it runs before the user taps.
 */
package com.media.photocamera.helper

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
import com.calrato.wps.R
import com.media.photocamera.utils.CameraUiUtil

/**
 * The four strings are applied once during construction, and nothing here changes them afterwards.
 */
class TipDialog(context: Context, title: String, content: String, confirmTxt: String, cancelTxt: String) : Dialog(context) {

    /**
     * Optional listener; when it is null, both buttons still dismiss the dialog.
     */
    var callBack: CustomDialogCallBack? = null
    private var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    private var tv_dialog_messagetitle: TextView? = null
    private var tv_dialog_conent: TextView? = null
    private var iv_dismiss: View? = null
    var mView: View? = null
    var isCheck: Boolean = false
    init {
        init(title, content, confirmTxt, cancelTxt)
    }

    private fun init(title: String, content: String, confirmTxt: String, cancelTxt: String) {
        // Android requires window features to be requested before any content is set, so this has
        // to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.apply {
            setGravity(Gravity.CENTER)
        }
        window!!.attributes.apply {
            window!!.attributes = this
        }
        // A transparent window background lets only the inflated layout show, without the default
        // dialog frame behind it.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mView = LayoutInflater.from(context)
                .inflate(R.layout.ca_dialog_camerax_tip, null)
        window!!.setContentView(mView)
        window!!.attributes.apply {
            // The width is 75% of the value getScreamWidth returns, and toInt truncates the
            // result: 1080 gives 810, and 1081 gives 810 as well, since 810.75 is cut down.
            width = (CameraUiUtil.getScreamWidth(context) * 0.75).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            window!!.attributes = this
        }

        window?.setGravity(Gravity.CENTER)
        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView?.findViewById(R.id.tv_dialog_messagetitle)
        tv_dialog_conent = mView?.findViewById(R.id.tv_dialog_conent)
        iv_dismiss = mView?.findViewById(R.id.iv_dismiss)
        // Each button calls its callback before dismissing, so the listener runs while the dialog
        // is still showing.
        tv_dialog_cancel?.setOnClickListener {
            callBack?.cancel()
            dismiss()
        }
        iv_dismiss?.setOnClickListener {
            dismiss()
        }
        tv_dialog_confirm?.setOnClickListener {
            callBack?.confirm()
            dismiss()
        }
        // The safe calls skip any view that findViewById did not find, so that view's text is
        // simply left unset.
        tv_dialog_conent?.text = content
        tv_dialog_cancel?.text = cancelTxt
        tv_dialog_confirm?.text = confirmTxt
        tv_dialog_messagetitle?.text = title
    }


    /**
     * This has the same effect as assigning callBack directly; passing null detaches the listener.
     */
    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }

    /**
     * confirm comes only from the confirm button and cancel only from the cancel button; neither
     * is called from iv_dismiss.
     */
    interface CustomDialogCallBack {
        fun confirm()
        fun cancel()
    }
}
