package com.calrato.logistics.driver.model;

public class LoginCheckBean {

    /**
     * driverApplyUuid : 0013767329
     * carApplyUuid : 0020496841
     * approvalStatus : 1
     * driverUuid : string
     * carApprovalStatus : 1
     */

    public String driverApplyUuid;
    public String carApplyUuid;
    /**
     * Status codes are strings; compare them with equals, not numerically.
     */
    public String approvalStatus; //0-待认证
    public String driverUuid;//不为空可以提示具体原因
    public String carApprovalStatus; //1 通过  2降低
}
