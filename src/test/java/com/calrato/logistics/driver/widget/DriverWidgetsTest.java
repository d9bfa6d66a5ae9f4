/*
 * Exercises the driver app's custom widgets directly under Robolectric, without an Activity: a
 * pager that can refuse swipes, StateView injection into a LinearLayout or a FrameLayout,
 * FontSliderBar snapping to ticks, ScrollLayout progress reporting, and the AMap driving route
 * overlay framing its route. Each test builds its view on the shared application context, measures
 * and lays it out by hand where pixel positions matter, then drives it with synthetic MotionEvents
 * or plain method calls.
 */
package com.calrato.logistics.driver.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.calrato.logistics.driver.widget.fontsliderbar.FontSliderBar;
import com.calrato.logistics.driver.widget.scrolllayout.ScrollLayout;
import com.calrato.logistics.driver.widget.stataview.StateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriverWidgetsTest {

    /**
     * The one application context that all views in these tests are built on.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void noSwipeViewPagerIgnoresTouchesWhenSwipingIsOff() {
        NoSwipeViewPager pager = new NoSwipeViewPager(context);
        // With swiping off, both intercept and touch handling return false, so a down event is
        // never consumed by the pager.
        pager.setCanSwipe(false);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }

    @Test
    public void stateViewWrapsALinearLayoutAndShowsLoadingOverIt() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView a = new TextView(context);
        TextView b = new TextView(context);
        root.addView(a);
        root.addView(b);

        // Injecting into a LinearLayout moves its children into a new inner LinearLayout with the
        // same orientation, wraps that in a FrameLayout, and lays the StateView over it as the
        // wrapper's second child, leaving the root with a single child.
        StateView stateView = StateView.inject(root);

        assertEquals(1, root.getChildCount());
        FrameLayout wrapper = (FrameLayout) root.getChildAt(0);
        LinearLayout inner = (LinearLayout) wrapper.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, inner.getOrientation());
        assertSame(a, inner.getChildAt(0));
        assertSame(b, inner.getChildAt(1));
        assertSame(stateView, wrapper.getChildAt(1));

        // The StateView starts hidden; showLoading makes it visible and showContent hides it
        // again.
        assertEquals(View.GONE, stateView.getVisibility());
        stateView.showLoading();
        assertEquals(View.VISIBLE, stateView.getVisibility());
        stateView.showContent();
        assertEquals(View.GONE, stateView.getVisibility());
    }

    @Test
    public void stateViewGoesDirectlyIntoAFrameLayout() {
        // A FrameLayout needs no wrapper, so the StateView is simply appended after the existing
        // child.
        FrameLayout root = new FrameLayout(context);
        root.addView(new TextView(context));
        StateView stateView = StateView.inject(root);
        assertEquals(2, root.getChildCount());
        assertSame(stateView, root.getChildAt(1));
    }

    @Test
    public void fontSliderBarSettlesOnTheNearestTickAndReportsIt() {
        FontSliderBar bar = new FontSliderBar(context);
        final List<Integer> reported = new ArrayList<>();
        // The config is chained, and applay applies it; animation is off so the thumb lands on its
        // tick at once rather than over several frames.
        bar.setTickCount(6).setTickHeight(20).setTextSize(20).setThumbRadius(10).setTextPadding(10)
                .setOnSliderBarChangeListener((b, index) -> reported.add(index))
                .setThumbIndex(1).withAnimation(false).applay();
        // Width is fixed at 520 px so the tick positions in the comment below are exact; the
        // height is left to the bar's own measurement.
        bar.measure(View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 520, bar.getMeasuredHeight());
        FrameLayout parent = new FrameLayout(context);
        parent.addView(bar);
        // The thumb starts on tick 1 as configured, before any touch.
        assertEquals(1, bar.getCurrentIndex());

        // The bar runs from x=20 to x=500, so the ticks are 96 px apart; x=410 is nearest tick 4.
        touch(bar, MotionEvent.ACTION_DOWN, 400);
        // Down at 400 and move to 405 report nothing; only the release at 410 settles the thumb
        // and reports.
        touch(bar, MotionEvent.ACTION_MOVE, 405);
        touch(bar, MotionEvent.ACTION_UP, 410);
        assertEquals(4, bar.getCurrentIndex());
        // The listener fired exactly once, with the new index.
        assertEquals(Arrays.asList(4), reported);

        // Releasing on the same tick again reports nothing.
        touch(bar, MotionEvent.ACTION_DOWN, 400);
        // A release at 400 is nearest tick 4 at x=404, the tick already current, so the list stays
        // at one entry.
        touch(bar, MotionEvent.ACTION_UP, 400);
        assertEquals(Arrays.asList(4), reported);
    }

    /**
     * Sends an event straight to onTouchEvent at y=30 with the current uptime, bypassing parent
     * dispatch, and recycles it since MotionEvents are pooled.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 30, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void scrollLayoutOpensAtItsMinOffsetAndReportsProgressWhileMoving() {
        ScrollLayout layout = new ScrollLayout(context);
        // Offsets: 0 is the open position, 400 the closed one; exit is enabled at 100.
        layout.setMinOffset(0);
        layout.setMaxOffset(400);
        layout.setExitOffset(100);
        layout.setIsSupportExit(true);
        final List<Float> progress = new ArrayList<>();
        layout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollFinished(ScrollLayout.Status currentStatus) {
            }

            @Override
            public void onScrollProgressChanged(float currentProgress) {
                progress.add(currentProgress);
            }

            @Override
            public void onChildScroll(int top) {
            }
        });
        // Starts from the closed position, scrollY of -400, so opening has the whole range to
        // cover.
        layout.scrollTo(0, -400);
        // The check on the next line is made without idling any looper, so the scroll reaches 0
        // within setToOpen.
        layout.setToOpen();
        assertEquals(0, layout.getScrollY());
        // 400 (CLOSED) gives 0, 0 (OPENED) gives 1.
        assertEquals(Arrays.asList(0f, 1f), progress);
    }

    @Test
    public void drivingRouteOverlayDrawsTheRouteAndZoomsToIt() {
        // The map is measured and laid out at 1000 by 1000 so zoomToSpan has a viewport to fit the
        // bounds into.
        MapView mapView = new MapView(context);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1000, 1000);
        AMap aMap = mapView.getMap();

        DriveStep step = new DriveStep();
        // One step with a two-point line, plus a traffic segment over the same points with status
        // "拥堵", gives the colorful line something to colour.
        step.setPolyline(Arrays.asList(new LatLonPoint(30.0, 120.0), new LatLonPoint(30.5, 120.5)));
        TMC tmc = new TMC();
        tmc.setStatus("拥堵");
        tmc.setPolyline(Arrays.asList(new LatLonPoint(30.0, 120.0), new LatLonPoint(30.5, 120.5)));
        step.setTMCs(Arrays.asList(tmc));
        DrivePath path = new DrivePath();
        path.setSteps(Arrays.asList(step));

        // Start at 29.9, 119.9 and end at 31.0, 121.0 bound the route; the last argument is null.
        DrivingRouteOverLay overlay = new DrivingRouteOverLay(context, aMap, path,
                new LatLonPoint(29.9, 119.9), new LatLonPoint(31.0, 121.0), null);
        // Node icons are off and colorful lines on before drawing; removeFromMap runs before
        // addToMap, on an overlay that has drawn nothing yet.
        overlay.setNodeIconVisibility(false);
        overlay.setIsColorfulline(true);
        overlay.removeFromMap();
        overlay.addToMap();
        overlay.zoomToSpan();

        // The camera centres on the middle of the start and end points: (29.9 + 31.0) / 2 = 30.45
        // and (119.9 + 121.0) / 2 = 120.45, within 0.1.
        LatLng centre = aMap.getCameraPosition().target;
        assertEquals(30.45, centre.latitude, 0.1);
        assertEquals(120.45, centre.longitude, 0.1);
        // The zoom has moved off 10, showing that zoomToSpan changed it.
        assertNotEquals(10f, aMap.getCameraPosition().zoom, 0.001);
        overlay.removeFromMap();
    }
}
