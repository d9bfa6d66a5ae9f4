/*
 * Tests the scan module's views and beans without a running screen. It covers ShowPoint pixel
 * conversion and hit tests, ScanPointResult counting, CropImageView's crop window in bitmap
 * pixels, and ZoomLayout's double-tap zoom. Views are laid out by hand with exact measure specs.
 * Touches are built with explicit times, so the double-tap interval is under the test's control.
 */
package com.ixletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixletra.bean.ScanInfo;
import com.ixletra.bean.ScanPointResult;
import com.ixletra.cropview.CropImageView;
import com.ixletra.cropview.CropParam;
import com.ixletra.showview.ZoomLayout;
import com.ixletra.showview.target.sctype.ShowPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The scan module's own views and point beans. */
@RunWith(RobolectricTestRunner.class)
public class ScanViewsTest {

    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static ShowPoint point(String addType, double x, double y, double w) {
        ShowPoint p = new ShowPoint();
        p.addType = addType;
        p.x = x;
        p.y = y;
        p.w = w;
        p.h = w;
        return p;
    }

    @Test
    public void pointsAreConvertedToDisplayPixelsAndHitByTaps() {
        ShowPoint p = point("auto", 0.25, 0.5, 0.04);
        // Relative values scale by the display size: 0.25×800 = 200 and 0.5×600 = 300 for the
        // position, and 0.04×800 = 32 for the width.
        p.dealWidthHeight(800, 600);
        assertEquals(200f, p.Px, 1e-4);
        assertEquals(300f, p.Py, 1e-4);
        assertEquals(32f, p.Pw, 1e-4);
        // (210,305) falls inside the 32 px point at (200,300), while (240,300), 40 px to the
        // right, falls outside.
        assertTrue(p.isSamePoint(210, 305));
        assertFalse(p.isSamePoint(240, 300));

        ShowPoint manual = new ShowPoint();
        manual.addType = "manual";
        manual.Px = 50;
        manual.Py = 50;
        manual.radius = 28;
        // A manual point is hit by distance against its radius: (70,60) is about 22 px from
        // (50,50), within 28, while (90,50) is 40 px away.
        assertTrue(manual.isSamePoint(70, 60));
        assertFalse(manual.isSamePoint(90, 50));
    }

    @Test
    public void cancelledAutoPointsAreNotCounted() {
        ScanPointResult result = new ScanPointResult();
        result.imageNumber = new ArrayList<>();
        result.imageNumber.add(point("auto", 0.1, 0.1, 0.02));
        ShowPoint cancelled = point("auto", 0.2, 0.2, 0.02);
        cancelled.setMCancel(true);
        result.imageNumber.add(cancelled);
        result.imageNumber.add(point("manual", 0.3, 0.3, 0));
        // Local_count comes from the points left after cancelled auto ones are dropped: three
        // points minus one gives 2.
        result.dealRectLxyRxy();
        assertEquals("2", result.Local_count);
        assertTrue(cancelled.isCancel());
    }

    @Test
    public void cropWindowIsReturnedInBitmapPixels() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        assertNull(view.getWindowRectF());
        layout(view, 500, 500);
        // 1000x500 shown at 500x250, centred: the default window is 80% of it each way.
        view.initialize(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), new CropParam());
        ScanInfo info = view.getWindowRectF();
        assertEquals(new Rect(100, 50, 900, 450), info.getRect());
        assertEquals(1000, info.getWidth());

        // The fractions are left, top, right and bottom of the bitmap: 0.1×1000 = 100, 0.2×500 =
        // 100, 0.9×1000 = 900 and 0.8×500 = 400.
        view.setTargetWindow(0.1, 0.2, 0.9, 0.8);
        info = view.getWindowRectF();
        assertEquals(new Rect(100, 100, 900, 400), info.getRect());
        assertEquals(0.2, info.getPercentD().top, 1e-9);
    }

    private static void tap(ZoomLayout zoom, long t, float x, float y) {
        // Down and up 50 ms apart make one tap, and two taps 150 ms apart make a double tap.
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void doubleTapZoomsAroundTheTapUnlessLeftToTheChildren() {
        ZoomLayout zoom = new ZoomLayout(RuntimeEnvironment.getApplication());
        FrameLayout content = new FrameLayout(RuntimeEnvironment.getApplication());
        zoom.addView(content, new FrameLayout.LayoutParams(-1, -1));
        layout(zoom, 400, 400);

        tap(zoom, 1000, 100, 100);
        tap(zoom, 1150, 100, 100);
        assertEquals(2f, content.getScaleX(), 1e-6);
        // −100 equals 100 × (1 − 2), the shift that keeps a tapped x of 100 in place when the
        // content is scaled from its left edge.
        assertEquals(-100f, content.getTranslationX(), 1e-6);
        assertFalse(zoom.onInterceptTouchEvent);

        zoom.resetScaleCenter();
        assertEquals(1f, content.getScaleX(), 1e-6);
        assertEquals(0f, content.getTranslationX(), 1e-6);

        // Once double taps are left to the children, the same double tap no longer zooms.
        zoom.interceptDoubleClick(true);
        tap(zoom, 5000, 100, 100);
        tap(zoom, 5150, 100, 100);
        assertEquals(1f, content.getScaleX(), 1e-6);
    }
}
