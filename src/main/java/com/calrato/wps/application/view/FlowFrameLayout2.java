/*
 * A touch starts at ACTION_DOWN, becomes a drag once the finger has moved more than the touch
 * slop, follows the finger through moveTo clamped to the parent, and on release snaps with
 * stickToSide; without a drag, release is a click. The drag state lives in the fields recorded at
 * ACTION_DOWN, so one touch sequence at a time is tracked.
 */
package com.calrato.wps.application.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating (suspended) frame over the page: it holds one content view, can be dragged with the
 * finger inside its parent, and on release moves to the nearer side edge. A tap that does not drag
 * calls the OnSuspendClickListener.
 */
public class FlowFrameLayout2 extends FrameLayout {

    public interface OnSuspendClickListener {
        void onClick(View v);
    }

    private OnSuspendClickListener onSuspendClickListener;
    private final int touchSlop;
    /**
     * Raw screen coordinates are used because the view itself moves under the finger, which would
     * shift coordinates taken relative to the view.
     */
    private float downRawX, downRawY;
    private float startX, startY;
    private boolean dragging;

    public FlowFrameLayout2(Context context) {
        this(context, null);
    }

    public FlowFrameLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowFrameLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces the content with view.
     */
    public void setContentView(View view) {
        removeAllViews();
        if (view != null) {
            addView(view);
        }
    }

    public void setOnSuspendClickListener(OnSuspendClickListener listener) {
        onSuspendClickListener = listener;
    }

    /**
     * Children therefore never see touches, so their own click listeners do not fire.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // All touches go to this layout, so a tap on the content is a suspend click.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                // Returning true for DOWN is what makes the later MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example with a slop of 24 px: a 10 px move stays a tap; at 30 px dragging starts
                // and the view jumps the full 30 px, as the offset is measured from the down
                // point.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(startX + dx, startY + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    stickToSide();
                } else if (onSuspendClickListener != null) {
                    onSuspendClickListener.onClick(this);
                }
                dragging = false;
                return true;
            // A cancelled touch still snaps after a drag but never counts as a click.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    stickToSide();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, float y) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // Example: parent 1080 px wide, view 200 px, so x is kept in 0..880; a view wider than
            // its parent ends at 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }

    private void stickToSide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        float centerX = getX() + getWidth() / 2f;
        // Example: x 300 and width 200 give centre 400, left of 540 in a 1080 px parent, so the
        // view slides to 0; y is left as it is.
        float targetX = centerX < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        animate().x(targetX).setDuration(200).start();
    }
}
