/*
 * Loads paged order lists from the network and publishes each result to LiveData for the screen to
 * observe. There are two independent paged streams, each with its own page counter, loading flag,
 * job and token. The first is the filtered order list: getOrderListRequest builds and stores the
 * request, and refresh and loadMore reuse it through getList. The second is the already-dispatched
 * list. A refresh bumps the stream's token and cancels its previous job, so a late reply can
 * neither advance the page nor clear the loading flag. Other calls re-fetch one page around a list
 * position and patch the caller's list in place, or fetch evaluation periods and a to-be-picked
 * count.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logisticsmerchant.mode.beans.AlreadyDispatchCarOrderListRequestBean
import com.calrato.logisticsmerchant.mode.beans.DateBean
import com.calrato.logisticsmerchant.mode.beans.EvaluationPeriod
import com.calrato.logisticsmerchant.mode.beans.OrderBean
import com.calrato.logisticsmerchant.mode.beans.OrderListRequestBean
import com.calrato.logisticsmerchant.mode.beans.PagerListStatus
import com.calrato.logisticsmerchant.mode.net.ApiNetWork
import com.calrato.wps.library.base.BaseViewModel
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.net.ExceptionHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class OrderViewModel : BaseViewModel() {
    /**
     * Blocks overlapping getList calls; it is cleared only by a refresh or by the finally block of
     * a job whose captured token still matches loadToken.
     */
    var isLoading = false//加载状态
    /**
     * Job of the latest getList; a refresh cancels it, and the new job waits for it with
     * cancelAndJoin.
     */
    var launch: Job? = null
    /**
     * Bumped on every refresh; each job captures the value at start and compares it later to
     * detect that it has been superseded. It is written on the caller thread and read on IO
     * threads.
     */
    @Volatile
    private var loadToken = 0

    /**
     * Same role as isLoading, but for the already-dispatched stream.
     */
    var isLoadingAlready = false//加载状态
    var launchAlready: Job? = null
    @Volatile
    private var loadTokenAlready = 0

    //请求参数
    var orderListRequestBean: OrderListRequestBean? = null
    /**
     * Next page to request for the filtered list; it goes back to 1 on refresh and rises by one
     * after each successful reply from a current job.
     */
    var currentPage = 1//当前页码

    /**
     * Posted with 0 after a page has been patched in place; the value itself carries no meaning.
     */
    var dataListUpdateLD = MutableLiveData<Int>()

    /**
     * Receives exactly one PagerListStatus from every getList job, posted in its finally block,
     * including failed and cancelled jobs.
     */
    var orderTypeBeanListEntryList = MutableLiveData<PagerListStatus<OrderBean>>()

    var currentPageAlready = 1//当前页码
    var orderTypeBeanListEntryListAlready = MutableLiveData<PagerListStatus<OrderBean>>()

    var evaluationPeriodLD = MutableLiveData<ArrayList<EvaluationPeriod>>()

    var toPickedNumLD = MutableLiveData<Int>()

    /**
     * Does nothing until getOrderListRequest has stored a request bean.
     */
    fun refresh() {
        orderListRequestBean?.let { getList(true, it) }
    }

    fun loadMore() {
        orderListRequestBean?.let { getList(false, it) }
    }

    /**
     * Page size is fixed at 20, and the currentPage passed in here is overwritten with 1 by
     * getList's refresh path.
     */
    fun getOrderListRequest(
        queryType: Int,
        carrierTrackType: Int,
        queryParam: String = "",
        order: String,
        orderStatus: String = "",
        sortType: String = "",
        startTime: String = "",
        endTime: String = "",
        searchType: Int,
        timeType: Int = 0,
        map: HashMap<Int, DateBean>? = null,
        assessmentCycle: String? = null,
        takeStatus: Int? = null
    ) {
        try {
            orderListRequestBean = OrderListRequestBean(
                carrierTrackType, order, currentPage, 20,
                queryParam, queryType, orderStatus, sortType, searchType
            )
            // timeType 1, 2 or 3 picks which pair of time fields receives startTime and endTime;
            // any other value leaves all of them unset.
            if (timeType == 1) {
                orderListRequestBean?.operationStartTime = startTime
                orderListRequestBean?.operationEndTime = endTime
            } else if (timeType == 2) {
                orderListRequestBean?.dispatchStartTime = startTime
                orderListRequestBean?.dispatchEndTime = endTime
            } else if (timeType == 3) {
                orderListRequestBean?.requireTakeStartTime = startTime
                orderListRequestBean?.requireTakeEndTime = endTime
            }
            // Id "7" is not added to the label list but sets feedbackFlag to 1; every other id is
            // parsed as an Int. For example, ids "3" and "7" give the list [3] and feedbackFlag 1.
            // A non-numeric id throws, the catch below swallows it, and no request is sent.
            map?.apply {
                orderListRequestBean?.assessmentLabelList = ArrayList()
                values.forEach {
                    if (it.id == "7") orderListRequestBean?.feedbackFlag = 1
                    else orderListRequestBean?.assessmentLabelList?.add(it.id.toInt())
                }
            }
            orderListRequestBean?.takeStatus = takeStatus
            orderListRequestBean?.assessmentCycle = assessmentCycle
            // The non-null assertion holds because the bean was assigned at the top of this try
            // block.
            getList(true, orderListRequestBean!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //分页刷新计划
    fun refreshOrderPageByPosition(refreshPosition: Int, datalist: MutableList<OrderBean>) {
        // Negative positions are ignored.
        if (refreshPosition < 0) return
        showDialog("刷新中")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Position 45 falls on page 3 (45 / 20 = 2, plus 1).
                val page = refreshPosition / 20 + 1
                val gson = Gson()
                // A Gson round trip yields a separate copy, so setting pageNum does not change the
                // stored request that refresh and loadMore reuse.
                val requestBean = gson.toJson(orderListRequestBean)
                val bean = gson.fromJson(requestBean, OrderListRequestBean::class.java)
                LogUtilsLib.d(TAG, "请求 " + bean.carrierTrackType)
                bean.pageNum = page
                val result =
                    ApiNetWork.newInstance().servie.OrderListRequest(
                        NetService.OrderListRequest(),
                        bean
                    )
                if (result.isSuccess && result.data != null) {
                    //当前数据的开始视为
                    val pageEnd = page * 20
                    val startIndex = pageEnd - 20
                    val endIndex = startIndex + result.data!!.list.size
                    for (index in startIndex until endIndex) {
                        val oldBean = datalist[index]
                        val newBean = result.data!!.list[20 - (pageEnd - index)]
                        //uuid 判断逻辑
                        if (oldBean.carrierUuid.equals(newBean.carrierUuid))
                            datalist[index] = newBean
                    }
                    // This runs on the same objects that were just placed into datalist, before
                    // observers are told to redraw.
                    if (result.data!!.list.size > 0) {
                        for (o1 in result.data!!.list) {
                            o1.dealCarrierRequireTime()
                        }
                    }
                    dataListUpdateLD.postValue(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val handleException = ExceptionHandle.handleException(e)
                showToast(handleException.errMsg)
            } finally {
                // The dialog is dismissed whether the refresh succeeded, failed or threw.
                defUi.disDialog.postValue(null)
            }
        }
    }

    /**
     * Sends one request per call and posts its status. A refresh restarts at page 1 even while a
     * load is running; a load-more made while a load is running is dropped.
     */
    fun getList(isRefresh: Boolean, orderListRequestBean: OrderListRequestBean) {
        // The old job is captured before launch is replaced, so the new job can wait for it to
        // finish.
        val previous = launch
        if (isRefresh) {
            currentPage = 1
            orderListRequestBean.pageNum = currentPage
            launch?.cancel()
            // After this bump, the superseded job neither advances currentPage nor clears
            // isLoading when it finishes.
            loadToken++
            currentPage = 1
            // Clearing the flag lets the refresh pass the guard below even if a load is still in
            // flight.
            isLoading = false
        }
        if (isLoading) {
            return
        }
        isLoading = true
        val token = loadToken
        // Status records the page number this call started on; isFirstPage is read from it when
        // choosing loadMoreStatus.
        val status = PagerListStatus<OrderBean>(-1, currentPage)

        showDialog("刷新中")
        launch = GlobalScope.launch(Dispatchers.IO) {

            try {
                if (isRefresh) {
                    // Waiting here makes the cancelled job's finally block run before this request
                    // is sent.
                    previous?.cancelAndJoin()
                    currentPage = 1
                }
                LogUtilsLib.d(TAG, "请求 " + orderListRequestBean.carrierTrackType)
                // pageNum and driverUuid are written into the shared request bean on every call,
                // so the stored bean always carries the latest values.
                orderListRequestBean.pageNum = currentPage
                orderListRequestBean.driverUuid = UserConfig.getInstance().uuid
                val result =
                    ApiNetWork.newInstance().servie.OrderListRequest(
                        NetService.OrderListRequest(),
                        orderListRequestBean
                    )

                if (result.isSuccess && result.data != null) {
                    // Only a job that is still current advances the page: after page 1 loads,
                    // currentPage becomes 2, and the next loadMore asks for page 2.
                    if (token == loadToken) currentPage++
                    if (result.data!!.list != null && result.data!!.list.size > 0) {
                        for (o in result.data!!.list) {
                            o.dealCarrierRequireTime()
                        }
                    }
                    status.setResult(true, "暂无数据", result.data!!.list)
                    if (!status.isFirstPage)
                        status.loadMoreStatus = 0
                    // isLastPage overrides the 0 set just above, so a last page reports
                    // loadMoreStatus 1 even when it is not the first page.
                    if (result.data!!.isLastPage)
                    //到底了
                        status.loadMoreStatus = 1
                    status.total = result.data!!.total
                } else {
                    showToast(result.msg())
                    //网络请求失败
                    status.setResult(false, result.msg(), null)
                    if (!status.isFirstPage)
                        status.loadMoreStatus = 2
                }

            } catch (e: CancellationException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                val handleException = ExceptionHandle.handleException(e)
                showToast(handleException.errMsg)
                status.setResult(false, handleException.errMsg, null)
                if (!status.isFirstPage)
                    status.loadMoreStatus = 2
            } finally {
                defUi.disDialog.postValue(null)
                // The token check stops a superseded job from unlocking loading for the job that
                // replaced it.
                if (token == loadToken) isLoading = false
                status.Status = 0
                orderTypeBeanListEntryList.postValue(
                    status
                )
            }
        }

    }

    //已分配车辆订单
    fun getAlreadyDispatchCarOrderListRequestList(
        isRefresh: Boolean = true,
    ) {
        // Follows the same token, cancel and join scheme as getList, but with its own counters and
        // a fresh request bean on each call that carries only page number and size.
        val previousAlready = launchAlready
        if (isRefresh) {
            launchAlready?.cancel()
            loadTokenAlready++
            currentPageAlready = 1
            isLoadingAlready = false
        }
        if (isLoadingAlready) {
            return
        }
        isLoadingAlready = true
        val tokenAlready = loadTokenAlready
        val status = PagerListStatus<OrderBean>(-1, currentPageAlready)
        showDialog("加载中")

        launchAlready = GlobalScope.launch(Dispatchers.IO) {

            try {
                if (isRefresh) {
                    // Same wait as in getList, so the old job's finally block runs before the new
                    // request.
                    previousAlready?.cancelAndJoin()
                    currentPageAlready = 1
                }
                val bean = AlreadyDispatchCarOrderListRequestBean(currentPageAlready, 20)
                val result =
                    ApiNetWork.newInstance().servie.getAlreadyDispatchCarOrderListRequest(
                        NetService.getAlreadyDispatchCarOrderListRequest(),
                        bean
                    )
                LogUtilsLib.d(TAG, "请求 " + result)
                if (result.isSuccess && result.data != null) {
                    // Advances the page only while this job's token is current.
                    if (tokenAlready == loadTokenAlready) currentPageAlready++
                    status.setResult(true, "暂无数据", result.data!!.list)
                    if (!status.isFirstPage)
                        status.loadMoreStatus = 0
                    if (result.data!!.isLastPage)
                    //到底了
                        status.loadMoreStatus = 1
                    status.total = result.data!!.total
                } else {
                    showToast(result.msg())
                    //网络请求失败
                    status.setResult(false, result.msg(), null)
                    if (!status.isFirstPage)
                        status.loadMoreStatus = 2
                }

            } catch (e: CancellationException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                val handleException = ExceptionHandle.handleException(e)
                showToast(handleException.errMsg)
                status.setResult(false, handleException.errMsg, null)
                if (!status.isFirstPage)
                    status.loadMoreStatus = 2
            } finally {
                defUi.disDialog.postValue(null)
                if (tokenAlready == loadTokenAlready) isLoadingAlready = false
                status.Status = 0
                orderTypeBeanListEntryListAlready.postValue(status)
            }
        }

    }

    //分页刷新计划
    fun refreshOrderAlreadyPageByPosition(refreshPosition: Int, datalist: MutableList<OrderBean>) {
        // Uses the same position-to-page mapping as the filtered list, but matches items by
        // carrierOrderNo. It skips dealCarrierRequireTime and only prints errors, without a toast.
        if (refreshPosition < 0) return
        showDialog("刷新中")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val page = refreshPosition / 20 + 1
                val bean = AlreadyDispatchCarOrderListRequestBean(page, 20)
                val result = ApiNetWork.newInstance().servie
                    .getAlreadyDispatchCarOrderListRequest(
                        NetService.getAlreadyDispatchCarOrderListRequest(),
                        bean
                    )
                if (result.isSuccess && result.data != null) {
                    //当前数据的开始视为
                    val pageEnd = page * 20
                    val startIndex = pageEnd - 20
                    val endIndex = startIndex + result.data!!.list.size
                    for (index in startIndex until endIndex) {
                        val oldBean = datalist[index]
                        val newBean = result.data!!.list[20 - (pageEnd - index)]
                        //订单号判断逻辑
                        if (oldBean.carrierOrderNo.equals(newBean.carrierOrderNo))
                            datalist[index] = newBean
                    }
                    dataListUpdateLD.postValue(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                defUi.disDialog.postValue(null)
            }
        }
    }

    /**
     *  获取异常反馈考核周期
     */
    fun getEvaluationPeriod() {
        // Runs in viewModelScope, so it stops when the ViewModel is cleared. Whatever happens, a
        // list is always posted, and it is empty on failure.
        showDialog()
        viewModelScope.launch(Dispatchers.IO) {
            val list = ArrayList<EvaluationPeriod>()
            try {
                val result = ApiNetWork.newInstance().servie.evaluationPeriod(
                    NetService.evaluationPeriod()
                )
                if (result.isSuccess && result.data != null) {
                    // On success the list starts with a leading entry labelled 考核入库中, followed by
                    // one entry per returned item.
                    list.add(EvaluationPeriod("", "考核入库中"))
                    result.data!!.forEach {
                        list.add(EvaluationPeriod(it))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                dissDialog()
                evaluationPeriodLD.postValue(list)
            }
        }
    }

    /**
     *  待提货数量
     */
    fun getPickedNumCounts() {
        val map = HashMap<String, String>()
        // viewModelScope runs on the main thread by default, which is why the finally block can
        // set .value directly instead of posting.
        viewModelScope.launch {
            var toPickedNum = 0
            try {
                map["driverUuid"] = UserConfig.getInstance().uuid
                val result = ApiNetWork.newInstance().servie.toPickedNum(
                    NetService.toPickedNum(),
                    map
                )
                if (result.isSuccess && result.data != null) {
                    toPickedNum = result.data!!
                }
            } catch (e: Exception) {
                val handleException = ExceptionHandle.handleException(e)
                showToast(handleException.errMsg)
            } finally {
                // A failed call or exception still publishes 0, so observers always receive a
                // count.
                toPickedNumLD.value = toPickedNum
            }
        }
    }
}
