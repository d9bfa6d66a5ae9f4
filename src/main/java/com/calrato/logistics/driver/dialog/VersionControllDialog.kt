/*
 * Shows a version dialog with three buttons. Cancel notifies its listener and then closes the
 * dialog. Confirm only notifies its listener and leaves closing to the caller. The third button
 * copies a download address to the clipboard and opens it in a browser. Listeners are read when a
 * button is clicked, so they can be set at any time before then.
 */
package com.calrato.logistics.driver.dialog

import android.content.Context
import android.widget.Button
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.myinterface.OnCancelListener
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import com.calrato.logisticsmerchant.utils.OpenBrowserUtil
import com.calrato.wps.application.utils.ClipboardUtils

class VersionControllDialog(context: Context) : BaseDialog(context) {

    var cancelListener: OnCancelListener? = null
    var confirmListener: OnConfirmListener? = null


    override fun getLayout(): Int = R.layout.dialog_versoion_controll

    override fun initEvent() {
        super.initEvent()
        try {
            findViewById<Button>(R.id.bt_cancel).setOnClickListener {
                cancelListener?.cancelListener(findViewById<Button>(R.id.bt_cancel))
                dismiss()
            }
            findViewById<Button>(R.id.bt_confirm).setOnClickListener {
                // Confirm does not call dismiss, so its listener must close the dialog if that is
                // wanted.
                confirmListener?.confirmListener(findViewById<Button>(R.id.bt_confirm))
            }
            findViewById<Button>(R.id.bt_openWeb).setOnClickListener {
                //跳转浏览器下载
                try {
                    ToastUtils.showShort("下载链接已复制")
                    ClipboardUtils.copy(context, "https://app.example/appdownload/#/?category=sjb")
                    OpenBrowserUtil.openBrowser(context, "https://app.example/appdownload/#/?category=sjb")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setMessage(message: String?) {
        // An empty message leaves the layout's existing text in place.
        if (message!!.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_message).text = message
        }
    }


    fun setConfirmClickListener(confirmListener: OnConfirmListener) {
        this.confirmListener = confirmListener
    }

    fun setCancelClickListener(cancelListener: OnCancelListener) {
        this.cancelListener = cancelListener
    }
}
