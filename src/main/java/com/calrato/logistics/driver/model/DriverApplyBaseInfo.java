/*
 * Carries a driver application's identity, contact and approval fields; approvalStatus is a string
 * code, and the boxed gender may be null.
 */
package com.calrato.logistics.driver.model;

public class DriverApplyBaseInfo {

    public String driverApplyUuid;
    public String name;
    public String headProtraitUrl;//头像
    public String phone;
    public String idNumber;
    public Integer gender;
    public String approvalStatus;
    //    0- 待认证
//    1-已认证(通过)
//    2 - 未通过
//    3 – 降低
}
