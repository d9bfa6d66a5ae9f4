/*
 * Loads a paged list of shipping statements for the current user and publishes each page result to
 * observers through LiveData. request stores the query parameters and starts a first-page load,
 * refresh reloads from page one, and loadMore fetches the next page; all three go through
 * getListRequestList. The page counter and the isLoading flag are shared between calls: a refresh
 * cancels the running job and resets both, while a load-more call is dropped if a load is still in
 * progress. Nothing loads until request has supplied parameters.
 */
package com.calrato.logisticsmerchant.ui.shippingstatements.item

import androidx.lifecycle.MutableLiveData

import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logisticsmerchant.mode.beans.PagerListStatus
import com.calrato.logisticsmerchant.mode.net.ApiNetWork
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStateBean
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStatementParams
import com.calrato.wps.library.base.BaseViewModel
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.net.ExceptionHandle

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ShippingStatementViewModel : BaseViewModel() {

    /**
     * Next page to request. Starts at 1, is reset on refresh, and is advanced only after a
     * successful response, so after pages 1 and 2 load it holds 3.
     */
    var currentPageAlready = 1
    var isLoading = false
    var jsParams: ShippingStatementParams? = null
    var orderTypeBeanListEntryList = MutableLiveData<PagerListStatus<ShippingStateBean>>()
    var launchAlready: Job? = null
    var launch: Job? = null


    fun loadMore() {
        getListRequestList(false)
    }

    fun refresh(isShowLoading: Boolean = true) {
        getListRequestList(true, isShowLoading)
    }

    fun request(jsParams: ShippingStatementParams) {
        this.jsParams = jsParams
        LogUtilsLib.d(TAG, "参数 $jsParams")
        this.getListRequestList(true)
    }

    fun getListRequestList(isRefresh: Boolean = true, isShowLoading: Boolean = true) {
        if ((jsParams == null) ) {
            return
        }
        if (isRefresh) {
            // Cancelling makes the old job see isActive as false, so it neither posts its stale
            // page nor clears isLoading in finally.
            launchAlready?.cancel()
            currentPageAlready = 1
            isLoading = false
        }
        if (isLoading) {
            return
        }
        isLoading = true
        // Built with the page number read before the request, so the posted result carries the
        // page it belongs to.
        val status = PagerListStatus<ShippingStateBean>(-1, currentPageAlready)
        if (isShowLoading) {
            showDialog("加载中")
        }
        launchAlready = GlobalScope.launch(Dispatchers.IO) {
            try {
                jsParams?.driverUuid= UserConfig.getInstance().uuid
                jsParams?.pageNum=currentPageAlready
                val result = (ApiNetWork.newInstance().servie.getStatementsList(NetService.getStatementsList(), jsParams!!))
                // A job cancelled by a refresh while the call ran stops here without advancing the
                // page counter.
                if (!isActive) return@launch
                if (null != result && result.isSuccess && null != result.data) {
                    currentPageAlready++
                    status.setResult(true, "暂无数据", result.data.list)
                    // Later pages get load-more status 0, which is then overwritten with 1 when
                    // the server reports no next page.
                    if (!status.isFirstPage) {
                        status.loadMoreStatus = 0
                    }
                    if (!result.data.hasNextPage) {
                        status.loadMoreStatus = 1
                    }
                    status.total = result.data.total.toLong()
                } else {
                    if (null != result) {
                        showToast(result.msg())
                    }
                    status.setResult(false, "", null)
                    // Failed first pages keep their load-more status; only failed later pages are
                    // marked 2.
                    if (!status.isFirstPage) {
                        status.loadMoreStatus = 2
                    }
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                val handleException = ExceptionHandle.handleException(e)
                showToast(handleException.errMsg)
                status.setResult(false, handleException.errMsg, null)
                if (!status.isFirstPage) {
                    status.loadMoreStatus = 2
                }
            } finally {
                if (isShowLoading) {
                    defUi.disDialog.postValue(null)
                }
                // The dialog is dismissed even for a cancelled job, but only a still-active job
                // clears isLoading and posts its result.
                if (isActive) {
                    isLoading = false
                    status.Status = 0
                    orderTypeBeanListEntryList.postValue(status)
                }
            }
        }
    }
}
