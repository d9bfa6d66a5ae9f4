/*
 * Shows one tab's order list and keeps it in step with the view model's paged results. initView
 * reads the tab argument, builds the adapter, subscribes to the view model's LiveData, and wires
 * pull-to-refresh and load-more, in that order. The parent fragment drives queries through
 * requestOrderList. Tapping an order opens a web page for a result with request code 24, and an OK
 * result makes the view model refresh the tapped row. When carrierTrackType is 2, each successful
 * result's total is stored in waitComplateCounts and the parent's ViewPager adapter is notified.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.DateBean
import com.calrato.logisticsmerchant.mode.beans.OrderBean
import com.calrato.logisticsmerchant.utils.JumpUtils
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.log.LogUtilsLib
import com.qmuiteam.qmui.layout.QMUILinearLayout

/**
 * 订单列表fragment
 */
class OrderItemFragment : BaseFragment<OrderViewModel>() {

    /**
     * Created in initView, so it is null before the view exists and every use goes through a null
     * check.
     */
    var adapter: OrderFragmentAdapter? = null
    var queryType = 0
    override fun layoutId()=R.layout.recyclerview_layout

    var orderList = mutableListOf<OrderBean>()
    /**
     * Set when a row is tapped, read when the web page returns an OK result, then reset to -1.
     */
    var currentClickedPosition = 0

    /**
     * 待完善接单数量
     */
    var waitComplateCounts:Long = 0

    var tabIndex = "0"

    /**
     * Defaults to 2, so results update waitComplateCounts until requestOrderList passes a
     * different type.
     */
    var carrierTrackType = 2

    override fun initView(views: View) {
        super.initView(views)
        // The "tabIndex" argument is required; if it is missing, the !! throws and the view is not
        // set up.
        tabIndex =  arguments?.getString("tabIndex")!!
        initAdapter()
        responseObserve()
        LogUtilsLib.d(TAG, "当前：$tabIndex")
        (parentFragment)?.let {
            // Only an OrderFragment or SearchOrderFragment parent has its orderStatus cleared; any
            // other parent is left alone.
            when(it){
                is OrderFragment->it.orderStatus = ""
                is SearchOrderFragment->it.orderStatus = ""
            }
        }
        requireView().findViewById<QMUILinearLayout>(R.id.qmui_button).visibility=View.GONE
        setListener()
    }

    private fun responseObserve() {
        // Observed with the view's lifecycle, so these observers go with the view and a new view
        // does not add a second pair.
        viewModel.orderTypeBeanListEntryList.observe(viewLifecycleOwner) {
            try {
                // Only Status 0 changes the list; for any other status, only the refresh spinner
                // below is stopped.
                if (it.Status == 0) {
                    if (it.isFirstPage) {
                        // An empty first page swaps the list for the no_order placeholder, and a
                        // non-empty one replaces all rows.
                        if (it.isEmpty) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.no_order).visibility = View.VISIBLE
                        } else {
                            adapter?.setNewInstance(it.datalist)
                            requireView().findViewById<ConstraintLayout>(R.id.no_order).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        }
                    } else {
                        // Later pages are appended to the existing rows; a null datalist appends
                        // nothing.
                        requireView().findViewById<ConstraintLayout>(R.id.no_order).visibility = View.GONE
                        it.datalist?.let { orderBeans -> adapter?.addData(orderBeans) }
                    }

                    adapter?.let { adapter->
                        when (it.loadMoreStatus) {
                            0 -> {
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                            1 -> {
                                adapter.loadMoreModule.loadMoreEnd(false)
                            }
                            2 -> {
                                adapter.loadMoreModule.loadMoreFail()
                            }
                        }
                    }
                    if (carrierTrackType == 2) {
                        //通知刷新待完善接单数量
                        waitComplateCounts = it.total
                        // The parent's pager is notified only when the parent is an OrderFragment.
                        when(val parent =  parentFragment){
                            is OrderFragment->{
                                (parent.requireView().findViewById<ViewPager>(R.id.viewpager).adapter)?.notifyDataSetChanged()
                            }
                        }
                    }
                }
                // Runs for every result, including non-zero statuses, so the spinner never stays
                // on after a response; any exception in this observer is printed and swallowed.
                requireView().findViewById<SwipeRefreshLayout>(R.id.order_trace_swipe_refresh_layout).isRefreshing = false
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }

        viewModel.dataListUpdateLD.observe(viewLifecycleOwner) {
            try {
                adapter?.notifyDataSetChanged()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    private fun setListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.order_trace_swipe_refresh_layout).setOnRefreshListener {
            try {
                // A pull to refresh reloads the list and, under an OrderFragment, also asks the
                // parent to refresh its count.
                viewModel.refresh()
                when (val parent =  parentFragment) {
                    is OrderFragment -> {
                        parent.refreshTakeCount()
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
        adapter?.let { adapter->
            adapter.loadMoreModule.isAutoLoadMore = true
            // With this off, load-more is not triggered when the first page does not fill the
            // screen.
            adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            adapter.loadMoreModule.setOnLoadMoreListener {
                viewModel.loadMore()
            }
        }
    }

    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        adapter = OrderFragmentAdapter(tabIndex, 0).also {
            it.pageType = "OrderFragment"
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The adapter shares orderList, so it starts empty until the first page arrives.
        adapter?.data = orderList
        adapter?.setOnItemClickListener { adapter, _, position ->
            currentClickedPosition = position
            val currentSelectWebUrl  = GlobalUser.getCurrentSelectWebUrl()
            val obj = adapter.data[position] as OrderBean
            // For example, an orderListH5Url of "/detail" and a carrierUuid of "42" give the
            // selected base URL followed by "/app-transport-order/#/detail?uuid=42".
            val h5Url = currentSelectWebUrl + "/app-transport-order/#" + obj.orderListH5Url + "?uuid=" + obj.carrierUuid
            LogUtils.d(
                "OrderItemFragment",
                "uuid=" + obj.carrierUuid + ",currentSelectWebUrl"+currentSelectWebUrl+",h5Url="+h5Url
            )
            // Request code 24 must match the check in onFragmentResult, or the row is not
            // refreshed on return.
            JumpUtils.jumpUrlForResult(this, h5Url, 24)
        }
    }

    fun requestOrderList(
        queryType: Int,
        carrierTrackType: Int,
        queryParam: String,
        order: String,
        orderStatus: String,
        sortType: String,
        dispatchStartTime: String,
        dispatchnEndTime: String,
        searchType: Int,
        timeType: Int,
        map: HashMap<Int, DateBean>,
        assessmentCycle: String?,
        takeStatus:Int? = null
    ) {
        this.queryType = queryType
        this.carrierTrackType = carrierTrackType
        // If the view model is not ready yet, the query is dropped, but queryType and
        // carrierTrackType are still stored.
        if (isInitViewModel){
            viewModel.getOrderListRequest(
                queryType,
                carrierTrackType,
                queryParam,
                order,
                orderStatus,
                sortType,
                dispatchStartTime,
                dispatchnEndTime,
                searchType,
                timeType,map,assessmentCycle,takeStatus
            )
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Only an OK result for request code 24 triggers the row refresh; cancelled pages leave
        // the list as it is.
        if (requestCode == 24 && resultCode == Activity.RESULT_OK) {
            try {
                if (adapter != null) {
                    // The view model gets the tapped position and the adapter's current rows so it
                    // can reload just that order.
                    viewModel.refreshOrderPageByPosition(
                        currentClickedPosition, adapter!!.data
                    )
                    currentClickedPosition = -1
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    fun backTop() {
        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.scrollToPosition(0)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Rebinds every visible row whenever the fragment comes back to the foreground.
            adapter?.notifyDataSetChanged()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        // cancelAll is called on both stop and destroy, and the adapter null check makes each call
        // a no-op before initView.
        adapter?.cancelAll()
    }
    override fun onDestroy() {
        super.onDestroy()
        adapter?.cancelAll()
    }
}
