/* Stand-in for the AMap search SDK (com.amap.api:search), whose route search asks AMap's servers, which can't be had here: only the members this app calls. The driving route is worked out from the given points: start, waypoints in order, end, one straight step per leg. */
package com.amap.api.services.core;

public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
