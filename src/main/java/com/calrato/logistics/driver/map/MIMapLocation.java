/*
 * Implements IMapLocation by forwarding each call unchanged to the MapLocationForNative singleton,
 * so the listeners and the auto-try setting live there and not here.
 */
package com.calrato.logistics.driver.map;

import com.calrato.wps.application.map.IMapLocation;
import com.calrato.wps.application.map.OnLocationComplete;

public class MIMapLocation implements IMapLocation {

    @Override
    public void addOnLocationComplete(String name, OnLocationComplete onLocationComplete) {
        MapLocationForNative.getInstance().addOnLocationComplete(name, onLocationComplete);
    }

    @Override
    public void removeOnLocationComplete(String name) {
        MapLocationForNative.getInstance().removeOnLocationComplete(name);
    }

    @Override
    public void startLocation() {
        // Always passes the fixed argument -1; callers of this interface cannot supply another
        // value.
        MapLocationForNative.getInstance().startLocation(-1);
    }

    @Override
    public void setEnableAutoTryNext(Boolean enable) {
        MapLocationForNative.getInstance().setEnableAutoTryNext(enable);
    }
}
