/*
 * Binds a copied, mutable list of FileModel entries to rows that show each file's name as the
 * title and its description in the time field.
 */
package com.calrato.logistics.driver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.model.FileModel

class HomeFileAdapter(data: List<FileModel>) :
    BaseQuickAdapter<FileModel, BaseViewHolder>(R.layout.item_home_file, data.toMutableList()) {
    protected override fun convert(holder: BaseViewHolder, item: FileModel) {
        holder.setText(R.id.tv_title, item.fileName)
        holder.setText(R.id.tv_time, item.fileDesc)
    }
}
