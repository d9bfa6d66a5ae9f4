package com.calrato.logistics.driver.map;

public class LocationConfig {


    /**
     * mapConfig : {"baiduSwitch":1,"tencentSwitch":1,"lbsAmapSwitch":0}
     */

    public MapConfigResp mapConfig;

    /**
     * Fields are primitive ints, so a switch missing from the JSON reads as 0, which means off.
     */
    public static final class MapConfigResp {
        /**
         * baiduSwitch : 1
         * tencentSwitch : 1
         * lbsAmapSwitch : 0
         */

        public int baiduSwitch; //0为关闭 1为开启
        public int tencentSwitch;//0为关闭 1为开启
        public int lbsAmapSwitch;//0为关闭 1为开启
    }
}
