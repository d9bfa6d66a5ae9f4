/*
 * Asks the user about location permission and saves the state of a checkbox in UserConfig each
 * time it changes. Cancel notifies its listener and closes the dialog; confirm only notifies, so
 * the listener decides whether to close it. init replaces the base sizing: -1 gives a full-width
 * dialog anchored to the bottom, and any other value a centred one at 85 percent of device width.
 */
package com.calrato.logistics.driver.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.myinterface.OnCancelListener
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import com.calrato.logistics.driver.utils.DeviceUtil
import com.calrato.logistics.driver.utils.UserConfig
import kotlinx.android.synthetic.main.dialog_locationrequest.*

/**
 * 位置权限请求
 */
class RquestLocationDialog(context: Context) : BaseDialog(context) {
    override fun getLayout(): Int {
        return R.layout.dialog_locationrequest
    }

    var cancelListener: OnCancelListener? = null
    var confirmListener: OnConfirmListener? = null
    override fun initEvent() {
        super.initEvent()
        //取消
        bt_cancel.setOnClickListener {
            if (cancelListener != null) {
                cancelListener!!.cancelListener(bt_cancel)
            }
            dismiss()
        }
        //确定
        bt_confirm.setOnClickListener {
            if (confirmListener != null) {
                confirmListener!!.confirmListener(bt_confirm)
            }

        }
        //设置状态改变监听
        cb_setting.setOnCheckedChangeListener { buttonView, isChecked ->
            try {
                if (isChecked) {
                    UserConfig.getInstance().setTipLocationPermiss(true)
                } else {
                    UserConfig.getInstance().setTipLocationPermiss(false)
                }
            } catch (e: Exception) {

            }
        }

    }

    override fun init(gravityType: Int) {
        val window = this.window
        val lp = window!!.attributes
        window.attributes = lp

        if (gravityType == -1) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT//设置宽度充满屏幕
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setGravity(Gravity.BOTTOM)
        } else {
            // For example, a device width of 1080 gives (1080 * 0.85).toInt() = 918.
            lp.width = (DeviceUtil.deviceWidth(mContext) * 0.85).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setGravity(Gravity.CENTER)
        }
    }

    fun setConfirmClickListener(confirmListener: OnConfirmListener) {
        this.confirmListener = confirmListener
    }

    // Despite the parameter name, this stores the cancel listener.
    fun setCancelClickListener(confirmListener: OnCancelListener) {
        this.cancelListener = confirmListener
    }
}
