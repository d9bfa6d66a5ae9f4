/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), whose served build lacks setUserAgreePrivacy and needs native code: fixes come from the platform LocationManager (addresses from the platform Geocoder); only the members this app uses. */
package com.tencent.map.geolocation;

/** Request settings; the setters return this. A request level of 1 or more asks for address fields. */
public final class TencentLocationRequest {
    private long interval = 10_000L;
    private boolean allowGPS = true;
    private boolean indoorLocationMode;
    private int requestLevel;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long intervalMs) {
        this.interval = intervalMs;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public TencentLocationRequest setAllowGPS(boolean allow) {
        this.allowGPS = allow;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGPS;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoor) {
        this.indoorLocationMode = indoor;
        return this;
    }

    public boolean isIndoorLocationMode() {
        return indoorLocationMode;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        this.requestLevel = level;
        return this;
    }

    public int getRequestLevel() {
        return requestLevel;
    }
}
