/*
 * Shows each chosen ChooseCityBean as a rounded button labelled with its mShowName, using the
 * item_city_tv layout. Tapping a button reports its position and bean through selectCallBack, and
 * while no callback is set, taps do nothing.
 */
package com.calrato.logisticsmerchant.ui.choose_city.selectcity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.wps.library.config.ChooseCityBean
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class SelectHeaderTagCityAdapter() :
    BaseQuickAdapter<ChooseCityBean, BaseViewHolder>(
        R.layout.item_city_tv
    ) {

    override fun convert(holder: BaseViewHolder, item: ChooseCityBean) {
        holder.itemView.findViewById<QMUIRoundButton>(R.id.b_tv).text = item.mShowName
        holder.itemView.findViewById<QMUIRoundButton>(R.id.b_tv).setOnClickListener {
            // adapterPosition is read at tap time rather than bind time, so it reflects items
            // removed after binding.
            selectCallBack?.selectClick(holder.adapterPosition,item)
        }
    }

    var selectCallBack:SelectCallBack? = null
    interface SelectCallBack{
        fun selectClick(position: Int,chooseCityBean: ChooseCityBean)
    }
}
