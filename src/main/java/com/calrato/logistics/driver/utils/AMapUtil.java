/*
 * Copies latitude and longitude from the search library's point type into the map library's
 * LatLng; a null point throws NullPointerException.
 */
package com.calrato.logistics.driver.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

    /**
     * 把搜索服务的 LatLonPoint 转换为地图的 LatLng
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
