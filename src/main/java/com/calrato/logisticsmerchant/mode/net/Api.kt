/*
 * Declares the Retrofit service for the merchant app's logistics calls, covering order lists,
 * bidding and fixed-price order actions, sign orders, appeals, cars, drivers, cities, statements
 * and file uploads. Every method is a suspend function whose decoded response is wrapped in
 * BaseResult, so callers must run it from a coroutine, and Retrofit raises HTTP and conversion
 * failures there as exceptions. Most methods take an @Url argument, so the caller picks the
 * endpoint on each call: an absolute URL ignores the base URL, while a relative one resolves
 * against it. ApiNetWork turns this interface into the live proxy that callers use.
 */
package com.calrato.logisticsmerchant.mode.net

import com.calrato.logisticsmerchant.mode.beans.AddAppealRequestBean
import com.calrato.logisticsmerchant.mode.beans.AddCarRequestBean
import com.calrato.logisticsmerchant.mode.beans.AddDriverRequestBean
import com.calrato.logisticsmerchant.mode.beans.AddDriverRstModel
import com.calrato.logisticsmerchant.mode.beans.AddSignOrderRequestBean
import com.calrato.logisticsmerchant.mode.beans.AlreadyDispatchCarOrderListRequestBean
import com.calrato.logisticsmerchant.mode.beans.AppealTypeResponseBean
import com.calrato.logisticsmerchant.mode.beans.BasePageModel
import com.calrato.logisticsmerchant.mode.beans.BaseResult
import com.calrato.logisticsmerchant.mode.beans.GetWorkOrderPhotosByTokeUuid
import com.calrato.logisticsmerchant.mode.beans.ImageModel
import com.calrato.logisticsmerchant.mode.beans.LogisticOrderBean
import com.calrato.logisticsmerchant.mode.beans.LogisticOrderListRequestBean
import com.calrato.logisticsmerchant.mode.beans.OrderListRequestBean
import com.calrato.logisticsmerchant.mode.beans.OrderListResponseBean
import com.calrato.logisticsmerchant.mode.beans.SignOrderDetailResponseBean
import com.calrato.logisticsmerchant.mode.beans.SignOrderListRequestBean
import com.calrato.logisticsmerchant.mode.beans.SignOrderListResponseBean
import com.calrato.logisticsmerchant.mode.beans.SignOrderRequirementBean
import com.calrato.logisticsmerchant.mode.beans.UpdateSignOrderRequestBean
import com.calrato.logisticsmerchant.mode.beans.UrgeApprovalResponse
import com.calrato.logisticsmerchant.ui.addcardriver.bean.initSelectOption
import com.calrato.logisticsmerchant.ui.logistic_order.beans.AbandonRequestBean
import com.calrato.logisticsmerchant.ui.logistic_order.beans.ConsignmentRequestBean
import com.calrato.logisticsmerchant.ui.logistic_order.beans.OneAcceptRejectedRequestBeanV2
import com.calrato.logisticsmerchant.ui.logistic_order.beans.OneAcceptRejectedRequestBeanV3
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStateBean
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStatementParams
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.wps.library.config.ChooseCarTypeBean
import com.calrato.wps.library.config.ChooseCityBean
import com.calrato.wps.library.config.NewImageModel

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface Api {


    /**
     * 物流订单列表
     */
    @POST
    suspend fun logisticOrderListWithParam(
        @Url url: String,
        @Body bodyParam: LogisticOrderListRequestBean
    ): BaseResult<ArrayList<LogisticOrderBean>>


    /**
     * #    获取业务模式
     */
    @POST
    suspend fun getBusinessModelRequest(
        @Url url: String,
        @Body bodyParam: HashMap<String, Any>
    ): BaseResult<String>

    /**
     * #    获取sign配置
     */
    @GET
    suspend fun getLhlSignFlagConfig(
        @Url url: String
    ): BaseResult<String>


    /**
     * #    获取自动竞价订单状态
     */
    @POST
    suspend fun checkAuctionOrderStatus(
        @Url url: String,
        @Body bodyParam: HashMap<String, Any>
    ): BaseResult<Any>

    /**
     * #    获取一口价订单状态
     */
    @POST
    suspend fun checkPriceOrderStatus(
        @Url url: String,
        @Body bodyParam: HashMap<String, Any>
    ): BaseResult<Any>


    /**
     * #    验证是否可放弃承运
     */
    @POST
    suspend fun inquiryCarrierGiveUp(
        @Url url: String,
        @Body bodyParam: HashMap<String, Any?>
    ): BaseResult<Boolean>

    /**
     *     标签查询接口
     */
    @POST
    suspend fun queryAssessmentLabels(
        @Url url: String,
        @Body bodyParam: HashMap<String, String>
    ): BaseResult<ArrayList<String>>

    /**
     * #    获取工单图片
     */
    @POST("/api-order/open-api/sign/receipt/app/v1/lhl/getWorkOrderPhotosByTokeUuid")
    suspend fun getWorkOrderPhotosByTokeUuid(
        @Body bodyParam: HashMap<String, Any>
    ): BaseResult<GetWorkOrderPhotosByTokeUuid>

    /**
     * 催签批
     */
    @POST("/api-order/open-api/sign/receipt/app/v1/urgeApproval")
    suspend fun urgeApproval(@Body bodyParam: HashMap<String, Any>): BaseResult<UrgeApprovalResponse>


    /**
     *     待提货数量查询
     */
    @POST
    suspend fun toPickedNum(
        @Url url: String,
        @Body bodyParam: HashMap<String, String>
    ): BaseResult<Int>

    /**
     *      #    筛选获取所有车辆类型
     */
    @GET
    suspend fun getAllCarType(
        @Url url: String,
    ): BaseResult<ArrayList<ChooseCarTypeBean>>


    //  #测评期间查询

    @POST
    suspend fun evaluationPeriod(
        @Url url: String,
    ): BaseResult<ArrayList<String>>

    /**
     * #    货运订单列表——竞价中、待选中
     */
    @POST
    suspend fun OrderListRequest(
        @Url url: String,
        @Body orderListRequestBean: OrderListRequestBean
    ): BaseResult<OrderListResponseBean>


    /**
     * #    货运订单列表——已上车、已签收
     */
    @POST
    suspend fun getAlreadyDispatchCarOrderListRequest(
        @Url url: String,
        @Body alreadyDispatchCarOrderListRequestBean: AlreadyDispatchCarOrderListRequestBean
    ): BaseResult<OrderListResponseBean>


    /**
     * #    签发指令——签单列表
     */
    @POST
    suspend fun signOrderListRequest(
        @Url url: String,
        @Body signOrderListRequestBean: SignOrderListRequestBean
    ): BaseResult<SignOrderListResponseBean>

    /**
     * #    签发指令——签单详情
     */
    @POST
    suspend fun signOrderDetailRequest(
        @Url url: String,
        @Body bodyParam: HashMap<String, Any>
    ): BaseResult<SignOrderDetailResponseBean>

    /**
     * #    签发指令——获取申请理赔金额 / 标题
     */
    @POST
    suspend fun signOrderRequirementRequest(
        @Url url: String,
        @Body bodyParam: HashMap<String, Any>
    ): BaseResult<SignOrderRequirementBean>

    /**
     * #    签发指令——修改签单
     */
    @POST
    suspend fun updateSignOrderRequest(
        @Url url: String,
        @Body updateSignOrderRequestBean: UpdateSignOrderRequestBean
    ): BaseResult<String>

    /**
     * #    签发指令——新增签单
     */
    @POST
    suspend fun addSignOrderRequest(
        @Url url: String,
        @Body addSignOrderRequestBean: AddSignOrderRequestBean
    ): BaseResult<String>

    /**
     * #    申诉类型接口
     */
    @POST
    suspend fun appealTypeRequest(
        @Url url: String
    ): BaseResult<AppealTypeResponseBean>

    /**
     * #    添加申诉
     */
    @POST
    suspend fun addAppealRequest(
        @Url url: String,
        @Body addAppealRequestBean: AddAppealRequestBean
    ): BaseResult<Boolean>

    /**
     * #  承运单详情—— 申请撤销承运
     */
    @POST
    suspend fun carrierOrderV1GiveUp(
        @Url url: String,
        @Body consignmentRequestBean: ConsignmentRequestBean
    ): BaseResult<String>

    /**
     * #    抢单
     */
    @POST
    suspend fun carrierOrderV1OrderGrabbing(
        @Url url: String,
        @Body onKeyAcceptRequestBean: ConsignmentRequestBean
    ): BaseResult<Boolean>

    /**
     * #    添加车辆
     */
    @POST
    suspend fun addCarRequest(
        @Url url: String,
        @Body addCarRequestBean: AddCarRequestBean
    ): BaseResult<Boolean>

    /**
     * # 一口价取消抢单
     */
    @POST
    suspend fun carrierOrderV1Abandon(
        @Url url: String,
        @Body abandonRequestBean: AbandonRequestBean
    ): BaseResult<Boolean>

    /**
     * 接单通知
     */
    @POST
    suspend fun carrierOrderV1Accept(
        @Url url: String,
        @Body oneAcceptRejectedRequestBean: OneAcceptRejectedRequestBeanV3
    ): BaseResult<String>

    /**
     * #    拒绝接单
     */
    @POST
    suspend fun carrierOrderV1Rejected(
        @Url url: String,
        @Body oneAcceptRejectedRequestBean: OneAcceptRejectedRequestBeanV2
    ): BaseResult<String>



    /**
     * #    添加司机
     */
    @POST
    suspend fun addDriverRequest(
        @Url url: String,
        @Body addDriverRequestBean: AddDriverRequestBean
    ): BaseResult<AddDriverRstModel>

    /**
     * #    发送添加司机短信验证码
     */
    @POST
    suspend fun sendSmsCodeForAddDriver(
        @Url url: String,
        @Body bodyParam: HashMap<String,String>
    ): BaseResult<String>

    /**
     * #    获取城市
     */
    @POST
    suspend fun getBizQuery(
        @Url url: String,
        @Body bodyParam: HashMap<String, String?>
    ): BaseResult<ArrayList<ChooseCityBean>>

    /**
     * Sends a POST with only the URL and no body. The response data decodes into initSelectOption,
     * the type imported from the addcardriver bean package, not this method of the same name.
     */
    @POST
    suspend fun initSelectOption(
        @Url url: String
    ): BaseResult<initSelectOption>


    /**
     * 发货月账单,回单管理
     */
    @POST
    suspend fun getStatementsList(
        @Url url: String,
        @Body shippingStatementParams: ShippingStatementParams
    ): BaseResult<BasePageModel<ShippingStateBean>>

    /**
     * 图片上传
     */
    @Headers(
        "TIMEOUT:12000",
        "CONNECT_TIMEOUT:12000",
        "READ_TIMEOUT:12000",
        "WRITE_TIMEOUT:14000"
    )
    @POST
    suspend fun saveFile(
        @Url url: String,
        @Body file: RequestBody
    ): BaseResult<UploadImageModel>

    @Headers("noToken:true")
    @Multipart
    @POST
    suspend fun uploadImg(
        @Url url: String,
        @HeaderMap header: HashMap<String, String>,
        @Part partList: MultipartBody.Part
    ): BaseResult<ImageModel>

    /**
     * Same request shape as uploadImg: the fixed noToken header, the caller's headers and a single
     * prebuilt part. Only the decoded result type differs, NewImageModel instead of ImageModel.
     */
    @Headers("noToken:true")
    @Multipart
    @POST
    suspend fun uploadFile(
        @Url url: String,
        @HeaderMap header: HashMap<String, String>,
        @Part partList: MultipartBody.Part
    ): BaseResult<NewImageModel>

}
