/*
 * Fetches and submits sign-receipt orders and exposes each outcome through MutableLiveData fields
 * that screens observe. Two fetchers turn the server's image lists into a SelectImageAllList:
 * arrival images go into the bean built with "2" and sign-in images into the one built with "4".
 * Both fetchers post to the same selectImageAllListLD. The add and update methods call dealInfo on
 * both beans of a passed SelectImageAllList before packing them into a request bean. Requirement
 * loading chains one required call with two optional config calls, and the watermark section
 * converts OnlineBean results into ImageModel entries appended to the inherited uploadList.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logisticsmerchant.mode.beans.AddSignConfigBean
import com.calrato.logisticsmerchant.mode.beans.AddSignOrderRequestBean
import com.calrato.logisticsmerchant.mode.beans.BaseResult
import com.calrato.logisticsmerchant.mode.beans.ImageModel
import com.calrato.logisticsmerchant.mode.beans.PhotoBean
import com.calrato.logisticsmerchant.mode.beans.SignOrderDetailResponseBean
import com.calrato.logisticsmerchant.mode.beans.SignOrderRequirementBean
import com.calrato.logisticsmerchant.mode.beans.TakeInfoBean
import com.calrato.logisticsmerchant.mode.beans.UpdateSignOrderRequestBean
import com.calrato.logisticsmerchant.mode.net.ApiNetWork
import com.calrato.logisticsmerchant.ui.add_driver.AddDriverAndCarViewModel
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.library.config.NewImageModel
import com.calrato.wps.library.net.ExceptionHandle
import kotlinx.coroutines.launch

/**
 * Relies on AddDriverAndCarViewModel for launchGo, showDialog, dissDialog, showToast and
 * uploadList.
 */
class AddSignOrderViewModel: AddDriverAndCarViewModel() {


    //签收照片、标签信息界面数据显示线
    var signOrderDetailResponseResult = MutableLiveData<BaseResult<SignOrderDetailResponseBean>>()
    /**
     * Receives the errMsg of a failed detail request; only signOrderDetailRequest writes it.
     */
    var signOrderDetailResponseError = MutableLiveData<String>()
    /**
     * Both signOrderDetailRequest and getWorkOrderPhotosByTokeUuid write here, so whichever
     * finishes last decides what observers see.
     */
    var selectImageAllListLD = MutableLiveData<SelectImageAllList>()
    /**
     * Returns the field itself rather than a fresh LiveData, so the value reaches callers later
     * through the success block.
     */
    fun signOrderDetailRequest(params: HashMap<String, Any>):MutableLiveData<BaseResult<SignOrderDetailResponseBean>>{
        launchGo(
                {
                    val api = ApiNetWork.newInstance().servie
                    val signOrderDetailRequest = NetService.signOrderDetailRequest()
                    // The endpoint comes from NetService.signOrderDetailRequest(), and the
                    // caller's params are passed along unchanged.
                    val result = api.signOrderDetailRequest(signOrderDetailRequest, params)
                    // The raw result is published before the image list is built, so its observers
                    // are notified even when data is null and no list is posted.
                    signOrderDetailResponseResult.value = result
                    // When data is null, selectImageAllListLD keeps whatever value it held before.
                    if (result?.data != null) {
                        val list = SelectImageAllList().apply {
                            requiredFiles = result.data.requiredFiles
                            uploadfile = SelectImageTimeBean("2").apply {
                                //处理回显

                                if (result?.data?.arrivalImageList != null&&result?.data?.arrivalImageList?.size?:0>0) {
                                    for (bean in result?.data?.arrivalImageList!!) {
                                        // Entries missing either fileName or filePath are dropped;
                                        // for example, three images with one blank path give two
                                        // models.
                                        if (!TextUtils.isEmpty(bean.fileName) && !TextUtils.isEmpty(bean.filePath)) {
                                            val new = NewImageModel().apply {
                                                dealInfoValue(bean.fileName, bean.filePath)
                                            }
                                            _Local_files.add(new)
                                        }
                                    }
                                }
                                // Time and status are copied even when the image list was empty.
                                uploadTime = result?.data?.uploadCreateTime
                                fileStatus = result?.data?.uploadFileStatus
                            }
                            // Sign-in images fill the bean built with "4", using the same
                            // filtering as the arrival images above.
                            downloadfile = SelectImageTimeBean("4").apply {
                                //处理回显

                                if (result?.data?.signInImageList != null&&result?.data?.signInImageList?.size?:0>0) {
                                    for (bean in result?.data?.signInImageList!!) {
                                        if (!TextUtils.isEmpty(bean.fileName) && !TextUtils.isEmpty(bean.filePath)) {
                                            val new = NewImageModel().apply {
                                                dealInfoValue(bean.fileName, bean.filePath)
                                            }
                                            _Local_files.add(new)
                                        }
                                    }
                                }

                                uploadTime = result?.data?.downloadCreateTime
                                fileStatus = result?.data?.downloadFileStatus
                            }
                        }

                        selectImageAllListLD.setValue(list)
                    }
                    // The result is the value of the block handed back to launchGo.
                    result
                },
                { throwable ->
                    signOrderDetailResponseError.value = throwable.errMsg
                },
                {

                },
                true)
        return signOrderDetailResponseResult
    }

    fun getWorkOrderPhotosByTokeUuid(takeUUid:String?){
        // TextUtils.isEmpty is true for null too, so a null or empty uuid sends no request and
        // leaves selectImageAllListLD untouched.
        if (TextUtils.isEmpty(takeUUid)) return
        // The error and completion handlers are empty, so a failure here reaches no error
        // LiveData.
        launchGo(
                {
                    val hashMap = HashMap<String, Any>()
                    takeUUid?.let {
                        hashMap.put("takeUuid", it)
                    }
                    val api = ApiNetWork.newInstance().servie
                    // Unlike the detail request, this call takes only the map holding takeUuid and
                    // no NetService endpoint.
                    val result = api.getWorkOrderPhotosByTokeUuid(hashMap)
                    // The list is created outside the data check, so observers receive a
                    // SelectImageAllList even when data is null, with no fields set by this
                    // method.
                    val list = SelectImageAllList()
                    if (result?.data != null) {
                        list.apply {
                            requiredFiles = result.data.requiredFiles
                            uploadfile = SelectImageTimeBean("2").apply {
                                //处理回显

                                if (result?.data?.arrivalImageList != null&&result?.data?.arrivalImageList?.size?:0>0) {
                                    for (bean in result?.data?.arrivalImageList!!) {
                                        if (!TextUtils.isEmpty(bean.fileName) && !TextUtils.isEmpty(bean.filePath)) {
                                            val new = NewImageModel().apply {
                                                dealInfoValue(bean.fileName, bean.filePath)
                                            }
                                            _Local_files.add(new)
                                        }
                                    }
                                }
                                uploadTime = result?.data?.uploadCreateTime
                                // Status is read from uploadFilesStatus here, while the detail
                                // response uses uploadFileStatus.
                                fileStatus = result?.data?.uploadFilesStatus
                            }
                            downloadfile = SelectImageTimeBean("4").apply {
                                //处理回显

                                if (result?.data?.signInImageList != null&&result?.data?.signInImageList?.size?:0>0) {
                                    for (bean in result?.data?.signInImageList!!) {
                                        if (!TextUtils.isEmpty(bean.fileName) && !TextUtils.isEmpty(bean.filePath)) {
                                            val new = NewImageModel().apply {
                                                dealInfoValue(bean.fileName, bean.filePath)

                                            }
                                            _Local_files.add(new)
                                        }
                                    }
                                }

                                uploadTime = result?.data?.downloadCreateTime
                                // Reads downloadFilesStatus, the plural counterpart of the detail
                                // response's downloadFileStatus.
                                fileStatus = result?.data?.downloadFilesStatus
                            }
                        }
                    }

                    selectImageAllListLD.setValue(list)
                    result

                },
                {

                },
                {

                },
                true)
    }


    /**
     * Result and error of addSignOrderRequest; the method returns the result field to its caller.
     */
    var addSignOrderResponseResult = MutableLiveData<BaseResult<String>>()
    var addSignOrderResponseError = MutableLiveData<String>()

    fun addSignOrderRequest(businessOrderNo: String,
                            fileList: List<PhotoBean>,
                            takeInfoList: List<TakeInfoBean>,
                            transCompleteDate: String,
                            isNew:Boolean,
                            selectImageAllList: SelectImageAllList?=null
                            ): MutableLiveData<BaseResult<String>> {
        launchGo(								{
                                                    // dealInfo runs on both beans before the request
                                                    // bean captures them. With a null
                                                    // selectImageAllList, both calls are skipped and the
                                                    // two image fields are sent as null.
                                                    selectImageAllList?.downloadfile?.dealInfo()
                                                    selectImageAllList?.uploadfile?.dealInfo()
                                                    val params = AddSignOrderRequestBean(businessOrderNo, fileList, takeInfoList, transCompleteDate,
                                                            downloadImage = selectImageAllList?.downloadfile,
                                                            uploadFiles = selectImageAllList?.uploadfile)


                                                    val api = ApiNetWork.newInstance().servie
                                                    // isNew is passed to NetService to choose which add
                                                    // endpoint is called.
                                                    val addSignOrderRequest = NetService.addSignOrderRequest(isNew)

                                                    val result = api.addSignOrderRequest(addSignOrderRequest, params)
                                                    // The response is posted whatever its success flag;
                                                    // callers must check it themselves.
                                                    addSignOrderResponseResult.value = result


                                                    result
                                                },
                {
                    // The error block writes the throwable's errMsg to the add error field.
                    addSignOrderResponseError.value = it?.errMsg
                },
                {

                },
                true)


        // Returns at once; the value arrives through the field once the request finishes.
        return addSignOrderResponseResult
    }


    var updateSignOrderResponseResult = MutableLiveData<BaseResult<String>>()
    var updateSignOrderResponseError = MutableLiveData<String>()

    /**
     * Mirrors addSignOrderRequest but also sends signHeadUuid and signRelationUuid, and uses the
     * update endpoint that NetService chooses from isNew.
     */
    fun updateSignOrderRequest(businessOrderNo: String,
                            fileList: List<PhotoBean>,
                            takeInfoList: List<TakeInfoBean>,
                            signHeadUuid: String,
                            signRelationUuid: String,
                            transCompleteDate: String,
                               isNew: Boolean,
                               selectImageAllList: SelectImageAllList?=null
    ): MutableLiveData<BaseResult<String>> {
        launchGo(                                       {
                                                                   // The same dealInfo-before-packing order as in
                                                                   // addSignOrderRequest applies here.
                                                                   selectImageAllList?.downloadfile?.dealInfo()
                                                                   selectImageAllList?.uploadfile?.dealInfo()

                                                            val params = UpdateSignOrderRequestBean(businessOrderNo, fileList, takeInfoList,
                                                                    signHeadUuid, signRelationUuid, transCompleteDate,
                                                                    downloadImage = selectImageAllList?.downloadfile,
                                                                    uploadFiles = selectImageAllList?.uploadfile)


                                                            val api = ApiNetWork.newInstance().servie
                                                            val updateSignOrderRequest = NetService.updateSignOrderRequest(isNew)

                                                            val result = api.updateSignOrderRequest(updateSignOrderRequest, params)
                                                            // Posted regardless of the result's success flag.
                                                            updateSignOrderResponseResult.value = result


                                                            result
                                                        },
                {
                    updateSignOrderResponseError.value = it?.errMsg
                },
                {

                },
                true)





        return updateSignOrderResponseResult
    }



    /**
     * Written only when the requirement call succeeds.
     */
    var signOrderRequirementDetailResponseResult = MutableLiveData<BaseResult<SignOrderRequirementBean>>()
    /**
     * Collects the two optional config values gathered after a successful requirement call.
     */
    var AddSignConfigBeanLV =  MutableLiveData< AddSignConfigBean>()
    /**
     * No code shown here writes this field; requirement failures surface as a toast instead.
     */
    var signOrderRequirementDetailResponseError = MutableLiveData<String>()
    /**
     * Runs in viewModelScope with its own dialog handling instead of launchGo.
     */
    fun signOrderRequirementDetailRequest(params: HashMap<String, Any>){
        // Paired with dissDialog in the finally block, so the dialog closes on success, failure or
        // an unsuccessful result.
        showDialog()
        viewModelScope.launch {
            try {

                val data = AddSignConfigBean()

                val api = ApiNetWork.newInstance().servie
                val signOrderRequirementRequest = NetService.signOrderRequirementRequest()
                val result = api.signOrderRequirementRequest(signOrderRequirementRequest, params)
                // Only a successful requirement result goes on; otherwise nothing is posted and
                // only the dialog is dismissed.
                if (result?.isSuccess == true){
                   // Each optional call has its own try, so one failing leaves its field of data
                   // unset without stopping the other or the posts below.
                   try {
                       val api = ApiNetWork.newInstance().servie
                       val getLhlSignFlagConfig = NetService.getLhlSignFlagConfig()
                       val result = api?.getLhlSignFlagConfig(getLhlSignFlagConfig)
                       if (result?.isSuccess == true){
                           // The flag config's data is stored unchanged in _isCanOpen.
                           data._isCanOpen = result?.data
                       }
                   }catch (e:Exception){
                       e.printStackTrace()
                   }
                    try {
                        val api = ApiNetWork.newInstance().servie
                        val getBusinessModelRequest = NetService.getBusinessModelRequest()
                        // Reuses the caller's params from the requirement request.
                        val result = api?.getBusinessModelRequest(getBusinessModelRequest,params)
                        if (result?.isSuccess == true){
                            data._BusinessModel = result?.data
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // The config is posted before the result, so observers reacting to the result
                    // can already read AddSignConfigBeanLV.
                    AddSignConfigBeanLV.value = data
                    // The inner result vals are scoped to their try blocks, so this is the
                    // requirement result from the outer call.
                    signOrderRequirementDetailResponseResult.value = result
                }
            }
            catch (e:Exception){
                e.printStackTrace()
                // Exceptions from the requirement call are turned by ExceptionHandle into a
                // message shown as a toast.
                val handleException = ExceptionHandle.handleException(e)
                showToast(handleException.errMsg)
            }
            finally {
                // Runs on every path, including a result that was not successful.
                dissDialog()
            }
        }

    }

    //--------------------------水印照片处理------------------------------
    var imgModelUrls = MutableLiveData<ArrayList<OnlineBean>>()

    /**
     * A null or empty list is ignored, leaving uploadList and imgModelUrls unchanged.
     */
    fun addWatermark(list: ArrayList<OnlineBean>?) {
        if (list != null && list.size > 0) {
            // 刷新界面
            for (onlineBean in list) {
                // Appends instead of replacing, so repeated calls accumulate models in uploadList.
                uploadList.add(getModel(onlineBean))
            }
            // Observers receive the incoming OnlineBean list, not the converted models.
            imgModelUrls.setValue(list)
        }
    }

    /**
     * Builds an ImageModel from one OnlineBean, deriving only the file suffix; the other values
     * are copied or fixed.
     */
    fun getModel(onlineBean: OnlineBean): ImageModel {
        var  fileSuffix  = ""
        if (!onlineBean.fileName.isNullOrEmpty() && onlineBean.fileName.contains(".")){
            // The suffix keeps the dot and everything after the last one, e.g. "scan.v2.jpg" gives
            // ".jpg". An empty or null name, or one without a dot, leaves the suffix empty.
            fileSuffix = onlineBean.fileName.substring(onlineBean.fileName.lastIndexOf("."))
        }
        // The arguments are positional: createTime fills two slots, the first and tenth are empty
        // strings and the third is 0, so they must follow ImageModel's constructor order.
        return ImageModel("", onlineBean.createTime
            , 0, onlineBean.createTime, onlineBean.url
            , onlineBean.fileSize, fileSuffix, onlineBean.fileId
            , onlineBean.fileName, "", onlineBean._local_originFilePath)
    }

    //-------------------------------------------------------------------------------------------------------------

}
