/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), whose served build lacks setUserAgreePrivacy and needs native code: fixes come from the platform LocationManager (addresses from the platform Geocoder); only the members this app uses. */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** error is TencentLocation.ERROR_OK (0) for a fix; otherwise reason says why there is none. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
