/*
 * Callback pair that receives a LocationAddress when a location attempt succeeds or fails.
 */
package com.calrato.wps.application.map;

public interface OnLocationComplete {
    /**
     * 定位成功后回调
     */
    void onLocationSuccess(LocationAddress location);

    /**
     * 定位失败后回调
     */
    void onLocationFail(LocationAddress location);
}
