/*
 * Fetches and caches AI scan results for previewed images and tells the preview screen when they
 * change. The public entry points show the loading dialog, pick image uuids on the IO dispatcher
 * and send them to the batch scan-result API, either directly or through getImageScanResult. Each
 * returned result is converted and stored in IntentDataHelper, and ScanResultLD then receives a
 * position to refresh. The dialog is dismissed in a finally block, so it closes even when nothing
 * is requested or the request fails.
 */
package com.calrato.wps.application.watermark.preview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.http.ExceptionHandle
import com.calrato.logistics.driver.utils.JsonUtil as GsonUtils
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.ixletra.bean.AllTagRequest
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class PreImageViewModel:BaseViewModel() {

    /**
     * Gates the debug logging in getImageScanResultByImageListV2; only this class can change it.
     */
    var isLog = false
        private set

    val TAG = "PreImageViewModel"

    /**
     * Receives an item position after a single result is converted, or -1 after a batch of results
     * has been stored and the whole list should refresh.
     */
    var ScanResultLD:MutableLiveData<Int> = MutableLiveData()
    fun convertPointList(position:Int,uuid: String){
        val scanResult = IntentDataHelper.getScanResult(uuid)
        // Returns before launching if the cached result is already converted, so the conversion is
        // not applied twice.
        if(scanResult?.isConvert == true)
            return
        viewModelScope.launch(Dispatchers.IO){
            try {
                if(scanResult != null){
                    scanResult!!.dealWidthHeightConvert()
                    // Posts the position and not -1, so only the converted item needs to redraw.
                    ScanResultLD.postValue(position)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
    * 获取扫描结果
     *@param imagelist 当前图片
    * **/
    fun getImageScanResultByImageList(
        imagelist: ArrayList<PreviewBean>?
    ) {
        if(imagelist == null)
            return
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO){
            try {
                val list = arrayListOf<String>()
                imagelist.forEach {
                    // Keeps only AI-counted online images whose uuid is not already cached, so
                    // results that are already stored are not fetched again.
                    if(it._local_isAiCount() && it is OnlineBean && !IntentDataHelper.isContains(it.uuid)){
                        list.add(it.uuid)
                    }
                }
                if(list.size <=0)
                    // Leaving here still runs the finally block, so the dialog shown above is
                    // dismissed.
                    return@launch
                val request = AllTagRequest()
                request.imageIds = list
                val homeServie = CameraApiNetWork.newInstance().homeServie
                val result = homeServie.queryBatchScanResult(request)
                if (result.isSuccess() && result.data != null && result.data!!.size > 0) {
                    for(scanResult in result.data!!){
                        scanResult.dealRectLxyRxy()
                        scanResult.dealWidthHeightConvert()
                        IntentDataHelper.addScanResult(scanResult.imageId, scanResult)
                    }
                    ScanResultLD.postValue(-1)
                }
            }catch (e: Exception){
                e.printStackTrace()
                val throwable = ExceptionHandle.handleException(e)
                defUi.toastEvent.postValue(throwable.errMsg)
            }finally {
                defUi.disDialog.postValue(null)
            }
        }
    }
    /**
     * Requests a result only for an OnlineBean and does not check the cache; for any other bean
     * the dialog is just shown and then dismissed.
     */
    fun getImageScanResultByImage(    selectPosition: Int,
                                      previewBean: PreviewBean?) {
        if(previewBean == null)
            return
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO){
            try {
                val list = arrayListOf<String>()
                if(previewBean is OnlineBean){
                    list.add(previewBean.uuid)
                    getImageScanResult(list)
                }
            }catch (e: Exception){
                e.printStackTrace()
            }finally {
                defUi.disDialog.postValue(null)
            }
        }
    }
    fun getImageScanResultByImageListV2(
        selectPosition: Int,
        imagelist: ArrayList<PreviewBean>?
    ) {
        if(imagelist == null)
            return
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO){
            try {
                // For more than 20 images the window around the selected image is fetched first,
                // so it gets results before the rest of the list.
                if(imagelist!!.size>20){//大于20张图
                    //遇到这种情况,先请求当前选中图片周围的
                    if(isLog){
                        LogAllList(imagelist)
                        LogUtil.d(TAG,"selectUUID:${imagelist[selectPosition]._local_getUUID()}")
                    }
                    var list = getCurrentList(selectPosition,imagelist)
                    if(isLog){
                        LogUtil.d(TAG, "selectPosition:$selectPosition 首次请求的："+GsonUtils.toJson(list))
                    }
                    if(list!=null){
                        getImageScanResult(list)
                    }
                    val requstlist = getGroupList(imagelist)
                    if(requstlist.size>0){
                        // Each async is awaited at once, so the groups run one after another with
                        // a 300 ms pause between them, and not in parallel.
                        supervisorScope {
                            requstlist.forEachIndexed { index,listgroup ->
                                val def1 = async {
                                    if(isLog){
                                        LogUtil.d(TAG, "请求"+index+"的："+GsonUtils.toJson(listgroup))
                                    }
                                    getImageScanResult(listgroup)
                                    if(isLog){
                                        LogUtil.d(TAG, "请求"+index+" 结果")
                                    }
                                    delay(300)
                                }
                                def1.await()
                            }
                        }
                    }
                }else{//不超过20张图
                    val requstlist = getGroupList(imagelist)
                    if(requstlist.size>0){
                        // For 20 or fewer images all groups start together and are then awaited,
                        // so at most two requests of up to 10 uuids run in parallel.
                        supervisorScope {
                            val def = arrayListOf<Deferred<Int>>()
                            for(listgroup in requstlist) {
                                val def1 = async {
                                    getImageScanResult(listgroup)
                                }
                                def.add(def1)
                            }
                            for(de in def){
                                // getImageScanResult catches its own errors, so these awaits do
                                // not rethrow a failed request.
                                de.await()
                            }
                        }
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }finally {
                defUi.disDialog.postValue(null)
            }
        }
    }

    /**
     * Logs every AI-counted online uuid without the cache filter, so it shows the full set and not
     * what will be requested.
     */
    fun LogAllList(imagelist: ArrayList<PreviewBean>) {
        val list = arrayListOf<String>()
        imagelist.forEach {
            if(it._local_isAiCount() && it is OnlineBean){
                list.add(it.uuid)
            }
        }
        LogUtil.d(TAG,"imagelist"+GsonUtils.toJson(list))
    }

    /**
     * 通过接口去拿扫描结果
     */
    suspend fun getImageScanResult(listGroup: ArrayList<String>): Int {
        try {
            val request = AllTagRequest()
            request.imageIds = listGroup
            val homeServie = CameraApiNetWork.newInstance().homeServie
            val result = homeServie.queryBatchScanResult(request)
            if (result.isSuccess() && result.data != null && result.data!!.size > 0) {
                for(result3 in result.data!!){
                    result3.dealRectLxyRxy()
                    result3.dealWidthHeightConvert()
                    IntentDataHelper.addScanResult(result3.imageId, result3)
                }
                ScanResultLD.postValue(-1)
            }
        } catch (e: Exception) {
            val throwable = ExceptionHandle.handleException(e)
            defUi.toastEvent.postValue(throwable.errMsg)
        }
        return -1
    }

    /**
     * 按每组10个拆分待请求的图片
     * @param imagelist 传进来的总列表
     */
    fun getGroupList(imagelist: ArrayList<PreviewBean>): ArrayList<ArrayList<String>> {
        val aiCountUUIDList = getAiCountUUIDList(imagelist)
        val size = aiCountUUIDList.size
        val cisize = size/10+1
        val biglist = arrayListOf<ArrayList<String>>()
        for (i in 0 until cisize){
            var start = i*10
            var end = (i+1)*10
            if(end > size){
                end = size
            }
            if(start<size){
                val smallList =  arrayListOf<String>()
                smallList.addAll(aiCountUUIDList.subList(start,end))
                if(smallList.size>0)
                    biglist.add(smallList)
            }
        }
        return biglist
    }

    /**
     * @param imagelist 传进来的总列表
     */
    fun getCurrentList(
        pisition: Int,
        imagelist: ArrayList<PreviewBean>
    ): ArrayList<String>? {
        var start = 0
        if(pisition>=5){
            start = pisition-5
        }
        val end = start+10

        try {
            var subList = imagelist.subList(start,if(end >= imagelist.size) imagelist.size else end)
            //过滤在云上并且没有扫描结果的图片
            val aiCountUUIDList = getAiCountUUIDList(subList)
            if(aiCountUUIDList.size>0){
                return aiCountUUIDList
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return null

    }

    /**
     * Shared filter for the two list helpers: an item must be AI-counted, an OnlineBean and absent
     * from the IntentDataHelper cache.
     */
    private fun getAiCountUUIDList(subList1: List<PreviewBean>): ArrayList<String> {
        //过滤在云上并且没有扫描结果的图片
        val list = arrayListOf<String>()
        subList1.forEach {
            if(it._local_isAiCount() && it is OnlineBean){
                if(!IntentDataHelper.isContains(it.uuid)){
                    list.add(it.uuid)
                }
            }
        }
        return list
    }


}
