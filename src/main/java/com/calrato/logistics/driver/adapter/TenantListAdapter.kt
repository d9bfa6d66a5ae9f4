/*
 * Lists tenants as filter buttons with a single highlighted choice tracked by adapter position.
 * selectPosition starts at 0, so the first tenant shows as selected until another is tapped. A tap
 * stores the new position and redraws every row to move the highlight. Null entries are not bound.
 */
package com.calrato.logistics.driver.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.model.TenantBean

/**
 * 租户列表
 */
class TenantListAdapter : BaseQuickAdapter<TenantBean.TenantInfoListDTO?, BaseViewHolder>(
  R.layout.item_tenant, null) {
  var selectPosition = 0
  protected override fun convert(holder: BaseViewHolder, model: TenantBean.TenantInfoListDTO?) {
    if (model != null) {
      holder.itemView.findViewById<TextView>(R.id.tv_quick_date).setText(model.tenantName)
      // Compared with the holder's current position, so rows inserted or removed without updating
      // selectPosition move the highlight onto a different tenant.
      if (selectPosition == holder.getAdapterPosition()) {
        holder.itemView.findViewById<TextView>(R.id.tv_quick_date)
          .setTextColor(context.getResources().getColor(R.color.color367EF5))
        holder.itemView.findViewById<TextView>(R.id.tv_quick_date)
          .setBackgroundResource(R.drawable.shape_filter_button_checked)
      } else {
        holder.itemView.findViewById<TextView>(R.id.tv_quick_date)
          .setTextColor(context.getResources().getColor(R.color.color333333))
        holder.itemView.findViewById<TextView>(R.id.tv_quick_date)
          .setBackgroundResource(R.drawable.shape_filter_button_unchecked)
      }
      holder.itemView.findViewById<TextView>(R.id.tv_quick_date)
        .setOnClickListener(View.OnClickListener { v ->
          selectPosition = holder.getAdapterPosition()
          notifyDataSetChanged()
        })
    }
  }
}
