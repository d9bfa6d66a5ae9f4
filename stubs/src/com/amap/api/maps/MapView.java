/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer is native and cannot run here: a plain map model that keeps what callers set; only the members this app uses. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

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
 * A map view without base map tiles: it draws the polygons, polylines and markers of its AMap at
 * their projected positions, pans on drag and zooms on pinch (when the UiSettings allow it), and
 * reports taps to the marker- or map-click listener. The camera is kept across onSaveInstanceState
 * and onCreate.
 */
public class MapView extends FrameLayout {
    private static final String STATE_KEY = "com.amap.api.maps.MapView.camera";

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private boolean scaling;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MapsInitializer.initialize(context);
        map = new AMap(this);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!map.getUiSettings().isZoomGesturesEnabled()) return false;
                CameraPosition c = map.getCameraPosition();
                float delta = (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
                map.setCamera(new CameraPosition(c.target, c.zoom + delta, c.tilt, c.bearing));
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_KEY);
        if (saved != null && saved.length == 5) {
            map.setCamera(new CameraPosition(new LatLng(saved[0], saved[1]), (float) saved[2], (float) saved[3], (float) saved[4]));
        }
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Nothing is paused here because there is no renderer; the SDK's view pauses its map rendering
     * on this call.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.mapClickListener = null;
        map.markerClickListener = null;
        map.infoWindowClickListener = null;
        map.infoWindowAdapter = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) return;
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray(STATE_KEY, new double[]{c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Polygon polygon : new ArrayList<>(map.polygons)) {
            PolygonOptions o = polygon.getOptions();
            Path path = toPath(projection, o.getPoints(), true);
            if (path == null) continue;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(o.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(o.getStrokeWidth());
            paint.setColor(o.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        for (Polyline polyline : new ArrayList<>(map.polylines)) {
            PolylineOptions o = polyline.getOptions();
            Path path = toPath(projection, o.getPoints(), false);
            if (path == null) continue;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(o.getWidth());
            paint.setColor(o.getColor());
            canvas.drawPath(path, paint);
        }
        for (Marker marker : new ArrayList<>(map.markers)) {
            MarkerOptions o = marker.getOptions();
            if (!o.isVisible() || o.getPosition() == null) continue;
            Point p = projection.toScreenLocation(o.getPosition());
            Bitmap icon = o.getIcon() == null ? null : o.getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - o.getAnchorU() * icon.getWidth(), p.y - o.getAnchorV() * icon.getHeight(), null);
            } else {
                float r = 8 * getResources().getDisplayMetrics().density;
                paint.setStyle(Paint.Style.FILL);
                // A marker without an icon gets a plain filled circle just above its point, not
                // the SDK's default pin image.
                paint.setColor(0xFF2A7FFF);
                canvas.drawCircle(p.x, p.y - r, r, paint);
            }
        }
    }

    private static Path toPath(Projection projection, List<LatLng> points, boolean close) {
        if (points.size() < 2) return null;
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Only one-finger drags and pinches are handled. Rotate and tilt gestures are ignored
        // whatever UiSettings says, and a double tap counts as two separate taps instead of
        // zooming in as it does in the SDK.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                scaling = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                scaling = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scaling || event.getPointerCount() > 1) {
                    scaling = true;
                    return true;
                }
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && map.getUiSettings().isScrollGesturesEnabled()) {
                    map.moveCamera(CameraUpdateFactory.scrollBy(lastX - event.getX(), lastY - event.getY()));
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && !scaling) {
                    handleTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void handleTap(float x, float y) {
        Projection projection = map.getProjection();
        float minHalf = 16 * getResources().getDisplayMetrics().density;
        List<Marker> markers = new ArrayList<>(map.markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            MarkerOptions o = marker.getOptions();
            if (!o.isVisible() || o.getPosition() == null) continue;
            Point p = projection.toScreenLocation(o.getPosition());
            Bitmap icon = o.getIcon() == null ? null : o.getIcon().getBitmap();
            float w = icon != null ? icon.getWidth() : 2 * minHalf;
            float h = icon != null ? icon.getHeight() : 2 * minHalf;
            float left = p.x - o.getAnchorU() * w;
            float top = p.y - o.getAnchorV() * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                // The listener's return value is ignored, so returning false changes nothing here.
                // In the SDK, false lets its default marker-tap handling, such as the info window,
                // run.
                if (map.markerClickListener != null) map.markerClickListener.onMarkerClick(marker);
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
        performClick();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
