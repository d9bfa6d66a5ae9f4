/*
 * Binds each DateBean to a single text chip showing its dateName. item.isChecked picks either blue
 * text with the checked background or dark text with the unchecked one. The adapter never changes
 * that flag, so callers update the beans and refresh the list to move the selection.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.DateBean

class DateAdapter : BaseQuickAdapter<DateBean, BaseViewHolder>(R.layout.item_date_layout, null) {
    override fun convert(helper: BaseViewHolder, item: DateBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_quick_date).text = item.dateName

        // Both branches set the color and the background, so a recycled view never keeps the other
        // state.
        if (item.isChecked) {
            helper.itemView.findViewById<TextView>(R.id.tv_quick_date).setTextColor(context.resources.getColor(R.color.color367EF5))
            helper.itemView.findViewById<TextView>(R.id.tv_quick_date).setBackgroundResource(R.drawable.shape_filter_button_checked)
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_quick_date).setTextColor(context.resources.getColor(R.color.color333333))
            helper.itemView.findViewById<TextView>(R.id.tv_quick_date).setBackgroundResource(R.drawable.shape_filter_button_unchecked)
        }
    }
}
