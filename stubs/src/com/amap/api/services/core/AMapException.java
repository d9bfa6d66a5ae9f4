/* Stand-in for the AMap search SDK (com.amap.api:search), whose route search asks AMap's servers, which can't be had here: only the members this app calls. The driving route is worked out from the given points: start, waypoints in order, end, one straight step per leg. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The search services' success code. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_INVALID_USER_SCODE = 1800;

    public AMapException(String message) {
        super(message);
    }
}
