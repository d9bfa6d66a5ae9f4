/*
 * Shows one tab of a merchant's logistics order list and lets the user narrow it by car type,
 * departure city, sort order and, on tab "1", offer status. Each filter popup writes one field
 * into the shared logisticOrderListRequestBean and then calls refresh(), which adds the selected
 * city codes and asks LogisticOrderViewModel for the list. Results come back through LiveData
 * observers that fill LogisticAdapter or swap in the empty placeholder. Row clicks and adapter
 * callbacks lead to web detail pages, view-model confirm calls or confirmation dialogs. The web
 * pages and the city picker report back through onFragmentResult under request codes 100 and 36.
 */
package com.calrato.logisticsmerchant.ui.logistic_order

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.MerchantModel
import com.calrato.logisticsmerchant.mode.beans.LogisticOrderBean
import com.calrato.logisticsmerchant.mode.beans.LogisticOrderListRequestBean
import com.calrato.logisticsmerchant.mode.beans.SortBean
import com.calrato.logisticsmerchant.ui.choose_city.selectcity.SelectCityFragment
import com.calrato.logisticsmerchant.ui.logistic_order.beans.LogisticRefreshOrderItem
import com.calrato.logisticsmerchant.ui.logistic_order.filter.SearchCarTypeByFilter
import com.calrato.logisticsmerchant.ui.logistic_order.filter.SearchStartCityByFilter
import com.calrato.logisticsmerchant.ui.order_trace.DispatchCarFragment
import com.calrato.logisticsmerchant.ui.settlement.filter.JSUIUtils
import com.calrato.logisticsmerchant.ui.settlement.filter.OrderByFilter
import com.calrato.logisticsmerchant.ui.widget.CustomSwipeRefresh
import com.calrato.logisticsmerchant.utils.JumpUtils
import com.calrato.wps.library.base.BaseFragmentV2
import com.calrato.wps.library.base.ViewModelFactory
import com.calrato.wps.library.config.ChooseCityBean
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.utils.MToastUtils
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2

/**
 * One instance serves one tab. The tab is chosen by the "tabIndex" argument, which onAttach reads
 * before any view or request exists.
 */
class LogisticOrderItemFragment : BaseFragmentV2<LogisticOrderViewModel>() {

    /**
     * Set after the first lazyLoadData call, so the automatic initial request can fire at most
     * once per instance.
     */
    var islazyLoad: Boolean = false

    var logisticAdapter: LogisticAdapter? = null

    /**
     * Holds the query state shared by all filters. Each filter callback changes only its own field
     * and every refresh sends the whole bean, so selections add up until resetFilter clears them.
     */
    var logisticOrderListRequestBean = LogisticOrderListRequestBean()

    /**
     * Compared with "0" (automatic first load) and "1" (offer filter shown). If the argument is
     * missing it becomes the text "null" and matches neither.
     */
    var tabIndex: String = ""

    // 排序
    var orderByFilter: OrderByFilter? = null
    /**
     * A second OrderByFilter reused for offer status; its chosen value is mapped onto the
     * request's isOffer field.
     */
    var isOfferByFilter: OrderByFilter? = null
    //车型过滤
    var carTypeFilter: SearchCarTypeByFilter? = null
    // 城市过滤
    var cityTypeFilter: SearchStartCityByFilter? = null
    /**
     * Cities returned by SelectCityFragment. The list is handed back to the picker, so it opens
     * with the current selection.
     */
    var labelList: ArrayList<ChooseCityBean> = arrayListOf()

    /**
     * Created lazily and then reused; grabbingOrCancelOrder gives it a freshly inflated content
     * view on each call.
     */
    var grabbingOrCancelOrderDialog: Dialog? = null
    /**
     * Replaced by a new Dialog on every showIsNeedDispatchCarDialog call. Its button handlers run
     * only after that assignment.
     */
    private lateinit var isNeedNowDispatchCarDialog: Dialog

    /**
     * City codes sent with each request; rebuilt from labelList every time the city picker
     * returns.
     */
    var cityStartList: ArrayList<String> = arrayListOf()
    /**
     * Parent codes of the selected cities. A set, so cities that share a parent add it only once.
     */
    var provinceStartListSet = hashSetOf<String>()

    override val dialogDeplayTime: Long get() {
        return 0
    }

    override fun layoutId(): Int {
        return R.layout.fragment_logisticorder_item
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reading tabIndex here guarantees it is set before initView and before the first request.
        tabIndex = arguments?.get("tabIndex").toString()
        // Derives the request's consignment type from the tab before any list request is sent.
        logisticOrderListRequestBean.dealconsignmentType(tabIndex)
    }

    override fun createViewModel() {
        // Scoped to this fragment, so each tab keeps its own view model and its own list LiveData.
        viewModel =
            ViewModelProvider(this, ViewModelFactory()).get(
                LogisticOrderViewModel::class.java
            )
    }

    fun getCommonStr(): String {
        // Includes a trailing space; used as a log prefix.
        return "$tabIndex "
    }

    override fun initView(views: View) {
        super.initView(views)
        // Creates the car-type popup early, so getAllCarTypeResponse results have a target before
        // the first tap. initAdapter must run before setListener, because setListener configures
        // logisticAdapter's load-more module through safe calls that would do nothing while the
        // adapter is null.
        dealCarTypeFilter()
        initAdapter()
        setListener()

        // The offer-status filter is only reachable on tab "1".
        if ("1".equals(tabIndex)){
            requireView().findViewById<TextView>(R.id.tv_isOffer).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<TextView>(R.id.tv_isOffer).setVisibility(View.GONE)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume tabIndex:${getCommonStr()}")

        try {
            // Rebinds every row on return, since onStop cancelled the adapter's pending work
            // through cancelAll.
            logisticAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause tabIndex:${getCommonStr()}")
    }

    override fun onStop() {
        super.onStop()
        // cancelAll runs in both onStop and onDestroy, so the adapter must tolerate being called
        // twice.
        logisticAdapter?.cancelAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        logisticAdapter?.cancelAll()
        Log.d(TAG, "onDestroy tabIndex:${getCommonStr()}")
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        Log.d(TAG, "lazyLoadData tabIndex:${getCommonStr()}")

        // 判断是哪个tab
        if (!islazyLoad && "0".equals(tabIndex)) {
            requestOrderList()
        }

        islazyLoad = true
    }

    override fun responseObserve() {
        viewModel.orderListResponseResult.observe(this) {
            try {
                // A null or empty result hides the list and shows the no_order placeholder.
                // fl_slide_ok is hidden in both branches.
                if (it == null || it.size == 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
                    requireView().findViewById<FrameLayout>(R.id.fl_slide_ok).visibility = View.GONE
                    requireView().findViewById<QMUIWindowInsetLayout2>(R.id.no_order).visibility =
                        View.VISIBLE
                } else {
                    // Replaces all data with the new result. loadMoreEnd follows because each
                    // request returns the whole list and paging is disabled in setListener.
                    logisticAdapter?.setNewInstance(it)
                    logisticAdapter?.notifyDataSetChanged()
                    logisticAdapter?.loadMoreModule?.loadMoreEnd()

                    requireView().findViewById<RecyclerView>(R.id.rv_content).visibility =
                        View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.fl_slide_ok).visibility = View.GONE
                    requireView().findViewById<QMUIWindowInsetLayout2>(R.id.no_order).visibility =
                        View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        viewModel.showDetails.observe(this) {
            if (it != null)
                // Carries both the order and the offer flag, so the detail URL can add bidNow when
                // needed.
                showDetails(it.logisticOrderBean, it.isOffer)
        }

        viewModel.showTargetUrl.observe(this) { targeUrl ->
            val bundle = Bundle()

            var targeUrl = targeUrl
            // Relative targets are made absolute. For example "/pay" becomes the current web base
            // + "/logistics-merchant/#/pay". Any value starting with "http", in any letter case,
            // is used unchanged. Request code 100 makes the list reload on return.
            if (!targeUrl.lowercase().startsWith("http"))
                targeUrl = GlobalUser.getCurrentSelectWebUrl() + "/logistics-merchant/#" + targeUrl
            bundle.putBoolean("needResult", true)
            bundle.putString("webview_url_extra", targeUrl)

            JumpUtils.jumpUrlForResult(this, targeUrl, true, 100)
        }

        viewModel.dealGrabbingOrCancelOrder.observe(this) {
            // A URL is shown only for a successful, non-cancel, accepted result with a non-empty
            // url; a successful grab asks whether to dispatch a car now. The list is reloaded in
            // every case, including null or failed results.
            if (it != null && it.isSuccess) {
                if (!it.isCancel) {
                    if (it.carrierOrderV1Accept) {
                        if (!TextUtils.isEmpty(it.url))
                            MerchantModel.showUrl(requireActivity(), it.url)
                    } else {
                        // Shown only after a successful grab that is neither a cancel nor a
                        // carrierOrderV1Accept result.
                        showIsNeedDispatchCarDialog("抢单成功", "是否立即派车？")
                    }
                }
            }
            refresh()
        }

        viewModel.getAllCarTypeResponse.observe(this) {
            carTypeFilter?.setCarTypeData(it)
        }

        viewModel.notifyDataSetChangedOrderListEvent.observe(this) {
            notifyDataSetChangedOrderList()
        }

        viewModel.removeDataSetChangedOrderListEvent.observe(this) {
            try {
                // A value of -1 asks for a full reload. Any other value, null included, only
                // redraws the current data and switches to the placeholder once the adapter holds
                // no rows. Exceptions here are swallowed.
                if (it != null && it == -1) {
                    refresh()
                } else {
                    notifyDataSetChangedOrderList()

                    val data = logisticAdapter?.data
                    if (data != null && data.size == 0) {
                        requireView().findViewById<RecyclerView>(R.id.rv_content).visibility =
                            View.GONE
                        requireView().findViewById<FrameLayout>(R.id.fl_slide_ok).visibility =
                            View.GONE
                        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.no_order).visibility =
                            View.VISIBLE
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun setListener() {
        // The spinner is cleared as soon as the request is issued, not when the result arrives.
        requireView().findViewById<CustomSwipeRefresh>(R.id.swipe_refresh_layout).setOnRefreshListener {
            refresh()
            requireView().findViewById<CustomSwipeRefresh>(R.id.swipe_refresh_layout)
                .isRefreshing =
                false
        }

        // An empty listener makes the placeholder consume taps, so they do not reach the views
        // beneath it.
        requireView().findViewById<QMUIWindowInsetLayout2>(R.id.no_order).setOnClickListener { }

        requireView().findViewById<TextView>(R.id.tv_sort_type).setOnClickListener {
            // Builds the sort popup on first use, prepares its window, then anchors it under
            // v_line_flag.
            dealOrderByFilter()
            Log.d(TAG, " ${getCommonStr()}")
            orderByFilter?.show(requireView().findViewById(R.id.v_line_flag))
        }

        requireView().findViewById<TextView>(R.id.tv_isOffer).setOnClickListener {
            isOfferByFilter_2()
            Log.d(TAG, " ${getCommonStr()}")
            isOfferByFilter?.show(requireView().findViewById(R.id.v_line_flag))
        }

        requireView().findViewById<TextView>(R.id.tv_car_type).setOnClickListener {
            dealCarTypeFilter()
            Log.d(TAG, " ${getCommonStr()}")
            carTypeFilter?.show(requireView().findViewById(R.id.v_line_flag))
        }

        requireView().findViewById<TextView>(R.id.tv_city).setOnClickListener {
            val fragment = SelectCityFragment()
            fragment.setSelectData(labelList, false)
            // Request code 36 is matched in onFragmentResult to apply the chosen cities.
            startFragmentForResult(fragment, 36)
        }

        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            // Despite the view id, this resets every filter rather than opening one.
            resetFilter()
        }

        // Paging is switched off: the listener is empty and each request returns the full list.
        logisticAdapter?.loadMoreModule?.isEnableLoadMore = false
        logisticAdapter?.loadMoreModule?.isAutoLoadMore = false
        logisticAdapter?.loadMoreModule?.setOnLoadMoreListener {

        }

    }

    fun refresh() {
        requestOrderList()
    }

    fun refreshItem(logisticRefreshOrderItem: LogisticRefreshOrderItem) {
        // Ignored while the fragment is not attached, so no update reaches the view model of a
        // detached tab.
        if (isAdded) viewModel.updateItem(logisticRefreshOrderItem)
    }

    private fun requestOrderList() {
        // The current city codes are copied onto the bean on every request, so city changes need
        // no separate step.
        logisticOrderListRequestBean.cityStartList = cityStartList
        viewModel.orderListRequestV3(logisticOrderListRequestBean)
    }

    fun notifyDataSetChangedOrderList() {
        try {
            logisticAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_content).layoutManager =
            LinearLayoutManager(requireContext())
        logisticAdapter = LogisticAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_content).adapter = logisticAdapter
        logisticAdapter?.let { adapter ->

            adapter.setOnItemClickListener { adapter, view, position ->
                try {
                    // A null row throws, is caught below, and the click is ignored.
                    val selectItem = (adapter.data[position] as LogisticOrderBean? ?: throw NullPointerException())
                    // priceSourceType 3 一口价竞单
                    if (selectItem.priceSourceType == 3 || selectItem.priceSourceType == 4) {
                        viewModel.deliveryInfoConfirm(selectItem, position)
                    } else {
                        showDetails(selectItem)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            adapter.setOnTimeOutListener(object : LogisticAdapter.OnTimeOutListener {
                override fun dealOrder(type: Int, item: LogisticOrderBean, str: String) {
                    try {
                        // Adapter actions: type 3 confirms with position -1 and the true flag;
                        // type 5 opens details with bidNow; any other type opens the confirmation
                        // dialog.
                        if (type == 3) {
                            viewModel.deliveryInfoConfirm(item, -1, true)
                        } else if (type == 5) {
                            showDetails(item, true)
                        } else {
                            grabbingOrCancelOrder(type, item, str)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onTimeOut(holder: BaseViewHolder, item: LogisticOrderBean) {
                }
            })

            adapter.setOnWaringTimeOutListener(object : LogisticAdapter.OnWarningTimeOutListener {
                override fun onWarningTimeOut(position: Int) {
                    // Redraws only the row whose warning time has passed, not the whole list.
                    logisticAdapter?.notifyItemChanged(position)
                }
            })
        }
    }

    /**
     * 进入详情
     */
    fun showDetails(orderBean: LogisticOrderBean, isOfferOrder: Boolean = false) {
        try {
            val bundle = Bundle()

            // Builds base + "/app-transport-order/#" + orderListH5Url, followed by the uuid,
            // consignmentUuid, sourceUuid and priceSourceType query parameters. Optional
            // parameters are appended only when non-empty. For example, inquiryNo "A1" with
            // isOfferOrder true appends "&offerNo=A1&bidNow=1".
            var url = GlobalUser.getCurrentSelectWebUrl() + "/app-transport-order/#" + orderBean.orderListH5Url +
                    "?uuid=${orderBean.carrierUuid}&consignmentUuid=${orderBean.consignmentUuid}&sourceUuid=${orderBean.sourceUuid}&priceSourceType=${orderBean.priceSourceType}"
            if (!TextUtils.isEmpty(orderBean.inquiryNo)) url = "$url&offerNo=${orderBean.inquiryNo}"
            if (!TextUtils.isEmpty(orderBean.consignmentNo)) url = "$url&consignmentNo=${orderBean.consignmentNo}"
            if (!TextUtils.isEmpty(orderBean.consignmentType)) url = "$url&consignmentType=${orderBean.consignmentType}"
            if (isOfferOrder) url = "$url&bidNow=1"

            bundle.putBoolean("needResult", true)
            bundle.putString("webview_url_extra", url)

            // Request code 100: onFragmentResult reloads the list on return whatever the result
            // code.
            JumpUtils.jumpUrlForResult(this, url, true, 100)

            // Closes open filter popups so none remain over the list after navigation.
            orderByFilter?.dismiss()
            carTypeFilter?.dismiss()
            cityTypeFilter?.dismiss()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onFragmentResult(requestCode, resultCode, data)

        try {
            // Code 100 reloads for any result code. Code 36 is applied only when the result code
            // is RESULT_OK.
            if (requestCode == 100) {
                // 重新加载列表
                refresh()
            } else if (requestCode == 36 && resultCode == Activity.RESULT_OK) {
                // 出发城市
                val slectCityList = data?.getSerializableExtra("slectCityList")

                // If the result has no "slectCityList" extra, labelList stays empty and the city
                // filter is effectively cleared.
                labelList.clear()
                if (slectCityList != null) {
                    labelList = slectCityList as ArrayList<ChooseCityBean>
                }

                // Label rule: no cities shows "选择城市". With cities, the first name is shown. For
                // example, two cities with the first named "A" display "A...".
                if (labelList.size == 0) {
                    requireView().findViewById<TextView>(R.id.tv_city).text = "选择城市"
                } else {
                    var show = labelList.get(0).name
                    if (labelList.size > 1) {
                        show = "$show..."
                    }
                    requireView().findViewById<TextView>(R.id.tv_city).text = show
                }

                //每次选中城市时，重置请求参数
                cityStartList.clear()
                provinceStartListSet.clear()

                // Entries with a null code or parentCode are skipped for that collection only.
                for (item in labelList) {
                    item.code?.let {
                        cityStartList.add(it)
                    }
                    item.parentCode?.let {
                        provinceStartListSet.add(it)
                    }
                }

                //重新加载列表
                refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showIsNeedDispatchCarDialog(tipTitle: String, tipContent: String) {
        // A new dialog is built on every call. The field always points to the latest one, which is
        // the one the buttons dismiss.
        isNeedNowDispatchCarDialog = Dialog(requireContext(), com.calrato.wps.R.style.CustomDialog)
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_dispatch_car_layout, null)
        view.findViewById<TextView>(R.id.tv_dialog_title).text = tipTitle
        view.findViewById<TextView>(R.id.tv_dialog_content).text = tipContent
        view.findViewById<TextView>(R.id.tv_not_now_dispatch_car).onClick {
            isNeedNowDispatchCarDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.now_dispatch_car).onClick {
            isNeedNowDispatchCarDialog.dismiss()
            val fragment =
                DispatchCarFragment()
            // Dismisses the prompt before opening DispatchCarFragment, so the dialog does not stay
            // over the new screen.
            startFragment(fragment)
        }
        val window = isNeedNowDispatchCarDialog.window
        window?.setContentView(view)
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        isNeedNowDispatchCarDialog.setCanceledOnTouchOutside(false)
        isNeedNowDispatchCarDialog.show()
    }

    /*抢单、取消抢单、司机打回*/
    private fun grabbingOrCancelOrder(type: Int, item: LogisticOrderBean, str: String) {
        // The dialog object is reused. Each call inflates a new view and sets it as content, which
        // discards the previous view's listeners.
        if (grabbingOrCancelOrderDialog == null) {
            grabbingOrCancelOrderDialog = Dialog(requireContext(), com.calrato.wps.R.style.CustomDialog)
        }

        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_logistic_ok, null)

        // Type 1 without priceSourceType 3 needs a typed reason, so the EditText replaces the
        // message. Every other combination shows a fixed message. Type 1 with priceSourceType 3
        // asks about giving up the fixed-price grab for bargaining, and carpool orders get an
        // added carpool notice.
        if (item.priceSourceType != 3 && type == 1) {
            view.findViewById<TextView>(R.id.tv_dialog_titleLO).text = "确认要${str}么？"
            view.findViewById<TextView>(R.id.tv_dialog_contentLO).visibility = View.GONE
            view.findViewById<EditText>(R.id.et_dialog_contentLO).visibility = View.VISIBLE

            try {
                Log.d(TAG, "showKeyboard")
                // Tries to open the soft keyboard for the reason field; any failure is ignored.
                view.findViewById<EditText>(R.id.et_dialog_contentLO)?.let { KeyboardUtils.showSoftInput(it) }
            } catch (e: Exception) {}

        } else {
            view.findViewById<TextView>(R.id.tv_dialog_titleLO).text = "提示"
            if (item.priceSourceType == 3 && type == 1) {
                view.findViewById<TextView>(R.id.tv_dialog_contentLO).text = "是否放弃一口价抢单并转为议价？"
            } else if (item.iscarriageWay()) {
                view.findViewById<TextView>(R.id.tv_dialog_contentLO).text = "此订单为拼车运输，确认要${str}么？"
            } else {
                view.findViewById<TextView>(R.id.tv_dialog_contentLO).text = "确认要${str}么？"
            }
            view.findViewById<TextView>(R.id.tv_dialog_contentLO).visibility = View.VISIBLE
            view.findViewById<EditText>(R.id.et_dialog_contentLO).visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.tv_not_now_dispatch_carLOLO).text = resources.getString(R.string.cancel)
        view.findViewById<TextView>(R.id.now_dispatch_carLO).text = resources.getString(R.string.sure)
        view.findViewById<TextView>(R.id.tv_not_now_dispatch_carLOLO).onClick {
            grabbingOrCancelOrderDialog!!.dismiss()
        }
        view.findViewById<TextView>(R.id.now_dispatch_carLO).onClick {
            try {
                // Uses the same condition as the one that showed the EditText, so the reason is
                // read only when it was visible. An empty reason shows a toast and returns before
                // dismiss, which keeps the dialog open.
                if (item.priceSourceType != 3 && type == 1) {
                    val refuseText = view.findViewById<EditText>(R.id.et_dialog_contentLO).text.toString()
                    if (TextUtils.isEmpty(refuseText)) {
                        MToastUtils.show("拒绝理由不能为空")
                        return@onClick
                    }
                    viewModel.dealGrabbingOrCancelOrder(type, item, str, refuseText)
                } else if (type == 5) {
                    // Type 5 opens the detail page with bidNow instead of calling the view model.
                    showDetails(item, true)
                } else {
                    viewModel.dealGrabbingOrCancelOrder(type, item, str, "")
                }
                grabbingOrCancelOrderDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val window = grabbingOrCancelOrderDialog!!.window
        window?.setContentView(view)
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        grabbingOrCancelOrderDialog!!.setCanceledOnTouchOutside(false)
        // Shows the dialog only if it is not already showing, so a repeat call just swaps its
        // content.
        if (!grabbingOrCancelOrderDialog!!.isShowing) grabbingOrCancelOrderDialog!!.show()
    }

    private fun dealOrderByFilter() {
        if (orderByFilter == null) {
            orderByFilter = OrderByFilter(object : OrderByFilter.OnOrderByFilterCallBack {
                override fun show() {
                    // 展开筛选按钮
                    requireView().findViewById<ConstraintLayout>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
                    JSUIUtils.setFilterTextViewStatusCheckedArrow(
                        true,
                        requireView().findViewById(R.id.tv_sort_type),
                        ""
                    )
                }

                override fun dismiss(selectText: String, isSelect: Boolean) {
                    // Copies the chosen value: "" for default order, or "asc"/"desc" for pickup
                    // date. The list is then reloaded.
                    logisticOrderListRequestBean.sortType = orderByFilter?.chosedOrderType
                    // 关闭筛选按钮
                    requireView().findViewById<ConstraintLayout>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)

                    JSUIUtils.setFilterTextViewStatusCheckedArrow(
                        false,
                        requireView().findViewById(R.id.tv_sort_type),
                        selectText
                    )
                    refresh()
                }
            }, false)
            // Three options, with index 0 ("默认排序") selected initially.
            val datas = ArrayList<SortBean>()
            datas.add(SortBean("", "默认排序", true))
            datas.add(SortBean("asc", "提货日期升序", false))
            datas.add(SortBean("desc", "提货日期倒序", false))
            orderByFilter?.setData(datas, 0)
        }
        orderByFilter?.showFilterPopWindow(requireContext())
    }


    private fun isOfferByFilter_2() {
        if (isOfferByFilter == null) {
            isOfferByFilter = OrderByFilter(object : OrderByFilter.OnOrderByFilterCallBack {
                override fun show() {
                    // 展开筛选按钮
                    requireView().findViewById<ConstraintLayout>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
                    JSUIUtils.setFilterTextViewStatusCheckedArrow(
                        true,
                        requireView().findViewById(R.id.tv_sort_type),
                        ""
                    )
                }

                override fun dismiss(selectText: String, isSelect: Boolean) {
                    // Maps the choice: "1" ("已报") gives isOffer 1, "0" ("未报") gives 0, and
                    // anything else, including "" ("全部"), gives null.
                    if ("1".equals(isOfferByFilter?.chosedOrderType)){
                        logisticOrderListRequestBean.isOffer = 1
                    }else if ("0".equals(isOfferByFilter?.chosedOrderType)){
                        logisticOrderListRequestBean.isOffer = 0
                    }else {
                        logisticOrderListRequestBean.isOffer = null
                    }
                    // 关闭筛选按钮
                    requireView().findViewById<ConstraintLayout>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)

                    // The chosen text is written to tv_isOffer, the label that opened this popup.
                    JSUIUtils.setFilterTextViewStatusCheckedArrow(
                        false,
                        requireView().findViewById(R.id.tv_isOffer),
                        selectText
                    )
                    refresh()
                }
            }, false)
            val datas = ArrayList<SortBean>()
            datas.add(SortBean("", "全部", true))
            datas.add(SortBean("1", "已报", false))
            datas.add(SortBean("0", "未报", false))
            isOfferByFilter?.setData(datas, 0)
        }
        isOfferByFilter?.showFilterPopWindow(requireContext())
    }
    /**
     * Restores the default label on each filter, clears the popup selections and city lists, and
     * reloads only when resetAll returns true.
     */
    fun resetFilter() {
        // 车型
        JSUIUtils.setFilterTextViewStatusCheckedArrow(
            false,
            requireView().findViewById(R.id.tv_car_type),
            "车型"
        )

        // 城市
        JSUIUtils.setFilterTextViewStatusCheckedArrow(
            false,
            requireView().findViewById(R.id.tv_city),
            "出发城市"
        )

        // 排序
        JSUIUtils.setFilterTextViewStatusCheckedArrow(
            false,
            requireView().findViewById(R.id.tv_sort_type),
            "默认排序"
        )

        // 报价
        JSUIUtils.setFilterTextViewStatusCheckedArrow(
            false,
            requireView().findViewById(R.id.tv_isOffer),
            "报价"
        )


        orderByFilter?.clear()
        carTypeFilter?.clear()
        cityTypeFilter?.clear()
        isOfferByFilter?.clear()
        labelList.clear()

        // Cleared before the possible refresh, because requestOrderList copies cityStartList into
        // the request.
        cityStartList.clear()
        if (logisticOrderListRequestBean.resetAll()) {
            //刷新
            refresh()
        }
    }

    private fun dealCarTypeFilter() {
        if (carTypeFilter == null) {
            // Unlike the other filters, the popup window is prepared only here, once, inside the
            // null check. Later taps just call show.
            carTypeFilter = SearchCarTypeByFilter(object : SearchCarTypeByFilter.OnOrderByFilterCallBack {
                override fun show() {
                    requireView().findViewById<ConstraintLayout>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
                    JSUIUtils.setFilterTextViewStatusCheckedArrow(
                        true,
                        requireView().findViewById(R.id.tv_car_type),
                        ""
                    )
                }

                override fun dismiss(selectText: String?, isSelect: Boolean) {
                    requireView().findViewById<ConstraintLayout>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)
                    // On a selection, carCode changes only when lastSelectItem is non-null, and
                    // the label shows selectText. Otherwise the label keeps its current text and
                    // only the arrow state resets.
                    if (isSelect) {
                        if (carTypeFilter?.lastSelectItem != null) {
                            logisticOrderListRequestBean.carCode = carTypeFilter?.lastSelectItem?.itemCode
                        }
                        JSUIUtils.setFilterTextViewStatusCheckedArrow(
                            false,
                            requireView().findViewById(R.id.tv_car_type),
                            selectText!!
                        )
                        refresh()
                    } else {
                        JSUIUtils.setFilterTextViewStatusCheckedArrow(
                            false,
                            requireView().findViewById(R.id.tv_car_type),
                            requireView().findViewById<TextView>(R.id.tv_car_type).text.toString()
                        )
                    }
                }

                override fun search(selectText: String?) {
                    // Search text goes to the view model. Matching car types come back through
                    // getAllCarTypeResponse into setCarTypeData.
                    viewModel.getAllCarType(selectText)
                }

            }, false)
            // Gives the popup the same tab argument string that onAttach stores in tabIndex.
            carTypeFilter?.fragmentIndex = arguments?.get("tabIndex").toString()
            carTypeFilter?.showFilterPopWindow(requireContext())
        }
    }
}
