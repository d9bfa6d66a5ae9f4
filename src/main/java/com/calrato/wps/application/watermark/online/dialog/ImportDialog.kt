/*
 * Builds a centered, untitled dialog with a transparent background that is 75% of the device width
 * and as tall as its content. It inflates ca_dialog_import_tip and shows the given beans in a
 * vertical list through an ImportAdapter. setSelectCallBack passes the callback on to that
 * adapter, which is where the row buttons call it. The adapter is created during construction, so
 * setSelectCallBack works at any time afterwards.
 */
package com.calrato.wps.application.watermark.online.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.R
import com.calrato.wps.application.watermark.bean.ImportDialogBean
import com.calrato.wps.application.watermark.bean.OnlineBean

class ImportDialog(context: Context, list: ArrayList<ImportDialogBean>) : Dialog(context) {

    var mView: View? = null
    private var rv_content: RecyclerView? = null
    private var iv_dismiss: View? = null
    var callBack: ImportDialogCallBack? = null
    var importAdapter: ImportAdapter? = null


    init {
        init(context, list)
    }

    private fun init(context: Context, list: ArrayList<ImportDialogBean>) {

        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val window: Window? = window
        window!!.setGravity(Gravity.CENTER)
        var lp = window!!.attributes
        window.setAttributes(lp)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val inflater = LayoutInflater.from(context)
        mView = inflater.inflate(R.layout.ca_dialog_import_tip, null)
        getWindow()!!.setContentView(mView!!)
        val width = DeviceUtil.deviceWidth(context)
        // For example, a device width of 1080 gives a dialog width of 810; the attributes are
        // applied again afterwards so the new size takes effect.
        lp!!.width = (width * 0.75).toInt()
        lp!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.setAttributes(lp)
        window!!.setGravity(Gravity.CENTER)
        rv_content = mView?.findViewById(R.id.rv_content)
        iv_dismiss = mView?.findViewById(R.id.iv_dismiss)
        // Together with the next lines, tapping outside no longer closes the dialog, so this view
        // and the back key remain the ways to dismiss it.
        iv_dismiss?.setOnClickListener { dismiss() }
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_content?.layoutManager = linearLayoutManager
        setCanceledOnTouchOutside(false)
        importAdapter = ImportAdapter()
        importAdapter?.setNewInstance(list)
        rv_content?.adapter = importAdapter
    }

    /**
     * Both fields are set because taps come from the adapter rows, not from the dialog itself.
     */
    fun setSelectCallBack(callBack: ImportDialogCallBack?) {
        this.callBack = callBack
        importAdapter?.callBack = callBack
    }

    interface ImportDialogCallBack {
        /**
         * The parameter defaults to null, so an implementation must allow a missing list.
         */
        fun selectShare(imageInfoList: ArrayList<OnlineBean>? = null)
    }
}
