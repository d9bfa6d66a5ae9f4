/*
 * Binds each order status option's name into its row. A checked option is colored color367EF5 and
 * any other option color333333, so the selection shows only after the list rebinds its rows.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.OrderStatusBean

/**
 * 订单状态筛选列表
 */
class OrderStatusAdapter : BaseQuickAdapter<OrderStatusBean, BaseViewHolder>(R.layout.item_order_status_layout) {
    override fun convert(holder: BaseViewHolder, item: OrderStatusBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_order_status_name).text = item.orderStatusName
        if (item.isChecked)
            holder.itemView.findViewById<TextView>(R.id.tv_order_status_name).setTextColor(context.resources.getColor(R.color.color367EF5))
        else
            holder.itemView.findViewById<TextView>(R.id.tv_order_status_name).setTextColor(context.resources.getColor(R.color.color333333))
    }
}
