/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer is native and cannot run here: a plain map model that keeps what callers set; only the members this app uses. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((map, c) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((map, c) -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((map, c) -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing));
    }

    /** Moves the camera by the given pixels (positive x right, positive y down). */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate((map, c) -> {
            Point centre = new Point(Math.round(map.viewWidth() / 2f + xPixel), Math.round(map.viewHeight() / 2f + yPixel));
            return new CameraPosition(map.getProjection().fromScreenLocation(centre), c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((map, c) -> position);
    }

    /**
     * Centres the bounds and picks the largest zoom at which they fit inside the view less padding on
     * each side. Before the view has a size only the centre changes.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((map, c) -> {
            float density = map.density();
            double ws0 = WebMercator.worldSize(0, density);
            double x1 = WebMercator.x(bounds.southwest.longitude, ws0);
            double x2 = WebMercator.x(bounds.northeast.longitude, ws0);
            double y1 = WebMercator.y(bounds.northeast.latitude, ws0);
            double y2 = WebMercator.y(bounds.southwest.latitude, ws0);
            LatLng centre = new LatLng(WebMercator.latitude((y1 + y2) / 2, ws0), WebMercator.longitude((x1 + x2) / 2, ws0));
            float zoom = c.zoom;
            int w = map.viewWidth() - 2 * padding;
            int h = map.viewHeight() - 2 * padding;
            if (w > 0 && h > 0) {
                double zx = x2 - x1 > 0 ? log2(w / (x2 - x1)) : Double.POSITIVE_INFINITY;
                double zy = y2 - y1 > 0 ? log2(h / (y2 - y1)) : Double.POSITIVE_INFINITY;
                double z = Math.min(zx, zy);
                zoom = Double.isInfinite(z) ? map.getMaxZoomLevel() : (float) z;
            }
            return new CameraPosition(centre, zoom, c.tilt, c.bearing);
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
