/*
 * Backs the logistics order list screen: it loads orders, keeps a map from each order's sourceUuid
 * and consignmentNo to its list position, and uses that map to refresh or remove single items. It
 * also checks an order's status with the server before opening its details, serves a cached car
 * type list filtered by keyword, and sends abandon, give-up, grab, accept and reject requests.
 * Each action runs in viewModelScope, shows a loading dialog first and closes it in a finally
 * block, and reports back through SingleLiveEvent fields the screen observes. updateItem works on
 * the list last posted by orderListRequestV3, so it matches nothing until a list has been loaded.
 */
package com.calrato.logisticsmerchant.ui.logistic_order

import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logisticsmerchant.mode.beans.BaseResult
import com.calrato.logisticsmerchant.mode.beans.LogisticOrderBean
import com.calrato.logisticsmerchant.mode.beans.LogisticOrderListRequestBean
import com.calrato.logisticsmerchant.mode.net.ApiNetWork
import com.calrato.logisticsmerchant.ui.logistic_order.beans.AbandonRequestBean
import com.calrato.logisticsmerchant.ui.logistic_order.beans.ConsignmentRequestBean
import com.calrato.logisticsmerchant.ui.logistic_order.beans.GrabbingOCancelBean
import com.calrato.logisticsmerchant.ui.logistic_order.beans.ItemDetailsBean
import com.calrato.logisticsmerchant.ui.logistic_order.beans.LogisticRefreshOrderItem
import com.calrato.wps.library.base.BaseViewModel
import com.calrato.wps.library.base.SingleLiveEvent
import com.calrato.wps.library.config.ChooseCarTypeBean
import com.calrato.wps.library.net.ExceptionHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LogisticOrderViewModel : BaseViewModel() {
    /**
     * Car types from the first successful getAllCarType fetch. While this is null or empty,
     * getAllCarType makes a request; once it is filled, later calls filter this cached list
     * instead.
     */
    var carTypeData: ArrayList<ChooseCarTypeBean>? = null
    /**
     * Carries the list position of an item that updateItem changed in place.
     */
    var notifyDataSetChangedOrderListEvent = SingleLiveEvent<Int>()
    /**
     * Carries the position that updateItem removed, or -1 when the order was found by scanning the
     * list rather than through orderListIndexMap.
     */
    var removeDataSetChangedOrderListEvent = SingleLiveEvent<Int>()
    /**
     * Holds the current order list. updateItem reads its value and removes from that same list in
     * place, so the observer and this view model share one instance. Null is posted on every
     * failed load.
     */
    var orderListResponseResult = SingleLiveEvent<ArrayList<LogisticOrderBean>?>()
    var showDetails = SingleLiveEvent<ItemDetailsBean>()
    var showTargetUrl = SingleLiveEvent<String>()
    var getAllCarTypeResponse = SingleLiveEvent<ArrayList<ChooseCarTypeBean>>()

    /**
     * Result of the abandon, give-up, grab, accept and reject actions; isCancel, priceSourceType3
     * and isSuccess tell the observer which action finished and whether it succeeded.
     */
    var dealGrabbingOrCancelOrder = SingleLiveEvent<GrabbingOCancelBean?>()

    /**
     * sourceUuid / consignmentNo 到列表下标的映射
     */
    val orderListIndexMap = HashMap<String, Int>()


    /**
     * Writes the current driver's UUID into the request and fetches the list on the IO dispatcher.
     * On a successful, non-null response it rebuilds orderListIndexMap before posting, so the map
     * matches the list the screen receives.
     */
    fun orderListRequestV3(logisticOrderListRequestBean: LogisticOrderListRequestBean) {
        showDialog()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                logisticOrderListRequestBean.driverUuid = UserConfig.getInstance().getUUID()
                val startTime = SystemClock.elapsedRealtime()
                val requestResult = ApiNetWork.newInstance()
                    .servie
                    .logisticOrderListWithParam(NetService.logisticOrderListWithParam(), logisticOrderListRequestBean)
                if (requestResult.isSuccess) {
                    if (requestResult.data != null) {
                        orderListIndexMap.clear()
                        // Each item is passed half the time elapsed since the request started,
                        // read again for every item; if the call returned after 400 ms, the first
                        // item receives 200. When both keys are present they point at the same
                        // index, and if two items share a key the later index wins.
                        requestResult.data!!.forEachIndexed { index, item ->
                            item.dealCarrierRequireTime((SystemClock.elapsedRealtime() - startTime) / 2)
                            if (!TextUtils.isEmpty(item.sourceUuid)) {
                                orderListIndexMap[item.sourceUuid!!] = index
                            }
                            if (!TextUtils.isEmpty(item.consignmentNo)) {
                                orderListIndexMap[item.consignmentNo!!] = index
                            }

                        }
                        this@LogisticOrderViewModel.orderListResponseResult.postValue(requestResult.data)
                    } else {
                        this@LogisticOrderViewModel.orderListResponseResult.postValue(null)
                    }
                } else {
                    this@LogisticOrderViewModel.orderListResponseResult.postValue(null)
                    this@LogisticOrderViewModel.showToast(requestResult.msg())
                }
            } catch (e: Exception) {
                // An exception also clears the list and shows the message produced by
                // ExceptionHandle.
                this@LogisticOrderViewModel.orderListResponseResult.postValue(null)
                val handleException = ExceptionHandle.handleException(e)
                this@LogisticOrderViewModel.showToast(handleException.errMsg)
            } finally {
                // Runs on every path, so the dialog opened at the start closes even after an
                // exception.
                this@LogisticOrderViewModel.dissDialog()
            }
        }
    }

    /**
     * Rebuilds the key-to-position map after a removal shifts positions. For example, removing
     * position 2 from a five-item list moves items 3 and 4 to positions 2 and 3, and their keys
     * are rewritten to match. Empty keys are never stored.
     */
    private fun updateListIndex(requestResult: java.util.ArrayList<LogisticOrderBean>) {
        orderListIndexMap.clear()
        requestResult.forEachIndexed { index, item ->
            if (!TextUtils.isEmpty(item.sourceUuid)) {
                orderListIndexMap[item.sourceUuid!!] = index
            }
            if (!TextUtils.isEmpty(item.consignmentNo)) {
                orderListIndexMap[item.consignmentNo!!] = index
            }
        }
    }

    /**
     * Applies a pushed change to one order without reloading the list. The coroutine runs on the
     * main dispatcher because viewModelScope is launched here without a dispatcher.
     */
    fun updateItem(logisticRefreshOrderItem: LogisticRefreshOrderItem) {
        viewModelScope.launch {
            try {
                val requestResult: java.util.ArrayList<LogisticOrderBean>? = orderListResponseResult.value
                val tempSourceUUID = logisticRefreshOrderItem.sourceUuid
                val tempConsignmentNo = logisticRefreshOrderItem.consignmentNo

                // sourceUuid is tried first, then consignmentNo. A key that is absent from the map
                // gives null and sends the search to the scan below.
                val tempIndex = orderListIndexMap[tempSourceUUID] ?: orderListIndexMap[tempConsignmentNo]
                val orderBean: LogisticOrderBean? = if (tempIndex != null && tempIndex >= 0) {
                    requestResult?.get(tempIndex)?: null
                } else {
                    // 未命中下标时遍历列表，取最后一个匹配项
                    requestResult?.lastOrNull {
                        // A match needs both values non-empty and equal, by sourceUuid or else by
                        // consignmentNo, the same keys orderListIndexMap stores.
                        if (!TextUtils.isEmpty(it.sourceUuid)
                            && !TextUtils.isEmpty(tempSourceUUID)
                            && tempSourceUUID == it.sourceUuid)
                            true
                        else !TextUtils.isEmpty(it.consignmentNo)
                                && !TextUtils.isEmpty(tempConsignmentNo)
                                && tempConsignmentNo == it.consignmentNo
                    }
                }
                // When no order matches, the refresh is dropped and no event is posted.
                if (orderBean != null) {
                    if (logisticRefreshOrderItem.isRemove) {
                        // Only a position known from the map is removed. A match found by the scan
                        // leaves the list unchanged and posts -1.
                        if (tempIndex != null && tempIndex >= 0) {
                            requestResult?.removeAt(tempIndex)
                            // The map is rebuilt right after removeAt so later refreshes resolve
                            // to the shifted positions.
                            requestResult?.let { updateListIndex(requestResult) }
                            this@LogisticOrderViewModel.removeDataSetChangedOrderListEvent.postValue(tempIndex)
                        } else {
                            this@LogisticOrderViewModel.removeDataSetChangedOrderListEvent.postValue(-1)
                        }
                    } else {
                        // The bean is changed in place, so the posted position only tells the
                        // observer which row to redraw.
                        orderBean.updateDealCarrierRequireTime(logisticRefreshOrderItem)
                        this@LogisticOrderViewModel.notifyDataSetChangedOrderListEvent.postValue(tempIndex!!)
                    }
                }
            } catch (e: Exception) {
                // Any failure here is only printed, and the screen receives no event.
                e.printStackTrace()
            }
        }
    }


    /**
     * Checks the order's current status with the server before its details open. The coroutine
     * runs on the main dispatcher, so showDetails is set directly through value rather than
     * posted.
     */
    fun deliveryInfoConfirm(logisticOrderBean: LogisticOrderBean, position: Int, isOfferOrder: Boolean = false) {
        showDialog("加载中")
        viewModelScope.launch {
            try {
                val checkAuctionOrderStatusMap = HashMap<String, Any>()
                var checkAuctionOrderStatus: BaseResult<*>? = null
                // Orders with priceSourceType 4 are checked as auctions by sourceUuid; every other
                // type is checked as a price order by consignmentUuid.
                if (logisticOrderBean.priceSourceType == 4) {
                    checkAuctionOrderStatusMap["sourceUuid"] = logisticOrderBean.sourceUuid
                    checkAuctionOrderStatus = ApiNetWork.newInstance().servie.checkAuctionOrderStatus(
                        NetService.checkAuctionOrderStatus(), checkAuctionOrderStatusMap
                    )
                } else {
                    checkAuctionOrderStatusMap["consignmentUuid"] = logisticOrderBean.consignmentUuid
                    checkAuctionOrderStatus = ApiNetWork.newInstance().servie.checkPriceOrderStatus(
                        NetService.checkPriceOrderStatus(), checkAuctionOrderStatusMap
                    )
                }
                if (checkAuctionOrderStatus != null && checkAuctionOrderStatus!!.isSuccess) {
                    // isOfferOrder travels with the order inside ItemDetailsBean.
                    this@LogisticOrderViewModel.showDetails.value = ItemDetailsBean(logisticOrderBean, isOfferOrder)
                } else {
                    // A result that is not a success shows its msg as a toast, and the details do
                    // not open.
                    this@LogisticOrderViewModel.showToast(checkAuctionOrderStatus!!.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                var handleException= ExceptionHandle.handleException(e)
                this@LogisticOrderViewModel.showToast(handleException.errMsg)
            } finally {
                // Closes the dialog through defUi directly; this runs after success, failure and
                // exceptions alike.
                this@LogisticOrderViewModel.defUi.disDialog.postValue(null)
            }
        }
    }

    //getAllCarType
    fun getAllCarType(keyword: String?) {
        showDialog("加载中")
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // With a cached list, no request is made. An empty keyword posts the whole list;
                // otherwise only names containing the keyword are kept, case-sensitively, so "van"
                // keeps "Box van" but not "VAN".
                if (!carTypeData.isNullOrEmpty()) {
                    if (TextUtils.isEmpty(keyword)) {
                        this@LogisticOrderViewModel.getAllCarTypeResponse.postValue(carTypeData)
                    } else {
                        val showCarTypeList = ArrayList<ChooseCarTypeBean>()
                        carTypeData!!.forEach {
                            if ((it.name as String).contains(keyword!!)) {
                                showCarTypeList.add(it)
                            }
                        }
                        this@LogisticOrderViewModel.getAllCarTypeResponse.postValue(showCarTypeList)
                    }
                } else {
                    val allCarTypeMap = HashMap<String, Any>()
                    if (keyword != null) {
                        allCarTypeMap["keyword"] = ""
                    }
                    // The request carries no keyword, so the first load posts and caches the full
                    // list, and filtering only applies from the next call.
                    val allCarType = ApiNetWork.newInstance().servie.getAllCarType(NetService.getAllCarTypeLHL())
                    if (allCarType != null && allCarType.isSuccess) {
                        carTypeData = allCarType.data
                        this@LogisticOrderViewModel.getAllCarTypeResponse.postValue(carTypeData)
                    } else {
                        // Null is posted so the observer can react to the failure; a toast is
                        // shown only when a response object exists.
                        this@LogisticOrderViewModel.getAllCarTypeResponse.postValue(null)
                        allCarType?.let {
                            this@LogisticOrderViewModel.showToast(it.msg())
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception only shows a toast; getAllCarTypeResponse gets no value on this
                // path.
                val handleException = ExceptionHandle.handleException(e)
                this@LogisticOrderViewModel.showToast(handleException.errMsg)
            } finally {
                this@LogisticOrderViewModel.defUi.disDialog.postValue(null)
            }
        }
    }

    /**
     * Chooses the action first by type, then by priceSourceType. Type 6 abandons an inquiry order
     * and type 4 abandons a carrier order. Otherwise, orders with priceSourceType 3 go to give-up
     * or grab, and all other orders go to accept or reject. In both cases type 1 picks the
     * cancelling side: type 1 with priceSourceType 3 gives up, and type 2 grabs. str becomes the
     * dialog text, and reson is only used when rejecting.
     */
    fun dealGrabbingOrCancelOrder(type: Int, item: LogisticOrderBean, str: String, reson: String) {
        //询价单放弃
        if (type == 6) {
            this.inquiryOrderV1Abandon(item, true, str)
        } else if (type == 4) {
            this.carrierOrderV1Abandon(item, true, str)
        } else if (item.priceSourceType == 3) {
            this.carrierOrderV1GiveUpGrabbing(item, type == 1, str)
        } else {
            this.carrierOrderV1AcceptRejected(item, type == 1, str, reson);
        }
    }

    private fun inquiryOrderV1Abandon(item: LogisticOrderBean, isAbandon: Boolean, str: String) {
        // The dialog text is str followed by a fixed suffix; the actions below build it the same
        // way.
        this.showDialog("${str}中, 请稍后")
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val inquiryOrderV1AbandonMap = HashMap<String, Any?>()
                inquiryOrderV1AbandonMap["inquiryNo"] = item.inquiryNo
                val inquiryOrderV1AbandonResult = ApiNetWork.newInstance()
                        .servie
                        .inquiryCarrierGiveUp(
                                NetService.inquiryCarrierGiveUp(),
                                inquiryOrderV1AbandonMap
                        )
                // Only success posts an event, marked as a successful cancel. A failure posts
                // nothing and shows the server's message when there is one.
                if (inquiryOrderV1AbandonResult != null && inquiryOrderV1AbandonResult.isSuccess) {
                    val grabbingOCancelBean = GrabbingOCancelBean()
                    grabbingOCancelBean.isCancel = true
                    grabbingOCancelBean.isSuccess = true
                    dealGrabbingOrCancelOrder.postValue(grabbingOCancelBean)
                } else {
                    inquiryOrderV1AbandonResult?.msg()?.let { this@LogisticOrderViewModel.showToast(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace();
                var handleException = ExceptionHandle.handleException(e)
                this@LogisticOrderViewModel.showToast(handleException.errMsg)
            } finally {
                this@LogisticOrderViewModel.defUi.disDialog.postValue(null)
            }
        }
    }

    /**
     * 提交放弃接单/抢单
     */
    private fun carrierOrderV1GiveUpGrabbing(item: LogisticOrderBean, isGiveUp: Boolean, str: String) {
        this.showDialog("${str}中, 请稍后")
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val grabbingOCancelBean = GrabbingOCancelBean()
                grabbingOCancelBean.isCancel = isGiveUp
                grabbingOCancelBean.priceSourceType3 = item.priceSourceType
                // For priceSourceType 3 the request carries currentBidPrice; otherwise it carries
                // invoiceAmount as text. Through dealGrabbingOrCancelOrder, only type 3 orders
                // reach this method.
                val consignmentRequestBean =
                        if (item.priceSourceType == 3) ConsignmentRequestBean(
                                item.consignmentUuid,
                                item.currentBidPrice
                        )
                        else ConsignmentRequestBean(
                                item.consignmentUuid,
                                "${item.invoiceAmount}"
                        )
                // isGiveUp selects the give-up endpoint, otherwise the grab endpoint; both receive
                // the same request body.
                var carrierOrderV1 = if (isGiveUp) {
                    ApiNetWork.newInstance()
                            .servie
                            .carrierOrderV1GiveUp(
                                    NetService.carrierOrderV1GiveUp(),
                                    consignmentRequestBean
                            )
                } else {
                    ApiNetWork.newInstance()
                            .servie
                            .carrierOrderV1OrderGrabbing(
                                    NetService.carrierOrderV1OrderGrabbing(),
                                    consignmentRequestBean
                            )
                }
                if (carrierOrderV1 != null && carrierOrderV1.isSuccess) {
                    // A successful give-up posts no result event. It only emits showTargetUrl, and
                    // only when the response data is a non-empty string.
                    if (isGiveUp) {
                        val targetUrl: Any? = carrierOrderV1.getData()
                        if (targetUrl is String && !TextUtils.isEmpty(targetUrl)) {
                            this@LogisticOrderViewModel.showTargetUrl.postValue(targetUrl)
                        }
                    } else {
                        grabbingOCancelBean.isSuccess = true
                        this@LogisticOrderViewModel.dealGrabbingOrCancelOrder.postValue(grabbingOCancelBean)
                    }
                } else {
                    // The failure is posted before the null check, so the observer hears about it
                    // even when the response is null. The early return still runs the finally
                    // block.
                    grabbingOCancelBean.isSuccess = false
                    this@LogisticOrderViewModel.dealGrabbingOrCancelOrder.postValue(grabbingOCancelBean)
                    carrierOrderV1 ?: return@launch
                    this@LogisticOrderViewModel.showToast(carrierOrderV1.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace();
                var handleException = ExceptionHandle.handleException(e)
                this@LogisticOrderViewModel.showToast(handleException.errMsg)
            } finally {
                this@LogisticOrderViewModel.defUi.disDialog.postValue(null)
            }
        }
    }

    /**
     * Sends sourceUuid and carrierUuid. Unlike give-up, it posts a result on both success and
     * failure; only an exception leaves the observer without an event.
     */
    fun carrierOrderV1Abandon(item: LogisticOrderBean, isGiveUp: Boolean, str: String) {
        this.showDialog("${str}中, 请稍后")
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val grabbingOCancelBean = GrabbingOCancelBean()
                grabbingOCancelBean.isCancel = isGiveUp
                grabbingOCancelBean.priceSourceType3 = item.priceSourceType
                val abandonRequestBean = AbandonRequestBean(
                        item.sourceUuid, item.carrierUuid
                )
                val carrierOrderV1 = ApiNetWork.newInstance().servie.carrierOrderV1Abandon(
                        NetService.carrierOrderV1Abandon(),
                        abandonRequestBean
                )
                if (carrierOrderV1 != null && carrierOrderV1.isSuccess) {
                    grabbingOCancelBean.isSuccess = true
                } else {
                    grabbingOCancelBean.isSuccess = false
                    carrierOrderV1?.let { this@LogisticOrderViewModel.showToast(it.msg) }
                }
                this@LogisticOrderViewModel.dealGrabbingOrCancelOrder.postValue(grabbingOCancelBean)
            } catch (e: Exception) {
                e.printStackTrace();
                val handleException = ExceptionHandle.handleException(e)
                this@LogisticOrderViewModel.showToast(handleException.errMsg)
            } finally {
                this@LogisticOrderViewModel.defUi.disDialog.postValue(null)
            }
        }
    }


    //询价单一口价承运/拒绝传输
    //vs carrierOrderV1Accept /carrierOrderV1Rejected
    private fun carrierOrderV1AcceptRejected(item: LogisticOrderBean, isRejected: Boolean, str: String, reson: String) {
        this.showDialog("${str}中, 请稍后")
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val grabbingOCancelBean = GrabbingOCancelBean()
                grabbingOCancelBean.isCancel = isRejected
                grabbingOCancelBean.priceSourceType3 = item.priceSourceType
                var carrierOrderV1: BaseResult<String>? = null
                // Rejecting sends carrierUuid and the reason. Accepting sends consignmentUuid and
                // sets carrierOrderV1Accept so the result can carry the returned data.
                if (isRejected) {
                    val reject = com.calrato.logisticsmerchant.ui.logistic_order.beans.OneAcceptRejectedRequestBeanV2(
                            item.carrierUuid, reson
                    )
                    carrierOrderV1 = ApiNetWork.newInstance().servie
                            .carrierOrderV1Rejected(
                                    NetService.carrierOrderV1Rejected(),
                                    reject
                            )
                } else {
                    val accept = com.calrato.logisticsmerchant.ui.logistic_order.beans.OneAcceptRejectedRequestBeanV3(
                            item.consignmentUuid
                    )
                    grabbingOCancelBean.carrierOrderV1Accept = true
                    carrierOrderV1 = ApiNetWork.newInstance().servie.carrierOrderV1Accept(
                            NetService.carrierOrderV1Accept(), accept
                    )
                }
                // On success the coroutine waits 1200 ms before posting. The dialog stays visible
                // during that wait because it only closes in finally.
                if (carrierOrderV1 != null && carrierOrderV1.isSuccess) {
                    //延时1.2s
                    delay(1200)
                    grabbingOCancelBean.isSuccess = true
                    if (grabbingOCancelBean.carrierOrderV1Accept) {
                        // Only an accept copies the response data into url.
                        grabbingOCancelBean.url = carrierOrderV1.getData()
                    }
                } else {
                    grabbingOCancelBean.isSuccess = false
                }
                this@LogisticOrderViewModel.dealGrabbingOrCancelOrder.postValue(grabbingOCancelBean)
                // The result is posted first; after that, a failure with a non-null response also
                // shows its msg.
                if (!grabbingOCancelBean.isSuccess) {
                    carrierOrderV1 ?: return@launch
                    this@LogisticOrderViewModel.showToast(carrierOrderV1.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace();
                var handleException = ExceptionHandle.handleException(e)
                this@LogisticOrderViewModel.showToast(handleException.errMsg)
            } finally {
                this@LogisticOrderViewModel.defUi.disDialog.postValue(null)
            }
        }
    }
}
