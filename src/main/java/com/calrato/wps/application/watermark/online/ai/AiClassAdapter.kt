/*
 * Shows a grid of AIBean rows of two kinds: group titles inflated from ca_item_groupview_title for
 * view type 0, and group items inflated from ca_item_groupview for view type 1. The constructor
 * installs a span lookup on the given GridLayoutManager, so the row kind also decides how many
 * columns each row spans. convert picks how to bind and cast the holder by _local_Type, so that
 * field has to agree with the view type the holder was built for. Taps are forwarded to
 * clickCallBack, and nothing happens while it is unset.
 */
package com.calrato.wps.application.watermark.online.ai

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.holder.GroupHolder
import com.calrato.wps.application.watermark.online.ai.holder.GroupTitleHolder

class AiClassAdapter(gridLayoutManager: GridLayoutManager) :
    BaseMultiItemQuickAdapter<AIBean, BaseWaterMarkViewHolder>(), LoadMoreModule {
    var OCRType: OCRTypeBean? = null
    var gridLayoutManager: GridLayoutManager

    init {
        this.gridLayoutManager = gridLayoutManager
        // group titles span the full row, group items take one cell
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Title rows take 3 spans and items take 1, which fills the row only on a 3-column
                // grid; for example, a title followed by four items lays out as one full title
                // row, then a row of three items, then a row with one item.
                return if (getItem(position)._local_Type == 0) 3 else 1
            }
        }
    }


    /**
     * Set from outside; every listener reads it at tap time, so assigning it after binding still
     * takes effect.
     */
    var clickCallBack: ClickCallBack? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseWaterMarkViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        return when (viewType) {
            0 -> GroupTitleHolder(
                inflater.inflate(
                    R.layout.ca_item_groupview_title,
                    parent,
                    false
                )
            )
            1 -> GroupHolder(
                inflater.inflate(
                    R.layout.ca_item_groupview,
                    parent,
                    false
                )
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }


    protected override fun convert(
        holder: BaseWaterMarkViewHolder,
        aIBean: AIBean
    ) {
        try {
            // A wrong cast or any other exception during binding is caught by the empty catch
            // below, which leaves that row unbound without any error.
            if (aIBean._local_Type == 1) {
                holder.itemView.setOnClickListener {
                    clickCallBack?.groupItemClick(aIBean)
                }
                (holder as GroupHolder).setData(context, aIBean)
            } else if (aIBean._local_Type == 0) {
                (holder as GroupTitleHolder).setData(aIBean)
                // The cast on the previous line smart-casts holder, which is what makes more_click
                // and icon_location_ai reachable here.
                holder.more_click.setOnClickListener { clickCallBack?.moreGroup(aIBean) }
                holder.icon_location_ai.setOnClickListener { clickCallBack?.mapLoaction(aIBean) }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * One method for each tappable target: an item row, the title's "more" view and the title's
     * location icon, and each receives the bound bean.
     */
    interface ClickCallBack {
        fun groupItemClick(aIBean: AIBean)
        fun moreGroup(aIBean: AIBean)
        fun mapLoaction(aIBean: AIBean)
    }
}
