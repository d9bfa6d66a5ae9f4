/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer is native and cannot run here: a plain map model that keeps what callers set; only the members this app uses. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera change made by CameraUpdateFactory and applied by AMap.moveCamera/animateCamera. */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(AMap map, CameraPosition current);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
