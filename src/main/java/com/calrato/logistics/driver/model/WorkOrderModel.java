/*
 * Mutable holder used both for tiles parsed from the backlog summary and for tiles built in the
 * app through the setters. A parsed tile keeps drawableRes 0 and url null unless they are set
 * afterwards.
 */
package com.calrato.logistics.driver.model;

/**
 * One work order tile: its sub-type (700 出库, 701 进场, 702 入库, 703 退场, 900 运单, -901 weekly total),
 * the count the backlog summary reports for it, and, for the tiles built locally, the icon and
 * the page it opens.
 */
public class WorkOrderModel {

    private int bizSubType;
    private String bizSubTypeDesc;
    private int count;
    /**
     * Android resource id of the icon; 0 means none was set, because no real resource id is 0.
     */
    private int drawableRes;
    private String url;

    public int getBizSubType() {
        return bizSubType;
    }

    public void setBizSubType(int bizSubType) {
        this.bizSubType = bizSubType;
    }

    public String getBizSubTypeDesc() {
        return bizSubTypeDesc;
    }

    public void setBizSubTypeDesc(String bizSubTypeDesc) {
        this.bizSubTypeDesc = bizSubTypeDesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
