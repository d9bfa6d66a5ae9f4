/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer is native and cannot run here: a plain map model that keeps what callers set; only the members this app uses. */
package com.amap.api.maps.model;

import java.util.List;

/** A polygon added to a map. */
public final class Polygon {
    private final PolygonOptions options;
    private final Runnable remover;
    private boolean removed;

    /** Created by the map's addPolygon; remover takes the polygon off that map. */
    public Polygon(PolygonOptions options, Runnable remover) {
        this.options = options;
        this.remover = remover;
    }

    public PolygonOptions getOptions() {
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
