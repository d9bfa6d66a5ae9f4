/*
 * Renders FilterModel options as labels whose check flag picks a highlighted or normal text colour
 * and background, with descri as the text. Selection lives only in the models, so callers change
 * check and notify the adapter to move the highlight.
 */
package com.calrato.logistics.driver.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.model.FilterModel

class SortAdapter(context: Context) :
    BaseQuickAdapter<FilterModel, BaseViewHolder>(R.layout.item_sort_layout_old, null) {
    override fun convert(holder: BaseViewHolder, item: FilterModel) {
        // Both branches set colour and background, so a recycled row never keeps another item's
        // highlight.
        if (item.check) {
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, R.color.text_blue))
            holder.itemView.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.text_selected_back
                )
            )
        } else {
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, R.color.text_black))
            holder.itemView.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.text_nomal_selected
                )
            )
        }
        holder.setText(R.id.tv, item.descri)
    }
}
