/*
 * Renders DateBean chips whose selection is tracked inside the adapter instead of on the beans. A
 * HashMap keyed by adapter position records the chosen items. A tap, selectItemByPosition or
 * selectSelectById updates it according to singleSelect, redraws every row and hands the map to
 * selectCallBack. getSelectList and getSingleSelectBean read it back, and clearSelect empties it.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.DateBean

/**
 * The layout and both chip backgrounds can be overridden; the layout must contain tv_quick_date.
 */
class DateAdapterAuto( @LayoutRes private val layoutResId: Int = R.layout.item_date_layout,val checkDrawable:Int = R.drawable.shape_filter_button_checked,val unCheckDrawable:Int = R.drawable.shape_filter_button_unchecked) : BaseQuickAdapter<DateBean, BaseViewHolder>(layoutResId, null) {
    var selectCallBack:SelectCallBack?=null

    fun setCallBack(selectCallBack: SelectCallBack?){
        this.selectCallBack = selectCallBack
    }


    var map = HashMap<Int,DateBean>()
    var singleSelect = true
    /**
     * Holds a color resource id. The default -1, or any value that is not positive, leaves the row
     * background untouched.
     */
    var bgColor:Int = -1
    override fun convert(helper: BaseViewHolder, item: DateBean) {
        helper.setText(R.id.tv_quick_date,item.dateName)
        if (bgColor>0){
            helper.itemView.setBackgroundColor(context.resources.getColor(bgColor))
        }
        if (map.containsKey(helper.adapterPosition)){
            helper.setTextColor(R.id.tv_quick_date,context.resources.getColor(R.color.color367EF5))
            helper.setBackgroundResource(R.id.tv_quick_date,checkDrawable)
        }else{
            helper.setTextColor(R.id.tv_quick_date, context.resources.getColor(R.color.color333333))
            helper.setBackgroundResource(R.id.tv_quick_date, unCheckDrawable)
        }

        helper.itemView.setOnClickListener {
            selectItemByPosition(helper.adapterPosition,item)
        }
    }

    private fun selectItemByPosition(position:Int,item:DateBean){
        try {
            // Single mode keeps the tapped row selected even if it already was, while multi mode
            // toggles it.
            if (singleSelect){
                map.clear()
                map[position] = item
                notifyDataSetChanged()
            }else{
                if (map.containsKey(position)){
                    map.remove(position)
                }else{
                    map[position] = item
                }
                notifyDataSetChanged()
            }
            // The callback receives the adapter's own map, so changes the receiver makes to it
            // alter the selection.
            selectCallBack?.select(map)
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
    }

    fun selectItemByPosition(position: Int) {
        try {
            // An out-of-range position throws on data[position] and is silently ignored.
            selectItemByPosition(position,data[position])
        } catch (e: java.lang.Exception) { }
    }

    /**
     * Selects the first bean whose id matches. With no match nothing changes and no callback
     * fires.
     */
    fun selectSelectById(id: String){

        var index = 0
        for (bean in data){
            if (id == bean.id){
                selectItemByPosition(index,bean)
                break
            }
            index ++
        }
    }

    fun getSelectList():ArrayList<DateBean>{
        try {
            return ArrayList(map.values)
        }catch (e:java.lang.Exception){
            return  ArrayList<DateBean>()
        }
    }

    /**
     * In single mode this is the only selection; with several selected, HashMap order decides
     * which one is returned.
     */
    fun getSingleSelectBean():DateBean?{
        try {
            if (map.size>0){
                return map.values.iterator().next()
            }
        }catch (e:java.lang.Exception){

        }
        return  null
    }

    fun setSingleSelectModel(singleSelect:Boolean){
        this.singleSelect = singleSelect
    }


    fun clearSelect() {
        map.clear()
        notifyDataSetChanged()
    }

    fun setBgColorId(bgColor :Int){
        this.bgColor = bgColor
    }

    public interface SelectCallBack{
        fun select(map: HashMap<Int,DateBean>)
    }
}
