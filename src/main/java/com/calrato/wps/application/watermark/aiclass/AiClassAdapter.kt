/*
 * Binds AIBean items to GroupHolder cells. BaseQuickAdapter inflates the cell layout and calls
 * convert for each position, and LoadMoreModule lets the list fetch further pages. The owner
 * registers one ClickCallBack, and every bound cell hands its tap to it.
 */
package com.calrato.wps.application.watermark.aiclass

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.calrato.wps.application.watermark.online.ai.AIBean
import com.calrato.wps.application.watermark.online.ai.holder.GroupHolder

/**
 * Grid of the AI classes of one group: each cell shows the class's preview image, name and image
 * count (ca_item_groupview, as in the group screen); a tap reports the class through ItemClick.
 */
class AiClassAdapter : BaseQuickAdapter<AIBean, GroupHolder>(R.layout.ca_item_groupview), LoadMoreModule {

    /**
     * Optional; it may be set or replaced at any time, even after cells are bound.
     */
    private var clickCallBack: ClickCallBack? = null

    fun setClickCallBack(clickCallBack: ClickCallBack?) {
        this.clickCallBack = clickCallBack
    }

    override fun convert(holder: GroupHolder, item: AIBean) {
        // Set again on every bind because holders are recycled, so a click reports the bean bound
        // last.
        holder.itemView.setOnClickListener {
            // The field is read when the tap happens, not when the cell is bound, so a callback
            // set later still receives taps on cells already shown.
            clickCallBack?.ItemClick(item)
        }
        holder.setData(context, item)
    }

    /**
     * Clicks are dropped while no callback is set.
     */
    interface ClickCallBack {
        fun ItemClick(aIBean: AIBean)
    }
}
