/*
 * Builds relative request paths for the driver app's backend calls. Six mutable static prefixes
 * name the service modules, and each endpoint method appends a fixed route to one of them when it
 * is called. initService reads the stored platform from UserConfig and sets every prefix either to
 * its "-lhl" variant or back to its default. The UpdateLHLService overloads write the platform,
 * and optionally the tenant flag, to UserConfig and then call initService. Until initService runs,
 * the prefixes hold their default values, and a path string obtained before a switch keeps the old
 * prefix.
 */
package com.calrato.logistics.driver.netservice;

import com.calrato.logistics.driver.utils.UserConfig;

public class NetService {
    /**
     * Platform value copied from UserConfig by the last initService call; it is null before the
     * first call and is used only for the comparison inside initService.
     */
    private static String servicePlanform;
    /** TMS接口 */
    public static String apihxtms = "/api-hxtms";
    /** 销售技术支持部接口 */
    public static String apihxtmsprice = "/api-hxtms-price";
    /** 庆存、计划工单 */
    public static String apiworkorder = "/api-work-order";
    /** 电子签证 */
    public static String apiorder = "/api-order";
    /** 询价 */
    public static String apifreight = "/api-freight";
    /** 结算 */
    public static String apihxtmssettlement = "/api-hxtms-settlement";
    /** 内部租户code */
    public static final String HXCode = "TMSCode";
    /** LHL租户code */
    public static final String LHLCode = "LHLCode";
    /**
     * Platform values written by UpdateLHLService. Only LHL selects the suffixed prefixes, so HX
     * or any other stored value gives the defaults. HXCode and LHLCode above are the matching
     * tenant flag values.
     */
    public static final String HX = "TMS";
    public static final String LHL = "LHL";

    /**
     * Must run after the platform in UserConfig changes (UpdateLHLService does this) for the
     * prefix-based endpoint methods to pick up the change.
     */
    public static void initService() {
        servicePlanform = UserConfig.getInstance().getServicePlanform();
        // Calling LHL.equals rather than servicePlanform.equals sends a null stored platform to
        // the default branch. Example: a stored "LHL" sets apiworkorder to "/api-work-order-lhl",
        // so workManage then returns
        // "/api-work-order-lhl/open-api/transport/common/v3/backlog/summary".
        if (LHL.equals(servicePlanform)) {// 当是LHL平台时
            apiworkorder = "/api-work-order-lhl";
            apiorder = "/api-order-lhl";
            apihxtms = "/api-hxtms-lhl";
            apifreight = "/api-freight-lhl";
            apihxtmsprice = "/api-hxtms-price-lhl";
            apihxtmssettlement = "/api-hxtms-settlement-lhl";
        } else {
            // All six prefixes are reassigned, so switching from LHL back to another platform
            // removes every suffix rather than leaving a mix of old and new prefixes.
            apiworkorder = "/api-work-order";
            apiorder = "/api-order";
            apihxtms = "/api-hxtms";
            apifreight = "/api-freight";
            apihxtmsprice = "/api-hxtms-price";
            apihxtmssettlement = "/api-hxtms-settlement";
        }
    }

    /**
     * Reads UserConfig directly, not the prefixes, so the result is true when either the tenant
     * flag is LHLCode or the platform is LHL, even before initService has run. For example,
     * platform TMS with tenant LHLCode still gives true.
     */
    public static boolean isNeedChangeLHLService() {
        return LHLCode.equals(UserConfig.getInstance().getServiceTenantFlag()) || LHL.equals(UserConfig.getInstance().getServicePlanform());
    }

    /**
     * Sets only the platform and leaves the stored tenant flag unchanged; the trailing initService
     * makes the prefix fields follow the new platform at once.
     */
    public static void UpdateLHLService(boolean bln) {
        if (bln) {
            UserConfig.getInstance().setServicePlanform(LHL);
        } else {
            UserConfig.getInstance().setServicePlanform(HX);
        }
        initService();
    }

    /**
     * Platform and tenant flag are set independently. For example, (false, true) stores platform
     * TMS with tenant LHLCode: the prefixes stay at their defaults while isNeedChangeLHLService
     * returns true.
     */
    public static void UpdateLHLService(boolean bln, boolean blnTenant) {
        if (bln) {
            UserConfig.getInstance().setServicePlanform(LHL);
        } else {
            UserConfig.getInstance().setServicePlanform(HX);
        }
        if (blnTenant) {
            UserConfig.getInstance().setServiceTenantFlag(LHLCode);
        } else {
            UserConfig.getInstance().setServiceTenantFlag(HXCode);
        }
        initService();
    }

    /**
     * Each endpoint method concatenates at call time, so its result depends on the prefix value
     * current at that moment.
     */
    public static String getDriverInfoByPhone() {
        return apihxtms + "/merchant/driver/getDriverInfoByPhone";
    }

    public static String workManage() {// 配送工单数量汇总
        return apiworkorder + "/open-api/transport/common/v3/backlog/summary";
    }

    public static String receiveForWaitPage() {// 已接单列表
        return apiworkorder + "/transport/order/app/v2/receiveForWaitPage";
    }

    public static String detailList() {// 待接单列表
        return apiworkorder + "/transport/order/app/v2/detailList";
    }

    public static String rejectOrder() {// 拒绝订单，重上架
        return apiworkorder + "/transport/order/app/v2/reject";
    }

    public static String acceptOrder() {// 接单，接单成功后可订车
        return apiworkorder + "/transport/order/app/v2/accept";
    }

    public static String getSamplePicture() {// 获取示例图
        return apiworkorder + "/open-api/transport/common/v3/getSamplePicture";
    }

    public static String transportListV3() {// 工单列表
        return apiworkorder + "/open-api/transport/order/v3/transportList";
    }

    public static String mainTransportV3() {// 运输单头
        return apiworkorder + "/open-api/transport/order/v3/queryHead";
    }

    public static String checkLocation() {// 签到回单校验定位
        return apiworkorder + "/open-api/transport/common/v3/checkLocation";
    }

    public static String pickingTimeFeedback() {// 提货异常反馈 包车提货异常反馈 签到项目 签到
        return apiworkorder + "/open-api/transport/documentary/v3/pickingTimeFeedback";
    }

    public static String pointUploadData() {// 批量上传点位信息
        return apiorder + "/open-api/buried/point/v1/uploadData";
    }

    public static String getDriverExtraInfoByUuid() {// 司机车辆详情
        return apihxtms + "/open-api/carrier/driver/getDriverExtraInfoByUuid";
    }

    public static String getDriverInfoByAdAccount() {// 判断用户角色
        return apihxtms + "/open-api/carrier/driver/getDriverInfoByAdAccount";
    }

    public static String queryExitPhone() {
        return apihxtms + "/app/queryExitPhone";
    }

    public static String sendVerificationCode() {// 发送验证码
        return apihxtms + "/app/sendVerificationCode";
    }

    public static String updateDriverPhone() {// 修改手机号
        return apihxtms + "/app/updateDriverPhone";
    }

    public static String signSafetyNotice() {// 合规化 签订安全须知
        return apihxtms + "/open-api/carrier/driver/signSafetyNotice";
    }

    public static String freightSave() {// 获取询价uuid
        return apifreight + "/open-api/freight/SDK/v1/save";
    }

    public static String freightQuery() {// 获取询价信息
        return apifreight + "/open-api/freight/SDK/v1/query";
    }

    public static String queryStopOrder() {// 获取中途点信息
        return apifreight + "/open-api/freight/SDK/v1/queryStopOrder";
    }

    public static String querySDKInit() {// 控制是否展示询价
        return apifreight + "/open-api/freight/SDK/v1/querySDKInit";
    }

    public static String getLogisticOrderRollDataListV2() {// 滚动数量
        // The route itself contains lhl regardless of the prefix, so with default prefixes this
        // still returns "/api-order/open-api/carrier/lhl/order/app/v1/carouselList".
        return apiorder + "/open-api/carrier/lhl/order/app/v1/carouselList";
    }

    public static String OrderListRequest() {// 首页三个大列表
        return apiorder + "/open-api/carrier/lhl/order/app/v1/carrierOrderAppList";
    }

    public static String logisticOrderListWithParam() {// 已派车列表
        return apiorder + "/open-api/carrier/lhl/order/app/v1/logisticOrderListWithParam";
    }

    public static String checkPriceOrderStatus() {// 轮询校验 一口价
        return apiorder + "/open-api/carrier/order/app/v1/checkPriceOrderStatus";
    }

    public static String checkAuctionOrderStatus() {// 轮询校验 竞价
        return apiorder + "/open-api/carrier/order/app/v1/checkAuctionOrderStatus";
    }

    public static String getAlreadyDispatchCarOrderListRequest() {// 任务大厅
        return apiorder + "/open-api/carrier/order/app/v1/vehicleTakeOrderList";
    }

    public static String carrierOrderV1Accept() {// 同意派车
        return apiorder + "/open-api/carrier/order/app/v1/driver/accept";
    }

    public static String carrierOrderV1Rejected() {// 拒绝派车
        return apiorder + "/open-api/carrier/order/app/v1/driver/rejected";
    }

    public static String carrierOrderV1GiveUp() {// 放弃派车
        return apiorder + "/open-api/carrier/order/app/v1/redirectInquiry";
    }

    public static String carrierOrderV1Abandon() {// 放弃订车
        return apiorder + "/open-api/carrier/resources/v1/abandon";
    }

    /**
     * Unlike the dispatch actions around it, this one goes through apihxtmsprice rather than
     * apiorder.
     */
    public static String inquiryCarrierGiveUp() {// 放弃调度
        return apihxtmsprice + "/open-api/inquiry/carrier/v1/giveUp";
    }

    public static String carrierOrderV1OrderGrabbing() {// 抢单
        return apiorder + "/open-api/carrier/order/app/v1/orderGrabbing";
    }

    public static String addDriverRequest() {// 保存司机车辆信息（司机）
        return apihxtms + "/platform/driver/app/saveDriver";
    }

    public static String addCarRequest() {// 保存司机车辆信息（车辆）
        return apihxtms + "/platform/vehicle/app/saveVehicle";
    }

    public static String signOrderListRequest() {// 签回单列表
        return apiorder + "/open-api/lhl/sign/receipt/app/v1/list";
    }

    public static String getWaitSignOrderCounts() {// 待签收单据数量
        return apiorder + "/open-api/lhl/sign/receipt/app/v1/customerNumberOfNotSigned";
    }

    public static String signOrderDetailRequest() {// 获取电子面单
        return apiorder + "/open-api/lhl/sign/receipt/app/v1/detail";
    }

    /**
     * The flag chooses the route, not the prefix. With lhl true and platform LHL the result is
     * "/api-order-lhl/open-api/lhl/sign/receipt/app/v1/uploadSignUpdateAndGetUrl", while lhl false
     * gives the v2 signingUpdate route under the same prefix.
     */
    public static String updateSignOrderRequest(boolean lhl) {// 更新签收记录
        if (!lhl) {
            return apiorder + "/open-api/sign/receipt/app/v2/signingUpdate";
        } else {
            return apiorder + "/open-api/lhl/sign/receipt/app/v1/uploadSignUpdateAndGetUrl";
        }
    }

    /**
     * Same selection as updateSignOrderRequest: the v2 uploadSigning route when lhl is false, the
     * lhl uploadSignAndGetUrl route when it is true.
     */
    public static String addSignOrderRequest(boolean lhl) {// 上传签回单
        if (!lhl) {
            return apiorder + "/open-api/sign/receipt/app/v2/uploadSigning";
        } else {
            return apiorder + "/open-api/lhl/sign/receipt/app/v1/uploadSignAndGetUrl";
        }
    }

    public static String signOrderRequirementRequest() {// 查询签回单要求
        return apiorder + "/open-api/sign/receipt/app/v1/querySignReceiptRequirement";
    }

    public static String getBusinessModelRequest() {// 业务模式 是否开启占灰度
        return apiorder + "/open-api/lhl/sign/receipt/app/v1/getBusinessModel";
    }

    public static String getLhlSignFlagConfig() {// 签进签回是否开启
        return apiorder + "/open-api/lhl/sign/receipt/app/getLhlSignFlagConfig";
    }

    public static String sendSmsCodeForAddDriver() {// 发送新建司机车辆的短信验证码
        return apihxtms + "/api/sms/sendVerificationCode";
    }

    public static String addAppealRequest() {// 添加申诉
        return apihxtms + "/open-api/appeal/v2/add";
    }

    public static String getAllCarType() {// 获取车辆类型
        return apihxtms + "/common/getAllCarType";
    }

    /**
     * Same apihxtms prefix as getAllCarType but with a different route; the caller decides which
     * of the two to use.
     */
    public static String getAllCarTypeLHL() {
        return apihxtms + "/api/lhl/vehicle/type/selectVehicleModeCode";
    }

    public static String appealTypeRequest() {// 获取申诉类型
        return apihxtms + "/open-api/appeal/v2/enum";
    }

    public static String queryAssessmentLabels() {// 综评模块
        return apiorder + "/open-api/carrier/order/app/v1/queryAssessmentLabels";
    }

    public static String evaluationPeriod() {// 综评模块
        return apihxtms + "/open-api/assessment/evaluationPeriod";
    }

    public static String initSelectOption() {// 获取下拉列表选项 车牌号 黄牌号 司机 车辆类型选项 是否供应商特殊判断
        return apihxtms + "/open-api/carrier/vehicle/initSelectOption";
    }

    public static String toPickedNum() {// 底部提货数量
        return apiorder + "/open-api/carrier/lhl/order/app/v1/toPickedNum";
    }

    /**
     * The only endpoint here built on apihxtmssettlement.
     */
    public static String getStatementsList() {
        return apihxtmssettlement + "/open-api/individual/carriers/lhl/settlement/app/v1/getStatementsList";
    }

    public static String phoneLocationGetConfig() {
        return apiworkorder + "/open-api/lhl/phoneLocation/v1/getConfig";
    }

    public static String updPhoneLocation() {// 上传位置
        return apiworkorder + "/open-api/lhl/phoneLocation/v1/updPhoneLocation";
    }

    /**
     * From here to the end of the class, the methods return complete literal paths that use none
     * of the prefix fields, so initService and UpdateLHLService do not change them. For example,
     * anotherSummary stays under "/api-work-order" even on the LHL platform.
     */
    public static String anotherSummary() {
        return "/api-work-order/open-api/transport/common/v3/backlog/anotherSummary";
    }

    public static String bizQuery() {
        // Its "/api-u" prefix has no matching field, so no platform switch applies to it.
        return "/api-u/open-api/unauth/district/bizQuery";
    }

    public static String categoryList() {
        return "/api-order/open-api/config/v1/categoryList";
    }

    public static String checkDeliverySignStatus() {
        return "/api-work-order/open-api/charter/route-plan/v1/checkDeliverySignStatus";
    }

    public static String checkDriverIsRegister() {
        return "/api-hxtms/open-api/lhl/driver/checkDriverIsRegister";
    }

    public static String checkDriverStatusByAdAccount() {
        return "/api-hxtms/open-api/carrier/driver/checkDriverStatusByAdAccount";
    }

    public static String getAppDriverApplyBaseInfo() {
        return "/api-hxtms/open-api/lhl/driver/getAppDriverApplyBaseInfo";
    }

    public static String getDriverBaseInfoByUuid() {
        return "/api-hxtms/open-api/carrier/driver/getDriverBaseInfoByUuid";
    }

    public static String getDriverBaseInfoByUuidmyVehicle() {
        return "/api-hxtms/open-api/lhl/vehicle/myVehicle";
    }

    public static String getEnableDriverRegisterSetting() {
        return "/api-hxtms/open-api/carrier/driver/getEnableDriverRegisterSetting";
    }

    public static String getSourceTel() {
        return "/api-work-order/open-api/vcc/app/getSourceTel";
    }


    public static String getTel() {
        return "/api-work-order/open-api/vcc/app/getTel";
    }

    public static String recordPhoneViewTime() {
        return "/api-work-order/open-api/transport/node/v1/recordPhoneViewTime";
    }
}
