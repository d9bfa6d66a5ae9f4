/*
 * Turns raw touches into camera gestures. init creates a GestureDetector wired to the two listener
 * fields, and they forward taps, double taps, long presses and pinch direction to a
 * CameraZoomTouchListener. The detector acts only on MotionEvents handed to its onTouchEvent, and
 * getmGestureDetector returns null before init. Pinch detection runs inside onScroll and compares
 * the distance between the first two pointers with lastDistance. lastDistance is reset to 0 in
 * onDown and onFling.
 */
package com.media.photocamera.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CameraZoomTouch {
    private GestureDetector mGestureDetector;
    private float currentDistance = 0;
    private float lastDistance = 0;
    /**
     * Minimum change in finger spacing, in pixels between two onScroll samples, that counts as one
     * zoom step.
     */
    private int zoomDistance = 8;
    /**
     * May be null; every callback checks it before forwarding.
     */
    CameraZoomTouchListener mCustomTouchListener;

    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            CameraLogUtils.i("onDown: " + "按下");
            // A new gesture starts here, so the pinch baseline starts fresh.
            currentDistance = 0;
            lastDistance = 0;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            CameraLogUtils.i("onShowPress: " + "刚碰上还没松开");

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            CameraLogUtils.i("onSingleTapUp: " + "轻轻一碰后马上松开");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            CameraLogUtils.i("onScroll: " + "按下后拖动");

            // onScroll also fires for one-finger drags; only events with at least two pointers are
            // measured.
            if (e2.getPointerCount() >= 2) {
                currentDistance = (float) Math.sqrt((e2.getX(0) - e2.getX(1)) * (e2.getX(0) - e2.getX(1)) + (e2.getY(0) - e2.getY(1)) * (e2.getY(0) - e2.getY(1)));
                // A zero baseline means this is the first two-finger sample of the gesture, so it
                // only records the distance.
                if (lastDistance == 0) {
                    lastDistance = currentDistance;
                } else {
                    // Example: fingers 100 px apart, next sample 110 px gives 10 > 8, so zoom()
                    // runs. The baseline then becomes 110, and a following 105 px sample changes
                    // nothing. Because the baseline moves on every sample, a pinch slower than 8
                    // px per event never triggers.
                    if (currentDistance - lastDistance > zoomDistance) {
                        if (mCustomTouchListener != null)
                            mCustomTouchListener.zoom();
                    } else if (lastDistance - currentDistance > zoomDistance) {
                        if (mCustomTouchListener != null)
                            mCustomTouchListener.ZoomOut();
                    }
                    lastDistance = currentDistance;

                }
            }

            return true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            CameraLogUtils.i("onLongPress: " + "长按屏幕");
            if (mCustomTouchListener != null)
                mCustomTouchListener.longClick(e.getX(), e.getY());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            CameraLogUtils.i("onFling: " + "滑动后松开");
            // The pinch baseline is reset here and in onDown, so the next pinch does not compare
            // its first event with the last recorded distance.
            currentDistance = 0;
            lastDistance = 0;


            return true;
        }
    };
    GestureDetector.OnDoubleTapListener onDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            CameraLogUtils.i("onSingleTapConfirmed: " + "严格的单击");
            if (mCustomTouchListener != null)
                mCustomTouchListener.click(e.getX(), e.getY());


            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            CameraLogUtils.i("onDoubleTap: " + "双击");

            if (mCustomTouchListener != null)
                mCustomTouchListener.doubleClick(e.getX(), e.getY());
            return true;
        }


        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            CameraLogUtils.i("onDoubleTapEvent: " + "表示发生双击行为");
            return true;
        }


    };

    /**
     * Must run before getmGestureDetector is used. Registering the double-tap listener is what
     * enables onSingleTapConfirmed and onDoubleTap.
     */
    public void init(Context context) {
        mGestureDetector = new GestureDetector(context, onGestureListener);
        mGestureDetector.setOnDoubleTapListener(onDoubleTapListener);

    }

    public GestureDetector getmGestureDetector() {
        return mGestureDetector;
    }

    /**
     * Can be set before or after init, because the callbacks read this field each time an event
     * arrives.
     */
    public void setmCustomTouchListener(CameraZoomTouchListener mCustomTouchListener) {
        this.mCustomTouchListener = mCustomTouchListener;

    }
}
