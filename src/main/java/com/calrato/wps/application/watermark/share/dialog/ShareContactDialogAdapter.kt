/*
 * Binds ContactBean entries to rows that show an avatar and a name, for the grid in
 * ShareContactDialog. View type 0 inflates the contact row layout, and any other type falls back
 * to the base adapter. Avatars load through Glide when a photo URL is present, and a default head
 * image is used otherwise.
 */
package com.calrato.wps.application.watermark.share.dialog

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.calrato.wps.application.view.CircleImageView
import com.calrato.wps.application.watermark.bean.ContactBean

class ShareContactDialogAdapter : BaseMultiItemQuickAdapter<ContactBean, ShareSelectContactViewHolder>(), LoadMoreModule {

    var selectCallBack: SelectCallBack? = null

    /**
     * Keyed by String, holding the ContactBean for each key; this is the map shape that
     * SelectCallBack reports.
     */
    val selectMap = HashMap<String, ContactBean>()
    companion object {
        const val type_title = 1
        const val type_contact = 0
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareSelectContactViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            // Only the contact type gets an explicit layout here; type_title and any other value
            // go to the base class.
            type_contact -> return ShareSelectContactViewHolder(
                inflater.inflate(
                    R.layout.ca_item_share_selectcontact,
                    parent,
                    false
                )
            )

        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: ShareSelectContactViewHolder, onLineBean: ContactBean) {
        val iv_photo = holder.getView<CircleImageView>(R.id.iv_icon)
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        // An empty URL, and the literal text "null", both count as no photo and show the default
        // head image.
        if (!TextUtils.isEmpty(onLineBean.cphotoUrl) && "null" != onLineBean.cphotoUrl) {
            Glide.with(context).load(onLineBean.cphotoUrl).into(iv_photo)
        } else {
            iv_photo.setImageResource(R.mipmap.ca_head_default)
        }
        // toString() turns a null name into the text "null" instead of failing.
        tv_name.text = onLineBean.name.toString()
    }

    /**
     * Reports the selection map, whether the item is now selected, whether all items are selected,
     * and the item involved.
     */
    interface SelectCallBack {
        fun select(
            selectList: HashMap<String, ContactBean>,
            isSelect: Boolean,
            isSelectAll: Boolean,
            item: ContactBean,
        )
    }
}
