/*
 * Loads a lock device's paged list of user passwords and its device details from the remote home
 * service, and adds or deletes user passwords. Each operation builds a HashMap of request
 * parameters, calls the service inside viewModelScope, and posts its outcome to its own
 * MutableLiveData from a finally block, so observers get a value even after an exception.
 * Exceptions are turned into a message by ExceptionHandle and shown through defUi.toastEvent.
 * Paging state in currentPage and listAll is shared across successive getLockListBean calls, and
 * add and delete bracket their request with defUi.showDialog and defUi.disDialog.
 */
package com.talvelor.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.wps.application.watermark.bean.PagerListStatus
import com.talvelor.SyncLockViewModel
import com.talvelor.bean.BluetoothDetailsBean
import com.talvelor.bean.UserPwdBean
import kotlinx.coroutines.launch

class LockDetailsViewModel : SyncLockViewModel() {

    var getLockListBeanLD = MutableLiveData<PagerListStatus<UserPwdBean>>()
    var TotalLD = MutableLiveData<Long>()
    /**
     * Next page number to request; reset to 1 on refresh and advanced only after a successful
     * response.
     */
    var currentPage = 1
    /**
     * Holds every item loaded since the last refresh; its size compared with the server total
     * decides whether more pages remain.
     */
    var listAll = ArrayList<UserPwdBean>()

    /**
     *蓝牙远门锁设备详情信息列表
     */
    fun getLockListBean(isRefresh: Boolean = true,deviceId:String?=null) {
        viewModelScope.launch {
            var pagerlistStatus = PagerListStatus<UserPwdBean>(-1)
            try {
                // Resetting before the request makes a refresh fetch page 1 again and stops old
                // items from counting toward the total.
                if (isRefresh) {
                    currentPage = 1
                    listAll.clear()
                }
                val hashMap = HashMap<String, Any>()
                if (deviceId != null) {
                    hashMap["deviceId"]=deviceId
                }
                hashMap["pageSize"] = 20
                hashMap["pageNo"] = currentPage
                // Records the page that was requested, before currentPage is advanced below.
                pagerlistStatus.setCurrentPage(currentPage)
                val bean =
                    CameraApiNetWork.newInstance().homeServie.deviceUserPwdPage(hashMap)
                if (bean.isSuccess() && bean.data != null) {
                    currentPage++
                    bean.data?.list?.let { listAll.addAll(it) }
                    // A missing total is posted as 0.
                    TotalLD.postValue(bean.data?.total ?: 0)
                    //设置回调状态
                    if (currentPage > 1) {
                        // Marks loading as finished once the accumulated items reach the total.
                        // For example, with total 45, page 1 leaves 20 items and status 0, while
                        // page 3 brings 45 items and status 1.
                        if (listAll?.size ?: 0 >= (bean.data?.total ?: 0)) {
                            pagerlistStatus.loadMoreStatus = 1
                        } else {
                            pagerlistStatus.loadMoreStatus = 0
                        }

                    } else {
                        if (listAll?.size ?: 0 >= (bean.data?.total ?: 0)) {
                            pagerlistStatus.loadMoreStatus = 1
                        }
                    }
                    // Only the items of the page just loaded are passed, not listAll.
                    pagerlistStatus.setResult(true, "暂无数据", bean.data?.list)
                } else {
                    // A failed response or missing data sets status 2 without calling setResult,
                    // and currentPage is left unchanged so the same page can be retried.
                    pagerlistStatus.loadMoreStatus = 2
                }
            } catch (e: Exception) {
                e.printStackTrace()
                var str = ExceptionHandle.handleException(e)
                pagerlistStatus.setResult(
                    false,
                    "加载失败",
                    null
                )
                defUi.toastEvent.postValue(str.errMsg)
            } finally {
                // Status is set to 0 on every path before the result is posted.
                pagerlistStatus.Status = 0
                getLockListBeanLD.postValue(pagerlistStatus)
            }
        }
    }

    var bluetoothDetailsBeanLD = MutableLiveData<BluetoothDetailsBean?>()


    /**
     *蓝牙远门锁设备信息
     */
    fun getLockDetails(deviceid: String?=null) {
        viewModelScope.launch {
            // Stays null on an unsuccessful response or an exception, so observers of
            // bluetoothDetailsBeanLD then receive null.
            var bean2: BluetoothDetailsBean? = null
            try {
                val hashMap = HashMap<String, Any>()
                if (deviceid != null) {
                    // This request uses the key "id", while the list request uses "deviceId"; a
                    // null id sends an empty parameter map.
                    hashMap["id"] = deviceid
                }
                val bean =
                    CameraApiNetWork.newInstance().homeServie.deviceDetail(hashMap)
                 if (bean.isSuccess() && bean.data != null) {
                     bean2 = bean.data
                 }
            } catch (e: Exception) {
                e.printStackTrace()
                var str = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(str.errMsg)
            } finally {
                bluetoothDetailsBeanLD.postValue(bean2)
            }
        }
    }

    var addUserPwdLD = MutableLiveData<Boolean>()
    /**
     * 新增设备下用户密码
     */
    fun addUserPwd(item: UserPwdBean?,deviceId: String?){
        // The dialog is shown before the coroutine starts, and the finally block closes it on
        // every path.
        defUi.showDialog.postValue(null)
        viewModelScope.launch {
            var refresh = false
            try {
                val hashMap = HashMap<String, Any>()
                if (deviceId != null) {
                    hashMap["deviceId"] = deviceId
                }
                // With a null item, only deviceId is sent.
                if (item != null) {
                    hashMap["userId"] = item.userId
                    hashMap["password"] =item.password
                }
                val bean = CameraApiNetWork.newInstance().homeServie.deviceUserPwdAdd(hashMap)
                if (!bean.isSuccess()) {
                    bean.msg()?.let {
                        defUi.toastEvent.postValue(it)
                    }
                } else {
                    defUi.toastEvent.postValue("新增密码成功")
                    refresh = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                var str = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(str.errMsg)
            } finally {
                defUi.disDialog.postValue(null)
                // Posts true only after a successful add, so the observer can decide whether to
                // reload the list.
                addUserPwdLD.postValue(refresh)
            }
        }
    }

    var deleteUserPwdLD = MutableLiveData<Boolean>()

    /**
     * 删除设备下用户密码
     */
    fun delUserPwd(id: String?){
        defUi.showDialog.postValue(null)
        viewModelScope.launch {
            var refresh = false
            try {
                val hashMap = HashMap<String, Any>()
                if (id != null) {
                    hashMap["id"] = id
                }
                val bean = CameraApiNetWork.newInstance().homeServie.deviceUserPwdDel(hashMap)
                if (bean.isSuccess()) {
                    defUi.toastEvent.postValue("密码已删除")
                    refresh = true
                } else {
                   var msg= bean.msg()
                    // The message is posted even when msg() is null, whereas addUserPwd skips a
                    // null message.
                    defUi.toastEvent.postValue(msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                var str = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(str.errMsg)
            } finally {
                defUi.disDialog.postValue(null)
                // Posts true only after a successful delete, otherwise false.
                deleteUserPwdLD.postValue(refresh)
            }
        }
    }
}
