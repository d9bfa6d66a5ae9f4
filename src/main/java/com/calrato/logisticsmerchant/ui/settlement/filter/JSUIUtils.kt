/*
 * Styles a filter TextView as checked or unchecked by setting its text colour and a right-side
 * icon. The two wrappers supply fixed icon pairs, an up/down arrow or a filter icon, to the shared
 * method, which picks the colour and icon from isCheck.
 */
package com.calrato.logisticsmerchant.ui.settlement.filter

import android.text.TextUtils
import android.widget.TextView
import com.calrato.logistics.driver.R

object JSUIUtils {

    /**
     * The text default is forwarded as is, so a caller that omits text replaces the current label
     * with that default.
     */
    fun setFilterTextViewStatusCheckedArrow(isCheck: Boolean = true, textview: TextView, text: String = "默认选中") {
        setFilterTextViewStatusChecked(
            isCheck,
            textview,
            text,
            R.mipmap.arrow_up,
            R.mipmap.arrow_down
        )
    }

    fun setFilterTextViewStatusCheckedFilter(isCheck: Boolean = true, textview: TextView, text: String = "筛选") {
        setFilterTextViewStatusChecked(
            isCheck,
            textview,
            text,
            R.mipmap.filt_icon_checked,
            R.mipmap.filt_icon
        )
    }

    fun setFilterTextViewStatusChecked(
        isCheck: Boolean = true,
        textview: TextView, text: String, selectId: Int, unselectId: Int
    ) {
        // An empty string keeps the label already on the view and changes only its colour and
        // icon.
        if (!TextUtils.isEmpty(text)) {
            textview.text = text
        }

        if (isCheck) {
            textview.setTextColor(textview.resources.getColor(R.color.color367EF5))
            val drawable = textview.resources.getDrawable(
                selectId
            )
            // setCompoundDrawables draws a drawable using the bounds it already has, so bounds are
            // set here to the drawable's minimum size or it would not appear.
            drawable.setBounds(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
            )
            // The null left, top and bottom slots clear any other compound drawables on the view.
            textview.setCompoundDrawables(null, null, drawable, null)
        } else {
            textview.setTextColor(textview.resources.getColor(R.color.color62636C))
            val drawable = textview.resources.getDrawable(
                unselectId
            )
            drawable.setBounds(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
            )
            textview.setCompoundDrawables(null, null, drawable, null)
        }
    }


}
