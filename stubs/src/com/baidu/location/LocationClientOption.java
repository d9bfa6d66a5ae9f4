/* Stand-in for the Baidu location SDK (com.baidu.location), not on any registry: only the members this app calls. Fixes come from the platform android.location.LocationManager. */
package com.baidu.location;

public class LocationClientOption {
    /**
     * Only Hight_Accuracy exists here, unlike the Baidu SDK, which also offers Battery_Saving and
     * Device_Sensors; the mode is never read.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan = 0;
    boolean openGps = false;
    boolean needAltitude = false;
    boolean locationNotify = false;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;
    int wifiCacheTimeOut = 0;
    boolean enableSimulateGps = false;
    boolean needNewVersionRgc = false;
    boolean needAddress = false;
    boolean needLocationDescribe = false;
    int timeOut = 0;

    public void setLocationMode(LocationMode mode) {
        if (mode != null) {
            this.locationMode = mode;
        }
    }

    /** "gcj02" (default) or "wgs84"; other values are treated as gcj02. */
    public void setCoorType(String coorType) {
        // The value is only stored: results stay in WGS-84 whatever is set, whereas the Baidu SDK
        // converts them to the requested gcj02 or bd09ll.
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 means a single fix per start/requestLocation. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAltitude(boolean needAltitude) {
        this.needAltitude = needAltitude;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
        this.wifiCacheTimeOut = wifiCacheTimeOut;
    }

    /** false (default) drops fixes from mock location providers. */
    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
        this.needNewVersionRgc = needNewVersionRgc;
    }

    /** Recorded only: no reverse geocoding is done, so address fields stay null. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    /** Milliseconds to wait for a fix before an error result is delivered. */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
