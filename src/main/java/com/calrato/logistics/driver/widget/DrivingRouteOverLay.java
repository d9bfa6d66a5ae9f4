/*
 * Draws a searched driving route onto an AMap and records every marker and polyline it adds in two
 * lists, which removeFromMap walks to take exactly those objects off again. addToMap reads the two
 * switches at call time and draws the line first. The line is either one plain polyline or a chain
 * of traffic-coloured stretches built by addTrafficLines and addLine. It then adds step, waypoint,
 * start and end markers. zoomToSpan works from the same points, independent of what was drawn, and
 * calling addToMap twice draws and records everything twice.
 */
package com.calrato.logistics.driver.widget;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.calrato.logistics.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route of a route search on the map: start and end markers, a marker for each
 * waypoint, the path as a line and, when node icons are on, a marker where each step of the
 * directions begins (its action as title, its instruction as snippet).
 * <p>
 * The line is one colour, or with setIsColorfulline(true) coloured by the traffic the search
 * reported for each stretch (smooth, slow, congested, seriously congested; unknown stays blue).
 * Settings take effect on the next addToMap. removeFromMap takes everything this overlay added
 * off the map again.
 */
public class DrivingRouteOverLay {

    /**
     * Width applied to every polyline this overlay adds, traffic stretches and plain line alike.
     */
    private static final float ROUTE_WIDTH = 18f;
    private static final int COLOR_DEFAULT = 0xFF537EDC;
    private static final int COLOR_SMOOTH = 0xFF00B514;
    private static final int COLOR_SLOW = 0xFFFFBA00;
    private static final int COLOR_CONGESTED = 0xFFF31D20;
    private static final int COLOR_SERIOUS = 0xFFA8090B;

    private final AMap aMap;
    private final DrivePath drivePath;
    /**
     * Converted once in the constructor; null when the given point was null, and every use checks
     * for that.
     */
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<LatLonPoint> throughPointList;

    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;

    /**
     * Every object added to the map is recorded here so removeFromMap can remove it; the lists are
     * only emptied there.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    /**
     * @param throughPointList the waypoints, or null when there are none
     */
    public DrivingRouteOverLay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        this.aMap = aMap;
        this.drivePath = path;
        // The context parameter is not kept.
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPointList = throughPointList;
    }

    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean isColorfulline) {
        this.isColorfulline = isColorfulline;
    }

    public void addToMap() {
        if (aMap == null || drivePath == null) {
            return;
        }
        // Null steps count as no steps, so only the endpoints are drawn: one straight line from
        // start to end in either mode.
        List<DriveStep> steps = drivePath.getSteps() == null ? new ArrayList<DriveStep>() : drivePath.getSteps();

        if (isColorfulline) {
            addTrafficLines(steps);
        } else {
            // Plain mode draws a single polyline from start through every step's points to end,
            // skipping whichever endpoint is null.
            PolylineOptions options = new PolylineOptions().width(ROUTE_WIDTH).color(COLOR_DEFAULT);
            if (startPoint != null) {
                options.add(startPoint);
            }
            for (DriveStep step : steps) {
                options.addAll(toLatLngs(step.getPolyline()));
            }
            if (endPoint != null) {
                options.add(endPoint);
            }
            polylines.add(aMap.addPolyline(options));
        }

        if (nodeIconVisible) {
            for (DriveStep step : steps) {
                List<LatLonPoint> line = step.getPolyline();
                // A step with no points gets no marker; otherwise the marker sits centred on the
                // step's first point.
                if (line == null || line.isEmpty()) {
                    continue;
                }
                markers.add(aMap.addMarker(new MarkerOptions()
                        .position(toLatLng(line.get(0)))
                        .title(step.getAction())
                        .snippet(step.getInstruction())
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_car))));
            }
        }

        if (throughPointList != null) {
            for (LatLonPoint point : throughPointList) {
                // Null waypoints are skipped here and in zoomToSpan.
                if (point == null) {
                    continue;
                }
                markers.add(aMap.addMarker(new MarkerOptions()
                        .position(toLatLng(point))
                        .title("途经点")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_through))));
            }
        }

        if (startPoint != null) {
            markers.add(aMap.addMarker(new MarkerOptions()
                    .position(startPoint)
                    .title("起点")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start))));
        }
        if (endPoint != null) {
            markers.add(aMap.addMarker(new MarkerOptions()
                    .position(endPoint)
                    .title("终点")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end))));
        }
    }

    /**
     * One line per traffic stretch. A step the search gave no traffic for is drawn in the default
     * colour.
     */
    private void addTrafficLines(List<DriveStep> steps) {
        // last carries the end of the previous stretch, so each new stretch starts there and the
        // line has no gaps. Take start S, a smooth stretch a1 to a2, then a slow one ending at b1.
        // That gives S-a1-a2 in the smooth colour, a2-b1 in the slow colour and b1-E in the
        // default colour.
        LatLng last = startPoint;
        for (DriveStep step : steps) {
            List<TMC> tmcs = step.getTMCs();
            // A step the search gave no traffic for is drawn from its own points in the default
            // colour.
            if (tmcs == null || tmcs.isEmpty()) {
                List<LatLng> points = toLatLngs(step.getPolyline());
                last = addLine(last, points, COLOR_DEFAULT);
                continue;
            }
            for (TMC tmc : tmcs) {
                last = addLine(last, toLatLngs(tmc.getPolyline()), colorOf(tmc.getStatus()));
            }
        }
        // Closing default-coloured stretch from the last drawn point to the end.
        if (last != null && endPoint != null) {
            polylines.add(aMap.addPolyline(new PolylineOptions()
                    .add(last, endPoint).width(ROUTE_WIDTH).color(COLOR_DEFAULT)));
        }
    }

    /** Draws from (joined to the previous stretch) through points; returns the new end. */
    private LatLng addLine(LatLng from, List<LatLng> points, int color) {
        // An empty stretch draws nothing and passes from through unchanged, so the next stretch
        // still joins the last drawn point.
        if (points.isEmpty()) {
            return from;
        }
        PolylineOptions options = new PolylineOptions().width(ROUTE_WIDTH).color(color);
        // from is null only while nothing has been drawn and there is no start point.
        if (from != null) {
            options.add(from);
        }
        options.addAll(points);
        polylines.add(aMap.addPolyline(options));
        return points.get(points.size() - 1);
    }

    private static int colorOf(String status) {
        if (status == null) {
            return COLOR_DEFAULT;
        }
        // Matches the search's status text exactly; any other text, like null, keeps the default
        // colour.
        switch (status) {
            case "畅通":
                return COLOR_SMOOTH;
            case "缓行":
                return COLOR_SLOW;
            case "拥堵":
                return COLOR_CONGESTED;
            case "严重拥堵":
                return COLOR_SERIOUS;
            default:
                return COLOR_DEFAULT;
        }
    }

    public void removeFromMap() {
        // The lists are cleared afterwards, so a second call removes nothing more.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * Moves the camera so the start, the end, the waypoints and the whole path are in view.
     */
    public void zoomToSpan() {
        if (aMap == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Tracks whether any point was included. The camera moves only then, so an empty route
        // leaves it where it is.
        boolean any = false;
        if (startPoint != null) {
            builder.include(startPoint);
            any = true;
        }
        if (endPoint != null) {
            builder.include(endPoint);
            any = true;
        }
        if (throughPointList != null) {
            for (LatLonPoint point : throughPointList) {
                if (point != null) {
                    builder.include(toLatLng(point));
                    any = true;
                }
            }
        }
        if (drivePath != null && drivePath.getSteps() != null) {
            for (DriveStep step : drivePath.getSteps()) {
                for (LatLng point : toLatLngs(step.getPolyline())) {
                    builder.include(point);
                    any = true;
                }
            }
        }
        if (any) {
            // Fits the bounds with 50 px padding at the view edges.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    private static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        // A null list gives an empty list and null points are dropped, so callers can loop without
        // checks.
        List<LatLng> out = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                if (point != null) {
                    out.add(toLatLng(point));
                }
            }
        }
        return out;
    }
}
