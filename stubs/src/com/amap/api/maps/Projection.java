/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer is native and cannot run here: a plain map model that keeps what callers set; only the members this app uses. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * Converts between positions and view pixels with a Web-Mercator mapping around the current camera
 * target (at the view centre) and zoom. Tilt and bearing are not applied.
 */
public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        double ws = WebMercator.worldSize(map.zoom, map.density());
        double cx = WebMercator.x(map.target.longitude, ws);
        double cy = WebMercator.y(map.target.latitude, ws);
        double wx = cx + (point.x - map.viewWidth() / 2.0);
        double wy = cy + (point.y - map.viewHeight() / 2.0);
        return new LatLng(WebMercator.latitude(wy, ws), WebMercator.longitude(wx, ws));
    }

    public Point toScreenLocation(LatLng latLng) {
        double ws = WebMercator.worldSize(map.zoom, map.density());
        double dx = WebMercator.x(latLng.longitude, ws) - WebMercator.x(map.target.longitude, ws);
        if (dx > ws / 2) dx -= ws;
        if (dx < -ws / 2) dx += ws;
        double dy = WebMercator.y(latLng.latitude, ws) - WebMercator.y(map.target.latitude, ws);
        return new Point((int) Math.round(map.viewWidth() / 2.0 + dx), (int) Math.round(map.viewHeight() / 2.0 + dy));
    }
}
