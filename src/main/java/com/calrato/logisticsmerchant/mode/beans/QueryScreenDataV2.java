package com.calrato.logisticsmerchant.mode.beans;

import android.text.TextUtils;

/**
 * Holds the home dashboard's order and stock counts plus a detail URL.
 */
public class QueryScreenDataV2 {
    public String orderAmount;  //运单数量
    public String priorityDeliveryAmount; //急配数量
    public String yestodayEntryAmount;
    public String yestodayExitAmount;

    public String assessBIDetailUrl;

    /**
     * True only when all four counts are null or empty; assessBIDetailUrl is not checked.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(orderAmount)
                && TextUtils.isEmpty(priorityDeliveryAmount)
                && TextUtils.isEmpty(yestodayEntryAmount)
                && TextUtils.isEmpty(yestodayExitAmount);
    }
}
