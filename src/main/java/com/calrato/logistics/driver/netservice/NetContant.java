/*
 * Collects endpoint paths, per-environment base addresses and signing settings for the network
 * code. As interface fields they are all public static final constants. Relative paths start with
 * a service segment such as /api-account and carry no host of their own. HeaderUtil reads the sign
 * settings appid, secertKeyPD and signType.
 */
package com.calrato.logistics.driver.netservice;

public interface NetContant {
    /**
     * api cms  上传照片
     */
    String uploadImg = "/api-f/api/auth/fast/files/save";
    String tenantLogin = "/api-account/open-api/unauth/tenant/login"; // 登陆接口
    String secertKeyTest = "YOUR_SECRET_KEY_TEST";
    String secertKeyPD = "YOUR_SECRET_KEY_PD";
    /**
     * Selects the hash in HeaderUtil.getSercetData, where only MD5 and SHA1 are matched.
     */
    String signType = "MD5";
    String appid = "YOUR_APP_ID";
    String platform = "SJAPP";

    String switchTenant = "/api-account/open-api/auth/tenant/switchTenant"; // 切换租户
    String refreshToken = "/api-account/open-api/unauth/tenant/replacementToken"; // 刷新token
    /**
     * verificationCode and sendMsgAuthCode hold the same path, so either name reaches the same
     * endpoint.
     */
    String verificationCode = "/api-account/api/accountService/sendMsgAuthCode"; // 验证码
    String sendMsgAuthCode = "/api-account/api/accountService/sendMsgAuthCode"; // 全部获取验证码
    String verifyMsgAuthCode = "/api-account/api/accountService/verifyMsgAuthCode"; // 验证码校验

    String getSwitchGateWaySetting = "/api-hxtms/open-api/carrier/driver/getSwitchGateWaySetting"; // 判断当前配置
    String getTenantInfo = "/api-hxtms/open-api/carrier/driver/getTenantInfo"; // 获取物流商信息
    String getTenantInfoWithToken = "/api-hxtms/open-api/carrier/driver/getTenantInfoWithToken"; // 获取物流商信息 带token

    /**
     * 查询 推 送
     */
    String jpushMessage = "/api-msg/api/jpush/queryRecord";
    /**
     * 绑定与解绑 tag
     */
    String bindOrUnbindJpush = "/api-account/api/accountService/bindOrUnBind";

    String pswSendSmsCode = "/api-tenant/api/account/sendSmsCode";
    String changPsw = "/api-tenant/api/account/changePwd";


    String reSetPassword = "/api-account/api/accountService/resetPwd";

    /**
     * version_suffixUrl and login_suffixUrl are the leading segments of versionControll and of the
     * /api-account paths, not full endpoints.
     */
    String version_suffixUrl = "/api-app-manage";

    String versionControll = "/api-app-manage/version/getVersionUpgradeInfo";
    String login_suffixUrl = "/api-account";
    String isNeedLogin = "/api-account/open-api/unauth/tenant/verifyAppStartup";

    String commonConfig = "/api-account/api/unauth/app/commonConfig";


    // 用户协议 隐私政策  用户协议&隐私政策
    String privacyPolicy = "/app-static-resouce/#/sjbLhl/privacy";//隐私政策
    String userAgreement = "/app-static-resouce/#/sjbLhl/userAgreement";//用户协议
    /**
     * Unlike its neighbours, this value is a full absolute address, not a relative path.
     */
    String userAgument = "https://web.example/logistics-merchant/#/userAgreement/index";/// 用户协议 生产环境
    String userAgreementAndPrivacy = "/app-static-resouce/#/sjb/userAndPrivacy";///司机版统一

    String thirdSDK = "/app-static-resouce/#/sjb/thirdSDK";///第三方SDK信息列表
    String delAccount = "/app-static-resouce/#/sjb/delAccount";  ///注销账号
    String permissionColection = "/app-static-resouce/#/sjb/permissionColection"; ///权限收集
    String userInfoColection = "/app-static-resouce/#/sjb/userInfoColection"; ///用户信息列表

    /**
     * The four work-order paths differ only in their bizSubType number and title text. Joining the
     * literals still gives a compile-time constant.
     */
    String orderOutUrl = "/gdms/#/rushrepair?bizSubType=703&title=" + "退场工单"; ///退场工单
    String orderInUrl = "/gdms/#/rushrepair?bizSubType=701&title=" + "进场工单"; ///进场工单
    String warehouseInUrl = "/gdms/#/rushrepair?bizSubType=702&title=" + "入库工单"; ///入库工单
    String warehouseOutUrl = "/gdms/#/rushrepair?bizSubType=700&title=" + "出库工单"; ///出库工单
    String caozuoCard = "/card/#/operationCertificate/list"; ///操作证

    /**
     * 待签收任务
     */
    String anotherTenantNotSigned = "/api-order/open-api/lhl/sign/receipt/app/v1/anotherTenantNotSigned";



    /**
     * Each environment has matching entries for the API base, web host, image host and upload
     * host. The Local entries are empty, and there is no Local upload host.
     */
    String baseUrlUat = "https://uat-openapi.example"; //测试
    String baseUrlSit = "https://sit-openapi.example"; //测试
    String baseUrlMit = "https://mit-openapi.example"; //测试
    String baseUrlLocal = "";
    String baseUrlPD = "https://openapi.example"; //正式

    String webUrlHostUat = "https://uat-web.example"; //测试
    String webUrlHostSit = "https://sit-web.example"; //测试
    String webUrlHostMit = "https://mit-web.example"; //测试
    String webUrlHostLocal = "";
    String webUrlHostPD = "https://web.example"; //正式

    String apiImageUrlUat = "https://uat-web.example"; // 图片
    String apiImageUrlSit = "https://sit-web.example"; // 图片
    String apiImageUrlMit = "https://mit-web.example"; // 图片
    String apiImageUrlLocal = "";
    String apiImageUrlPD = "https://web.example"; //  图片 正式

    String apiUpFileBaseUatUrl = "https://uat-upfile.example";  //上传图片
    String apiUpFileBaseSitUrl = "https://sit-upfile.example";  //上传图片
    String apiUpFileBaseMitUrl = "https://mit-upfile.example";  //上传图片
    String apiUpFileBasePDUrl = "https://upfile.example";  //上传图片正式地址
}
