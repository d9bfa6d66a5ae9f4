/*
 * Plain mutable holder of three boolean flags, an int and a url; the flags start false and the int
 * starts at 0.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.beans;

public class GrabbingOCancelBean {
    public boolean isCancel=false;
    public int priceSourceType3=0;
    public boolean isSuccess=false;

    public String url;

    public boolean carrierOrderV1Accept=false;
}
