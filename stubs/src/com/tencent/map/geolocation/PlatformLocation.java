/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), whose served build lacks setUserAgreePrivacy and needs native code: fixes come from the platform LocationManager (addresses from the platform Geocoder); only the members this app uses. */
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

/** A TencentLocation built from a platform fix (coordinates possibly shifted to GCJ-02) and an optional geocoded address. */
final class PlatformLocation implements TencentLocation {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final float accuracy;
    private final String provider;
    private final String address;
    private final String province;
    private final String city;
    private final String district;

    /** No fix: coordinates 0 and empty strings, passed along with a non-zero error. */
    PlatformLocation() {
        latitude = longitude = altitude = 0;
        accuracy = 0;
        provider = address = province = city = district = "";
    }

    PlatformLocation(Location fix, double[] latLng, Address geo) {
        latitude = latLng[0];
        longitude = latLng[1];
        altitude = fix.hasAltitude() ? fix.getAltitude() : 0;
        accuracy = fix.hasAccuracy() ? fix.getAccuracy() : 0;
        provider = fix.getProvider() == null ? "" : fix.getProvider();
        if (geo != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= geo.getMaxAddressLineIndex(); i++) {
                if (geo.getAddressLine(i) != null) sb.append(geo.getAddressLine(i));
            }
            address = sb.toString();
            province = nonNull(geo.getAdminArea());
            city = nonNull(geo.getLocality() != null ? geo.getLocality() : geo.getSubAdminArea());
            district = nonNull(geo.getSubLocality());
        } else {
            address = province = city = district = "";
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override public double getLatitude() { return latitude; }
    @Override public double getLongitude() { return longitude; }
    @Override public double getAltitude() { return altitude; }
    @Override public float getAccuracy() { return accuracy; }
    @Override public String getProvider() { return provider; }
    @Override public String getAddress() { return address; }
    @Override public String getProvince() { return province; }
    @Override public String getCity() { return city; }
    @Override public String getDistrict() { return district; }

    @Override
    public String toString() {
        return "TencentLocation{" + latitude + "," + longitude + " (" + provider + ", ±" + accuracy + "m) " + address + "}";
    }
}
