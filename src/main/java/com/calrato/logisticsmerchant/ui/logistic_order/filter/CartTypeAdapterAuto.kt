/*
 * Lists car type choices in a RecyclerView and tracks a single selected row by adapter position.
 * The selected row is drawn in a highlight color and every other row in the default color. A row
 * click moves the selection, redraws only the old and new rows, then reports the position and item
 * through SelectCallBack. setSelectPosition sets the selection from outside and redraws the whole
 * list, and getSelectItem reads it back.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.filter

import android.view.Gravity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.wps.library.config.ChooseCarTypeBean

class CartTypeAdapterAuto :
    BaseQuickAdapter<ChooseCarTypeBean, BaseViewHolder>(R.layout.item_sort_layout) {
    var selectCallBack: SelectCallBack? = null
    /**
     * -1 means no row is selected; any negative value turns the highlight off because convert
     * checks lastSelectPosition >= 0.
     */
    var lastSelectPosition = -1

    override fun convert(holder: BaseViewHolder, item: ChooseCarTypeBean) {
        val sortText = holder.itemView.findViewById<TextView>(R.id.tv_sort_name)
        sortText.text = item.name
        sortText.gravity = Gravity.LEFT
        val position = holder.adapterPosition
        if (lastSelectPosition >= 0 && position == lastSelectPosition) {
            sortText.setTextColor(context.resources.getColor(R.color.color367EF5))
        } else {
            sortText.setTextColor(context.resources.getColor(R.color.color333333))
        }
        holder.itemView.setOnClickListener {
            // The old index is kept so both rows get rebound: moving from row 2 to row 5 redraws
            // row 2 in the default color and row 5 in the highlight color.
            val lastSelect = lastSelectPosition
            lastSelectPosition = position
            notifyItemChanged(lastSelect)
            notifyItemChanged(lastSelectPosition)
            selectCallBack?.select(position, item)
        }
    }

    fun setSelectPosition(select: Int) {
        this.lastSelectPosition = select
        this.notifyDataSetChanged()
    }


    /**
     * Returns null when nothing is selected or the list is empty; otherwise returns the item at
     * the stored position.
     */
    fun getSelectItem(): ChooseCarTypeBean? {
        return if (lastSelectPosition >= 0 && data.size > 0) {
            data[lastSelectPosition]
        } else {
            null
        }
    }

    interface SelectCallBack {
        fun select(select: Int, item: ChooseCarTypeBean)
    }

}
