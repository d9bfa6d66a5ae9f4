/*
 * Loads lock devices page by page from the devicePage endpoint and publishes each page through
 * getLockListBeanLD, with the server total in TotalLD. A refresh stores the new filters, resets
 * currentPage to 1 and clears listAll, while load-more reuses the stored filters for the next
 * page. The size of listAll is compared with the total to choose loadMoreStatus. A dialog is shown
 * before the request and dismissed in finally, so each call posts exactly one result.
 */
package com.talvelor.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.watermark.bean.PagerListStatus
import com.talvelor.SyncLockViewModel
import com.talvelor.bean.BluetoothLockBean
import kotlinx.coroutines.launch

class LockViewModel : SyncLockViewModel() {

    var getLockListBeanLD = MutableLiveData<PagerListStatus<BluetoothLockBean>>()


    var TotalLD = MutableLiveData<Long>()
    var deviceNo: String? = null
    var keywords: String? = null
    var warehouseCode: String? = null


    /**
     * Next page to request; it advances only after a successful response, so a failed load-more
     * retries the same page.
     */
    var currentPage = 1
    /**
     * Accumulates every lock fetched since the last refresh and is used only for counting against
     * total; each posted result carries just the newest page.
     */
    var listAll = ArrayList<BluetoothLockBean>()

    fun getLockListBeanLoadMore() {
        getLockListBean(false, keywords, warehouseCode, deviceNo)
    }

    fun getLockListBean(
        isRefresh: Boolean = true,
        keywords: String? = null,
        warehouseCode: String? = null,
        deviceNo: String? = null
    ) {
        defUi.showDialog.postValue(null)
        // The stored filters are overwritten on every call; load-more passes the stored values
        // back in unchanged.
        this.keywords = keywords
        this.warehouseCode = warehouseCode
        this.deviceNo = deviceNo
        viewModelScope.launch {
            var result: PagerListStatus<BluetoothLockBean> = PagerListStatus<BluetoothLockBean>(-1);
            try {
                if (isRefresh) {
                    currentPage = 1
                    listAll.clear()
                }
                var bodyMap = HashMap<String, Any>()
                keywords?.let {
                    bodyMap.put("keywords", it)
                }
                warehouseCode?.let {
                    bodyMap.put("warehouseCode", it)
                }
                deviceNo?.let {
                    bodyMap.put("deviceNo", it)
                }
                // Pages hold 20 items: with total 45, pages 1 to 3 are fetched, and after page 3
                // listAll holds 45 >= 45, so loadMoreStatus becomes 1.
                bodyMap.put("pageSize", 20)
                bodyMap.put("pageNo", currentPage)
                result.setCurrentPage(currentPage)

                var apiServie = CameraApiNetWork.newInstance().homeServie
                val loginInfoResponse = apiServie.devicePage(
                    bodyMap
                )

                if (loginInfoResponse.isSuccess() && loginInfoResponse.data != null) {
                    loginInfoResponse.data?.list?.let {
                        listAll.addAll(it)
                    }
                    TotalLD.postValue(loginInfoResponse?.data?.total)
                    // Later pages set 0 while items remain. On page 1 the status stays at its
                    // default unless the first page already covers the total. A non-success
                    // response sets 2.
                    if (currentPage > 1) {
                        if (listAll.size >= loginInfoResponse?.data?.total!!) {
                            result.loadMoreStatus = 1
                        } else {
                            result.loadMoreStatus = 0
                        }
                    } else {
                        if (listAll.size >= loginInfoResponse?.data?.total!!) {
                            result.loadMoreStatus = 1
                        }

                    }
                    currentPage++


                    result.setResult(true, "暂无数据", loginInfoResponse?.data?.list)
                } else {
                    result.loadMoreStatus = 2

                }
            } catch (e: Exception) {
                e.printStackTrace()

                // A failure toasts the handled error message and posts a false result with null
                // data.
                val error = ExceptionHandle.handleException(e)
                result.setResult(false, "加载失败", null)
                defUi.toastEvent.postValue(error.errMsg);

            } finally {
                defUi.disDialog.postValue(null)
                result.Status = 0
                getLockListBeanLD.postValue(result)
            }
        }
    }


}
