/*
 * Contract for a location source: callers register completion callbacks under a string key, then
 * start a location attempt.
 */
package com.calrato.wps.application.map;

/**
 *   地图定位接口
 */
public interface IMapLocation
{
    /**
     * 设置定位失败后是否自动尝试下一个定位源
     */
    void setEnableAutoTryNext(Boolean enable);
    void startLocation();
    void addOnLocationComplete(String locationKey, OnLocationComplete locationComplete);
    void removeOnLocationComplete(String locationKey);
}
