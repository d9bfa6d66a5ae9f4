/*
 * Describes one home-screen entry by title, icon resource id, optional tag and a count, with
 * string constants for the known tags.
 */
package com.calrato.logistics.driver.model;

public class HomeAppModel {

    public int iconResId;
    public String title;
    public int count;
    public String tag;

    /**
     * Each constant's value equals its field name, so a tag read back as a string can be matched
     * against these constants with equals.
     */
    public static final String home_1logisticorder = "home_1logisticorder";   //物流订单
    public static final String home_2transorder = "home_2transorder";   //运单日历
    public static final String home_3signreceipt = "home_3signreceipt";   //电子签收
    public static final String home_4warehouseout = "home_4warehouseout";   //出库单扫描上传
    public static final String home_5orderin = "home_5orderin";   //入库开单
    public static final String home_6orderout = "home_6orderout";   //出库开单
    public static final String home_7warehousein = "home_7warehousein";   //入库单扫描上传
    public static final String home_8Shippingstatements = "home_8Shippingstatements";   //我的对账

    public static final String home_packagecarline= "home_packagecarline";   //包车排线

    public HomeAppModel(String title, String tag, int iconResId) {
        this.title = title;
        this.tag = tag;
        this.iconResId = iconResId;
    }

    /**
     * Leaves tag null and count 0, so an entry built this way matches none of the tag constants.
     */
    public HomeAppModel(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }


}
