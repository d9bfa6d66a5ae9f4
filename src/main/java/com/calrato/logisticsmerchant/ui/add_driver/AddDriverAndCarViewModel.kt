/*
 * Backs the screens that add a driver, add a car, file an appeal and send SMS codes. Each request
 * calls ApiNetWork's service and writes its outcome into a pair of MutableLiveData fields, one for
 * the response and one for the error message. Pictures from the album or camera go through onAlbum
 * or onCameraResult, which pick a path for each item and call uploadImg. A successful upload is
 * published on imgModel and stored, according to photoType, in faceIdModel, backIdModel or
 * uploadList. Several request methods return the same LiveData field they fill, so anyone
 * observing that value also sees later results of the same request.
 */
package com.calrato.logisticsmerchant.ui.add_driver

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.github.vallator.camera.PictureModel
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logisticsmerchant.mode.beans.AddAppealRequestBean
import com.calrato.logisticsmerchant.mode.beans.AddCarRequestBean
import com.calrato.logisticsmerchant.mode.beans.AddDriverRequestBean
import com.calrato.logisticsmerchant.mode.beans.AddDriverRstModel
import com.calrato.logisticsmerchant.mode.beans.AppealTypeOldBean
import com.calrato.logisticsmerchant.mode.beans.BaseResult
import com.calrato.logisticsmerchant.mode.beans.DriverModel
import com.calrato.logisticsmerchant.mode.beans.ImageBean
import com.calrato.logisticsmerchant.mode.beans.ImageModel
import com.calrato.logisticsmerchant.mode.net.ApiNetWork
import com.calrato.logisticsmerchant.utils.CameraUtil
import com.calrato.wps.library.base.BaseViewModel
import com.calrato.wps.library.config.ChooseCarTypeBean
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.net.ExceptionHandle
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

open class AddDriverAndCarViewModel : BaseViewModel() {
    //照片类型，0，个人证件-证件照片，1，身份证-反面，2被处罚信息-附件
    var photoType = 0
    /**
     * Holds the latest successful upload for photoType 0; a later upload of the same type replaces
     * it, and backIdModel does the same for type 1.
     */
    var faceIdModel: ImageModel? = null
    var backIdModel: ImageModel? = null
    /**
     * Successful type-2 uploads are appended in the order their responses are handled, and
     * deleteImg removes from this list by index.
     */
    val uploadList = mutableListOf<ImageModel>()
    /**
     * Set to 0 at the start of every album or camera batch.
     */
    var imgRequest = 0
    /**
     * The album flow replaces this list with the picked items; the camera flow refills it with one
     * blank LocalMedia per returned picture, so its size matches the batch.
     */
    var selectList = mutableListOf<LocalMedia>()
    var error: MutableLiveData<String> = MutableLiveData()
    var imgModel: MutableLiveData<ImageModel> = MutableLiveData()
    var addDriverResponse: MutableLiveData<BaseResult<AddDriverRstModel>> = MutableLiveData()
    var addDriverError: MutableLiveData<String> = MutableLiveData()
    var addCarResponse: MutableLiveData<BaseResult<Boolean>> = MutableLiveData()
    var addCarError: MutableLiveData<String> = MutableLiveData()
    var sendSmsResult:MutableLiveData<BaseResult<String>> = MutableLiveData()
    var errorSendSms:MutableLiveData<String> = MutableLiveData()
    var addAppealResponse:MutableLiveData<BaseResult<Boolean>> = MutableLiveData()
    var addAppealError:MutableLiveData<String> = MutableLiveData()
    var appealTypeResponse:MutableLiveData<ArrayList<AppealTypeOldBean>> = MutableLiveData()


    /**
     * Shows the loading dialog while the select-option endpoint is called. On any exception it
     * toasts the message from ExceptionHandle, and the finally block closes the dialog on both
     * paths.
     */
    fun initSelectOption(){
        showDialog()
        viewModelScope.launch {
            try {
                val result = ApiNetWork.newInstance().servie.initSelectOption(NetService.initSelectOption())
                result.isSuccess
            } catch (e: Exception) {
                e.printStackTrace()
                val handleException = ExceptionHandle.handleException(e)
                showToast(handleException.errMsg)
            } finally {
                dissDialog()
            }
        }
    }



    /**
     * 上传图片
     */
    fun uploadImg(path: String, realPath: String, photoType: Int) {
        // An empty path returns before any request is made, so nothing is published.
        if (TextUtils.isEmpty(path)) return
        // The result of getFinalPath is force-unwrapped, so a null path throws here, before
        // launchGo is reached.
        val doc: String = CameraUtil.getFinalPath(path)!!
        val file = File(doc)
        //content-header
        val type = "multipart/form-data"
         // The file is sent as a multipart part under the form key "file", named after the file's
         // own name.
         var requestFile = RequestBody.create(MediaType.parse(type), file)
        //创建MultipartBody.Part  通过  formdata  添加请求的key  value  headers
         val partFile = MultipartBody.Part.createFormData("file", file.name, requestFile);

        val headerMap = HashMap<String, String>()
        // The header is rebuilt on every call from the current token, so a refreshed token is
        // picked up by the next upload.
        headerMap["Authorization"] = "Bearer " + GlobalUser.getToken1()
        launchGo({
            // The URL is the currently selected base URL plus a fixed path, so switching the
            // selected base URL changes where later uploads go.
            val  imgResponse = ApiNetWork.newInstance().servie.uploadImg(GlobalUser.getCurrentSelectWebUrl() +
                    "/api-f/api/auth/fast/files/save", headerMap,partFile);
            // Only code 200 updates state; any other code is passed back unchanged and leaves the
            // stored models as they were.
            if (imgResponse.code == 200) {
                 val imgModel =   imgResponse.data as ImageModel
                // The picker path is kept on the model so the UI can show the local image next to
                // the uploaded one.
                imgModel.localPath = path
                this@AddDriverAndCarViewModel.imgModel.value = imgModel
                // For example, photoType 1 overwrites backIdModel; a type outside 0 to 2 is only
                // published on imgModel and stored nowhere.
                when (photoType) {
                    0 -> {
                        faceIdModel = imgModel
                    }
                    1 -> {
                        backIdModel = imgModel
                    }
                    2 -> {
                        uploadList.add(imgModel)
                    }
                }
                Log.e("===============", uploadList.size.toString())
            }
            imgResponse
        }, {
            // Failures are reported through the shared error LiveData rather than a per-type
            // field.
            error.value = it.errMsg
        }, {
        }, true)
    }

    /**
     * The returned LiveData gets its value only after the response arrives, so callers must
     * observe it instead of reading it at once.
     */
    fun addDriverRequest(authStatus:Int,idCardImages:MutableList<ImageBean>,
                         idNumber:String,licenseImages:MutableList<ImageBean>,name:String,phone:String, smsCode:String): MutableLiveData<BaseResult<AddDriverRstModel>>{
        launchGo({

            val addDriverServer = ApiNetWork.newInstance().servie.addDriverRequest(NetService.addDriverRequest(),
                AddDriverRequestBean(authStatus, idCardImages,idNumber, licenseImages, name, phone, smsCode))
            addDriverResponse.value = addDriverServer
            addDriverServer
        },{
            addDriverError.value = it.errMsg
        },{
        }, true)
        return addDriverResponse;
    }

    /**
     * The request is built from the driver's name, uuid, carrierUuid and phone, plus the car
     * type's itemCode and name; vehicleNature may be null and is passed through as is.
     */
    fun addCarRequest(driverModel: DriverModel,carTypeBean:ChooseCarTypeBean, licenseImages: MutableList<ImageBean>,
                      plateNumber :String, typeName :String, vehicleNature:String?): MutableLiveData<BaseResult<Boolean>> {
        launchGo({

            val responseBean = ApiNetWork.newInstance().servie.addCarRequest(NetService.addCarRequest(),
                AddCarRequestBean(driverModel.name,driverModel.uuid,driverModel.carrierUuid,
                driverModel.phone, licenseImages, plateNumber,carTypeBean.itemCode,carTypeBean.name,vehicleNature))
            addCarResponse.value = responseBean
            responseBean
        },{
            addCarError.value = it.errMsg

        },{
        }, true)
        return addCarResponse;

    }

    /**
     * Each selected item is uploaded separately with the same photoType. Any exception thrown
     * during the loop is swallowed, so items after the failing one are not uploaded.
     */
    fun onAlbum(result: MutableList<LocalMedia>?, photoType: Int) {
        this.photoType = photoType
        try {
            if (result != null && result.isNotEmpty()) {
                imgRequest = 0
                selectList = result
                for (media in result) {
                    var path = ""
                    // Path priority: if an item was both cut and compressed, compressPath wins
                    // over cutPath; if neither yields a path, media.path is used.
                    if (media.isCut) {
                        //裁剪过
                        path = media.cutPath
                    }
                    if (media.isCompressed) {
                        //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = media.compressPath
                    }

                    if (TextUtils.isEmpty(path)) {
                        path = media.path
                    }
                    val localPath = media.realPath
                    uploadImg(path, localPath, photoType)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only RESULT_OK is handled. If the "call_back_photo_list" extra is missing, the cast to a
     * non-null List throws and the catch below ends the whole batch.
     */
    fun onCameraResult(activityResult :ActivityResult?,photoType: Int ) {
        this.photoType = photoType
        try {

            if (activityResult != null && activityResult.resultCode == Activity.RESULT_OK) {
                 val  photoModelList= activityResult.data?.getSerializableExtra("call_back_photo_list") as List<PictureModel>
                imgRequest = 0
                selectList.clear()
                for (model in photoModelList) {
                    // A placeholder is added for every picture, including those whose path is null
                    // and that are therefore never uploaded.
                    selectList.add(LocalMedia())
                }

                for (model in photoModelList) {
                    if (model.path != null) {
                        val path = model.path
                        val localPath = model.path
                        uploadImg(path, localPath, photoType)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun deleteImg(index: Int) {
        // An index at or beyond the list size is ignored without error.
        if (uploadList.size > 0 && index < uploadList.size) {
            uploadList.removeAt(index)
        }
        Log.e("===============", uploadList.size.toString())
    }

    /**
     * The picked and uploaded image lists are emptied when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        uploadList.clear()
        selectList.clear()
    }

    /**
     * The caller's map is sent unchanged as the request parameters for the SMS code.
     */
    fun sendSmsCode(paramsMap: HashMap<String,String>):MutableLiveData<BaseResult<String>>{
        launchGo({
         val retStr = ApiNetWork.newInstance().servie.sendSmsCodeForAddDriver(NetService.sendSmsCodeForAddDriver(), paramsMap)
            sendSmsResult.value = retStr
            retStr
        },{
            errorSendSms.value = it.errMsg
        },{
        }, true)
        return sendSmsResult
    }

    fun addAppealRequest(appealTypes: MutableList<String>, attachments: MutableList<ImageBean>, description: String,
                         joinType: Int,joinUuid:String,joinCode:String?): MutableLiveData<BaseResult<Boolean>>
    {
        launchGo({
            val addAppealRequestBean = AddAppealRequestBean(appealTypes,attachments,description,joinType,joinUuid)
            // joinCode is set only when it is non-null, so otherwise the bean keeps its default
            // value.
            if (joinCode != null)
                addAppealRequestBean.joinCode = joinCode

            val addAppealResult = ApiNetWork.newInstance().servie.addAppealRequest(NetService.addAppealRequest(), addAppealRequestBean)
            addAppealResponse.value = addAppealResult
            addAppealResult
        },{
            addAppealError.value = it.errMsg
        },{
        }, true)

        return addAppealResponse
    }
    /**
     * Runs on the IO dispatcher. joinType 1 or 3 fetches the server's appeal types directly. Any
     * other value queries assessment labels for the carrier uuid and maps each label code to a
     * type name.
     */
    fun appealTypeRequest(uuid:String? = "",joinType:Int){
        viewModelScope.launch ( Dispatchers.IO) {
            val list = ArrayList<AppealTypeOldBean>()
            try {
                if (joinType != 1 && joinType != 3){
                    val params = HashMap<String,String>()
                    // A null uuid throws here; the catch logs it and an empty list is still
                    // posted.
                    params["carrierUuid"] = uuid!!
                    val result = ApiNetWork.newInstance().servie.queryAssessmentLabels(NetService.queryAssessmentLabels(), params)
                    if (result.isSuccess && result.data!=null){
                        result.data?.forEach {
                            // For example, codes ["2","9"] become "提货准时率" and "其他", because every
                            // code without its own branch falls back to the "其他" entry.
                            when(it){
                                "1"->{
                                    list.add(AppealTypeOldBean(it,"接单率"))
                                }
                                "2"->{
                                    list.add(AppealTypeOldBean(it,"提货准时率"))
                                }
                                "3"->{
                                    list.add(AppealTypeOldBean(it,"客诉"))
                                }
                                "4"->{
                                    list.add(AppealTypeOldBean(it,"事故"))
                                }
                                "8"->{
                                    list.add(AppealTypeOldBean(it,"回单过期"))
                                }
                                else->{
                                    list.add(AppealTypeOldBean(it,"其他"))
                                }
                            }
                        }
                    }
                }else{
                    val result = ApiNetWork.newInstance().servie.appealTypeRequest(NetService.appealTypeRequest())
                    if (result.isSuccess &&result.data!=null&& result.data!!.appealType!=null){
                        list.addAll(result.data!!.appealType!!)
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }finally {
                // postValue is used because this runs off the main thread. Posting from finally
                // means observers always get a list, and that list is empty after any failure.
                appealTypeResponse.postValue(list)
            }
        }
    }


}
