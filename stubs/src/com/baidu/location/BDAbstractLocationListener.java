/* Stand-in for the Baidu location SDK (com.baidu.location), not on any registry: only the members this app calls. Fixes come from the platform android.location.LocationManager. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** Called on the main thread with each fix, or with an error result (coordinates 0). */
    public abstract void onReceiveLocation(BDLocation location);
}
