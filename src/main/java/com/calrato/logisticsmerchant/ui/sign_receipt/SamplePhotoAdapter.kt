/*
 * Binds each PictureBean to an item_sample_photo row. Glide loads the image from fileUrl into the
 * image view, the URL is logged, and fileDesc fills the caption text.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.PictureBean
import com.calrato.wps.library.log.LogUtilsLib

class SamplePhotoAdapter : BaseQuickAdapter<PictureBean, BaseViewHolder>(R.layout.item_sample_photo) {
    override fun convert(holder: BaseViewHolder, item: PictureBean) {
        // FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio.
        holder.itemView.findViewById<ImageView>(R.id.image_Show).scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(context).load(item.fileUrl)
            .into(holder.itemView.findViewById<ImageView>(R.id.image_Show))
        LogUtilsLib.d("SamplePhotoAdapter", item.fileUrl)

        holder.itemView.findViewById<TextView>(R.id.image_name_tv).text = item.fileDesc
    }
}
