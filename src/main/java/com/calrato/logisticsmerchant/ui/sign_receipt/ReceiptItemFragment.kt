/*
 * Shows one tab of paged sign orders and lets the user open, sign or send cuipi requests for them.
 * initView reads the status and page type from the arguments, builds the list adapter, subscribes
 * to the view model, and loads page 1 at once only for status 5 outside the search page. Pull
 * refresh, load more and a successful return from the sign screen all go through initSomeData,
 * which takes filters from the parent fragment and asks the view model for a 20-row page. The list
 * observer merges each reply into orderList using pageNum, currentClickedPositionPageIndex and the
 * refresh flags set earlier, and writes the totals back into the parent's tab titles. A batch bar
 * and per-row callbacks send urge-approval requests, and the other observer reports their outcome.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.SignOrderBean
import com.calrato.logisticsmerchant.utils.JumpUtils
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.utils.MToastUtils

/**
 * Implements SelectCuipiCallBack so the adapter can call back into isSelectAll and cuipi;
 * setListener registers this fragment as that callback.
 */
class ReceiptItemFragment :
    BaseFragment<ReceiptViewModel>(),SelectCuipiCallBack {

    override fun layoutId(): Int {
        return R.layout.receipt_item_fragment_layout
    }

    /**
     * Stays empty unless the arguments carry "pageType". The value "FromSearchReceiptFragment"
     * makes initSomeData cast the parent to SearchReceiptFragment, skips the tab-count updates and
     * skips the initial load.
     */
    private var pageType :String = ""

    lateinit var adapter: ReceiptAdapter



    /**
     * Never reassigned. initAdapter sets it as the adapter's data, and the observer clears, trims
     * and appends to it before calling notifyDataSetChanged.
     */
    var orderList: MutableList<SignOrderBean> = ArrayList()

    /**
     * initView replaces it from the "orderStatus" argument. getInt yields 0 when the key is
     * missing, and the !! there throws when there is no arguments bundle.
     */
    var orderStatus: Int = 5


    /**
     * The 1-based page last requested for load more. requestMore advances it, a failed reply rolls
     * it back, pull refresh resets it to 1, and a clicked-page reload sets it to that page.
     */
    var pageNum: Int = 1

    var currentClickedPosition:Int = 0

    /**
     * Set by a RESULT_OK return for request code 21 or 23, and cleared only by the load-more
     * listener. While it is set, replies replace the clicked page instead of appending, and
     * failures do not roll back pageNum.
     */
    var isNeedRefresCurrentClickPositionhList = false

    var carrierTrackType = 2

    var queryType = 0


    var isPageEnd = false
    /**
     * When true, a status 5 or 10 tab updates both count titles. It is cleared when a status 0 or
     * 30 row opens the sign screen, which limits later replies to this tab's own count, and set
     * again when that screen returns OK outside search.
     */
    var isNeedRefreshAllTab = true
    /**
     * The 1-based page that holds the clicked row, computed as position / 20 + 1. For example,
     * position 45 gives page 3.
     */
    var currentClickedPositionPageIndex = 1

    var checkingCounts = 0
    var waitSignOrderCounts = 0


    override  fun onResume() {
        super.onResume()
    }

    override fun getDialogDeplayTime(): Long {
        return 0
    }


    /**
     * initAdapter runs first because the observers and setListener use the lateinit adapter, which
     * throws if read before it is assigned.
     */
    override fun initView(views: View) {
        super.initView(views)
        val index = arguments?.getInt("orderStatus")
        orderStatus = index!!

        if (arguments?.getString("pageType")!=null){
            pageType = arguments?.getString("pageType")!!
        }

        initAdapter()
        responseObserve()
        // The search page and the other tabs send nothing at this point.
        if (pageType!="FromSearchReceiptFragment" && orderStatus == 5 ){
            initSomeData(pageNum)
        }
        setListener()
    }


    /**
     * Registers two observers. urgeApprovalResult reports the outcome of cuipi and batch submits,
     * and signOrderListResponseResult merges list pages into orderList.
     */
    private fun responseObserve() {
        // These observers are tied to the view lifecycle and are removed when the view is
        // destroyed. The list observer also guards with isDetached and a catch-all.
        viewModel.urgeApprovalResult.observe(viewLifecycleOwner) { response ->
            if (response.dataMap!=null &&response.dataMap.size >0){
                // A non-empty dataMap is treated as a failure report. The message under key "0" is
                // preferred, with key "1" as fallback, and nothing is shown if both are empty. A
                // null or empty map shows the success toast.
                var str = response.dataMap["0"] ?: ""
                if (TextUtils.isEmpty(str)){
                    str = response.dataMap["1"] ?: ""
                }
                if (!TextUtils.isEmpty(str)){//表示有单子操作失败了
                        val dialog = TipMsgDialog(
                            requireContext(),
                            "提示",
                            str,
                            "我知道了"
                        )
                        dialog.setResultCallBack(object :
                            TipMsgDialog.CustomDialogCallBack {
                            override fun cancel() {

                            }
                        })
                        dialog.show()
                }
            }else{
                MToastUtils.show("催批成功")
            }
        }

        viewModel.signOrderListResponseResult.observe(viewLifecycleOwner) { baseResponse ->
            try {
                if (isDetached){
                    return@observe
                }
                // This runs before any early return, so the footer leaves its loading state on
                // failures too. It also re-enables load more after a pull refresh turned it off.
                adapter.loadMoreModule.loadMoreComplete()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (!baseResponse.isSuccess) {
                    MToastUtils.show(baseResponse.msg)
                    // The rollback undoes the increment from requestMore. A failed page 3 leaves
                    // pageNum at 2, so the next scroll asks for page 3 again.
                    if (!isNeedRefresCurrentClickPositionhList && pageNum > 1) pageNum--
                    return@observe
                }
                if (baseResponse.data == null) {
                    MToastUtils.show(baseResponse.msg)
                    if (!isNeedRefresCurrentClickPositionhList && pageNum > 1) pageNum--
                    return@observe
                }

                if (baseResponse.data.list!=null && !baseResponse.data.list.isEmpty()){

                    // The check uses the field pageNum, not the page that initSomeData sent. A
                    // clicked-page reload while pageNum is above 1 therefore takes the else
                    // branch, even when the clicked page is 1.
                    if (pageNum == 1){
                        orderList.clear()
                        orderList.addAll(baseResponse.data.list)
                    }else{
                        if (isNeedRefresCurrentClickPositionhList){
                            // Replaces the clicked page and drops the rows after it, since later
                            // pages may have shifted. With page size 20 and
                            // currentClickedPositionPageIndex 3, endNum is 60 and startNum is 40.
                            // Paging then resumes after the clicked page.
                            val endNum =currentClickedPositionPageIndex*20


                            val startNum = endNum-20
                            // minOf guards a list shorter than startNum. With 30 rows and startNum
                            // 40, nothing is cleared and the new rows are appended.
                            orderList.subList(minOf(startNum, orderList.size), orderList.size).clear()
                            orderList.addAll(baseResponse.data.list)
                            pageNum = currentClickedPositionPageIndex
                            isPageEnd = false
                        }else{
                            orderList.addAll(baseResponse.data.list)
                        }
                    }

                    adapter.notifyDataSetChanged()
                    // A missing next page ends load more and sets isPageEnd, which later replies
                    // also honour.
                    if (!baseResponse.data.hasNextPage){
                        adapter.loadMoreModule.loadMoreEnd()
                        isPageEnd = true
                    }
                    // isPageEnd stays set across later pages. Only a pull refresh or a reload of
                    // the clicked page clears it.
                    if (isPageEnd){
                        adapter.loadMoreModule.loadMoreEnd()
                    }

                    // Outside search, the totals in the reply are written into the parent's tabTvs
                    // entries 1 and 2, and the ViewPager adapter is notified so the titles redraw.
                    // With isNeedRefreshAllTab, a status 5 or 10 tab updates both entries;
                    // otherwise each tab updates only its own.
                    if (pageType!="FromSearchReceiptFragment"){
                        if (isNeedRefreshAllTab){
                            if (orderStatus == 5 || orderStatus == 10){
                                waitSignOrderCounts = baseResponse.data.toBeSignedNumber
                                checkingCounts = baseResponse.data.pendingApprovalNumber
                                if (parentFragment!=null){
                                    (parentFragment as ReceiptFragment).tabTvs[1] = "待签单($waitSignOrderCounts)"
                                    (parentFragment as ReceiptFragment).tabTvs[2] = "审核中($checkingCounts)"
                                    (parentFragment as ReceiptFragment).requireView().findViewById<ViewPager>(R.id.viewpager).adapter?.notifyDataSetChanged()
                                }
                            }
                        }else{
                            if (orderStatus== 5){
                                waitSignOrderCounts = baseResponse.data.toBeSignedNumber
                                if (parentFragment!=null){
                                    (parentFragment as ReceiptFragment).tabTvs[1] = "待签单($waitSignOrderCounts)"
                                    (parentFragment as ReceiptFragment).requireView().findViewById<ViewPager>(R.id.viewpager).adapter?.notifyDataSetChanged()
                                }
                            }
                            if (orderStatus== 10){
                                checkingCounts = baseResponse.data.pendingApprovalNumber
                                if (parentFragment!=null){
                                    (parentFragment as ReceiptFragment).tabTvs[2] = "审核中($checkingCounts)"
                                    (parentFragment as ReceiptFragment).requireView().findViewById<ViewPager>(R.id.viewpager).adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }


                    // Rows exist here, so the empty view is hidden in case an earlier empty reply
                    // showed it.
                    requireView().findViewById<View>(R.id.no_order_receitp).visibility = View.GONE
                    requireView().findViewById<View>(R.id.recyclerView_receipt).visibility = View.VISIBLE
                }else{
                    // An empty page also takes this branch. A later page keeps the rows already
                    // loaded, and the empty view shows only when no rows remain.
                    adapter.loadMoreModule.loadMoreEnd()
                    // The counts are updated the same way as in the non-empty branch, using the
                    // totals the reply carries even when it has no rows.
                    if (pageType!="FromSearchReceiptFragment"){
                        if (isNeedRefreshAllTab){
                            if (orderStatus == 5 || orderStatus == 10){
                                waitSignOrderCounts = baseResponse.data.toBeSignedNumber
                                checkingCounts = baseResponse.data.pendingApprovalNumber
                                if (parentFragment!=null){
                                    (parentFragment as ReceiptFragment).tabTvs[1] = "待签单($waitSignOrderCounts)"
                                    (parentFragment as ReceiptFragment).tabTvs[2] = "审核中($checkingCounts)"
                                    (parentFragment as ReceiptFragment).requireView().findViewById<ViewPager>(R.id.viewpager).adapter?.notifyDataSetChanged()
                                }
                            }
                        }else{
                            if (orderStatus== 5){
                                waitSignOrderCounts = baseResponse.data.toBeSignedNumber
                                if (parentFragment!=null){
                                    (parentFragment as ReceiptFragment).tabTvs[1] = "待签单($waitSignOrderCounts)"
                                    (parentFragment as ReceiptFragment).requireView().findViewById<ViewPager>(R.id.viewpager).adapter?.notifyDataSetChanged()
                                }
                            }
                            if (orderStatus== 10){
                                checkingCounts = baseResponse.data.pendingApprovalNumber
                                if (parentFragment!=null){
                                    (parentFragment as ReceiptFragment).tabTvs[2] = "审核中($checkingCounts)"
                                    (parentFragment as ReceiptFragment).requireView().findViewById<ViewPager>(R.id.viewpager).adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    if (pageNum == 1 || isNeedRefresCurrentClickPositionhList){
                        // Page 1 drops every row. A clicked-page reload keeps only the rows before
                        // that page, so page index 3 keeps 40. A plain load-more reply that comes
                        // back empty keeps everything.
                        val keepCount = if (pageNum == 1) 0 else (currentClickedPositionPageIndex-1)*20
                        orderList.subList(minOf(keepCount, orderList.size), orderList.size).clear()
                    }
                    adapter.notifyDataSetChanged()
                    if (orderList.isEmpty()){
                        requireView().findViewById<View>(R.id.recyclerView_receipt).visibility = View.GONE
                        requireView().findViewById<View>(R.id.no_order_receitp).visibility = View.VISIBLE
                    }


                }
            }catch (e:Exception){
                // Any exception, such as a missing view or a parent of another type, ends this
                // delivery with the remaining steps skipped.
                e.printStackTrace()
            }

        }

    }


    /**
     * 请求数据
     */
    private fun initSomeData(pageNum: Int) {
        // Date range, date type and order type come from the parent, which must be a
        // SearchReceiptFragment on the search page and a ReceiptFragment otherwise. The search
        // page also takes its status from the parent rather than from this tab. Order and query
        // string are sent empty, and page size is fixed at 20, which the page arithmetic in the
        // observer and the item click depends on. The pageNum argument is sent as given and leaves
        // the field unchanged. With no parent nothing is sent, and exceptions are ignored.
        try {
            if (pageType == "FromSearchReceiptFragment"){
                if (parentFragment!=null){
                    val beginDate = (parentFragment as SearchReceiptFragment).chosedStartDate
                    val dateType = (parentFragment as SearchReceiptFragment).chosedDateType
                    val endDate = (parentFragment as SearchReceiptFragment).chosedEndDate
                    val orderType = (parentFragment as SearchReceiptFragment).chosedOrderType
                    val order = ""
                    val pageSize = 20
                    val queryString = ""
                    val status = (parentFragment as SearchReceiptFragment).orderStatus
                    requestSignOrderList(beginDate,dateType,endDate,order,orderType,pageNum,pageSize,queryString,status)
                }
            }else{
                if (parentFragment!=null){
                    val beginDate = (parentFragment as ReceiptFragment).chosedStartDate
                    val dateType = (parentFragment as ReceiptFragment).chosedDateType
                    val endDate = (parentFragment as ReceiptFragment).chosedEndDate
                    val orderType = (parentFragment as ReceiptFragment).chosedOrderType
                    val order = ""
                    val pageSize = 20
                    val queryString = ""
                    val status = orderStatus

                    requestSignOrderList(beginDate,dateType,endDate,order,orderType,pageNum,pageSize,queryString,status)
                }
            }
        } catch (e: Exception) {

        }
    }

    private fun setListener() {
        // Load more stays off until the reply re-enables it, and isPageEnd is reset so the new
        // list can page again. isRefreshing is cleared right after the request is sent, not when
        // the reply arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.order_trace_swipe_refresh_layout).setOnRefreshListener {
            pageNum = 1
            adapter.loadMoreModule.isEnableLoadMore = false
            isPageEnd = false
            initSomeData(pageNum)
            requireView().findViewById<SwipeRefreshLayout>(R.id.order_trace_swipe_refresh_layout).isRefreshing =
                false
        }
        adapter.loadMoreModule.isAutoLoadMore = true
        // The footer does not load more when the rows do not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        adapter.loadMoreModule.setOnLoadMoreListener {
            // Clearing the flag makes this and later replies append again instead of replacing the
            // clicked page.
            isNeedRefresCurrentClickPositionhList = false
            requestMore()
        }

        adapter.selectCuipiCallBack = this
        //全选
        requireView().findViewById<View>(R.id.tv_select_all).setOnClickListener { adapter.selectAll() }
        //取消批量催批
        requireView().findViewById<View>(R.id.tv_batch_cancel).setOnClickListener { showCuipi() }
        requireView().findViewById<View>(R.id.tv_batch_submit).setOnClickListener {
            // viewModel.isEnable gates both urge paths. The button is also disabled for one second
            // to absorb repeat taps. An empty selectMap shows a prompt instead of sending a
            // request.
            if (!viewModel.isEnable) return@setOnClickListener
            requireView().findViewById<View>(R.id.tv_batch_submit).isEnabled = false
            requireView().findViewById<View>(R.id.tv_batch_submit).postDelayed(Runnable { requireView().findViewById<View>(R.id.tv_batch_submit).isEnabled = true }, 1000)
            if (adapter.selectMap.size==0){
                MToastUtils.show("请选择数据")
                return@setOnClickListener
            }
            viewModel.urgeApproval(adapter.selectMap)
        }
    }

    //是否全选
    override fun isSelectAll(isSelectAll: Boolean) {
        // The adapter calls this to swap the label and left drawable of tv_select_all. setBounds
        // is needed because setCompoundDrawables draws a drawable only within the bounds it
        // already has.
        val drawableId: Int
        if (isSelectAll) {
            drawableId = R.mipmap.icon_tiaojian_checkbox_ed_s
            requireView().findViewById<TextView>(R.id.tv_select_all).text = "取消全选"
        } else {
            drawableId = R.mipmap.icon_tiaojian_checkbox_ed_uns
            requireView().findViewById<TextView>(R.id.tv_select_all).text = "全选"
        }
        val drawable = resources.getDrawable(drawableId)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(drawable, null, null, null)
    }

    //催批
    override fun cuipi(orderBean: SignOrderBean?) {
        // A null bean is ignored, and the same isEnable gate as the batch submit applies.
        if (orderBean!=null){
            if (!viewModel.isEnable) return
            viewModel.urgeApproval(orderBean)
        }
    }

    /**
     * false hides the batch bar and turns off both adapter modes. true turns on the item mode and
     * clears the selection, but leaves the bar's visibility as it is.
     */
    fun updateSelect(isShowSelectCuipi: Boolean) {
        if (!isShowSelectCuipi){
            requireView().findViewById<LinearLayout>(R.id.ll_batch_cuipi).visibility = View.GONE
            adapter.updateCuiPiStatus(false)
            adapter.updateCuiPiStatusItem(false)
        }else{
            adapter.updateCuiPiStatusItem(true)
            adapter.clearSelect()
        }
    }

    //切换批量催批栏的显示
    fun showCuipi() {
        // Toggles on the bar's current visibility. Hiding the bar also clears the adapter's
        // selection, so a later submit starts from none.
        if (requireView().findViewById<LinearLayout>(R.id.ll_batch_cuipi).visibility == View.GONE){
            requireView().findViewById<LinearLayout>(R.id.ll_batch_cuipi).visibility = View.VISIBLE
            adapter.updateCuiPiStatus(true)
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_batch_cuipi).visibility = View.GONE
            adapter.updateCuiPiStatus(false)
            adapter.clearSelect()
        }
    }

    private fun requestMore() {

        // pageNum is advanced before the request. A failed response rolls it back in the list
        // observer; an empty response does not.
        initSomeData(++pageNum)
    }



    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_receipt).layoutManager = layoutManager
         adapter = ReceiptAdapter(orderStatus)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_receipt).adapter = adapter
        adapter.data = orderList
        adapter.setOnItemClickListener { adapter1, view, position ->
            try {
                val orderBean: SignOrderBean = adapter1.data[position] as SignOrderBean
                // A status 0 row with a negative overTime shows a dialog instead of opening
                // anything, and the clicked position is not recorded.
                if (orderBean.status == 0 && orderBean.overTime < 0L) {
                    TipMsgDialog(requireActivity(), null, "已超出回单上传时效要求无法上传，请联系运力采购处理！", "确认").show()
                    return@setOnItemClickListener
                }
                currentClickedPosition = position
                // The page index is recorded so a successful return from the sign screen can
                // reload just that page of 20.
                currentClickedPositionPageIndex = (currentClickedPosition / 20)+1
                val bundle = Bundle()
                val h5CurrentBaseUrl = GlobalUser.currentSelectWebUrl
                val h5Url =
                    h5CurrentBaseUrl + "/logistics-merchant/#" + orderBean.signH5Url +
                            "?signHeadUuid=" + orderBean.signHeadUuid + "&signRelationUuid=" + orderBean.signRelationUuid + "&carrierHeadUuid=" + orderBean.carrierHeadUuid + "&takeDeliveryUuid=" + orderBean.takeDeliveryUuid + "&takeUuid=" + orderBean.takeUuid

                bundle.putString("webview_url_extra", h5Url)
                LogUtils.d("ReceiptItemFragment", "-----signHeadUuid=" + orderBean.signHeadUuid
                        + "-----signRelationUuid=" + orderBean.signRelationUuid + "-----carrierHeadUuid=" + orderBean.carrierHeadUuid
                        + "-----takeDeliveryUuid=" + orderBean.takeDeliveryUuid + "-----takeUuid=" + orderBean.takeUuid
                        + "------signH5Url=" + orderBean.signH5Url
                        + ",currentSelectWebUrl" + h5CurrentBaseUrl + ",h5Url=" + h5Url)
                bundle.putString("signHeadUuid", orderBean.signHeadUuid)
                bundle.putString("signRelationUuid", orderBean.signRelationUuid)
                bundle.putString("carrierHeadUuid", orderBean.carrierHeadUuid)
                bundle.putString("takeDeliveryUuid", orderBean.takeDeliveryUuid)
                bundle.putString("takeUuid", orderBean.takeUuid)
                bundle.putString("businessOrderNo", orderBean.businessOrderNo)
                bundle.putInt("status", orderBean.status)
                bundle.putBoolean("editFlag", orderBean.editFlag)

                val addSignOrderFragment = AddSignOrderFragment()
                addSignOrderFragment.arguments = bundle

                // Status 0 or 30 opens AddSignOrderFragment with request code 21, and its OK
                // result reloads the clicked page. Status 20 or 10 opens the H5 URL with code 23,
                // and its OK result only sets the refresh flag. Other statuses open nothing.
                when (orderBean.status) {
                    0, 30 -> {
                        isNeedRefreshAllTab = false
                        //打开签单页面
                        startFragmentForResult(
                            addSignOrderFragment, 21
                        )
                    }
                    20,10 -> {
                        //打开H5页面
                        JumpUtils.jumpUrlForResult(this, h5Url, 23)
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }


    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // A successful sign reloads only the clicked page, which replaces that page and drops the
        // rows after it. Both branches send the same request.
        if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
            isNeedRefresCurrentClickPositionhList = true
            //刷新填单-当前点击tab及其data
            if( pageType != "FromSearchReceiptFragment"){
                    isNeedRefreshAllTab = true
                    initSomeData(currentClickedPositionPageIndex)
            }else{
                initSomeData(currentClickedPositionPageIndex)
            }
        }
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            // No request is sent here, so the flag stays set until load more clears it. Until
            // then, failures skip the pageNum rollback, and a reply that arrives while pageNum is
            // above 1 replaces rows from the clicked page.
            isNeedRefresCurrentClickPositionhList = true
        }
    }


    /**
     * 请求接订单数据
     */
    fun requestSignOrderList(
        beginDate: String,
        dateType: String,
        endDate: String,
        order: String,
        orderType: String,
        pageNum: Int,
        pageSize: Int,
        queryString: String,
        status: Int
    ) {
        // If the view model is not yet initialized, the request is dropped without any reply.
        if (isInitViewModel) {
            viewModel.signOrderListRequest(
                beginDate,
                dateType,
                endDate,
                order,
                orderType,
                pageNum,
                pageSize,
                queryString,
                status
            )
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // cancelAll runs in both onStop and onDestroy. Exceptions are ignored, including the
            // one thrown when the adapter was never assigned.
            adapter.cancelAll()
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            adapter.cancelAll()
        } catch (e: Exception) {
        }
    }




}
