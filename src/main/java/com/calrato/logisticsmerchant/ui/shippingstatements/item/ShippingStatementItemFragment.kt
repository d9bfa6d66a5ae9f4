/*
 * Shows one tab of shipping statements as a paged list. It reads tabIndex from its arguments,
 * builds a ShippingStatementItemAdapter and renders the pages the ViewModel publishes through
 * orderTypeBeanListEntryList. Swipe-to-refresh calls viewModel.refresh(false), reaching the list
 * end calls viewModel.loadMore(), and request() lets a caller pass new parameters. responseObserve
 * replaces the list on the first page, appends on later pages and updates the load-more state.
 * Tapping a row opens the settlement detail page for that row's uuid.
 */
package com.calrato.logisticsmerchant.ui.shippingstatements.item

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStateBean
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStatementParams
import com.calrato.logisticsmerchant.utils.JumpUtils
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.log.LogUtilsLib

class ShippingStatementItemFragment : BaseFragment<ShippingStatementViewModel>(), ItemClick {
  var carrierTrackType = 2

  var orderList: MutableList<ShippingStateBean> = mutableListOf()
  var tabIndex : Int = 0

  var adapter: BaseQuickAdapter<ShippingStateBean, BaseViewHolder>? = null
  var refresh_jsListBean: ShippingStateBean? = null
  var refresh_position = 0
  var checkStatus = false
  var waitComplateCounts = 0L
  override fun layoutId(): Int {
    return R.layout.fragment_recyclerview_layout
  }

  /**
   * Arguments are read first so tabIndex reaches the adapter. initAdapter must run before
   * setListener, which configures loadMoreModule only when adapter is non-null.
   */
  override fun initView(views: View) {
    super.initView(views)
    arguments?.let { bundle ->
      tabIndex = bundle.getInt("tabIndex")
      checkStatus = bundle.getBoolean("checkStatus", false)
    }

    initAdapter()
    responseObserve()
    LogUtilsLib.d(TAG, "当前：" + tabIndex)
    setListener()
    try {
      val querentRecycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
      // Turning off change animations makes rows redraw in place after an item change, without a
      // cross-fade.
      val animator = querentRecycler!!.itemAnimator as SimpleItemAnimator?
      animator!!.supportsChangeAnimations = false
    }catch (e:Exception){
      e.printStackTrace()
    }
  }

  /**
   * Only a result with Status 0 touches the list. Every result, failed ones included, stops the
   * swipe-refresh spinner.
   */
  private fun responseObserve() {
    viewModel.orderTypeBeanListEntryList.observe(viewLifecycleOwner) {
      try {
        if (it.Status == 0) {
          waitComplateCounts = it.total
          // There are three cases. A first page with no items shows the empty view. A first page
          // with items replaces the whole list. A later page appends its datalist when that is
          // non-null.
          if (it.isFirstPage) if (it.isEmpty) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.no_order).visibility = View.VISIBLE
            val strEmpty = it.emptyMessage
          } else {
            adapter?.setNewInstance(it.datalist)
            requireView().findViewById<ConstraintLayout>(R.id.no_order).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
          } else {
            requireView().findViewById<ConstraintLayout>(R.id.no_order).visibility = View.GONE
            if (it.datalist != null) adapter?.addData(it.datalist)
          }
          // A loadMoreStatus of 0 completes the load so more pages can be requested. A value of 1
          // ends paging with the end view shown, and 2 marks a failure. Any other value leaves the
          // load-more state as it was.
          if (null != adapter) if (it.loadMoreStatus == 0) {
            adapter!!.loadMoreModule.loadMoreComplete()
          } else if (it.loadMoreStatus == 1) {
            adapter!!.loadMoreModule.loadMoreEnd(false)
          } else if (it.loadMoreStatus == 2) {
            adapter!!.loadMoreModule.loadMoreFail()
          }

        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.order_trace_swipe_refresh_layout)
          .setRefreshing(false)
      }catch (e:Exception){
        e.printStackTrace()
      }
    }

  }

  /**
   * The results arrive asynchronously through the LiveData observed in responseObserve, not as a
   * return value.
   */
  fun request(jsParams: ShippingStatementParams) {
    viewModel.request(jsParams)
  }

  private fun setListener() {
    requireView().findViewById<SwipeRefreshLayout>(R.id.order_trace_swipe_refresh_layout).setOnRefreshListener {
      viewModel.refresh(false)
    }
    adapter?.let {
      it.loadMoreModule.isAutoLoadMore = true
      // This stops load-more from firing when the first page is too short to fill the screen.
      it.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
      it.loadMoreModule.setOnLoadMoreListener { viewModel.loadMore() }
    }
  }

  override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onFragmentResult(requestCode, resultCode, data)
    // Only a request code of 300 with RESULT_OK reloads, and only while this fragment is visible,
    // so hidden tabs do not refresh.
    if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
      try {
        if (isVisible) viewModel.refresh(true)
      }catch (e:Exception){
        e.printStackTrace()
      }
    }
  }

  override fun onDestroyView() {
    try {
      val querentRecycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
      if (querentRecycler != null) {
        querentRecycler.removeCallbacks(null)
      }

    }catch (e:Exception){
      e.printStackTrace()
    }

    super.onDestroyView()
  }

  private fun initAdapter() {
    val manager = LinearLayoutManager(activity)
    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
    adapter = ShippingStatementItemAdapter(tabIndex, this)
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    // The adapter starts out holding orderList. A later first-page result swaps in that response's
    // datalist instead.
    adapter?.setNewInstance(orderList)
  }

  /**
   * The link is built only from the current web base URL and the row's uuid. The type and position
   * arguments do not affect it.
   */
  override fun click(type: Int, jsListBean: ShippingStateBean?, position: Int) {
    try {

        var statusUrl = GlobalUser.getCurrentSelectWebUrl()+"/app-transport-order/#/settlement/detail?uuid="+jsListBean?.uuid
        JumpUtils.jumpUrl(this@ShippingStatementItemFragment, statusUrl)
    }catch (e:Exception){
      e.printStackTrace()
    }

  }
  override fun onResume() {
    super.onResume()
    LogUtilsLib.d(TAG, "onResume 当前：" + tabIndex)
  }


  /**
   * This only stores the row and its position in fields. It does not start a reload.
   */
  fun setRefreshData(jsListBean: ShippingStateBean?, position: Int) {
    refresh_jsListBean = jsListBean
    refresh_position = position
  }

}
