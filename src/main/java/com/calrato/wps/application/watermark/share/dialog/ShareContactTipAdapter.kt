/*
 * Binds TipBean key/value pairs into one row layout for the list in ShareTipDialog, using the same
 * layout for every view type.
 */
package com.calrato.wps.application.watermark.share.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.calrato.wps.application.watermark.share.dialog.bean.TipBean

class ShareContactTipAdapter : BaseMultiItemQuickAdapter<TipBean, ShareSelectContactViewHolder>(), LoadMoreModule {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareSelectContactViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is ignored, so every row inflates the tip layout.
        return ShareSelectContactViewHolder(
            inflater.inflate(
                R.layout.ca_item_share_selectcontact_tip,
                parent,
                false
            )
        )
    }

    override fun convert(holder: ShareSelectContactViewHolder, tipBean: TipBean) {
        val iv_photo = holder.getView<TextView>(R.id.iv_select)
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        // The key goes into the view with id iv_select, and the value goes into tv_name.
        iv_photo.text = tipBean.key
        tv_name.text = tipBean.value
    }

}
