/*
 * Builds and shows a full-width popup at the top of an activity, showing a title and content text,
 * and closes it on request. Each show call inflates a fresh layout and replaces the stored popup
 * and view fields, so dismiss acts only on the most recently shown popup and does nothing if none
 * was shown.
 */
package com.calrato.wps.library.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.library.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class PermissionPop {
    var popupWindow: PopupWindow? = null;
    var tv_title: TextView? = null;
    var tv_content: TextView? = null;
    var bottom_view: View? = null;
    var cl_top: ConstraintLayout? = null;

    /**
     * popWindow显示
     */
    fun showPermissionPopWindow(activity: Activity, title: String, content: String?) {
        try {
            // Null or empty content, or a destroyed activity, returns before any popup is built.
            if(activity.isDestroyed || TextUtils.isEmpty(content))return
            val inflater = LayoutInflater.from(activity)
            val layout: View = inflater.inflate(R.layout.item_permission_tip, null)
            tv_title = layout.findViewById(R.id.tv_title)
            tv_content = layout.findViewById(R.id.tv_content)
            bottom_view = layout.findViewById(R.id.bottom_view)
            cl_top = layout.findViewById(R.id.cl_pop_top)
            tv_title?.text = title
            tv_content?.text = content
            popupWindow = PopupWindow(
                layout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Disabled clipping lets the window reach the screen top, behind the status bar.
            popupWindow!!.setClippingEnabled(false)
            // Focusable and outside-touchable with a background set, so outside taps or back
            // dismiss it.
            popupWindow!!.isFocusable = true
            popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.setOnDismissListener { }
            // Tapping the bottom area closes the popup.
            bottom_view?.setOnClickListener {
                popupWindow?.dismiss()
            }
            // Push the top area below the status bar
            val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(activity)
            val params: LinearLayout.LayoutParams =
                cl_top?.layoutParams as LinearLayout.LayoutParams
            // If cl_top is absent or not inside a LinearLayout, this cast throws and the catch
            // skips showing.
            val params2: LinearLayout.LayoutParams =
                cl_top?.layoutParams as LinearLayout.LayoutParams
            // Mutates the live params before showing, so the first layout pass applies the margin.
            params2.topMargin = statusBarHeight
            popupWindow?.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)

        }catch (e: Exception){
            e.printStackTrace()
        }


    }

    fun dismiss(){
        try {
            // Skips popups never created or already closed.
            if (null != popupWindow && popupWindow!!.isShowing){
                popupWindow?.dismiss()
            }
        }catch (e: Exception){

        }
    }
}
