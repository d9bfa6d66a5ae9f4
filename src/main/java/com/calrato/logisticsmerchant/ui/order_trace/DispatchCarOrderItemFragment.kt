/*
 * Shows one tab of dispatch orders in a paged list, with pull-to-refresh, load-more, two timeout
 * filter checkboxes, and item clicks that open an H5 page for a result. Requests go from refresh
 * and requestMore to OrderViewModel. The view model answers through a PagerListStatus LiveData,
 * picked by tabIndex. responseObserveAlready fills the adapter, switches the empty view, sets the
 * load-more state and, on tab "0", writes the pending count into the parent DispatchCarFragment's
 * tab title. The clicked position is kept until onFragmentResult, which asks the view model to
 * refresh that row.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.LogUtils
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.mode.beans.OrderBean
import com.calrato.logisticsmerchant.mode.beans.PagerListStatus
import com.calrato.logisticsmerchant.utils.JumpUtils
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.config.GlobalUser
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.layout.QMUILinearLayout

class DispatchCarOrderItemFragment : BaseFragment<OrderViewModel>(){
    var adapter:OrderAdapter? = null
    var ensureDialog: Dialog? = null
    var orderList:MutableList<OrderBean> = mutableListOf()
    /**
     * Read from the "tabIndex" argument. "0" and "1" are the only values that the when blocks
     * below act on, after it is parsed with toInt.
     */
    var tabIndex="0"//tab页面下标值
    var queryType = 0//查询类型
    /**
     * Set only by the two checkboxes and sent with each tab "0" refresh. The value 2 also turns on
     * the count in the timed-out checkbox label.
     */
    var searchType = 0//超时查询类型 0.为所有 1.未超时 2.已超时
    /**
     * Set on item click and read in onFragmentResult, which resets it to -1.
     */
    var currentClickedPosition=0//当前点击的adapter的索引值
    /**
     * Not changed in this class. It is passed to the tab "0" request, and while it is 0 each
     * successful response updates waitComplateCounts and the parent tab title.
     */
    var carrierTrackType = 0//轨迹方式
    var waitComplateCounts=0L//待派车数量

    override fun layoutId(): Int = R.layout.recyclerview_layout

    override fun initView(views: View) {
        super.initView(views)
        // The "tabIndex" string argument is required, because the !! throws if it is missing.
        tabIndex= arguments?.getString("tabIndex")!!
        // Must run before the observers and setListener, since both use adapter and its
        // loadMoreModule. A null adapter would make the load-more setup a silent no-op.
        initAdapter()
        // Tab "0" shows the button bar and observes the pending list with isDaipaiche true, so
        // only this tab updates the parent's tab count.
        if (tabIndex == "0"){
            requireView().findViewById<QMUILinearLayout>(R.id.qmui_button).visibility= View.VISIBLE
            responseObserveAlready(true,viewModel.orderTypeBeanListEntryList)
        }
        else{
            requireView().findViewById<QMUILinearLayout>(R.id.qmui_button).visibility= View.GONE
            responseObserveAlready(false,viewModel.orderTypeBeanListEntryListAlready)
        }
        // Only redraws the adapter. The emitted value itself is ignored.
        viewModel.dataListUpdateLD.observe(viewLifecycleOwner) {
            try {
                adapter?.notifyDataSetChanged()
            }catch (e:Exception){
                e.printStackTrace()
            }


        }
        setListener()

    }

    private fun responseObserveAlready(isDaipaiche: Boolean, ld:MutableLiveData<PagerListStatus<OrderBean>>){
        ld.observe(viewLifecycleOwner) { datalist ->
            if (datalist.Status == 0){
                try {
                    // Later pages are appended to the current data, and a null page adds nothing.
                    if (!datalist.isFirstPage) {//其他页
                        requireView().findViewById<ConstraintLayout>(R.id.no_order).visibility = View.GONE
                        if (datalist.datalist != null) {
                            adapter?.addData(datalist.datalist)
                        }
                    } else {
                        // The first page replaces all data with setNewInstance, or shows the
                        // no_order view when empty.
                        if (datalist.isEmpty) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.no_order).visibility = View.VISIBLE
                            val errorMsg: String? = datalist.emptyMessage
                        } else {
                            adapter?.setNewInstance(datalist.datalist)
                            requireView().findViewById<ConstraintLayout>(R.id.no_order).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        }
                        try{
                            // Under the timed-out filter, the first item's size is appended to the
                            // label. For example, a size of 3 gives "已超时3", while an empty list or
                            // a size of 0 keeps the plain label.
                            if (tabIndex == "0" && searchType == 2){
                                adapter?.let {
                                    if (it.data.size>0 &&  (it.data[0] as OrderBean).size > 0)
                                        requireView().findViewById<CheckBox>(R.id.cb_time_out).text="已超时"+(it.data[0] as OrderBean).size
                                    else{
                                        requireView().findViewById<CheckBox>(R.id.cb_time_out).text="已超时"
                                    }
                                }
                            }
                        }catch (e :Exception){
                            e.printStackTrace()
                        }

                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    // Returning here also skips the load-more update and the spinner reset below.
                    return@observe
                }

                try {
                    val adapter=adapter
                    // 0 finishes this load, 1 ends paging, and 2 marks a failed load. Any other
                    // value leaves the load-more state as it is.
                    if (datalist.loadMoreStatus == 0)
                        adapter?.loadMoreModule?.loadMoreComplete()
                    else if (datalist.loadMoreStatus == 1)
                        adapter?.loadMoreModule?.loadMoreEnd(false)
                    else if (datalist.loadMoreStatus == 2)
                        adapter?.loadMoreModule?.loadMoreFail()
                    // For example, a total of 12 sets the parent's first tab title to "待派车(12)".
                    // Notifying the ViewPager adapter makes the tab strip read the titles again.
                    if (carrierTrackType==0){
                        waitComplateCounts=datalist.total
                        if (parentFragment != null){
                            parentFragment?.let {
                                if (it is DispatchCarFragment) {
                                    if (isDaipaiche){
                                        it.tabTvs[0]="待派车($waitComplateCounts)"
                                        it.requireView().findViewById<ViewPager>(R.id.viewpager).adapter?.notifyDataSetChanged()
                                    }

                                }
                            }
                        }

                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    return@observe
                }
            }

            try {
                // Runs for failed statuses too, so a failed pull-to-refresh still stops spinning.
                requireView().findViewById<SwipeRefreshLayout>(R.id.order_trace_swipe_refresh_layout).isRefreshing = false
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    private fun setListener(){
        requireView().findViewById<SwipeRefreshLayout>(R.id.order_trace_swipe_refresh_layout).setOnRefreshListener {
            refresh()

        }
        // Loads the next page automatically on reaching the end, but not when the first page does
        // not fill the screen.
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            requestMore()
        }
        // The two checkboxes exclude each other. Checking one unchecks the other, which fires that
        // listener first, so one tap can cause two refreshes, both with the same final searchType.
        // Both unchecked gives 0.
        requireView().findViewById<CheckBox>(R.id.cb_un_time_out).setOnCheckedChangeListener { buttonView, isChecked ->
            searchType=if (isChecked){
                requireView().findViewById<CheckBox>(R.id.cb_un_time_out).setTextColor(ContextCompat.getColor(requireContext(),R.color.color367EF5))
                if (requireView().findViewById<CheckBox>(R.id.cb_time_out).isChecked){
                    requireView().findViewById<CheckBox>(R.id.cb_time_out).isChecked=false
                }
                 1
            }else{
                requireView().findViewById<CheckBox>(R.id.cb_un_time_out).setTextColor(ContextCompat.getColor(requireContext(),R.color.color62636C))
                if (requireView().findViewById<CheckBox>(R.id.cb_time_out).isChecked){
                    2
                }
                else {
                    0
                }
            }
            // The count label is only filled in under filter 2, so it is reset here before
            // reloading.
            requireView().findViewById<CheckBox>(R.id.cb_time_out).text = "已超时"
            refresh()

        }
        requireView().findViewById<CheckBox>(R.id.cb_time_out).setOnCheckedChangeListener { buttonView, isChecked ->
            searchType=if (isChecked){
                requireView().findViewById<CheckBox>(R.id.cb_time_out).setTextColor(ContextCompat.getColor(requireContext(),R.color.color367EF5))
                if (requireView().findViewById<CheckBox>(R.id.cb_un_time_out).isChecked){
                    requireView().findViewById<CheckBox>(R.id.cb_un_time_out).isChecked=false
                }
               2
            }else{
                requireView().findViewById<CheckBox>(R.id.cb_time_out).setTextColor(ContextCompat.getColor(requireContext(),R.color.color62636C))
                if (requireView().findViewById<CheckBox>(R.id.cb_un_time_out).isChecked){
                    1
                }
                else {
                    0
                }
            }
            refresh()
        }
    }

    /**
     * Turns off load-more while page one reloads. Tab "0" asks for page 1 in "desc" order with
     * carrierTrackType and searchType. Tab "1" passes true for a first-page reload. Exceptions,
     * such as a non-numeric tabIndex, are swallowed.
     */
    fun refresh(){
        try {
            adapter?.loadMoreModule?.isEnableLoadMore = false
            when (tabIndex.toInt()) {
                0 -> {//待派/待接/配载中
                    viewModel.getOrderListRequest(1, carrierTrackType, "", "desc", "", "", "", "", searchType, 0, null,null,null)
                }
                1 -> {//已派车
                    viewModel.getAlreadyDispatchCarOrderListRequestList(true)
                }

            }
        }catch (e:Exception){

        }

    }
    /**
     * Tab "1" passes false to fetch the next page. Unlike refresh, there is no try here, so a
     * non-numeric tabIndex throws.
     */
    private fun requestMore() {
        when(tabIndex.toInt()){
            0-> {//待派/待接/配载中
                viewModel.loadMore()
            }
            1->{//已派车
                viewModel.getAlreadyDispatchCarOrderListRequestList(false)
            }
        }

    }

    private fun initAdapter(){
        val manager= LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager=manager
        // searchType is read only once here, when it is still 0. Later filter changes reach the
        // adapter only through the data it receives.
        adapter= OrderAdapter(tabIndex,searchType)
        if (tabIndex=="0"){
            adapter?.pageType = "HomeFragment"
        }else{
            adapter?.pageType = "HomeFragmentToAlreadyDispatchCar"
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        // Binds the adapter to orderList before any data arrives. setNewInstance later swaps in
        // the first page's list.
        adapter?.data = orderList
        // Builds the H5 address as the current web base plus "/logistics-merchant/#", the item's
        // orderListH5Url and a query. Tab "0" sends carrierUuid. Tab "1" sends carrierOrderUuid
        // and takeOrderUuid. Any other tab gives an empty string.
        adapter?.setOnItemClickListener { adapter, view, position ->
            currentClickedPosition=position
            val currentSelectWebUrl=GlobalUser.getCurrentSelectWebUrl()
            val item=adapter.data[position] as OrderBean
            val h5Url:String=when(tabIndex.toInt()){
                0->{
                    "$currentSelectWebUrl/logistics-merchant/#" + item.orderListH5Url + "?uuid="+ item.carrierUuid//待派/待接/配载中
                }
                1->{//已派车
                    "$currentSelectWebUrl/logistics-merchant/#" + item.orderListH5Url + "?uuid="+ item.carrierOrderUuid + "&takeOrderUuid=" + item.takeOrderUuid
                }
                else->{
                    ""
                }
            }
            LogUtils.d(TAG,"$h5Url\n uuid=${item.carrierUuid}" +
                    ",currentSelectWebUrl$currentSelectWebUrl")
            // Pending carpool orders first need confirmation in a dialog. All others open the page
            // right away with request code 25.
            if (tabIndex=="0"&& !TextUtils.isEmpty(item.carpoolNumber)){
                ensureItemDialog(h5Url)
            }else{
                JumpUtils.jumpUrlForResult(this@DispatchCarOrderItemFragment, h5Url, 25)
            }
        }
    }

    private fun ensureItemDialog(h5Url: String) {
        // The Dialog is created once and reused. The content view is inflated again on each call,
        // so the confirm button always captures the latest h5Url.
        if (ensureDialog == null) {
            ensureDialog = Dialog(this.requireContext(), com.calrato.wps.R.style.CustomDialog)
        }
        val root = LayoutInflater.from(this.requireContext())
            .inflate(R.layout.dialog_logistic_ok, null)
        root.findViewById<TextView>(R.id.tv_dialog_titleLO).text=("提示")
        root.findViewById<TextView>(R.id.tv_dialog_contentLO).text=("本次为拼车，会根据收货地创建多个提货单")
        root.findViewById<TextView>(R.id.tv_dialog_contentLO).visibility = View.VISIBLE
        root.findViewById<EditText>(R.id.et_dialog_contentLO).visibility = View.GONE
        root.findViewById<TextView>(R.id.tv_not_now_dispatch_carLOLO).text=(resources.getString(R.string.cancel))
        root.findViewById<TextView>(R.id.now_dispatch_carLO).text=(resources.getString(R.string.sure))
        root.findViewById<TextView>(R.id.tv_not_now_dispatch_carLOLO).onClick {
            ensureDialog!!.dismiss()
        }
        root.findViewById<TextView>(R.id.now_dispatch_carLO).onClick {
            try {
                JumpUtils.jumpUrlForResult(this@DispatchCarOrderItemFragment, h5Url, 25)
                ensureDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        with(ensureDialog!!.window) {
            this?.setContentView(root)//注意：先设置布局再读取宽高
        }
        with(ensureDialog!!.window) {
            this?.setGravity(Gravity.CENTER)

        }
        with(ensureDialog!!.window) {
            this?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }


        // The dialog closes only through its buttons, and show is skipped when it is already
        // visible.
        ensureDialog!!.setCanceledOnTouchOutside(false)
        if (!ensureDialog!!.isShowing)
            ensureDialog!!.show()

    }

    /**
     * Only request 25 with RESULT_OK acts here. The view model refreshes the row at the clicked
     * position within the adapter's data, for the matching tab. Other results leave the list
     * untouched.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            try {
                adapter?.also {
                    when (tabIndex.toInt()) {
                        0 -> {//待派/待接/配载中
                            viewModel.refreshOrderPageByPosition(currentClickedPosition, it.data)
                        }
                        1 -> {//已派车
                            viewModel.refreshOrderAlreadyPageByPosition(currentClickedPosition, it.data)
                        }

                    }
                }
                currentClickedPosition = -1
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases whatever the adapter holds open when the fragment is destroyed.
        adapter?.cancelAll()
    }

}
