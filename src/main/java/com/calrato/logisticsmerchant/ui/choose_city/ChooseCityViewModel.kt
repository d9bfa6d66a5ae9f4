/*
 * Loads cities at area level 2 from the biz query endpoint and publishes them through LiveData for
 * a city picker. getAllCities posts a flat list in which cities already in the caller's list are
 * flagged as checked. getAllCitiesV2 groups the results by groupID into datalist and posts one
 * parent entry per group, plus the previously chosen cities when the search key is empty. Both
 * show a dialog before launching on the IO dispatcher and dismiss it in finally, and exceptions
 * end in a toast. datalist is shared state that is rebuilt under a mutex.
 */
package com.calrato.logisticsmerchant.ui.choose_city

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logisticsmerchant.mode.net.ApiNetWork
import com.calrato.wps.library.base.BaseViewModel
import com.calrato.wps.library.config.ChooseCityBean
import com.calrato.wps.library.net.ExceptionHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ChooseCityViewModel : BaseViewModel() {
    var getAllCitiesResponse: MutableLiveData<ArrayList<ChooseCityBean>> = MutableLiveData()
    var errorGetAllCitiesResponse: MutableLiveData<String> = MutableLiveData()
    var getAllCitiesV2Response: MutableLiveData<ArrayList<ChooseCityBean>> = MutableLiveData()
    var selectListResponse: MutableLiveData<ArrayList<ChooseCityBean>> = MutableLiveData()

    fun getAllCities(key: String, labelList: ArrayList<ChooseCityBean>?) {
        showDialog()
        viewModelScope.launch(Dispatchers.IO) {
            try {

                val params = HashMap<String,String?>()
                params["name"] = key
                params["areaLevel"] = "2"
                params["code"] = ""
                val result = ApiNetWork.newInstance().servie.getBizQuery(
                    NetService.bizQuery(),params)
                if (result.isSuccess){
                    val data = result.data as ArrayList<ChooseCityBean>
                    // Mark cities whose code is already in labelList as checked
                    if (labelList != null) {
                        // Matches by code and only ever sets isCheck to true, so each city whose
                        // code appears anywhere in labelList is flagged.
                        data.forEach { data1 ->
                            labelList.forEach {
                                if (it.code == data1.code){
                                    data1.isCheck = true
                                }
                            }
                        }
                    }
                    // postValue is used because this runs on an IO thread, not the main thread.
                    getAllCitiesResponse.postValue(data)
                }else{
                    // On an unsuccessful result, only a toast is shown and getAllCitiesResponse
                    // keeps its previous value.
                    showToast(result.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val exception = ExceptionHandle.handleException(e)
                showToast(exception.errMsg)
            } finally {
                // Runs on success, on failure and on exception, so the dialog opened before launch
                // is always dismissed.
                dissDialog()
            }
        }
    }

    /**
     * Maps each groupID to the cities in that group, in server order; it holds the children for
     * the parents posted by getAllCitiesV2.
     */
    var datalist: HashMap<String, ArrayList<ChooseCityBean>> = HashMap()

    // Lets only one getAllCitiesV2 load fill datalist at a time.
    private val datalistMutex = Mutex()

    fun getAllCitiesV2(key: String, labelList: ArrayList<ChooseCityBean>?) {
        showDialog()
        viewModelScope.launch(Dispatchers.IO) {
            // A second call waits here until the first finishes, so one load's clear() cannot
            // interleave with another's grouping.
            datalistMutex.withLock {
            try {
                datalist.clear()
                val params = HashMap<String,String?>()
                params["name"] = key
                params["areaLevel"] = "2"
                params["code"] = ""
                val result = ApiNetWork.newInstance().servie.getBizQuery(
                    NetService.bizQuery(),params)
                if (result.isSuccess){
                    val selectedList = HashSet<String>()
                    // Preselection happens only on an unfiltered load with an empty key; unlike
                    // getAllCities, it matches by ID rather than code.
                    if (TextUtils.isEmpty(key)) {
                        if (labelList != null) {
                            if (labelList.size > 0) {
                                for (i in labelList) {
                                    i.ID?.let { selectedList.add(it) }
                                }
                            }
                        }
                    }

                    val data = result.data as ArrayList<ChooseCityBean>
                    val parentList = ArrayList<ChooseCityBean>()
                    val selectList = ArrayList<ChooseCityBean>()
                    data.forEach {
                        val id = it.ID
                        val groupID = it.groupID
                        //首次，且key为空及选中状态
                        if (TextUtils.isEmpty(key) && labelList != null) {
                            if (selectedList.contains(it.ID)) {
                                selectList.add(it)
                            }
                        }

                        // Group cities by groupID, creating a parent entry for each new group
                        var child = datalist[groupID]
                        if (child == null) {
                            child = ArrayList()
                            // A null groupID passes the lookup above, and then the !! throws; the
                            // outer catch turns that into a toast, and nothing is posted.
                            datalist[groupID!!]= child
                            val parent = ChooseCityBean(groupID)
                            try {
                                // The parent is named after the first space-separated token of the
                                // first city seen in the group, so a fullname of "X Y" gives "X";
                                // a null fullname leaves the name null.
                                parent.fullname = it.fullname?.split(" ")?.get(0)
                            } catch (ex: Exception) {
                                parent.fullname = it.fullname
                            }
                            parentList.add(parent)
                        }
                        child.add(it)
                    }
                    Log.d(TAG, "getAllCitiesV2：" + datalist.size)
                    // Parents are in order of each group's first appearance in the response.
                    getAllCitiesV2Response.postValue(parentList)
                    if (TextUtils.isEmpty(key) && labelList != null) {
                        // Posted only in the same empty-key case that filled selectList.
                        selectListResponse.postValue(selectList)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val exception = ExceptionHandle.handleException(e)
                showToast(exception.errMsg)
            } finally {
                dissDialog()
            }
            }
        }
    }
}
