/*
 * Binds ChooseCityBean rows to a list layout, drawing each city name left-aligned and coloring the
 * row at lastSelectPosition as selected. Tapping a row moves lastSelectPosition, redraws the old
 * and new rows, and then calls SelectCallBack. SearchStartCityByFilter reads the choice back
 * through getSelectItem and resets it through setSelectPosition.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.filter

import android.view.Gravity
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.wps.library.config.ChooseCityBean

class StartCityAdapterAuto : BaseQuickAdapter<ChooseCityBean, BaseViewHolder>(R.layout.item_sort_layout) {

    /**
     * A value of -1 means no row is selected; any other value is an index into data.
     */
    var lastSelectPosition = -1

    var selectCallBack:SelectCallBack?=null

    override fun convert(holder: BaseViewHolder, item: ChooseCityBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_sort_name).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tv_sort_name).gravity = Gravity.LEFT
        // The position is taken at bind time and captured by the click listener below.
        val adapterPosition = holder.adapterPosition
        if (lastSelectPosition >= 0 && adapterPosition == lastSelectPosition) {
            holder.itemView.findViewById<TextView>(R.id.tv_sort_name).setTextColor(context.resources.getColor(R.color.color367EF5))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_sort_name).setTextColor(context.resources.getColor(R.color.color333333))
        }

        holder.itemView.setOnClickListener {
            // The old index is kept so that both the previous and the new row are redrawn. The new
            // position is stored before the callback runs, so getSelectItem already returns this
            // item.
            val lastTemp = lastSelectPosition
            lastSelectPosition = adapterPosition
            notifyItemChanged(lastTemp)
            notifyItemChanged(lastSelectPosition)

            selectCallBack?.select(adapterPosition,item)
        }
    }

    /**
     * Every row is redrawn, because any row may change color.
     */
    fun setSelectPosition(select: Int) {
        this.lastSelectPosition = select
        notifyDataSetChanged()
    }

    /**
     * This returns the item at the selected index, or null when nothing is selected or data is
     * empty.
     */
    fun getSelectItem(): ChooseCityBean? {
        if (lastSelectPosition>=0 && data.size>0){
            return data.get(lastSelectPosition)
        }else{
            return null
        }
    }


    interface SelectCallBack{
        fun select(select: Int,item: ChooseCityBean)
    }
}
