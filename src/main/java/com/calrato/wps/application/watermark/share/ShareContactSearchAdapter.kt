/*
 * Lists contact search results and keeps a selection of at most 9 contacts in `selectMap`, keyed
 * by contact id. Tapping a row toggles that contact in either mode and sends the whole map to
 * `SelectCallBack`, along with the direction of the change and the current mode. `setSelectModel`
 * and `changeSelectModel` switch multi-select on or off, and turning it on empties the selection.
 * `removeSelect` lets the owner drop a contact, and reports it with `isOnlyUpdateView` set to
 * true. `canCommit` tells whether a multi-select can be submitted.
 */
package com.calrato.wps.application.watermark.share

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.CircleImageView
import com.calrato.wps.application.watermark.bean.ContactBean

class ShareContactSearchAdapter : BaseMultiItemQuickAdapter<ContactBean, SelectContactViewHolder>(), LoadMoreModule {
    var selectCallBack: SelectCallBack? = null
    val selectMap: HashMap<String, ContactBean> = HashMap()
    var isMoreSelect = false


    companion object {
        const val type_contact = 0
        const val type_title = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectContactViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            type_contact -> SelectContactViewHolder(inflater.inflate(R.layout.ca_item_selectcontact, parent, false))
            // Title rows get a plain holder, since convert fills nothing for them.
            type_title -> SelectContactViewHolder(View(parent.context))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun convert(holder: SelectContactViewHolder, onLineBean: ContactBean) {
        try {
            if (onLineBean._type == type_contact) {
                val ivIcon: CircleImageView = holder.getView(R.id.iv_icon)
                val ivSelect: ImageView = holder.getView(R.id.iv_select)
                val tvName: TextView = holder.getView(R.id.tv_name)
                if (TextUtils.isEmpty(onLineBean.cphotoUrl) || "null" == onLineBean.cphotoUrl) {
                    ivIcon.setImageResource(R.mipmap.ca_head_default)
                } else {
                    Glide.with(context).load(onLineBean.cphotoUrl).into(ivIcon)
                }

                // The label has the form `name(code)_unitName`.
                tvName.text = onLineBean.name + "(" + onLineBean.code + ")_" + onLineBean.unitName
                holder.itemView.setOnClickListener { v ->
                    if (!TextUtils.isEmpty(onLineBean.id)) {
                        val contains: Boolean = selectMap.containsKey(onLineBean.id)
                        if (contains) {
                            selectMap.remove(onLineBean.id)
                            holder.adapterPosition.let { it1 -> notifyItemChanged(it1) }
                            // Here `!contains` is false, so the callback reports a deselection.
                            selectCallBack?.select(selectMap, !contains, isMoreSelect, onLineBean, false)
                        } else {
                            // The cap is 9: the tenth selection shows a toast and leaves the map
                            // unchanged.
                            if (selectMap.size >= 9) {
                                XToastUtils.show("最多选择9位联系人")
                            } else {
                                selectMap.put(onLineBean.id, onLineBean)
                                holder.adapterPosition.let { it1 -> notifyItemChanged(it1) }


                                selectCallBack?.select(selectMap, !contains, isMoreSelect, onLineBean, false)
                            }

                        }

                    }
                }
                // The checkbox is shown only in multi-select mode, even though tapping changes
                // `selectMap` in both modes.
                if (isMoreSelect) {
                    ivSelect.visibility = View.VISIBLE
                    if (selectMap.containsKey(onLineBean.id)) {
                        ivSelect.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
                    } else {
                        ivSelect.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
                    }
                } else {
                    ivSelect.visibility = View.GONE
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * A null contact is ignored. The whole list is refreshed because the row's position is not
     * known here.
     */
    fun removeSelect(contactBean: ContactBean?) {
        if (contactBean != null) {
            selectMap.remove(contactBean.id)
            notifyDataSetChanged()
            selectCallBack?.select(selectMap, false, isMoreSelect, contactBean, true)
        }
    }

    /**
     * Turning multi-select off keeps the current selection; turning it on clears it. Returns the
     * new mode.
     */
    fun setSelectModel(isMoreSelect: Boolean): Boolean {
        this.isMoreSelect = isMoreSelect
        if (isMoreSelect) {
            selectMap.clear()
        }
        notifyDataSetChanged()
        return isMoreSelect
    }

    fun canCommit(): Boolean {
        // Submitting requires multi-select mode and at least one selected contact.
        return isMoreSelect && selectMap.size > 0
    }

    fun changeSelectModel(): Boolean {
        return setSelectModel(!isMoreSelect)
    }

    interface SelectCallBack {
        fun select(selectList: HashMap<String, ContactBean>, isSelect: Boolean, isMoreSelect: Boolean, item: ContactBean?, isOnlyUpdateView: Boolean)
    }
}
