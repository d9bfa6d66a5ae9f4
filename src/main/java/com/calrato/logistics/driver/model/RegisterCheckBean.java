package com.calrato.logistics.driver.model;

/**
 * Registration check response; every field is a String, flags and codes included.
 */
public class RegisterCheckBean {


    /**
     * isFirstRegister : 1
     * driverApplyUuid : 0013767329
     * carApplyUuid : 0020496841
     * approvalStatus : 1
     * driverAdAccount : 00000000000
     * tenantCode : 1
     * driverUuid : string
     */

    public String isFirstRegister;//是否首次注册 1 首次注册  2非第一次
    public String driverApplyUuid;
    public String carApplyUuid;
    /**
     * Both "0" and "1" allow login; values are text, so compare with equals.
     */
    public String approvalStatus;//0 、1 可以正常登录 2 未通过  3降低
    public String driverAdAccount;//ad账号
    public String tenantCode;//租户编码
    public String driverUuid;
}
