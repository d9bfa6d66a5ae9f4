/*
 * Shows vehicle plate tags in a strip where one uuid, carUuid, marks the chosen tag. Tapping
 * another tag stores its uuid, redraws every tag and then reports the TagBean through
 * selectCallBack. setSelectCarUUid lets a caller preset the choice, and tapping the chosen tag
 * again does nothing.
 */
package com.calrato.logistics.driver.adapter

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.model.TagBean

class TagAdapter :
    BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_date_layout_tag, null) {
    /**
     * 选中车辆的uuid
     */
    var carUuid: String? = null

    /**
     * 接口实例
     */
    var selectCallBack: TAGSelectCallBack? = null

    protected override fun convert(holder: BaseViewHolder, item: TagBean) {
        holder.setText(R.id.tv, item.carPlateNo)
        // A tag is highlighted when its uuid occurs anywhere within carUuid, while the tap guard
        // below needs exact equality; with carUuid null, every tag is drawn unselected.
        if (carUuid != null) {   //判断选中的uuid中是否包含该车辆的uuid
            if (carUuid!!.contains(item.carUuid)) {
                holder.setTextColor(
                    R.id.tv,
                    context.resources.getColor(R.color.color367EF5)
                )
                holder.setBackgroundResource(
                    R.id.tv,
                    R.drawable.shape_filter_button_checked_unpadding
                )
            } else {
                holder.setTextColor(
                    R.id.tv,
                    context.resources.getColor(R.color.color333333)
                )
                holder.setBackgroundResource(
                    R.id.tv,
                    R.drawable.shape_filter_button_unchecked_unpadding
                )
            }
        } else {
            holder.setTextColor(
                R.id.tv,
                context.resources.getColor(R.color.color333333)
            )
            holder.setBackgroundResource(
                R.id.tv,
                R.drawable.shape_filter_button_unchecked_unpadding
            )
        }
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (item.carUuid.equals(carUuid)) return@OnClickListener
            selectItemByPosition(holder.getAdapterPosition(), item)
        })
    }

    /**
     * 设置之前选择的车辆uuid
     * @param carUuid
     */
    fun setSelectCarUUid(carUuid: String?) {
        // Null or empty input is ignored, so the previous choice and its highlight stay as they
        // were.
        if (!TextUtils.isEmpty(carUuid)) {
            this.carUuid = carUuid
            notifyDataSetChanged()
        }
    }

    /**
     * 选择按钮处理
     * @param position
     * @param item
     */
    private fun selectItemByPosition(position: Int, item: TagBean) {
        try {
            // The field is updated before the callback runs, so a callback that reads carUuid
            // already sees the new choice.
            carUuid = item.carUuid
            notifyDataSetChanged()
            if (selectCallBack != null) {
                selectCallBack!!.select(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 自定义选择事件要使用的方法
     */
    interface TAGSelectCallBack {
        fun select(tagBean: TagBean)
    }
}
