/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), whose served build lacks setUserAgreePrivacy and needs native code: fixes come from the platform LocationManager (addresses from the platform Geocoder); only the members this app uses. */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    /** "gps" or "network"; empty when there is no fix. */
    String getProvider();

    String getAddress();

    String getProvince();

    String getCity();

    String getDistrict();
}
