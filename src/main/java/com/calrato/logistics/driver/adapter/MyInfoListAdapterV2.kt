/*
 * Binds MyInfoBeanV2 items in two layouts chosen by view type. Title rows carry an edit action and
 * an optional horizontal strip of vehicle tags. Plain rows are styled by colour type and
 * background position. Row taps and edits go out through CallItemClick, and tag choices go through
 * the TagAdapter callback handed to each strip when it is first built. Binding errors are printed
 * and swallowed.
 */
package com.calrato.logistics.driver.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.model.MyInfoBeanV2

open class MyInfoListAdapterV2 : BaseMultiItemQuickAdapter<MyInfoBeanV2, BaseViewHolder> {
    /**
     * Copied into a nested TagAdapter only when that adapter is created, so reassigning it later
     * does not reach strips already built.
     */
    var selectCallBack: TagAdapter.TAGSelectCallBack? = null

    constructor() : super(null)

    /**
     * View type 2 inflates the plain row layout and type 1 the title layout; any other type falls
     * back to the base adapter's own handling.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when (viewType) {
            2 -> {
                return BaseViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.my_itemv2, parent, false)
                )
            }
            1 -> return BaseViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.my_itemv2_title, parent, false)
            )
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Receives row taps and edit taps; while null, those taps do nothing.
     */
    var callItemClick: CallItemClick? = null

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun initSearchType(
        recyclerView_selectType: RecyclerView,
        item: MyInfoBeanV2
    ) {
        try {
            val dateLocalListorderTypeFiter = item.dateLocalListorderTypeFiter
            // A null or empty tag list hides the strip, so a recycled holder does not keep showing
            // another item's tags.
            if (dateLocalListorderTypeFiter != null && dateLocalListorderTypeFiter.size > 0) {
                recyclerView_selectType.setVisibility(View.VISIBLE)
                // The layout manager and adapter are created once per RecyclerView and reused
                // whenever the holder is rebound to another item.
                if (recyclerView_selectType.getLayoutManager() == null) {
                    recyclerView_selectType.setLayoutManager(
                        LinearLayoutManager(
                            context,
                            RecyclerView.HORIZONTAL,
                            false
                        )
                    )
                }
                if (recyclerView_selectType.getAdapter() == null) {
                    val tagAdapter = TagAdapter()
                    tagAdapter.selectCallBack = selectCallBack
                    recyclerView_selectType.setAdapter(tagAdapter)
                }
                val adapter =
                    recyclerView_selectType.getAdapter() as TagAdapter
                // The selected uuid is set before the list is assigned directly, with no notify
                // call here; setSelectCarUUid ignores an empty uuid and keeps the old selection.
                adapter.setSelectCarUUid(item.carInfo.carUuid)
                // data 的 setter 在 BRVAH 中为 internal
                adapter.data = item.getDateLocalListorderTypeFiter()
            } else {
                recyclerView_selectType.setVisibility(View.GONE)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    protected override fun convert(holder: BaseViewHolder, item: MyInfoBeanV2) {
        try {
            holder.setText(R.id.tv_left, item.key)
            // In edit mode the image shows and forwards taps to edit; otherwise the value text
            // shows only when non-empty and does the same.
            if (item.isTitle) {
                if (item.isShowEdit) {
                    holder.setGone(R.id.iv_right, false)
                    holder.setGone(R.id.tv_right, true)
                    holder.getView<View>(R.id.iv_right)
                        .setOnClickListener(View.OnClickListener { v ->
                            if (callItemClick != null) callItemClick!!.edit(item)
                        })
                } else {
                    if (TextUtils.isEmpty(item.value)) {
                        holder.setGone(R.id.tv_right, true)
                    } else {
                        holder.setGone(R.id.tv_right, false)
                        holder.setText(R.id.tv_right, item.value)
                        holder.getView<View>(R.id.tv_right)
                            .setOnClickListener(View.OnClickListener { v ->
                                if (callItemClick != null) callItemClick!!.edit(item)
                            })
                    }
                    holder.setGone(R.id.iv_right, true)
                }
                val tagRecyclerView = holder.getView<RecyclerView>(R.id.recyclerView_selectType)
                initSearchType(tagRecyclerView, item)
            } else {
                // colorType is compared as a string, so "2" and "1" pick their colours and
                // anything else, null included, gets the default.
                if ("2" == item.colorType) {
                    holder.setTextColorRes(R.id.tv_left, R.color.colorFE9645)
                }else
                if ("1" == item.colorType) {
                    holder.setTextColorRes(R.id.tv_left, R.color.colorFF6057)
                } else {
                    holder.setTextColorRes(R.id.tv_left, R.color.color333333)
                }

                // BG_type 2 gives the bottom-shaped background and hides the divider, 1 gives the
                // top shape, and any other value gives plain white.
                if (item.BG_type == 2) {
                    holder.setBackgroundResource(
                        R.id.view_roog_bg,
                        R.drawable.lib_shape_background_whitehome_bottom
                    )
                    holder.setGone(R.id.view_bottomLine, true)
                } else if (item.BG_type == 1) {
                    holder.setBackgroundResource(
                        R.id.view_roog_bg,
                        R.drawable.lib_shape_background_whitehome_top
                    )
                    holder.setGone(R.id.view_bottomLine, false)
                } else {
                    holder.setBackgroundColor(
                        R.id.view_roog_bg,
                        holder.itemView.getResources().getColor(R.color.white)
                    )
                    holder.setGone(R.id.view_bottomLine, false)
                }

                // The position is read at tap time rather than captured at bind time, so it stays
                // current after rows move.
                holder.getView<View>(R.id.view_roog_bg)
                    .setOnClickListener(View.OnClickListener { v ->
                        if (callItemClick != null) callItemClick!!.click(
                            item,
                            holder.getAdapterPosition()
                        )
                    })

                // 如果未签署安全承诺书
                if (item.carInfo != null && item.link.equals("/app-transport-order/#/registration/statement") && "0".equals(
                        item.carInfo.signStatus
                    )
                ) {
                    // All three checks must pass; a missing carInfo, any other link or any other
                    // status hides the tip.
                    holder.setGone(R.id.iv_errorTip, false)
                } else {
                    holder.setGone(R.id.iv_errorTip, true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * click gets the row and its adapter position at tap time; edit comes from the title row's
     * image or value text.
     */
    abstract interface CallItemClick {
        fun click(item: MyInfoBeanV2, position: Int)
        fun viewInfo(item: MyInfoBeanV2)
        fun edit(item: MyInfoBeanV2)
    }
}
