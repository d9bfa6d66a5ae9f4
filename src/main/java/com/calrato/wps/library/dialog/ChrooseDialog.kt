/*
 * Shows a centered dialog built from a library layout, with a title, content text, cancel and
 * confirm buttons and a close view. All setup runs in init during construction. Clicks are
 * reported to the optional callBack, which can be set through the property or through
 * setSelectCallBack at any time before a click. A button whose text is empty is hidden.
 */
package com.calrato.wps.library.dialog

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
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.library.R

class ChrooseDialog : Dialog {
    var callBack: CustomDialogCallBack? = null

    constructor(context: Context, title: String, content: String, confirmTxt: String, cancelTxt: String) : super(
        context
    ) {
        init(title, content, confirmTxt, cancelTxt)
    }

    constructor(
            context: Context,
            title: String,
            content: String,
            confirmTxt: String,
            cancelTxt: String,
            gravity: Int
    ) : super(context) {
        init(title, content, confirmTxt, cancelTxt, gravity)
    }

    private fun init(title: String, content: String, confirmTxt: String, cancelTxt: String) {
        // This passes -100 as the gravity. The main init applies gravity only when it is above 0,
        // so the content alignment stays as the layout defines it, whereas Gravity.CENTER (17)
        // would be applied.
        init(title, content, confirmTxt, cancelTxt, -100)
    }

    private fun init(title: String, content: String, confirmTxt: String, cancelTxt: String, gravity: Int) {
        // This must run before any content is set on the window, because Android throws if a
        // feature is requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window!!.setGravity(Gravity.CENTER)
        val lp = window!!.attributes
        window!!.attributes = lp
        //去除Dialog边框白色问题
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mView = LayoutInflater.from(context).inflate(
            R.layout.lib_chroose_dialog,
            null
        )
        window!!.setContentView(mView!!)
        //获取屏幕宽度
        val screenWidth = ScreenUtils.getScreenWidth()
        //设置dialog宽度
        lp.width = (screenWidth * 0.75).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.setAttributes(lp)
        //设置居中显示
        window!!.setGravity(Gravity.CENTER)
        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView?.findViewById(R.id.tv_dialog_messagetitle)
        tv_dialog_conent = mView?.findViewById(R.id.tv_dialog_conent)
        if (gravity > 0 && tv_dialog_conent != null) {
            tv_dialog_conent!!.gravity = gravity
        }
        iv_dismiss = mView?.findViewById(R.id.iv_dismiss);
        // Cancel notifies the callback before it dismisses the dialog. With no callback set, every
        // button only dismisses.
        tv_dialog_cancel?.setOnClickListener {
            if (callBack != null) {
                callBack!!.cancel()
            }
            this@ChrooseDialog.dismiss()
        }

        // Unlike the two buttons, the close view dismisses first and only then calls the
        // callback's dismiss.
        iv_dismiss?.setOnClickListener{
            this@ChrooseDialog.dismiss()
            if (callBack != null) {
                callBack!!.dismiss()
            }
        }

        tv_dialog_confirm?.setOnClickListener {
            if (callBack != null) {
                callBack!!.confirm()
            }
            this@ChrooseDialog.dismiss()
        }
        tv_dialog_conent?.text = content

        // TextUtils.isEmpty hides a button whose text is an empty string, so empty labels give a
        // dialog with one button or none.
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
            // With no confirm button, the cancel button's end margin is cleared, and the cast
            // requires its layout params to be LinearLayout params.
            tv_dialog_confirm?.visibility = View.GONE
            (tv_dialog_cancel?.layoutParams as LinearLayout.LayoutParams).marginEnd = 0
        }

        tv_dialog_messagetitle?.text = title
    }

    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }

    var mView: View? = null
    private var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    private var tv_dialog_messagetitle: TextView? = null
    private var tv_dialog_conent: TextView? = null
    private var iv_dismiss : View ?= null

    /**
     * Exposes the content view so callers can restyle it after construction. It is null if the
     * layout has no such view.
     */
    val contentTextView: TextView?
        get() = tv_dialog_conent
}
