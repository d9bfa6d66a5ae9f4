/*
 * A centered dialog for tuning two detection thresholds, confidence and overlap, with two sliders,
 * and for switching a custom-threshold mode on or off. Both the settings and the mode flag live in
 * the shared CropIntent object, not in the dialog, so they outlast it. Building the dialog runs
 * init(), which inflates the layout, binds the views and seeds the sliders. Slider moves then
 * write straight into CropIntent.customConf. Each button forwards to an optional
 * CustomDialogCallBack.
 */
package com.ixletra.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.R
import com.qmuiteam.qmui.widget.QMUISlider
import com.ixletra.activity.CropIntent
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.roundToInt

class ScanParameterSettingDialog(context: Context) : Dialog(context), View.OnClickListener, QMUISlider.Callback {

    var mView: View? = null
    /**
     * Shows at most two decimals. onProgressChange sets its rounding mode before each use.
     */
    val format = DecimalFormat("0.##")

    private fun init() {
        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window
        window!!.setGravity(Gravity.CENTER)
        val lp = window.attributes
        window.attributes = lp
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mView = LayoutInflater.from(context).inflate(R.layout.ca_scparam_setting_dialog, null)
        window.setContentView(mView!!)
        // For example, a device width of 1080 gives a width of 810.
        lp.width = (DeviceUtil.deviceWidth(context) * 0.75).toInt()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        window.setGravity(Gravity.CENTER)
        slider1 = mView?.findViewById(R.id.slider1)
        tv_param_arg1 = mView?.findViewById(R.id.tv_param_arg1)
        slider2 = mView?.findViewById(R.id.slider2)
        tv_param_arg2 = mView?.findViewById(R.id.tv_param_arg2)
        iv_check = mView?.findViewById(R.id.iv_check)
        slider1?.setCallback(this)
        slider2?.setCallback(this)
        // Saved thresholds are restored only when custom mode is on and a config exists. Otherwise
        // both sliders start at 45. Multiplying by 100 and calling roundToInt() rounds to the nearest
        // step, so a conf of 0.5 becomes 50.
        if (CropIntent.isCustomConfEnable && CropIntent.customConf != null) {
            slider1?.currentProgress = (CropIntent.customConf!!.conf * 100).roundToInt()
            slider2?.currentProgress = (CropIntent.customConf!!.iou * 100).roundToInt()
        } else {
            slider1?.currentProgress = 45
            slider2?.currentProgress = 45
        }
        // Syncs the checkbox icon with the shared flag, which may already be set from an earlier
        // showing.
        updateEnable()
        ll_checkout = mView?.findViewById(R.id.ll_checkout)
        ll_checkout?.setOnClickListener(this)
        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView?.findViewById(R.id.tv_dialog_messagetitle)
        iv_dismiss = mView?.findViewById(R.id.iv_dismiss)
        tv_dialog_local_album=mView?.findViewById(R.id.tv_dialog_local_album)
        // Cancel does not close the dialog. It notifies the callback first, then resets both
        // sliders to 45 and turns custom mode off.
        tv_dialog_cancel?.setOnClickListener(View.OnClickListener { v: View? ->
            if (callBack != null) {
                callBack!!.cancel()
            }
            slider1?.currentProgress = 45
            slider2?.currentProgress = 45
            CropIntent.isCustomConfEnable = false
            updateEnable()
        })
        // Closes the dialog before notifying the callback, the reverse of the confirm and album
        // handlers.
        iv_dismiss?.setOnClickListener {
            dismiss()
            if (callBack != null) {
                callBack!!.dismiss()
            }
        }
        tv_dialog_confirm?.setOnClickListener(View.OnClickListener { v: View? ->
            if (callBack != null) {
                callBack!!.confirm()
            }
            dismiss()
        })
        tv_dialog_local_album?.setOnClickListener(View.OnClickListener { v: View? ->
            if (callBack != null) {
                callBack!!.localAlbum()
            }
            dismiss()
        })
    }

    /**
     * Reads the global flag each time, so every change to CropIntent.isCustomConfEnable must be
     * followed by a call here for the icon to match.
     */
    private fun updateEnable() {
        if (CropIntent.isCustomConfEnable) {
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
        } else {
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
        }
    }

    /**
     * Every handler checks this for null, so the dialog works without one. It is the same field
     * that setSelectCallBack assigns.
     */
    var callBack: CustomDialogCallBack? = null
        get() = field
        set(callBack) {
            field = callBack
        }
    private var slider1: QMUISlider? = null
    private var slider2: QMUISlider? = null
    private var iv_check: ImageView? = null
    private var ll_checkout: LinearLayout? = null
    private var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    private var tv_dialog_local_album:View?=null
    private var tv_dialog_messagetitle: TextView? = null
    private var iv_dismiss: View? = null

    private var tv_param_arg1: TextView? = null
    private var tv_param_arg2: TextView? = null

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below the view
     * fields; if it were placed above them, their "= null" initializers would run after init() and
     * clear the bound views.
     */
    init {
        init()
    }

    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        this.callBack = callBack
    }

    interface CustomDialogCallBack {
        fun cancel() //取消操作
        fun confirm() //确认操作
        fun dismiss() //关闭弹窗
        fun localAlbum()
    }

    /**
     * Only the checkbox row is registered here. Toggling changes the flag and icon but leaves the
     * slider values and customConf untouched.
     */
    override fun onClick(v: View?) {
        if (v == ll_checkout) {
            CropIntent.isCustomConfEnable = !CropIntent.isCustomConfEnable
            updateEnable()
        }
    }

    /**
     * Whenever customConf exists, it is updated whether or not custom mode is on; when it is null,
     * only the label changes.
     */
    override fun onProgressChange(slider: QMUISlider?, progress: Int, tickCount: Int, fromUser: Boolean) {
        var progress = progress
        // 门限值限制在 0.01 ~ 0.99 之间
        if (progress == 100) {
            progress = 99
        } else if (progress == 0) {
            progress = 1
        }
        // FLOOR truncates any digits past the second decimal instead of rounding them.
        format.roundingMode = RoundingMode.FLOOR
        val text = format.format(progress * 0.01)
        if (slider == slider1) {
            tv_param_arg1?.text = "置信度门限：" + text
            if (CropIntent.customConf != null) {
                CropIntent.customConf!!.conf = progress * 0.01
            }
        } else if (slider == slider2) {
            tv_param_arg2?.text = "重叠度门限：" + text
            if (CropIntent.customConf != null) {
                CropIntent.customConf!!.iou = progress * 0.01
            }
        }
    }

    /**
     * These remaining slider events are required by QMUISlider.Callback and are left as no-ops.
     */
    override fun onTouchDown(slider: QMUISlider?, progress: Int, tickCount: Int, hitThumb: Boolean) {
    }

    override fun onStartMoving(slider: QMUISlider?, progress: Int, tickCount: Int) {
    }

    override fun onTouchUp(slider: QMUISlider?, progress: Int, tickCount: Int) {
    }

    override fun onStopMoving(slider: QMUISlider?, progress: Int, tickCount: Int) {
    }

    override fun onLongTouch(slider: QMUISlider?, progress: Int, tickCount: Int) {
    }
}
