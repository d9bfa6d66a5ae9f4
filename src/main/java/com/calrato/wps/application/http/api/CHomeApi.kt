/*
 * Declares the main backend calls as Retrofit suspend POST methods, each returning a BaseResult
 * whose code the caller checks before using data. Request bodies come in three forms: a prebuilt
 * okhttp RequestBody, a HashMap or typed bean that Retrofit's configured converter turns into the
 * body, and one form-encoded params string. Paths start with "/", so Retrofit resolves them
 * against the host root of the base URL and drops any path the base URL carries. The path prefixes
 * split the calls among watermark images, devices, pipe points and the /mlib image scanner. Slow
 * uploads add TIMEOUT headers whose names match NetConstant's TAG constants.
 */
package com.calrato.wps.application.http.api

import com.dratenex.data.SyncPwd
import com.calrato.wps.application.entity.TimeStamp
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.watermark.bean.ImageOnLineBean
import com.calrato.wps.application.watermark.bean.MapImageList
import com.calrato.wps.application.watermark.bean.UploadResponse
import com.talvelor.bean.BluetoothDetailsBean
import com.talvelor.bean.BluetoothLockBean
import com.talvelor.bean.BluetoothPageBean
import com.talvelor.bean.UserPwdBean
import com.ixletra.bean.AllTagRequest
import com.ixletra.bean.AllTagResponse
import com.ixletra.bean.EditPointRequest
import com.ixletra.bean.ImageSaveAndSCResponse
import com.ixletra.bean.ScanPointRequest
import com.ixletra.bean.ScanPointResult

import java.util.ArrayList
import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Each method is an independent single request. The one pair is devicePwdSync, which returns
 * UserPwdBean entries, and devicePwdSyncCallback, which sends a SyncPwd list back once the sync
 * has run. Map-based calls send whatever keys the caller puts in, so the field names are fixed
 * only by the caller and the server, not by this interface.
 */
interface CHomeApi {

    /**
     * Takes a raw RequestBody, so the caller chooses the content type and serialization. Read the
     * TimeStamp in data only after isSuccess() has confirmed the code "200".
     */
    @POST("/api/accountTools/getCurrentTime")
    suspend fun getCurrentTime(
        @Body rq: RequestBody
    ): BaseResult<TimeStamp>

    //保存文件
    @Headers("TIMEOUT:12000", "CONNECT_TIMEOUT:12000", "READ_TIMEOUT:12000", "WRITE_TIMEOUT:14000")
    @POST("/api-f/api/auth/fast/files/save")
    suspend fun saveFile(@Body file: RequestBody): BaseResult<UploadImageModel>

    /**
     * getImageList
     */
    @POST("/api-watermark/imageInfo/searchImageInfoList")
    suspend fun searchImageInfoList(@Body rq: RequestBody): BaseResult<ImageOnLineBean>

    /**
     * 获取所有标签
     */
    @POST("/api-watermark/api/image/rule/v1/findTagList")
    suspend fun getAllTag(@Body map:HashMap<String,Any>): BaseResult<ArrayList<AllTagResponse>>


    /**
     * 设备模块
     */
    /**
    设备管理页
     */
    @POST("/api-device/api/wms/device/v1/devicePage")
    suspend fun devicePage(@Body map:HashMap<String,Any>): BaseResult<BluetoothPageBean<BluetoothLockBean>>

    /**
    获取同步密码
     */
    @POST("/api-device/api/wms/device/v1/devicePwdSync")
    suspend fun devicePwdSync(@Body map:HashMap<String,Any>): BaseResult<ArrayList<UserPwdBean>>

    /**
    同步密码，执行完回调
     */
    @POST("/api-device/api/wms/device/v1/devicePwdSyncCallback")
    suspend fun devicePwdSyncCallback(@Body list:ArrayList<SyncPwd>): BaseResult<Any>

    /**
    收集设备数据
     */
    @POST("/api-device/api/wms/device/v1/deviceDataReceive")
    suspend fun deviceDataReceive(@Body map:HashMap<String,Any>): BaseResult<BluetoothPageBean<BluetoothLockBean>>

    /**
    设备详情
     */
    @POST("/api-device/api/wms/device/v1/deviceDetail")
    suspend fun deviceDetail(@Body map:HashMap<String,Any>): BaseResult<BluetoothDetailsBean>

    /**
    获取用户密码
     */
    @POST("/api-device/api/wms/device/v1/deviceUserPwdPage")
    suspend fun deviceUserPwdPage(@Body map:HashMap<String,Any>): BaseResult<BluetoothPageBean<UserPwdBean>>

    /**
    添加用户密码
     */
    @POST("/api-device/api/wms/device/v1/deviceUserPwdAdd")
    suspend fun deviceUserPwdAdd(@Body map:HashMap<String,Any>): BaseResult<Any>

    /**
    删除用户密码
     */
    @POST("/api-device/api/wms/device/v1/deviceUserPwdDel")
    suspend fun deviceUserPwdDel(@Body map:HashMap<String,Any>): BaseResult<Any>


    //点位校正
    @POST("/api-data-interface/api/pipe/open/coordinate/manual")
    suspend fun editPointRequest(@Body editPointRequest: EditPointRequest): BaseResult<Any>

    //管点
    @POST("/api-data-interface/api/pipe/open/coordinate/allList")
    suspend fun queryBatchScanResult(@Body allTagRequest: AllTagRequest): BaseResult<ArrayList<ScanPointResult>>

    //添加图片标签
    @POST("/api-data-interface/api/pipe/open/imageLabel/add")
    suspend fun updateScanResultTag(@Body map: HashMap<String, Any>): BaseResult<Any>
    /**
     * 保存文件 URL入参
     */
    @FormUrlEncoded
    @POST("/api-watermark/api/imageInfo/type/saveUrl")
    suspend fun imageSaveImportURL(
        @Field("params") params: String
    ): BaseResult<UploadResponse>

    /**
     * 查询地图形式的导入图片列表
     */
    @POST("/api-watermark/api/imageInfo/type/searchMap")
    suspend fun searchMap(
        @Body rq: RequestBody
    ): BaseResult<MapImageList>


    //裁剪图片接口
    @POST("/mlib/pipe/")
    suspend fun scanImageByCrop(@Body scanPointRequest: ScanPointRequest): BaseResult<ScanPointResult>


    //图片盒子扫描上传结果
    @Headers("TIMEOUT:12000", "CONNECT_TIMEOUT:12000", "READ_TIMEOUT:12000", "WRITE_TIMEOUT:14000")
    @POST("/mlib/pipe_box/")
    suspend fun uploadFileBodySCResult(@Body file: RequestBody): BaseResult<ImageSaveAndSCResponse>

}
