/*
 * Paging and filter parameters for a settlement list query: driver, date range, consignment and
 * settlement numbers, a schedule code, and a page number and page size. pageNum starts at 0 and
 * pageSize at 10. Two helpers convert a tab position into a schedule code or a display label.
 */
package com.calrato.logisticsmerchant.ui.shippingstatements.item.bean;

public class ShippingStatementParams {
    public String driverUuid;//司机
    public String settlementDateStart;//开始日期
    public String settlementDateEnd;//结束日期
    public String consignmentNo;//	托运单号
    public String schedule;//状态 1全部 2待发起 3付款中 4付款完成 5付款失败
    public String settlementNo;//结算单号
    public int pageNum;
    public int pageSize=10;

    /**
     * Counts positions from 0: positions 0 to 4 set schedule to "1" to "5", so position 2 gives
     * "3"; any other position leaves schedule as it was.
     */
    public void setScheduleByPosition(int Position) {
        if (Position == 0) {
            schedule = "1";
        } else if (Position == 1) {
            schedule = "2";
        } else if (Position == 2) {
            schedule = "3";
        } else if (Position == 3) {
            schedule = "4";
        } else if (Position == 4) {
            schedule = "5";
        }
    }

    /**
     * Counts positions from 1: positions 1 to 5 give the labels for codes 1 to 5, and any other
     * value, 0 included, gives the all label that position 1 also gives.
     */
    public static String getScheduleByPosition(int Position) {
        String str = "全部";
        if (Position == 1) {
            str = "全部";
        } else if (Position == 2) {
            str = "待发起";
        } else if (Position == 3) {
            str = "付款中";
        } else if (Position == 4) {
            str = "付款完成";
        } else if (Position == 5) {
            str = "付款失败";
        }
        return str;
    }

}
