/*
 * Drives a sheet by scrolling this layout's own content: the content's top sits at -getScrollY(),
 * so each resting place is a scroll target and each drag step is a scrollTo. dispatchTouchEvent
 * drops touches above the content, onInterceptTouchEvent decides whether a move belongs to the
 * sheet or to its children, and onTouchEvent drags the content and, on release, picks a resting
 * place from position and fling speed. scrollToStatus animates there with a Scroller that
 * computeScroll steps each frame, reporting the finish when it is done.
 */
package com.calrato.logistics.driver.widget.scrolllayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A sheet laid over another view (a map) that the user drags up and down between three resting
 * places, measured as the distance from this layout's top to the top of its content:
 * <ul>
 * <li>OPENED: minOffset,</li>
 * <li>CLOSED: maxOffset,</li>
 * <li>EXIT: only exitOffset of the content is left showing at the bottom (when exit is supported).</li>
 * </ul>
 * A release settles on the nearest resting place, or the next one in the direction of a fling.
 * Touches above the content pass through to the views below. While OPENED, an associated
 * ContentListView scrolls its own rows first: the sheet is dragged down only once the list is at
 * its top.
 * <p>
 * The listener hears the progress of every move (1 at OPENED, 0 at CLOSED, below 0 on the way to
 * EXIT), the resting place reached after a drag or a scrollTo call, and the list's scroll offset.
 * setToOpen places the sheet at once without telling the listener.
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        OPENED, CLOSED, EXIT
    }

    public interface OnScrollChangedListener {
        /** The sheet came to rest at currentStatus. */
        void onScrollFinished(Status currentStatus);

        /** 1 at OPENED, 0 at CLOSED, negative between CLOSED and EXIT. */
        void onScrollProgressChanged(float currentProgress);

        /** The associated list scrolled; top is its vertical scroll offset in px. */
        void onChildScroll(int top);
    }

    private static final int SCROLL_DURATION = 300;

    private int minOffset = 0;
    private int maxOffset = 0;
    private int exitOffset = 0;
    private boolean isSupportExit = false;
    private boolean allowHorizontalScroll = true;
    /**
     * The place being settled to or last reached; scrollToStatus sets it when an animation starts,
     * not when it ends.
     */
    private Status status = Status.CLOSED;
    private OnScrollChangedListener onScrollChangedListener;
    private AbsListView associatedListView;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean settling;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Four times the system minimum, so only a clear flick skips to the next place; slower
        // releases go to the nearest one.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    /** true: a mostly sideways drag is left to the children (the sheet takes only vertical ones). */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    /** Places the sheet OPENED at once. */
    public void setToOpen() {
        // Stopping the Scroller and clearing settling first keeps computeScroll from moving the
        // sheet again or reporting a finish; the scrollTo still reports progress through
        // onScrollChanged.
        scroller.abortAnimation();
        settling = false;
        status = Status.OPENED;
        scrollTo(0, -minOffset);
    }

    /** Slides the sheet down to EXIT (CLOSED when exit is not supported). */
    public void scrollToExit() {
        scrollToStatus(isSupportExit ? Status.EXIT : Status.CLOSED);
    }

    void setAssociatedListView(AbsListView listView) {
        this.associatedListView = listView;
    }

    void onChildScroll(int top) {
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onChildScroll(top);
        }
    }

    private int exitTop() {
        // EXIT leaves exitOffset of the content above the bottom edge, but never above CLOSED:
        // height 1800, exitOffset 200 and maxOffset 600 give 1600.
        return Math.max(maxOffset, getHeight() - exitOffset);
    }

    private int topOf(Status s) {
        switch (s) {
            case OPENED:
                return minOffset;
            case EXIT:
                return exitTop();
            default:
                return maxOffset;
        }
    }

    /** Distance from this layout's top to the top of the content. */
    private int contentTop() {
        return -getScrollY();
    }

    private void scrollToStatus(Status target) {
        int from = getScrollY();
        int to = -topOf(target);
        status = target;
        // Already at the target, as after a release right on a place: the finish is reported at
        // once, since no animation would run.
        if (from == to) {
            settling = false;
            notifyFinished();
            return;
        }
        settling = true;
        // startScroll works in scrollY, the negated content top: from content top 300 to CLOSED at
        // 600 it runs from -300 by -300.
        scroller.startScroll(0, from, 0, to - from, SCROLL_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs, including its last frame; the next call returns false,
        // and the settling flag makes that call report the finish exactly once.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (settling) {
            settling = false;
            notifyFinished();
        }
    }

    private void notifyFinished() {
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollFinished(status);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null && maxOffset != minOffset) {
            // 1 at minOffset, 0 at maxOffset, negative beyond: with minOffset 0 and maxOffset 600,
            // content top 300 gives 0.5 and 1600 gives -1.67. Skipped when the two are equal,
            // which would divide by zero.
            float progress = (maxOffset - contentTop()) / (float) (maxOffset - minOffset);
            onScrollChangedListener.onScrollProgressChanged(progress);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // EXIT is measured from the bottom, so it moves with the height.
        if (!settling && !dragging && status == Status.EXIT) {
            scrollTo(0, -exitTop());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch starting above the content belongs to the views below the sheet.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < contentTop()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                if (settling) {
                    // Catching the sheet while it moves stops it under the finger.
                    scroller.abortAnimation();
                    settling = false;
                    dragging = true;
                    // Intercepting on down sends the gesture to onTouchEvent with dragging already
                    // set, so the sheet follows the finger without waiting for the slop.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) < touchSlop) {
                    return false;
                }
                if (allowHorizontalScroll && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                if (status == Status.OPENED && contentTop() <= minOffset) {
                    // Fully open: upward drags and downward drags of a list not yet at its top
                    // scroll the list.
                    if (dy < 0) {
                        return false;
                    }
                    if (associatedListView != null && associatedListView.canScrollVertically(-1)) {
                        return false;
                    }
                }
                dragging = true;
                // Restarting lastY here keeps the travel made before interception from being
                // applied as a jump on the first drag step.
                lastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Created lazily and fed every event, including moves that arrive without a down when a
        // child held the gesture until interception.
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastY = downY;
                // Taps on the content itself are taken so that a drag may follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Needed when this layout took the down itself because no child wanted it, since
                // onInterceptTouchEvent is then not consulted for the rest of the gesture.
                if (!dragging && Math.abs(event.getY() - downY) >= touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moves by the finger's step since the last event, clamped between the open
                    // top and the lowest allowed place: content top 600 and a finger going from
                    // 900 to 850 give 550.
                    int top = contentTop() + (int) (event.getY() - lastY);
                    int lowest = isSupportExit ? exitTop() : maxOffset;
                    top = Math.max(minOffset, Math.min(lowest, top));
                    scrollTo(0, -top);
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, negative upward. The tracker is recycled on every up or
                // cancel so the next gesture starts fresh.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    scrollToStatus(restingPlace(velocity));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Next place in the direction of a fling, else the nearest one. */
    private Status restingPlace(float velocityY) {
        int top = contentTop();
        // A fling moves one place in its direction: upward from below CLOSED gives CLOSED, else
        // OPENED; downward from above CLOSED gives CLOSED, else EXIT when supported.
        if (Math.abs(velocityY) > minFlingVelocity) {
            if (velocityY < 0) {
                // Upward.
                return top > maxOffset ? Status.CLOSED : Status.OPENED;
            }
            if (top < maxOffset) {
                return Status.CLOSED;
            }
            return isSupportExit ? Status.EXIT : Status.CLOSED;
        }
        // Without a fling the closest place wins, ties going to the earlier of OPENED, CLOSED,
        // EXIT: top 1000 against 0, 600 and 1600 is 400 from CLOSED and 600 from EXIT, so CLOSED.
        Status nearest = Status.OPENED;
        int best = Math.abs(top - minOffset);
        if (Math.abs(top - maxOffset) < best) {
            nearest = Status.CLOSED;
            best = Math.abs(top - maxOffset);
        }
        if (isSupportExit && Math.abs(top - exitTop()) < best) {
            nearest = Status.EXIT;
        }
        return nearest;
    }
}
