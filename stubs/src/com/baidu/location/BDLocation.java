/* Stand-in for the Baidu location SDK (com.baidu.location), not on any registry: only the members this app calls. Fixes come from the platform android.location.LocationManager. */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/** One result: a platform fix, or an error (getLocType) with coordinates 0. */
public class BDLocation {
    /**
     * Only 61, 161 and 62 ever come out of this stub (a GPS fix, a network fix, and every
     * failure), while the Baidu SDK also reports offline, network-error and server-error results
     * with the other codes.
     */
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private static final int GPS_ACCURACY_UNKNOWN = 0;
    private static final int GPS_ACCURACY_GOOD = 1;
    private static final int GPS_ACCURACY_MID = 2;
    private static final int GPS_ACCURACY_BAD = 3;
    private static final int OPERATORS_UNKNOWN = 0;

    private int locType;
    private double latitude;
    private double longitude;
    private boolean hasAltitude;
    private double altitude;
    private float speed;
    private int satelliteNumber;
    private int gpsAccuracyStatus = GPS_ACCURACY_UNKNOWN;

    BDLocation() {
    }

    static BDLocation error(int locType) {
        BDLocation result = new BDLocation();
        result.locType = locType;
        return result;
    }

    /** The platform's WGS-84 coordinates, whatever coordinate type was asked for. */
    static BDLocation fromPlatform(Location fix) {
        BDLocation result = new BDLocation();
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        result.locType = gps ? TypeGpsLocation : TypeNetWorkLocation;
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.hasAltitude = fix.hasAltitude();
        result.altitude = fix.hasAltitude() ? fix.getAltitude() : 0;
        result.speed = fix.hasSpeed() ? fix.getSpeed() * 3.6f : 0f;
        Bundle extras = fix.getExtras();
        result.satelliteNumber = extras != null ? extras.getInt("satellites", 0) : 0;
        if (gps && fix.hasAccuracy()) {
            float accuracy = fix.getAccuracy();
            result.gpsAccuracyStatus = accuracy <= 10f ? GPS_ACCURACY_GOOD
                    : accuracy <= 50f ? GPS_ACCURACY_MID : GPS_ACCURACY_BAD;
        }
        return result;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    /** Metres. */
    public double getAltitude() {
        return altitude;
    }

    /** km/h. */
    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    /** 1 good, 2 medium, 3 bad (from the fix accuracy), 0 unknown or not a GPS fix. */
    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    /** Always 0 (unknown): the carrier is not looked up. */
    public int getOperators() {
        return OPERATORS_UNKNOWN;
    }

    /** Address fields are null: no reverse geocoding is available. */
    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
