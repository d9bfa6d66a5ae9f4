/*
 * Holds a gateway switch flag and a list of tenant entries, each with tenant code, name, platform
 * code and flag; the sample above shows LHL as a platCode value.
 */
package com.calrato.logistics.driver.model;

import java.util.ArrayList;

public class TenantBean {
    /**
     * tenantInfoList : [{"tenantCode":"LHL00000","tenantName":"示例物流","platCode":"LHL","tenantFlag":"示例物流"}]
     */

    public static final String LHL = "LHL";
    public static final String TMS = "TMS";//租户编号
    /**
     * A primitive boolean, so it reads false when never set.
     */
    public boolean switchGateWay;
    public ArrayList<TenantInfoListDTO> tenantInfoList;

    public static class TenantInfoListDTO {
        /**
         * tenantCode : LHL00000
         * tenantName : 示例物流
         * platCode : LHL
         * tenantFlag : 示例物流
         */

        public String tenantCode;
        public String tenantName;//租户名称
        public String platCode;//平台Code
        public String tenantFlag;
    }
}
