/*
 * Drives a two-level province and city checklist in a RecyclerView. Tapping a province row expands
 * it by splicing its cities from datalist into the adapter's data right below it, and a second tap
 * collapses it by removing them. City selection is kept in itemSelect, keyed by city ID.
 * checkGroupSelect derives each province's checkbox state from itemSelect and stores it in
 * groupSelect. Province and city taps both report the whole itemSelect map to selectCallBack, so
 * datalist must be set through setNewInstance before rows are tapped.
 */
package com.calrato.logisticsmerchant.ui.choose_city.selectcity

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.logistics.driver.R
import com.calrato.wps.library.config.ChooseCityBean

class CityListAdapter : BaseMultiItemQuickAdapter<ChooseCityBean, LevelViewHolder>(null),
    LoadMoreModule {
    var selectCallBack: SelectCallBack? = null
    val TAG = javaClass.simpleName
    // groupId -> 该省下的城市列表
    var datalist = HashMap<String, ArrayList<ChooseCityBean>>()
    // itemId -> bean
    var itemSelect = HashMap<String, ChooseCityBean>()
    //备注所有item全部选中
    val groupSelect_All = 1
    //备注item有项选中 但不是全部
    val groupSelect_notAll = 2
    //groupid ->1:全部选中 2:部分选中
    var groupSelect: HashMap<String, Int> = HashMap()

    /**
     * Picks the province or city layout by viewType; any other type falls back to the base
     * adapter's default view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder {
        // 默认会生成一个ItemView 初始化的时候用 子类需要在这里实现生成自定义的ItemView
        val view = LayoutInflater.from(parent.context)
        return when (viewType) {
            GroupType.Type_Province -> LevelViewHolder(
                view.inflate(R.layout.item_city_level1, parent, false),
                viewType
            )
            GroupType.Type_City -> LevelViewHolder(
                view.inflate(R.layout.item_city_level2, parent, false),
                viewType
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
    /**
     * Unselects one city, recomputes its province's state and redraws every row; any exception
     * thrown here is caught and ignored.
     */
    fun removeItem(item: ChooseCityBean) {
        try {
            var id = item.ID
            this.itemSelect.remove(id)
            this.checkGroupSelect(item.groupID)
            this.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * checkGroupSelect returns true for every group with a non-empty city list, so a full redraw
     * follows whenever any group has cities, whether or not anything is selected.
     */
    fun setNewInstance(
        list: MutableList<ChooseCityBean>?,
        datalist: HashMap<String, ArrayList<ChooseCityBean>>
    ) {
        super.setNewInstance(list)
        this.datalist = datalist
        //当有省级的item被选中后需要刷新，不然无法显示状态
        var isAllItemSelect = false
        datalist.forEach {
            val groupResult = checkGroupSelect(it.key)
            if (groupResult) {
                isAllItemSelect = true
            }
        }
        if (isAllItemSelect) {
            notifyDataSetChanged()
        }
    }

    /**
     * Only fills itemSelect and leaves groupSelect untouched, so province icons reflect these
     * cities only after a later checkGroupSelect, such as the one in setNewInstance. An existing
     * ID keeps its first bean, and a null ID throws at !! and is skipped.
     */
    fun setSelectList(list: ArrayList<ChooseCityBean>) {
        list.forEach {
            try {
                if (!itemSelect.containsKey(it.ID)) {
                    itemSelect.put(it.ID!!, it)
                }
            } catch (e: java.lang.Exception) {
                e.toString()
            }
        }
    }

    // 以绑定ViewHolder的视角来观察需要实现的方法：convert()
    // 方法内的参数为 被复用的ViewHolder 与 Bean对象，通过Bean对象来给ViewHolder填充不同的数据
    // 由于肯定是 Item不同，所以绑定到同一个Adapter里的Item布局必须是不同的
    override fun convert(holder: LevelViewHolder, chooseCityBean: ChooseCityBean) {
        holder.tv_car_type_name.text = chooseCityBean.mShowName
        if (chooseCityBean.itemType == GroupType.Type_Province) {
            // The state is looked up by the province's own ID, while checkGroupSelect stores it
            // under the cities' groupID, so the two IDs have to match for the icon to show.
            if (groupSelect.containsKey(chooseCityBean.ID)) {//item被选中
                if (groupSelect[chooseCityBean.ID] == groupSelect_All) {//items全部被选中
                    holder.iv_choose_car_type.setImageResource(R.mipmap.checkbox_select_city)
                } else {//items部分被选中
                    holder.iv_choose_car_type.setImageResource(R.mipmap.checkbox_select_notall_city)
                }
            } else {//item均未被选中
                holder.iv_choose_car_type.setImageResource(R.mipmap.checkbox_unselect_city)
            }

            if (chooseCityBean.isOpenGroup) {
                // Rotating the arrow 180 degrees marks the group as expanded.
                holder.iv_zhankai.rotation = 180F
            } else {
                holder.iv_zhankai.rotation = 0F
            }

            //展开或收起该省的城市列表
            holder.itemView.setOnClickListener {
                try {

                    Log.d(TAG, "getAllCitiesV2：${datalist.size} ${chooseCityBean.ID}")
                    chooseCityBean.isOpenGroup = !chooseCityBean.isOpenGroup
                    if (chooseCityBean.isOpenGroup) {
                        val arrayList = datalist[chooseCityBean.ID]
                        arrayList?.let {
                            if (arrayList.isNotEmpty())
                                // Cities go directly after the province row: a province at
                                // position 3 with 5 cities puts them at positions 4 to 8.
                                data.addAll(holder.adapterPosition + 1, arrayList)
                        }
                    } else {
                        val arrayList = datalist[chooseCityBean.ID]
                        arrayList?.let {
                            if (arrayList.isNotEmpty())
                                // removeAll matches by equality, so equal city entries anywhere in
                                // data are also removed.
                                data.removeAll(arrayList)
                        }
                    }
                    this.notifyDataSetChanged()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            holder.iv_choose_car_type.setOnClickListener {
                try {
                    if (chooseCityBean.ID == null) {
                        return@setOnClickListener
                    }
                    // A province absent from groupSelect has no selected cities, so a tap selects
                    // all of them. A partial (2) or full (1) state clears all of them instead.
                    val isAdd = !groupSelect.containsKey(chooseCityBean.ID)
                    if (isAdd) {
                        // dealAllGroup does not recompute the group state, so it is written here
                        // beforehand.
                        groupSelect.put(chooseCityBean.ID!!, groupSelect_All)
                    } else {
                        groupSelect.remove(chooseCityBean.ID)
                    }
                    dealAllGroup(chooseCityBean.ID!!, isAdd)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

        } else if (chooseCityBean.itemType == GroupType.Type_City) {
            if (itemSelect.containsKey(chooseCityBean.ID)) {
                holder.iv_choose_car_type.setImageResource(R.mipmap.checkbox_select_city)
            } else {
                holder.iv_choose_car_type.setImageResource(R.mipmap.checkbox_unselect_city)
            }
            //保存已选中的城市
            holder.itemView.setOnClickListener {
                try {
                    if (chooseCityBean.ID == null) {
                        return@setOnClickListener
                    }
                    val isAdd = !itemSelect.containsKey(chooseCityBean.ID)
                    if (isAdd) {
                        itemSelect.put(chooseCityBean.ID!!, chooseCityBean)
                    } else {
                        itemSelect.remove(chooseCityBean.ID!!)
                    }
                    // Redraws this row at once. A full redraw follows when checkGroupSelect finds
                    // cities for the province, so its header icon can change between unselected,
                    // partial and full.
                    this.notifyItemChanged(holder.adapterPosition)
                    selectCallBack?.selectClick(itemSelect, isAdd, chooseCityBean)

                    val groupResult = checkGroupSelect(chooseCityBean.groupID)
                    if (groupResult) {
                        notifyDataSetChanged()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * 判断item是否为全选
     */
    private fun checkGroupSelect(groupID: String?): Boolean {
        // Returns false only for an empty groupID or a group with no cities; otherwise it updates
        // groupSelect and returns true.
        if (TextUtils.isEmpty(groupID)) {
            return false
        }
        val arrayList = datalist[groupID]
        if (arrayList == null || arrayList.size == 0) {//没有item
            return false
        }

        var count = 0//默认选中的item个数
        arrayList.forEach {
            if (itemSelect.containsKey(it.ID)) {
                count++
            }
        }
        // With 3 cities, 3 selected stores 1, 2 selected stores 2, and 0 selected drops the entry.
        if (count == arrayList.size) {//全部item都被选中
            this.groupSelect.put(groupID!!, groupSelect_All)
        } else if (count == 0) {//没有item被选中
            this.groupSelect.remove(groupID)
        } else {//部分item被选中
            this.groupSelect.put(groupID!!, groupSelect_notAll)
        }
        return true
    }


    /**
     * Sets or clears every city of the group in itemSelect; a null city ID throws at !!, which the
     * province click listener catches. The callback gets the whole map plus this group's list,
     * then all rows redraw.
     */
    fun dealAllGroup(groupID: String, isAdd: Boolean) {
        val arrayList = datalist[groupID]
        if (arrayList == null || arrayList.size == 0) {//没有item
            return
        }

        arrayList.forEach {
            if (isAdd) {
                itemSelect.put(it.ID!!, it)
            } else {
                itemSelect.remove(it.ID!!)
            }
        }
        selectCallBack?.selectClickList(itemSelect, isAdd, arrayList)
        this.notifyDataSetChanged()
    }

    /**
     * Both methods receive the adapter's own itemSelect map itself, so changes made by the
     * receiver change the adapter's selection.
     */
    interface SelectCallBack {
        fun selectClick(itemselect: HashMap<String, ChooseCityBean>, isAdd: Boolean, chooseCityBean: ChooseCityBean)
        fun selectClickList(itemselect: HashMap<String, ChooseCityBean>, isAdd: Boolean, chooseCityBean: ArrayList<ChooseCityBean>?)
    }

}
