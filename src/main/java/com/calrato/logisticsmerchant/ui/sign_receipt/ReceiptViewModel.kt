/*
 * Loads pages of sign orders and sends urge requests for them, running each network call in a
 * GlobalScope coroutine on the IO dispatcher and reporting results through LiveData. The list
 * request runs dealCarrierRequireTime on every returned item before posting the response. A thrown
 * exception posts an empty BaseResult instead. The single-item urge wraps its item in a map and
 * hands it to the map version. That version uses isEnable as a gate. Both requests show a dialog
 * and dismiss it in a finally block.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import androidx.lifecycle.MutableLiveData
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logisticsmerchant.mode.beans.BaseResult
import com.calrato.logisticsmerchant.mode.beans.SignOrderBean
import com.calrato.logisticsmerchant.mode.beans.SignOrderListRequestBean
import com.calrato.logisticsmerchant.mode.beans.SignOrderListResponseBean
import com.calrato.logisticsmerchant.mode.beans.UrgeApprovalResponse
import com.calrato.logisticsmerchant.mode.net.ApiNetWork
import com.calrato.wps.library.base.BaseViewModel
import com.calrato.wps.library.net.ExceptionHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReceiptViewModel : BaseViewModel() {
    var signOrderListResponseResult = MutableLiveData<BaseResult<SignOrderListResponseBean>>()
    var urgeApprovalResult = MutableLiveData<UrgeApprovalResponse>()
    var isEnable: Boolean = true//催批按钮是否可以点击


    /**
     * 获取签收单列表
     */
    fun signOrderListRequest(beginDate: String, dateType: String,
                             endDate: String, order: String, orderType: String,
                             pageNum: Int, pageSize: Int, queryString: String, status: Int) {
        showDialog()

        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The page size is 20 when NetService.isNeedChangeLHLService() is true and 10
                // otherwise. It is sent in addition to the caller's pageSize.
                val pageSizes = if (NetService.isNeedChangeLHLService()) 20 else 10
                val uuid = UserConfig.getInstance().uuid
                val body = SignOrderListRequestBean(beginDate, dateType, endDate,
                    order, orderType, pageNum, pageSize, queryString, status, pageSizes, uuid)

                val bean =
                    ApiNetWork.newInstance().servie.signOrderListRequest(NetService.signOrderListRequest(), body)
                val list = bean?.data?.list

                // Items are processed only for a successful response with a non-empty list. Any
                // other response is posted unchanged, including a null bean.
                if (bean?.isSuccess() == true && bean.data != null && list != null && list.isNotEmpty()){
                    list.forEach { item ->
                        item.dealCarrierRequireTime()
                    }
                }
                // postValue is used because this runs off the main thread.
                signOrderListResponseResult.postValue(bean)

            } catch (e: Exception) {
                val t = ExceptionHandle.handleException(e)
                showToast(t.errMsg)
                // Observers still receive a value, an empty result, when the request throws.
                signOrderListResponseResult.postValue(BaseResult())
            } finally {
                dissDialog()
            }
        }
    }


    /**
     * 催批单个
     */
    fun urgeApproval(item: SignOrderBean) {
        val data: HashMap<String, SignOrderBean> = HashMap()
        // The item is keyed by unid, so it reaches the map version as a one-entry map.
        data[item.unid] = item
        urgeApproval(data)
    }

    /**
     * 催批多个
     */
    fun urgeApproval(map: HashMap<String, SignOrderBean>) {
        try {
            // A call made while an earlier urge is still running returns at once without a
            // request.
            if (!isEnable) return
            isEnable = false
            showDialog()

            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val data: HashMap<String, Any> = HashMap()
                    val uuidList = ArrayList<String>()
                    for ((_, value) in map) {
                        // Entries with a null signHeadUuid are skipped. With three entries, one of
                        // them null, two uuids are sent. An empty list is still sent.
                        uuidList.add(value.signHeadUuid ?: continue)
                    }
                    data["uuidList"] = uuidList
                    val bean =
                        ApiNetWork.newInstance().servie.urgeApproval(data)
                    // On failure only a toast is shown when there is a message, and
                    // urgeApprovalResult is not posted.
                    if (bean?.isSuccess() == true && bean.data != null) {
                        urgeApprovalResult.postValue(bean.data!!)
                    } else {
                        bean?.msg()?.let {
                            showToast(it)
                        }
                    }
                } catch (e: Exception) {
                    val t = ExceptionHandle.handleException(e)
                    showToast(t.errMsg)
                } finally {
                    dissDialog()
                    // The gate reopens only after the request finishes, whether it succeeded or
                    // failed.
                    isEnable = true
                }
            }
        } catch (e: Exception) {
            // This reopens the gate if showDialog or the launch throws before the coroutine can
            // reset it.
            isEnable = true
        }
    }
}
