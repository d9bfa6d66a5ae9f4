/*
 * Binds SortBean rows to a single name label and tracks one selected row in lastSelectPosition.
 * The selected row is drawn blue and the other rows dark grey. A click moves the selection,
 * redraws the old and new rows and then calls selectCallBack. OrderByFilter sets the selection
 * through setSelectPosition and reads it back through getSelectItem.
 */
package com.calrato.logisticsmerchant.ui.settlement.filter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.SortBean

class SortAdapterAuto : BaseQuickAdapter<SortBean, BaseViewHolder>(R.layout.item_sort_layout) {
    /**
     * Starts at 0, so the first row is highlighted until a caller sets another position. Any
     * negative value means no selection.
     */
    var lastSelectPosition: Int = 0

    override fun convert(
        holder: BaseViewHolder,
        item: SortBean
    ) {
        holder.itemView.findViewById<TextView>(R.id.tv_sort_name).text =
            item.sortName
        // The position is captured at bind time, and the click listener below uses this captured
        // value.
        val adapterPosition = holder.adapterPosition
        if (lastSelectPosition >= 0 && adapterPosition == lastSelectPosition) {
            holder.itemView.findViewById<TextView>(R.id.tv_sort_name)
                .setTextColor(context.resources.getColor(R.color.color367EF5))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_sort_name)
                .setTextColor(context.resources.getColor(R.color.color333333))
        }
        holder.itemView.setOnClickListener {
            val oldSelectPosition: Int = lastSelectPosition
            lastSelectPosition = adapterPosition
            // Moving the selection from 0 to 2 redraws only rows 0 and 2 instead of the whole
            // list.
            notifyItemChanged(oldSelectPosition)
            notifyItemChanged(lastSelectPosition)
            if (null != selectCallBack) {
                selectCallBack!!.select(adapterPosition, item)
            }
        }
    }

    fun setSelectPosition(select: Int) {
        lastSelectPosition = select
        notifyDataSetChanged()
    }

    fun getSelectItem(): SortBean? {
        if (lastSelectPosition >= 0) {
            // Only the lower bound is checked, so the position must be less than data.size.
            return data[lastSelectPosition]
        }
        return null
    }

    interface SelectCallBack {
        fun select(select: Int, item: SortBean)
    }


    var selectCallBack: SelectCallBack?=null
}
