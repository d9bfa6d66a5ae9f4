/*
 * Holds two integer group tags for city selection, 1 and 2.
 */
package com.calrato.logisticsmerchant.ui.choose_city.selectcity;

public class GroupType {

    public static int Type_Province=1;

    public static int Type_City=2;
}
