/* Stand-in for the AMap search SDK (com.amap.api:search), whose route search asks AMap's servers, which can't be had here: only the members this app calls. The driving route is worked out from the given points: start, waypoints in order, end, one straight step per leg. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RouteSearch {
    public static final int DrivingDefault = 0;

    private OnRouteSearchListener listener;

    /**
     * This stub never throws here, while the SDK's constructor can throw AMapException.
     */
    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main thread, like the SDK: code 1000 with one path through the query's
     * points; code 1901 (invalid parameters) without a start or end.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            FromAndTo fromAndTo = query == null ? null : query.getFromAndTo();
            if (fromAndTo == null || fromAndTo.getFrom() == null || fromAndTo.getTo() == null) {
                listener.onDriveRouteSearched(null, 1901);
                return;
            }
            List<LatLonPoint> points = new ArrayList<>();
            points.add(fromAndTo.getFrom());
            if (query.getPassedByPoints() != null) {
                points.addAll(query.getPassedByPoints());
            }
            points.add(fromAndTo.getTo());
            List<DriveStep> steps = new ArrayList<>();
            float total = 0;
            for (int i = 0; i + 1 < points.size(); i++) {
                float metres = (float) metres(points.get(i), points.get(i + 1));
                total += metres;
                DriveStep step = new DriveStep();
                List<LatLonPoint> line = new ArrayList<>();
                line.add(points.get(i));
                line.add(points.get(i + 1));
                step.setPolyline(line);
                step.setDistance(metres);
                // Every step gets this same action and a distance-only instruction, while the SDK
                // gives each step its own manoeuvre and road text.
                step.setAction("直行");
                step.setInstruction(String.format(Locale.ROOT, "行驶%.1f公里", metres / 1000f));
                steps.add(step);
            }
            DrivePath path = new DrivePath();
            path.setSteps(steps);
            path.setDistance(total);
            List<DrivePath> paths = new ArrayList<>();
            paths.add(path);
            listener.onDriveRouteSearched(new DriveRouteResult(paths, fromAndTo.getFrom(), fromAndTo.getTo()), 1000);
        });
    }

    /**
     * Haversine distance on a sphere of radius 6371 km. Each step is the straight line between two
     * points, not a road distance as the SDK reports it.
     */
    private static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            // The avoid polygons and avoid road are dropped, and the mode is only stored, so none
            // of them changes the computed route. The SDK shapes its route by them.
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }
}
