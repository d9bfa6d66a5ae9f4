/*
 * Keeps a list of sort options, shows them in a drop-down PopupWindow and reports the choice when
 * the popup closes. showFilterPopWindow must run before show, because show only displays an
 * existing popupWindow. Tapping a row in SortAdapterAuto records its id in chosedOrderType and
 * closes the popup. The dismiss listener then reads the adapter's selected item, or falls back to
 * the first list entry, and passes its name and whether its id is non-empty to onFilterCallBack.
 */
package com.calrato.logisticsmerchant.ui.settlement.filter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.SortBean

/**
 * When isInitDefaultData is false, sortList stays empty until setData is called.
 */
class OrderByFilter(var onFilterCallBack: OnOrderByFilterCallBack?,isInitDefaultData: Boolean=true) {

    //上次选中的数据
    var chosedOrderType = ""

    var sortAdapter = SortAdapterAuto()
    var sortList = arrayListOf<SortBean>()
    var popupWindow: PopupWindow? = null

    /**
     * Position -1 makes getSelectItem return null, so the next dismissal reports sortList[0]
     * instead.
     */
    fun clear() {
        chosedOrderType = ""
        sortAdapter.setSelectPosition(-1)
    }

    init {
        if (isInitDefaultData) {
            initQuickDateData()
        }
    }

    private fun initQuickDateData() {
        sortList.clear()
        // The default entry has an empty id, so callbacks receive isSelect false when it is
        // chosen.
        sortList.add(SortBean("", "默认排序", true))

        sortList.add(SortBean("asc", "派车时间正序", false))
        sortList.add(SortBean("desc", "派车时间倒序", false))
    }


    /**
     * A non-negative selectPosition must be a valid index into newData, because getSelectItem
     * reads data at that position.
     */
    fun setData(newData: ArrayList<SortBean>, selectPosition: Int = -1) {
        sortList.clear()
        sortList.addAll(newData)
        sortAdapter.setSelectPosition(selectPosition)
        sortAdapter.notifyDataSetChanged()
    }

    interface OnOrderByFilterCallBack {
        fun dismiss(selectText: String, isSelect: Boolean)
        fun show()
    }


    fun showFilterPopWindow(
        context: Context
    ) {
        val contentView: View =
            LayoutInflater.from(context).inflate(R.layout.sort_type_item, null)
        val sort_recyclerView:RecyclerView = contentView.findViewById(R.id.recyclerView_sort)
        val bottomView: View? = contentView.findViewById(R.id.bottom_view)
        popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Every close path runs this listener: a row tap, a tap on the bottom view, a touch
        // outside the popup or dismiss().
        popupWindow?.setOnDismissListener {
            dismissCallBack()
        }
        popupWindow?.isFocusable = true // 设置popWindow弹出窗体可点击
        popupWindow?.setBackgroundDrawable(ColorDrawable(0)) // 设置弹出窗体的背景
        popupWindow?.isOutsideTouchable = true // 设置非popWindow区域可触摸

        sort_recyclerView.layoutManager = LinearLayoutManager(context)
        sort_recyclerView.adapter = sortAdapter
        sortAdapter.data = sortList
        // The callback is replaced each time the popup is built, so it always dismisses the latest
        // popupWindow.
        sortAdapter.selectCallBack = object : SortAdapterAuto.SelectCallBack {
            override fun select(select: Int, selectItem:  SortBean) {
                chosedOrderType = selectItem.id
                popupWindow!!.dismiss()
            }
        }
        bottomView?.setOnClickListener {
            popupWindow?.dismiss()
        }
    }

    fun dismiss(){
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    private fun dismissCallBack() {
        try {
            popupWindow?.dismiss()
            val selectItem = sortAdapter.getSelectItem()

            // For example, after the third row is tapped the callback receives "派车时间倒序" and true.
            // With no selection it receives "默认排序" and false.
            if (selectItem != null) {
                onFilterCallBack?.dismiss(selectItem.sortName, !TextUtils.isEmpty(selectItem.id))
            } else {
                if (sortList.size > 0) {
                    onFilterCallBack?.dismiss(
                        sortList[0].sortName,
                        !TextUtils.isEmpty(sortList[0].id)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Before showFilterPopWindow, popupWindow is null and nothing is shown, but
     * onFilterCallBack.show() still runs.
     */
    fun show(displayDownView: View){
        popupWindow?.showAsDropDown(displayDownView)
        onFilterCallBack?.show()
    }


}
