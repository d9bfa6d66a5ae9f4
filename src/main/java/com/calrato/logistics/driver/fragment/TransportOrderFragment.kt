/*
 * Shows a paged list of transport orders for one list type, fetched by POST and shown through
 * TransPortOrderAdapter with pull-to-refresh and automatic load-more. initView reads the list type
 * and an optional query model from the arguments, initData loads the first page, and initEvent
 * wires up refresh, load-more and item taps. startPage is the shared page cursor: refresh and
 * search reset it to 1, load-more raises it before the request, and a failed or data-less response
 * lowers it again. Tapping an order opens its detail page in a web view, and in list type "1" also
 * posts a click-tracking event first.
 */
package com.calrato.logistics.driver.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.activity.DSWebViewActivity
import com.calrato.logistics.driver.adapter.TransPortOrderAdapter
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.base.BaseFragment
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logisticsmerchant.mode.beans.BasePageModel
import com.calrato.logistics.driver.model.SubOrderQueryModel
import com.calrato.logistics.driver.model.TransOrderModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.DeviceUtil
import com.calrato.logistics.driver.utils.RecycleViewDivider
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logistics.driver.utils.Utils
import com.vise.utils.system.PackageUtil
import com.vise.xsnow.http.ViseHttp
import com.vise.xsnow.http.callback.ACallback

class TransportOrderFragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var llNoOrder: LinearLayout? = null

    var adapter: TransPortOrderAdapter? = null
    var dataList: MutableList<TransOrderModel> = ArrayList()

    var queryModel: SubOrderQueryModel = SubOrderQueryModel()
    /**
     * Sent as listType. It also decides that only type "1" posts tracking on tap and only type "2"
     * sends processStatus.
     */
    var orderStatus = "1"

    /**
     * One-based page cursor. Page 1 replaces the adapter's list, and any later page is appended to
     * it.
     */
    var startPage = 1

    override fun initView(rootView: View) {
        super.initView(rootView)

        // The !! throws if the "orderStatus" argument is missing, so callers must always supply
        // it.
        orderStatus = arguments?.getString("orderStatus")!!

        // requireArguments throws when there is no bundle. If the key is absent, the default empty
        // query model is kept.
        val seriQueryModel = requireArguments().getSerializable("queryModel")
        if (seriQueryModel != null) {
            queryModel = seriQueryModel as SubOrderQueryModel
        }
        recyclerView = rootView.findViewById(R.id.recyclerview)
        llNoOrder = rootView.findViewById(R.id.ll_no_order)

        swipeLayout = rootView.findViewById(R.id.swipeLayout)

        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.addItemDecoration(
            RecycleViewDivider(
                activity, LinearLayoutManager.VERTICAL, Utils.dp2px(
                    activity, 0f
                ), R.color.line_color
            )
        )

        adapter = TransPortOrderAdapter(activity)
        // The adapter shares the fragment's state view rather than creating its own.
        adapter!!.mStateView = mStateView
        adapter?.setOrderType(orderStatus)
        adapter?.orderType = orderStatus
        adapter?.animationEnable = false

        recyclerView?.adapter = adapter

        adapter?.animationEnable = false
    }

    override fun initData() {
        super.initData()

        getOrderList()
    }


    override fun initEvent() {
        super.initEvent()

        adapter?.loadMoreModule?.isAutoLoadMore = true

        swipeLayout?.setOnRefreshListener {
            // The swipe spinner is stopped at once. A page-1 load shows progress through
            // mStateView instead.
            swipeLayout?.isRefreshing = false
            refreshData()
        }
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            requestMore()
        }

        // Whole-row taps and the adapter's own ItemClick callback below run the same steps:
        // tracking only for type "1", then the detail page.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as TransOrderModel

            if (orderStatus == "1") {
                clickEvent(item)
            }
            goWebview(item)
        }

        adapter?.itemClick = TransPortOrderAdapter.ItemClick {position,item->
            if (orderStatus == "1") {
                clickEvent(item)
            }
            goWebview(item)
        }

    }


    private fun refreshData() {
        // Load-more is turned off while page 1 reloads, so a scroll cannot request a later page
        // mid-refresh. onResponse turns it back on once data arrives.
        adapter?.loadMoreModule?.isEnableLoadMore = false
        startPage = 1
        getOrderList()
    }

    private fun goWebview(item: TransOrderModel) {
        val uuid = item.transportHeadUuid
        Log.e("------------", "uuid=" + uuid)
        // Built as host + item.detailBaseUrl + "?uuid=" + subGroupUuid. transportHeadUuid is only
        // logged and is not part of the URL.
        val url =
            BaseApplication.getInstance().webUrlHost + item.detailBaseUrl + "?uuid=" + item.subGroupUuid
        Log.e(">>>>>>>>>>>", url)
        val intent = Intent(activity, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", url)
        // Request code 111. onActivityResult adds nothing beyond super, so the result is not used
        // here.
        startActivityForResult(intent, 111)
    }

    private fun requestMore() {
        // Raised before the request so getOrderList asks for the next page. For example, after
        // page 2 it sends startPage 3, and rollbackLoadMore returns it to 2 if that call fails.
        startPage++
        getOrderList()
    }

    private fun rollbackLoadMore() {
        // Page 1 is never rolled back, so the cursor cannot drop to 0. Only load-more failures are
        // reported to the load-more module.
        if (startPage > 1) {
            startPage--
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    fun getOrderList() {
        try {
            // The full-screen loading view is shown only for the first page. Exceptions from the
            // state view are swallowed so the request still goes out.
            if (startPage == 1) {
                mStateView.showLoading()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val map = HashMap<String, Any>()

        val order = queryModel.order
        // createTimeOrder is sent only when the query model has an order set.
        if (order != null){
            map["createTimeOrder"] = queryModel.order ?: ""
        }

        map["queryString"] = queryModel.queryString ?: ""
        map["listType"] = orderStatus
        map["pageSize"] = 10
        if (orderStatus == "2"){
            // processStatus is sent only for list type "2". A null list becomes an empty list.
            map["processStatus"] = queryModel.processStatusList ?: ArrayList<Int>()
        }
        map["startPage"] = startPage

        // The global headers are built from the same map that is sent as the JSON body.
        ViseHttp.POST(NetService.transportListV3())
            .setJson(HttpUtil.postJson(map))
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .request(object :
                Response<BaseModel<BasePageModel<TransOrderModel>>>() {
                // Runs after both success and error, so the loading view is always replaced by
                // content.
                override fun complete() {
                    try {
                        mStateView.showContent()
                    } catch (e: Exception) {
                    }
                }

                override fun onResponse(tBaseModel: BaseModel<BasePageModel<TransOrderModel>>?) {
                    val baseListModel = tBaseModel?.data
                    if (baseListModel != null) {
                        try {

                            val historyModels = baseListModel.list
                            adapter?.setOrderType(orderStatus)
                            // Ends any pending load-more and turns load-more back on after
                            // refreshData turned it off.
                            adapter?.loadMoreModule?.loadMoreComplete()
                            adapter?.loadMoreModule?.isEnableLoadMore = true
                            if (startPage == 1) {
                                // An empty first page clears the list and shows the no-order view.
                                // A non-empty one replaces the list and scrolls back to the top.
                                if (historyModels == null || historyModels.isEmpty()) {
                                    adapter?.setList(null)
                                    llNoOrder?.visibility = View.VISIBLE
                                } else {

                                    dataList.addAll(historyModels)
                                    adapter?.setList(historyModels)
                                    recyclerView?.scrollToPosition(0)
                                    llNoOrder?.visibility = View.GONE
                                }
                            } else {
                                llNoOrder?.visibility = View.GONE
                                // An empty later page appends nothing, but the no-order view stays
                                // hidden.
                                if (!(historyModels == null || historyModels.isEmpty())) {
                                    dataList.addAll(historyModels)
                                    adapter?.addData(historyModels)
                                }
                            }
                            val hasNextPage = baseListModel.hasNextPage
                            // When the server reports no next page, loadMoreEnd stops further
                            // load-more requests.
                            if (!hasNextPage) {
                                adapter?.loadMoreModule?.loadMoreEnd()
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        // A response without data is handled like a failure: the page cursor is
                        // rolled back.
                        rollbackLoadMore()
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    super.onError(errorCode, errorMsg)
                    rollbackLoadMore()
                }
            })
    }

    /**
     * Replaces the filter and reloads from page 1. refreshSearchModel below only stores the filter
     * for the next load, such as the refresh in onResume.
     */
    fun  setSearchModel(queryModel: SubOrderQueryModel){
        this.queryModel = queryModel
        startPage = 1
        getOrderList()
    }

    fun refreshSearchModel(queryModel: SubOrderQueryModel){
        this.queryModel = queryModel
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayout(): Int {
        return R.layout.recyclerview_transport
    }


    /**
     * Builds a click-tracking payload and posts it. Both callbacks are empty, so the outcome has
     * no effect on the list or on navigation.
     */
    fun clickEvent(item: TransOrderModel) {

        val map = HashMap<String, Any>()
        map["collTime"] = System.currentTimeMillis()
        // The !! throws if the application's uuid is null.
        map["sid"] = BaseApplication.getInstance().uuid!!
        map["uid"] = UserConfig.getInstance().adAccount

        map["type"] = "click"
        map["event"] = "listpage"
        map["platform"] = "android"
        map["project"] = "SJAPP"

        map["pageCode"] = "driver app"
        map["source"] =  ""

        map["url"] = item.detailBaseUrl
        map["version"] = PackageUtil.getAppPackageInfo(activity).versionName
        map["mobileBrand"] = DeviceUtil.buildBrand()
        map["mobileModel"] = DeviceUtil.buildModel()
        map["systemVersion"] = DeviceUtil.buildVersion()

        val properties = HashMap<String, Any>()

        properties["bizType"] = "tmsTake"
        // The tapped order's subGroupUuid identifies the order in the nested properties map.
        properties["bizPrimaryValue"] = item.subGroupUuid

        map["properties"] = properties

        ViseHttp.POST(NetService.pointUploadData())
            .setJson(HttpUtil.postJson(map))
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .request(object : ACallback<String>() {

                override fun onSuccess(tBaseModel: String?) {
                }

                override fun onFail(errCode: Int, errMsg: String?) {
                }
            })
    }


    override fun onResume() {
        super.onResume()
        // Every resume reloads page 1, including the return from the detail web view, so the list
        // reflects changes made there.
        refreshData()
    }
}
