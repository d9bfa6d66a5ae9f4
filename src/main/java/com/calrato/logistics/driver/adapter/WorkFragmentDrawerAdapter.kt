package com.calrato.logistics.driver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R

/**
 * Company names in the work page's side drawer, one row each. The rows come from setList.
 */
class WorkFragmentDrawerAdapter(data: List<String>) :
  BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_work_drawer_company, null) {
  protected override fun convert(holder: BaseViewHolder, item: String?) {
    holder.setText(R.id.tv_company_name, item ?: "")
  }
}
