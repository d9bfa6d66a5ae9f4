/*
 * Binds each ShippingStateBean to one row of item_js_fragment and sends row taps to the ItemClick
 * passed in at construction. Each row shows the schedule text, settlement and consignment numbers,
 * settlement date, amounts and a plate/driver/phone line. The fail-reason block appears only when
 * the adapter was built for tab index 4 or the item's schedule is 5. LoadMoreModule is mixed in so
 * the owning fragment can drive paging through loadMoreModule.
 */
package com.calrato.logisticsmerchant.ui.shippingstatements.item

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStateBean
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStatementParams

class ShippingStatementItemAdapter(
  val tabIndex: Int,
  var itemClick: ItemClick,
) : BaseQuickAdapter<ShippingStateBean, BaseViewHolder>(R.layout.item_js_fragment,), LoadMoreModule {
  var TAG = "JSItemAdapter"

  override fun setNewInstance(list: MutableList<ShippingStateBean>?) {
    super.setNewInstance(list)
  }

  /**
   * Every view is found with findViewById on each bind. If any step throws, the exception is
   * printed and the views after that step keep whatever a recycled row last showed.
   */
  override fun convert(holder: BaseViewHolder, item: ShippingStateBean) {
    try {
      holder.itemView.findViewById<TextView>(R.id.tv_order_type).text =
        ShippingStatementParams.getScheduleByPosition(item.schedule)
      holder.itemView.findViewById<TextView>(R.id.tv_order_No).text =
        item.settlementNo
      holder.itemView.findViewById<TextView>(R.id.tv_order_num).text =
        item.consignmentNo
      holder.itemView.findViewById<TextView>(R.id.tv_jiesuan_zhouqi).text =
        item.settlementDate
      holder.itemView.findViewById<TextView>(R.id.tv_jiesuan_amount).text =
        item.settlementAmount.toString() + "元"
      // TextUtils.isEmpty is true for both null and "". So a missing paid amount clears the label
      // instead of showing only the unit suffix.
      if(TextUtils.isEmpty(item.hasPayableAmount)){
        holder.itemView.findViewById<TextView>(R.id.tv_amount_yifu).text =
          ""
      }else{
        holder.itemView.findViewById<TextView>(R.id.tv_amount_yifu).text =
          item.hasPayableAmount.toString() + "元"
      }

      holder.itemView.findViewById<TextView>(R.id.tv_amount_daifu).text =
        item.toBePaidAmount.toString() + "元"
      holder.itemView.findViewById<TextView>(R.id.tv_driver_car).text =
        item.carPlateNo+"/"+item.driverName+"/"+item.driverPhone
      // Visibility is set in both branches because rows are recycled. For example, a row bound
      // with schedule 5 and then rebound with schedule 2 on tab 0 hides the block again.
      if(tabIndex == 4 || item.schedule == 5){
        holder.itemView.findViewById<LinearLayout>(R.id.ll_fail_reason).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_fail_reason).text =
          item.paymentFailed
      }else{
        holder.itemView.findViewById<LinearLayout>(R.id.ll_fail_reason).visibility = View.GONE
      }
      // adapterPosition is read when the tap happens, not when the row is bound, so it matches the
      // row's current place in the list.
      holder.itemView.setOnClickListener {
        itemClick.click(5, item, holder.adapterPosition)
      }
    }catch (e:Exception){
      e.printStackTrace()
    }
  }
}
