package com.ixletra.showview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Layout whose content (its first child) can be zoomed with two fingers, panned with one finger
 * while zoomed, and zoomed in or back with a double tap unless interceptDoubleClick(true) was
 * called. The content keeps its own size; scale and offset are applied as view transforms, so the
 * children still get touch coordinates in their own, unscaled space.
 */
public class ZoomLayout extends FrameLayout {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * True while a pinch or a pan is being handled here; the children then get no taps.
     */
    public boolean onInterceptTouchEvent = false;

    /**
     * Called on a long press anywhere on the layout (the watermark preview opens its save/share
     * menu with it).
     */
    public OnLongClickListener mOnLongClickListener = null;

    private boolean interceptDoubleClick = false;
    private float scale = MIN_SCALE;
    private float transX = 0;
    private float transY = 0;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private boolean scaling = false;
    private boolean dragging = false;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongClick(ZoomLayout.this);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (interceptDoubleClick) {
                    return false;
                }
                if (scale > MIN_SCALE) {
                    resetScaleCenter();
                } else {
                    zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /**
     * true leaves double taps to the children (for example while points are being labelled), false
     * lets a double tap zoom in or back.
     */
    public void interceptDoubleClick(boolean intercept) {
        this.interceptDoubleClick = intercept;
    }

    /**
     * Back to scale 1 with no offset.
     */
    public void resetScaleCenter() {
        scale = MIN_SCALE;
        transX = 0;
        transY = 0;
        applyTransform();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event passes here once, so the detectors see the whole gesture whichever view ends
        // up handling it.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                scaling = false;
                // While zoomed, a parent pager must not take the drag away.
                disallowParentIntercept(scale > MIN_SCALE);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() == 1 && !scaling && scale > MIN_SCALE) {
                    float x = ev.getX();
                    float y = ev.getY();
                    if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                        dragging = true;
                        lastX = x;
                        lastY = y;
                    }
                    if (dragging) {
                        transX += x - lastX;
                        transY += y - lastY;
                        applyTransform();
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the pan from where it is.
                int index = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(index);
                lastY = ev.getY(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = super.dispatchTouchEvent(ev);
                scaling = false;
                dragging = false;
                onInterceptTouchEvent = false;
                disallowParentIntercept(false);
                return handled;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onInterceptTouchEvent = scaling || dragging || ev.getPointerCount() > 1;
        return onInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gestures are followed in dispatchTouchEvent; staying the touch target keeps them
        // coming when no child takes the touch.
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Scales around the focus point (fx, fy), in this layout's coordinates, so that the content
     * under it stays in place.
     */
    private void zoomTo(float newScale, float fx, float fy) {
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        transX = fx - (fx - transX) * (newScale / scale);
        transY = fy - (fy - transY) * (newScale / scale);
        scale = newScale;
        applyTransform();
    }

    /**
     * Keeps the scaled content covering the layout and applies scale and offset to it.
     */
    private void applyTransform() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            return;
        }
        float minX = getWidth() - content.getWidth() * scale;
        float minY = getHeight() - content.getHeight() * scale;
        transX = Math.min(0, Math.max(Math.min(0, minX), transX));
        transY = Math.min(0, Math.max(Math.min(0, minY), transY));
        content.setPivotX(0);
        content.setPivotY(0);
        content.setScaleX(scale);
        content.setScaleY(scale);
        content.setTranslationX(transX);
        content.setTranslationY(transY);
    }
}
