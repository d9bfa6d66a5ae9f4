/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer is native and cannot run here: a plain map model that keeps what callers set; only the members this app uses. */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller of a MapView. It keeps the camera, the overlays and the listeners; the view
 * draws the overlays (no base map tiles) and reports taps and drags. Camera animations are applied
 * at once and their callback is told onFinish on the UI thread.
 */
public final class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);

    // The real SDK opens on Beijing at zoom 10 until the camera is moved.
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10f;
    float tilt = 0f;
    float bearing = 0f;
    private float minZoom = 3f;
    private float maxZoom = 20f;

    final List<Marker> markers = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();

    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    InfoWindowAdapter infoWindowAdapter;

    AMap(MapView view) {
        this.view = view;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMinZoomLevel(float level) {
        minZoom = Math.min(level, maxZoom);
        setCamera(getCameraPosition());
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] holder = new Marker[1];
        Marker marker = new Marker(options, () -> remove(markers, holder[0]));
        holder[0] = marker;
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon[] holder = new Polygon[1];
        Polygon polygon = new Polygon(options, () -> remove(polygons, holder[0]));
        holder[0] = polygon;
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] holder = new Polyline[1];
        Polyline polyline = new Polyline(options, () -> remove(polylines, holder[0]));
        holder[0] = polyline;
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    private <T> void remove(List<T> list, T item) {
        list.remove(item);
        view.invalidate();
    }

    /** Removes every marker, polygon and polyline. */
    public void clear() {
        for (Marker m : new ArrayList<>(markers)) m.remove();
        for (Polygon p : new ArrayList<>(polygons)) p.remove();
        for (Polyline p : new ArrayList<>(polylines)) p.remove();
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null) setCamera(update.change.apply(this, getCameraPosition()));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        // durationMs is ignored, and onCancel is never called because there is no running
        // animation for a later camera change to interrupt. The SDK animates over the duration and
        // cancels the callback when it is interrupted.
        if (callback != null) view.post(callback::onFinish);
    }

    void setCamera(CameraPosition position) {
        if (position == null) return;
        if (position.target != null) target = position.target;
        zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        tilt = position.tilt;
        bearing = position.bearing;
        view.invalidate();
    }
}
