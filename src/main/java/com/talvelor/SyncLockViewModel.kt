/*
 * Reports Bluetooth lock activity and password syncs to the backend and fetches a lock's password
 * list. Each public method shows the loading dialog, then runs one homeServie call in a
 * viewModelScope coroutine with a request built from its input. The outcome is posted to LiveData.
 * A non-success result or a thrown exception becomes a toastEvent message, and the finally block
 * always hides the dialog, so every show is paired with one hide.
 */
package com.talvelor

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dratenex.data.ResponseData
import com.dratenex.data.SyncPwd
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.base.viewmodel.SingleLiveEvent
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.talvelor.bean.BluetoothLockBean
import com.talvelor.bean.UserPwdBeanData
import kotlinx.coroutines.launch

open class SyncLockViewModel : BaseViewModel() {
    var TAG = "SyncLockViewModel"
    /**
     * Carries the fetched password data together with the originating lock item and operation
     * code, so observers know which request it answers.
     */
    var syncListLD = MutableLiveData<UserPwdBeanData>()
    /**
     * Both events are only ever posted true, on success; failures surface through defUi.toastEvent
     * instead.
     */
    var deviceDataReceiveLD = SingleLiveEvent<Boolean>()
    var syncLockListBeanSyncLD = SingleLiveEvent<Boolean>()

    /**
     * With a null item neither key is added and the request is sent with an empty map; operation
     * is never read here, only handed back unchanged inside UserPwdBeanData.
     */
    fun getSyncLockListBean(item: BluetoothLockBean? = null, operation: Int = 0) {
        defUi.showDialog.postValue(null)
        viewModelScope.launch {
            try {
                val requestMap = HashMap<String, Any>()
                item?.id?.let {
                    requestMap["deviceId"] = it
                }
                item?.deviceMac?.let {
                    requestMap["deviceMac"] = it
                }
                val result =
                    CameraApiNetWork.newInstance().homeServie.devicePwdSync(requestMap)
                if (result.isSuccess()) {
                    syncListLD.postValue(UserPwdBeanData(result.data, item, operation))
                } else {
                    defUi.toastEvent.postValue(result.msg())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val appException = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(appException.errMsg)
            } finally {
                defUi.disDialog.postValue(null)
            }

        }


    }

    //    operateType	string
//    操作类型(1:开门,2:关门,3:密码修改,4:密码删除,5:屏幕解锁,6:指纹修改,7:指纹删除,8:卡修改,9:卡删除)
    fun deviceDataReceive(responseData: ResponseData) {
        Log.d(TAG, "responseData:$responseData")
        // Only these five commands (0x21 is 33, 0x22 is 34) reach the server; any other CMD is
        // just logged and no dialog is shown.
        if (responseData.CMD == 1 ||
            responseData.CMD == 16 ||
            responseData.CMD == 49 ||
            responseData.CMD == 0x21 ||
            responseData.CMD == 0x22
        ) {
            defUi.showDialog.postValue(null)
            viewModelScope.launch {
                try {
                    val requestMap = HashMap<String, Any>()
                    if (responseData.CMD == 49) {
                        //电量是前4位十六进制数，如：0C50
                        val targetData = responseData.targetData
                        // For a targetData of "0C50…", the first four characters "0C50" parse as
                        // hex to 3152. A string shorter than four characters or non-hex digits
                        // throws, which the catch below turns into a toast.
                        val targetDataBattery = targetData.substring(0, 4)
                        val battery = targetDataBattery.toInt(16)
                        requestMap["batteryVoltage"] = battery
                    }
                    // Colons are stripped, so "AA:BB:CC:DD:EE:FF" is sent as "AABBCCDDEEFF".
                    requestMap["deviceMac"] = responseData.macAddress.replace(":", "")
                    if (responseData.CMD == 1) {
                        requestMap["operateType"] = 4 //密码删除
                    } else if (responseData.CMD == 16) {
                        requestMap["operateType"] = 3 //密码修改
                    } else if (responseData.CMD == 49) {
                        // The battery report uses code 10, beyond the nine types listed above.
                        requestMap["operateType"] = 10 //电量
                    } else if (responseData.CMD == 0x21) {
                        requestMap["operateType"] = 1 //开门
                    } else if (responseData.CMD == 0x22) {
                        requestMap["operateType"] = 2 //关门
                    }
                    // TextUtils.isEmpty is true for both null and "", so content is omitted in
                    // either case.
                    if (!TextUtils.isEmpty(responseData.originData)) {
                        requestMap["content"] = responseData.originData
                    }
                    // This is the phone's clock in epoch milliseconds at upload time, not a time
                    // reported by the lock.
                    requestMap["operateTime"] = System.currentTimeMillis()
                    val result =
                        CameraApiNetWork.newInstance().homeServie
                            .deviceDataReceive(requestMap)
                    if (result.isSuccess()) {
                        deviceDataReceiveLD.postValue(true)
                    } else {
                        defUi.toastEvent.postValue(result.msg())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    val appException = ExceptionHandle.handleException(e)
                    defUi.toastEvent.postValue(appException.errMsg)
                } finally {
                    defUi.disDialog.postValue(null)
                }

            }
        }


    }

    // 收集同步成功的密码 (CMD 84) 上报，失败条目 (CMD -1) 只记录日志
    fun devicePwdSyncCallback(syncPwdArrayListResponseData: ArrayList<ResponseData>?) {
        defUi.showDialog.postValue(null)
        viewModelScope.launch {
            try {
                var failCount = 0
                val syncPwdList = ArrayList<SyncPwd>()
                // A null list skips the loop, and an empty syncPwdList is still sent to the
                // server.
                syncPwdArrayListResponseData?.forEach {
                    // Entries with any CMD other than -1 or 84 are ignored.
                    if (it.CMD == -1) {
                        failCount++
                        Log.d(TAG, "失败条目 :${it.requestData.DATA}")
                    } else if (it.CMD == 84) {
                        val syncPwd = it.requestData.syncPwd
                        // return@forEach skips only this entry and continues with the next one; a
                        // null syncPwd is never added.
                        if (syncPwd == null) return@forEach
                        syncPwdList.add(syncPwd)
                    }
                }
                val result =
                    CameraApiNetWork.newInstance().homeServie
                        .devicePwdSyncCallback(syncPwdList)
                if (result.isSuccess()){
                    syncLockListBeanSyncLD.postValue(true)
                }else{
                    defUi.toastEvent.postValue(result.msg())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val appException = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(appException.errMsg)
            } finally {
                defUi.disDialog.postValue(null)
            }

        }

    }


}
