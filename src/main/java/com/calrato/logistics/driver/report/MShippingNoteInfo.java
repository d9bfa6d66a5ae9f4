/*
 * Holds one trip's shipping-note data as plain strings and turns it into the location library's
 * ShippingNoteInfo through getShippingNote. Text fields are copied as they are, while the four
 * coordinate strings are parsed to numbers by getDoubleByStr, which falls back to zero.
 */
package com.calrato.logistics.driver.report;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

public class MShippingNoteInfo {
    /**
     * 行程单号
     */
    public String shippingNoteNumber;

    /**
     * 订单顺序号
     */
    public String serialNumber;

    /**
     * 始发地
     */
    public String startLocationText;

    /**
     * 目的地
     */
    public String endLocationText;

    /**
     * 起点城市区域
     */
    public String startCountrySubdivisionCode;
    /**
     * 终点城市区域
     */
    public String endCountrySubdivisionCode;
    /**
     * 起点经度
     */
    public String startLongitude;
    /**
     * 起点纬度
     */
    public String startLatitude;
    /**
     * 目的地经度
     */
    public String endLongitude;
    /**
     * 目的地纬度
     */
    public String endLatitude;
    /**
     * 车牌号
     */
    public String vehicleNumber;
    /**
     * 司机姓名
     */
    public String driverName;
    /**
     * 派车单数量
     */
    public String sendCount;
    /**
     * 已发送派车单数量
     */
    public String alreadySendCount;
    /**
     * 派车单编号
     */
    public String orderUuid;
    /**
     * 间隔秒数
     */
    public String interval;


    /**
     * Builds a fresh ShippingNoteInfo on each call. The sendCount, alreadySendCount, orderUuid and
     * interval fields are not carried over, so they stay only on this object.
     */
    public ShippingNoteInfo getShippingNote(){
        ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
        shippingNoteInfo.setShippingNoteNumber(shippingNoteNumber);
        shippingNoteInfo.setSerialNumber(serialNumber);
        shippingNoteInfo.setStartCountrySubdivisionCode(startCountrySubdivisionCode);
        shippingNoteInfo.setEndCountrySubdivisionCode(endCountrySubdivisionCode);
        shippingNoteInfo.setStartLocationText(startLocationText);
        shippingNoteInfo.setEndLocationText(endLocationText);
        shippingNoteInfo.setVehicleNumber(vehicleNumber);
        shippingNoteInfo.setDriverName(driverName);
        shippingNoteInfo.setStartLongitude(getDoubleByStr(startLongitude));
        shippingNoteInfo.setStartLatitude(getDoubleByStr(startLatitude));
        shippingNoteInfo.setEndLongitude(getDoubleByStr(endLongitude));
        shippingNoteInfo.setEndLatitude(getDoubleByStr(endLatitude));
        return shippingNoteInfo;
    }

    /**
     * Parses with Double.parseDouble and catches and prints a NullPointerException for null or a
     * NumberFormatException for non-numeric text, leaving 0. For example "116.40" gives 116.4,
     * while "" or null give 0.0, so a missing coordinate reads as 0.0 rather than failing.
     */
    public Double getDoubleByStr(String str){
        double data = 0;
        try {
            data = Double.parseDouble(str);
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }
}
