/*
 * Declares the upload calls as Retrofit suspend POSTs. uploadImg posts one multipart part to a
 * full URL given per call through @Url and carries the noToken header. The other calls post a
 * prebuilt RequestBody to fixed paths, mostly the same image save endpoint with different timeout
 * headers.
 */
package com.calrato.wps.application.http.api

import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.http.bean.NetConstant
import com.calrato.wps.application.watermark.bean.UploadResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface CUPFileApi {

    //保存文件
    @Multipart
    @Headers(NetConstant.TAG_NoTokenHeaderKey + ":true")
    @POST
    suspend fun uploadImg(
        @Url url: String,
        @Part partList: MultipartBody.Part
    ): BaseResult<Any>

    //保存文件
    @Headers("TIMEOUT:12000", "CONNECT_TIMEOUT:12000", "READ_TIMEOUT:12000", "WRITE_TIMEOUT:14000")
    @POST("/api-watermark/imageInfo/save")
    suspend fun uploadFileBody(@Body file: RequestBody): BaseResult<UploadResponse>

    /**
     * Same endpoint as uploadFileBody, but it sets only the overall TIMEOUT header, at 15000, with
     * no per-phase timeouts.
     */
    @Headers("TIMEOUT:15000")
    @POST("/api-watermark/imageInfo/save")
    suspend fun uploadFileBodyBg(@Body file: RequestBody): BaseResult<UploadResponse>

    /**
     * Shorter timeouts than uploadFileBody: 8000 for each phase and 10000 for writing.
     */
    @Headers("TIMEOUT:8000", "CONNECT_TIMEOUT:8000", "READ_TIMEOUT:8000", "WRITE_TIMEOUT:10000")
    @POST("/api-watermark/imageInfo/save")
    suspend fun uploadFileBodyImport(@Body file: RequestBody): BaseResult<UploadResponse>

    @Headers(
        "TIMEOUT:12000",
        "CONNECT_TIMEOUT:12000",
        "READ_TIMEOUT:12000",
        "WRITE_TIMEOUT:14000"
    )
    @POST("/api-watermark/api/imageDuplicate/save")
    suspend fun uploadFileDuplicateImport(@Body file: RequestBody): BaseResult<UploadResponse>

    /**
     * The header is built from a const val, so it stays a compile-time constant as annotation
     * arguments require; it yields "noToken:true".
     */
    @Headers(NetConstant.TAG_NoTokenHeaderKey + ":true")
    @POST("/api-hxtms/open-api/carrierApplyCert/uploadOcrParse")
    suspend fun uploadOcrParse(@Body partList: RequestBody): BaseResult<Any>

}
