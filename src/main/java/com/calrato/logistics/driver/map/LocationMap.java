/*
 * Has setters only, so its values leave the object only through whatever serializes its fields,
 * and any field never set stays 0.
 */
package com.calrato.logistics.driver.map;

/**
 * Location handed to the web page as JSON (getLocation). mapLocationType tells which provider gave
 * the fix (LocationAddress.LocationType_*); on a failure errorCodeType carries the same value and
 * lat/lng stay 0.
 */
public class LocationMap {
    private double lat;
    private double lng;
    private int mapLocationType;
    private int errorCodeType;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMapLocationType(int mapLocationType) {
        this.mapLocationType = mapLocationType;
    }

    public void setErrorCodeType(int errorCodeType) {
        this.errorCodeType = errorCodeType;
    }
}
