/*
 * Keeps the marking in markedArea and two flags. Touch events grow the rectangle while isDragging
 * is set, and isMarked is set once a finished drag is large enough. onDraw dims everything outside
 * the rectangle, draws its border and, when the area is marked, places the two button circles.
 * onDraw also stores those circles in confirmButton and cancelButton, which the next ACTION_DOWN
 * tests, so hits follow the last drawn layout. Every listener call is null-checked, so the view
 * works without a listener.
 */
package com.calrato.wps.application.watermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent overlay on which the user marks an area by dragging a rectangle. When the finger
 * lifts, a confirm (✓) and a cancel (✕) button appear under the rectangle: confirm reports the
 * rectangle (in this view's pixels) through onConfirm(Rect), cancel clears it and calls onCancel().
 * onTouch() is called when a new rectangle is started.
 */
public class MarkSizeView extends View {

    /**
     * onTouch fires at the start of every new drag, while the area still has zero size.
     */
    public interface onClickListener {
        void onConfirm(Rect markedArea);

        void onConfirm(GraphicPath path);

        void onCancel();

        void onTouch();
    }

    /**
     * A free-hand marked outline: the touch points in order.
     */
    public static class GraphicPath {
        public final List<Point> points = new ArrayList<>();

        /**
         * Joins the points in list order with straight lines, after a move to the first point. The
         * path is left open, and an empty list gives an empty path.
         */
        public Path toPath() {
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            return path;
        }
    }

    /**
     * Both sides of a finished drag must reach this size or the drag is discarded; at density 2
     * that is 40 px.
     */
    private static final int MIN_SIZE_DP = 20;
    private static final int BUTTON_RADIUS_DP = 16;

    private onClickListener mOnClickListener;
    /**
     * In view pixels and always ordered (left ≤ right, top ≤ bottom). An empty rect means nothing
     * is drawn.
     */
    private final Rect markedArea = new Rect();
    /**
     * isDragging is true while a finger draws the rect. isMarked is true for a finished,
     * large-enough rect that shows its buttons. Both are false between marks.
     */
    private boolean isMarked;
    private boolean isDragging;
    /**
     * The corner where the drag started; it stays fixed while the opposite corner follows the
     * finger.
     */
    private float startX, startY;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set in onDraw and read on ACTION_DOWN; they keep their last values after reset, but are only
     * tested while isMarked is true.
     */
    private final RectF confirmButton = new RectF();
    private final RectF cancelButton = new RectF();

    public MarkSizeView(Context context) {
        this(context, null);
    }

    public MarkSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setColor(Color.parseColor("#33000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#367EF5"));
        borderPaint.setStrokeWidth(dp(2));
        buttonPaint.setColor(Color.WHITE);
        buttonTextPaint.setColor(Color.parseColor("#367EF5"));
        buttonTextPaint.setTextAlign(Paint.Align.CENTER);
        buttonTextPaint.setTextSize(dp(16));
    }

    public void setmOnClickListener(onClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Clears the marked area.
     */
    public void reset() {
        // Also ends a drag in progress. The listener is not told here; the touch paths that call
        // reset call onCancel themselves.
        isMarked = false;
        isDragging = false;
        markedArea.setEmpty();
        invalidate();
    }

    private float dp(float value) {
        // Uses the display density; at density 3, dp(16) is 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets touches on a disabled view go to views behind it.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a marked area has live buttons. Confirm leaves the area and its buttons in
                // place, so another tap can confirm again. The listener gets a copy, so changing
                // it does not move the mark.
                if (isMarked) {
                    if (confirmButton.contains(x, y)) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onConfirm(new Rect(markedArea));
                        }
                        return true;
                    }
                    if (cancelButton.contains(x, y)) {
                        reset();
                        if (mOnClickListener != null) {
                            mOnClickListener.onCancel();
                        }
                        return true;
                    }
                }
                // Any other down, including one inside a marked area but off the buttons, drops
                // the old area. It starts a zero-size rect that onDraw skips until a move gives it
                // size.
                isMarked = false;
                isDragging = true;
                startX = x;
                startY = y;
                markedArea.set((int) x, (int) y, (int) x, (int) y);
                if (mOnClickListener != null) {
                    mOnClickListener.onTouch();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // The finger is clamped to the view's edges, and min/max put the corners in
                    // order for a drag in any direction. Example: a drag from (300,400) to
                    // (100,1200) in a 1080 x 1000 view gives (100,400,300,1000).
                    float cx = Math.max(0, Math.min(x, getWidth()));
                    float cy = Math.max(0, Math.min(y, getHeight()));
                    markedArea.set((int) Math.min(startX, cx), (int) Math.min(startY, cy),
                            (int) Math.max(startX, cx), (int) Math.max(startY, cy));
                    invalidate();
                }
                // Moves are consumed even when no drag is active.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // CANCEL is treated like UP, so an interrupted drag can still end as a mark.
                    // At density 2, a 30 x 200 px rect fails the 40 px minimum, is cleared and is
                    // reported as a cancel.
                    float min = dp(MIN_SIZE_DP);
                    if (markedArea.width() < min || markedArea.height() < min) {
                        reset();
                        if (mOnClickListener != null) {
                            mOnClickListener.onCancel();
                        }
                    } else {
                        isMarked = true;
                        invalidate();
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, go to View's default handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also covers a rect of zero width or height, such as the one set on ACTION_DOWN.
        if (markedArea.isEmpty()) {
            return;
        }
        // Dim everything outside the marked area.
        canvas.drawRect(0, 0, getWidth(), markedArea.top, maskPaint);
        // The bands above and below cover the full width; the left and right bands cover only the
        // area's rows. The four bands never overlap, so the dimming is even everywhere.
        canvas.drawRect(0, markedArea.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, markedArea.top, markedArea.left, markedArea.bottom, maskPaint);
        canvas.drawRect(markedArea.right, markedArea.top, getWidth(), markedArea.bottom, maskPaint);
        canvas.drawRect(markedArea, borderPaint);
        if (isMarked) {
            float r = dp(BUTTON_RADIUS_DP);
            float gap = dp(8);
            // Buttons sit under the right end of the area, or inside it when there is no room below.
            float cy = markedArea.bottom + gap + r <= getHeight() ? markedArea.bottom + gap + r : markedArea.bottom - gap - r;
            float confirmCx = markedArea.right - r;
            // With r = 32 and gap = 16, confirm is centred at right − 32 and cancel at right −
            // 112. On a narrow area the cancel circle can reach past the area's left edge.
            float cancelCx = confirmCx - 2 * r - gap;
            confirmButton.set(confirmCx - r, cy - r, confirmCx + r, cy + r);
            cancelButton.set(cancelCx - r, cy - r, cancelCx + r, cy + r);
            // ascent is negative and descent positive, so half their sum is the baseline shift
            // that centres the glyph on cy.
            float textOffset = (buttonTextPaint.descent() + buttonTextPaint.ascent()) / 2;
            canvas.drawCircle(confirmCx, cy, r, buttonPaint);
            canvas.drawText("✓", confirmCx, cy - textOffset, buttonTextPaint);
            canvas.drawCircle(cancelCx, cy, r, buttonPaint);
            canvas.drawText("✕", cancelCx, cy - textOffset, buttonTextPaint);
        }
    }
}
