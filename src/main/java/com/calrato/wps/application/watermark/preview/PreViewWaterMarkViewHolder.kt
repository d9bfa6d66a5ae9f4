/*
 * Binds the views of one preview page and switches which group of them is shown. The constructor
 * looks up every child by id once, so the lateinit fields are assigned before changeType or any
 * binding code reads them. changeType then chooses between two groups: the plain image group
 * (image, longImg, watermark) and the zoomable image with its share panel (zoomlayout,
 * share_content).
 */
package com.calrato.wps.application.watermark.preview

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.calrato.wps.R
import com.ixletra.showview.ZoomLayout
import com.ixletra.showview.target.Overlay
import com.ixletra.showview.target.ShowImageView

class PreViewWaterMarkViewHolder: BaseViewHolder {
    /**
     * All lookups run here, once per holder, so a recycled holder reuses the same view references
     * and binding code does no further id searches.
     */
    constructor(itemView: View) : super(itemView) {
        cl_imagelayout = itemView.findViewById(R.id.cl_imagelayout)
        image = itemView.findViewById(R.id.image_only)
        longImg = itemView.findViewById(R.id.longImg)
        watermark = itemView.findViewById(R.id.watermark)
        zoomlayout = itemView.findViewById(R.id.zoomlayout)
        iv_image = itemView.findViewById(R.id.iv_image)
        ol_mark = itemView.findViewById(R.id.ol_mark)

        share_content = itemView.findViewById(R.id.share_content)
        share_tv_class = itemView.findViewById(R.id.share_tv_class)
        share_tv_class_dingsun = itemView.findViewById(R.id.share_tv_class_dingsun)
        share_tv_count = itemView.findViewById(R.id.share_tv_count)
        share_tv_time = itemView.findViewById(R.id.share_tv_time)
        share_tv_location = itemView.findViewById(R.id.share_tv_location)

        iv_image_preview = itemView.findViewById(R.id.iv_image_preview)
    }
    lateinit var cl_imagelayout:ConstraintLayout
    lateinit var image: ImageView
    lateinit var longImg: SubsamplingScaleImageView
    lateinit var watermark: LinearLayout
    lateinit var zoomlayout: ZoomLayout
    /**
     * iv_image and ol_mark sit inside zoomlayout in the zoom group, but changeType only toggles
     * zoomlayout itself.
     */
    lateinit var iv_image: ShowImageView
    lateinit var ol_mark: Overlay
    lateinit var share_content:ConstraintLayout
    lateinit var share_tv_class:TextView
    lateinit var share_tv_class_dingsun:TextView
    lateinit var share_tv_count:TextView
    lateinit var share_tv_time:TextView
    lateinit var share_tv_location:TextView

    lateinit var iv_image_preview:ImageView

    /**
     * GONE takes the hidden group out of layout as well as out of sight, so the shown group gets
     * the whole page. true hides the plain group and shows the zoom and share views, false does
     * the reverse. cl_imagelayout, iv_image, ol_mark and iv_image_preview are never touched here,
     * so they keep whatever visibility was set elsewhere.
     */
    fun changeType(isAICount: Boolean) {
        if (isAICount) {
            image.visibility = View.GONE
            longImg.visibility = View.GONE
            watermark.visibility = View.GONE
            zoomlayout.visibility = View.VISIBLE
            share_content.visibility = View.VISIBLE
        } else {
            image.visibility = View.VISIBLE
            longImg.visibility = View.VISIBLE
            watermark.visibility = View.VISIBLE
            zoomlayout.visibility = View.GONE
            share_content.visibility = View.GONE
        }
    }
}
