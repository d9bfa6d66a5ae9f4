/*
 * Shows one tile per WorkOrderModel with its count, sub-type description and icon resource; null
 * entries are skipped.
 */
package com.calrato.logistics.driver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.model.WorkOrderModel

class WorkFragmentAdapter(data: List<WorkOrderModel>) :
  BaseQuickAdapter<WorkOrderModel?, BaseViewHolder>(R.layout.item_work_fragment, data.toMutableList<WorkOrderModel?>()) {
  protected override fun convert(holder: BaseViewHolder, model: WorkOrderModel?) {
    if (model != null) {
      // The count is turned into a String because an Int passed to setText would be taken as a
      // string resource id.
      holder.setText(R.id.tv_work_in_order_num, model.getCount().toString())
      holder.setText(R.id.tv_dec, model.getBizSubTypeDesc().toString())
      holder.setImageResource(R.id.img_icon, model.getDrawableRes())
    }
  }
}
