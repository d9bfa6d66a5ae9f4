/*
 * Groups one driver's car record, base record and a TagBean list. The two records are nested
 * static classes, so they can be built without a DriverInfo instance. Their status and color
 * fields are all plain strings, so codes such as signStatus "-1" are compared as text.
 */
package com.calrato.logistics.driver.model;

import java.util.ArrayList;

public class DriverInfo {

    public CarInfoDTO carInfo;
    public DriverBaseInfoDTO driverBaseInfo;
    public ArrayList<TagBean> carList;

    public static class CarInfoDTO {
        public String carUuid;
        public String signStatus;//0-未注册，1-已注册，-1=申请中
        public String carAuditStatus;
        public String carApplyUuid;
        public String drivingLicenseColor;
        public String roadTransportLicenseHeadColor;
        public String roadTransportLicenseTrailerColor;
        public String trailerDrivingLicenseColor;
        public String trailerFlag;
        public String relationCode;

    }

    public static class DriverBaseInfoDTO {
        public String driverUuid;
        public String driverApplyUuid;
        public String driverAuditStatus;
        public String driverLicenseColor;
        public String qualificationColor;
        public String roadTransportLicenseColor;
        public String idCardColor;
    }
}
