/*
 * Shows a full-width permission explanation popup pinned to the top of an activity's window,
 * filled with the caller's title and body strings. showPermissionPopWindow inflates a fresh layout
 * and PopupWindow on every call and stores them in the fields, so the getters, setters and
 * dismiss() act only on the most recent popup. The popup closes when bottom_view is tapped, when
 * the user touches outside it, or when dismiss() is called.
 */
package com.calrato.wps.application.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calrato.wps.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * 顶部权限说明弹窗
 */
class PermissionPop {
    private var popupWindow: PopupWindow? = null
    private var tv_title: TextView? = null
    private var tv_content: TextView? = null
    private var bottom_view: View? = null
    private var cl_top: ConstraintLayout? = null

    fun getPopupWindow(): PopupWindow? {
        return popupWindow
    }

    fun setPopupWindow(popupWindow: PopupWindow?) {
        this.popupWindow = popupWindow
    }

    fun getTv_title(): TextView? {
        return tv_title
    }

    fun setTv_title(tv_title: TextView?) {
        this.tv_title = tv_title
    }

    fun getTv_content(): TextView? {
        return tv_content
    }

    fun setTv_content(tv_content: TextView?) {
        this.tv_content = tv_content
    }

    fun getBottom_view(): View? {
        return bottom_view
    }

    fun setBottom_view(bottom_view: View?) {
        this.bottom_view = bottom_view
    }

    fun getCl_top(): ConstraintLayout? {
        return cl_top
    }

    fun setCl_top(cl_top: ConstraintLayout?) {
        this.cl_top = cl_top
    }

    fun showPermissionPopWindow(
        context: Context, activity: Activity, title: String,
        content: String
    ) {
        try {
            // Showing a window over a destroyed activity would fail, so nothing is inflated in
            // that case.
            if (activity.isDestroyed) return
            val inflater = LayoutInflater.from(context)
            val view: View = inflater.inflate(R.layout.item_permission_tip, null)
            tv_title = view.findViewById(R.id.tv_title)
            tv_content = view.findViewById(R.id.tv_content)
            bottom_view = view.findViewById(R.id.bottom_view)
            cl_top = view.findViewById<ConstraintLayout>(R.id.cl_pop_top)

            //加载内容
            tv_title?.text = title
            tv_content?.text = content
            popupWindow = PopupWindow(
                view,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // With clipping off, the window may draw under the status bar; the top margin set
                // below makes room for it.
                isClippingEnabled = false
            }
            // Being focusable, having a non-null background and accepting outside touches together
            // let the back key or a touch outside the popup dismiss it.
            popupWindow!!.isFocusable = true
            popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.setOnDismissListener { }
            bottom_view?.setOnClickListener {
                popupWindow?.dismiss()
            }

            // 状态栏高度
            var statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(activity) // 物理像素
            // 设置content顶部间距
            val params =
                cl_top?.layoutParams as LinearLayout.LayoutParams
            params.topMargin = statusbarHeight

            popupWindow?.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismiss() {
        try {
            // Only a popup that is showing is dismissed, and any exception is swallowed silently.
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            }
        } catch (ex: Exception) {
        }
    }
}
