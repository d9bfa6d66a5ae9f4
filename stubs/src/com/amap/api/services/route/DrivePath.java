/* Stand-in for the AMap search SDK (com.amap.api:search), whose route search asks AMap's servers, which can't be had here: only the members this app calls. The driving route is worked out from the given points: start, waypoints in order, end, one straight step per leg. */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private List<DriveStep> steps;
    private float distance;

    public List<DriveStep> getSteps() {
        return steps;
    }

    public void setSteps(List<DriveStep> steps) {
        this.steps = steps;
    }

    /** Metres along all steps. */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
