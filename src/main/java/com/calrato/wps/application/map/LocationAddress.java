/*
 * Mutable result of one location attempt, holding address text, coordinates, the source code that
 * produced it and Tencent-specific error details.
 */
package com.calrato.wps.application.map;

public class LocationAddress
{
    /**
     * Source codes stored in locationType: -1 for the system provider, and 0 to 2 for the three
     * named providers.
     */
    public static final int LocationType_Sys=-1;
    public static final int LocationType_GaoDe=0;
    public static final int LocationType_Baidu=1;
    public static final int LocationType_Tencent=2;

    public String address ;//详细地址信息
    public String district ;//区县
    public String city ;//城市
    public String province ;//省份
    public double latitude;//纬度
    public double altitude ;//海拔
    public double longitude ;//经度
    public int locationType ;// 定位方式
    public int tencent_errorCode;
    public String tencent_failReason;

    /**
     * Only the source is set here; text fields start as null and numeric fields, including the
     * Tencent error code, start at 0 until filled in.
     */
    public LocationAddress(int locationType) {
        this.locationType = locationType;
    }

    @Override
    public String toString() {
        return "LocationAddress{" +
                ", tencent_errorCode=" + tencent_errorCode +
                ", tencent_failReason='" + tencent_failReason + '\'' +
                ", locationType=" + locationType +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", latitude=" + latitude +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
