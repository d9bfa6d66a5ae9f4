/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer is native and cannot run here: a plain map model that keeps what callers set; only the members this app uses. */
package com.amap.api.maps.model;

import java.util.List;

/** A polyline added to a map. */
public final class Polyline {
    private final PolylineOptions options;
    private final Runnable remover;
    private boolean removed;

    /** Created by the map's addPolyline; remover takes the line off that map. */
    public Polyline(PolylineOptions options, Runnable remover) {
        this.options = options;
        this.remover = remover;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (remover != null) remover.run();
        }
    }
}
