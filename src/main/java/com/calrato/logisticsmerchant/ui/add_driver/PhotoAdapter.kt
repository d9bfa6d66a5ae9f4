/*
 * Binds a list of image strings, loading each with Glide and showing a delete icon for it, except
 * the entry equal to test-image, which shows the add_img_back drawable and no delete icon. Delete
 * taps go to deleteClickListener, which deleteListenner sets.
 */
package com.calrato.logisticsmerchant.ui.add_driver

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.myinterface.OnItemDeleteClickListener
import com.calrato.wps.library.log.LogUtilsLib
import kotlinx.android.synthetic.main.item_image_show.view.*

/**
 * 照片列表适配器
 */
class PhotoAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId = R.layout.item_image_show, data = null) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // test-image is a marker entry rather than a path: it is stretched with FIT_XY, while real
        // images use CENTER_CROP.
        if (item == "test-image") {
            holder.itemView.image_delete.visibility = View.GONE
            holder.itemView.image_Show.scaleType = ImageView.ScaleType.FIT_XY
            Glide.with(context).load(R.mipmap.add_img_back).into(holder.itemView.image_Show)
        } else {
            holder.itemView.image_delete.visibility = View.VISIBLE
            holder.itemView.image_Show.scaleType = ImageView.ScaleType.CENTER_CROP
            LogUtilsLib.d("PhotoAdapter", item)
            Glide.with(context).load(item)
                .into(holder.itemView.image_Show)
        }
        // layoutPosition is read when the tap happens, not when the row is bound, so the reported
        // index stays right after items move; with no listener the tap does nothing.
        holder.itemView.image_delete.setOnClickListener {
            if (deleteClickListener != null) {
                deleteClickListener?.onItemDeleteClick(it, holder.layoutPosition)
            }
        }
    }
    var deleteClickListener: OnItemDeleteClickListener? = null
    fun deleteListenner(deleteClickListener: OnItemDeleteClickListener) {
        this.deleteClickListener = deleteClickListener
    }
}
