/*
 * Shows a centred, title-less dialog that lists ContactBean entries in a three-column grid, with a
 * title, a confirm button and a cancel button. All setup runs from the constructor's init block.
 * The callback is set afterwards through setSelectCallBack or the public field. The click
 * listeners read resultCallBack at click time, so a callback set after construction is still used.
 * Confirm and cancel each notify the callback and then dismiss. The close view dismisses without
 * notifying.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.R
import com.calrato.wps.application.watermark.bean.ContactBean

class ShareContactDialog(
    context: Context,
    title: String,
    content: ArrayList<ContactBean>,
    confirmTxt: String,
    cancelTxt: String,
) : Dialog(context) {
    /**
     * These fields are declared above the init block, so their null initializers run first and the
     * init block then fills them. If the init block were moved above them, the nulls would
     * overwrite the found views.
     */
    private var iv_dismiss: View? = null
    private var tv_dialog_conent: RecyclerView? = null
    private var tv_dialog_messagetitle: TextView? = null
    /**
     * Null until a caller sets it; a null callback just means the buttons only dismiss.
     */
    var resultCallBack: CustomDialogCallBack? = null
    private var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    var mView: View? = null

    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        resultCallBack = callBack
    }

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects window
     * features once content has been added.
     */
    private fun init(title: String, content: ArrayList<ContactBean>, confirmTxt: String, cancelTxt: String) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogWindow = this.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        val layoutParams = dialogWindow.attributes
        dialogWindow.attributes = layoutParams
        //设置背景透明
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mView = LayoutInflater.from(context).inflate(R.layout.ca_dialog_share_contact, null)
        dialogWindow.setContentView(mView!!)
        // The width is taken as three quarters of the device width, for example 1080 px becomes
        // 810 px. The attributes are written back so the new size takes effect after the content
        // view is set.
        layoutParams.width = (DeviceUtil.deviceWidth(context) * 0.75).toInt()
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = layoutParams
        dialogWindow.setGravity(Gravity.CENTER)

        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView?.findViewById(R.id.tv_dialog_messagetitle)
        tv_dialog_conent = mView?.findViewById(R.id.tv_dialog_conent)
        iv_dismiss = mView?.findViewById(R.id.iv_dismiss)

        tv_dialog_cancel?.setOnClickListener {
            resultCallBack?.cancel()
            this@ShareContactDialog.dismiss()
        }
        iv_dismiss?.setOnClickListener {
            this@ShareContactDialog.dismiss()
        }
        tv_dialog_confirm?.setOnClickListener {
            resultCallBack?.confirm()
            this@ShareContactDialog.dismiss()
        }


        // Three columns per row, so 7 contacts lay out as 3 rows, with the last row holding one
        // item.
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.orientation = OrientationHelper.VERTICAL
        tv_dialog_conent?.layoutManager = gridLayoutManager

        val shareContactDialogAdapter = ShareContactDialogAdapter()
        // The list passed to the constructor is handed to the adapter as its data.
        shareContactDialogAdapter.setNewInstance(content)
        tv_dialog_conent?.adapter = shareContactDialogAdapter

        tv_dialog_cancel?.text = cancelTxt
        tv_dialog_confirm?.text = confirmTxt
        tv_dialog_messagetitle?.text = title
    }

    /**
     * Implemented by callers; confirm and cancel are each invoked once, just before the dialog
     * dismisses.
     */
    interface CustomDialogCallBack {
        fun confirm()
        fun cancel()
    }

    init {
        init(title, content, confirmTxt, cancelTxt)
    }
}
