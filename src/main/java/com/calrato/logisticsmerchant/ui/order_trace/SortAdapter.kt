/*
 * Binds each sort option's name into its row. A checked option is colored color367EF5 and any
 * other option color333333, so changing isChecked shows only after the rows are rebound.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.SortBean

/**
 * 排序规则
 */
class SortAdapter : BaseQuickAdapter<SortBean, BaseViewHolder>(R.layout.item_sort_layout) {
    override fun convert(holder: BaseViewHolder, item: SortBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_sort_name).text = item.sortName
        if (item.isChecked)
            holder.itemView.findViewById<TextView>(R.id.tv_sort_name).setTextColor(context.resources.getColor(R.color.color367EF5))
        else
            holder.itemView.findViewById<TextView>(R.id.tv_sort_name).setTextColor(context.resources.getColor(R.color.color333333))
    }
}
