/*
 * Draws a slider with tick stops and turns touches into a tick index. barLeft, barRight, barY and
 * tickX compute the geometry afresh from the current size and settings, and onDraw and
 * nearestIndex both use them, so what is drawn and what is hit-tested agree. While the finger is
 * down the thumb follows thumbX; on release settleOn commits the nearest index, moves or snaps the
 * thumb there and then notifies the listener. The setters only store values; applay() then
 * remeasures and redraws.
 */
package com.calrato.logistics.driver.widget.fontsliderbar;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Font-size slider: a horizontal bar with evenly spaced ticks and a round thumb that stops on a
 * tick. Labels stand above the first tick (small), the second (standard) and the last (large).
 * The thumb can be dragged or the bar tapped; on release the thumb settles on the nearest tick and
 * the listener is told the new index when it changed.
 * <p>
 * The setters return the bar so they can be chained; applay() lays the bar out with them.
 */
public class FontSliderBar extends View {

    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar rangeBar, int index);
    }

    private static final String[] LABELS = {"小", "标准", "大"};
    private static final long ANIMATION_DURATION = 200;

    private int tickCount = 5;
    private int tickHeight = 24;
    private int barColor = Color.GRAY;
    private int textColor = Color.BLACK;
    private int textPadding = 20;
    private int textSize = 28;
    private int thumbRadius = 20;
    private int thumbColorNormal = Color.GRAY;
    private int thumbColorPressed = Color.GRAY;
    private boolean animation = true;
    private OnSliderBarChangeListener listener;

    private int currentIndex;
    /** Thumb centre while dragging or settling; NaN when it sits on currentIndex. */
    private float thumbX = Float.NaN;
    private boolean pressed;
    /**
     * Kept so a new touch can cancel a settle still running; otherwise its updates would keep
     * overwriting thumbX under the finger.
     */
    private ValueAnimator animator;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontSliderBar(Context context) {
        super(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FontSliderBar setTickCount(int tickCount) {
        // At least two ticks, since tickX and nearestIndex divide by tickCount - 1.
        this.tickCount = Math.max(2, tickCount);
        return this;
    }

    public FontSliderBar setTickHeight(int tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public FontSliderBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Gap between a label and the bar, in px. */
    public FontSliderBar setTextPadding(int textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    /** Label size in px. */
    public FontSliderBar setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setThumbRadius(int thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int thumbColorNormal) {
        this.thumbColorNormal = thumbColorNormal;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int thumbColorPressed) {
        this.thumbColorPressed = thumbColorPressed;
        return this;
    }

    public FontSliderBar setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /** Puts the thumb on tick index without telling the listener. */
    public FontSliderBar setThumbIndex(int index) {
        // Clamped with the tickCount set so far; if setTickCount follows with a smaller count,
        // applay clamps again.
        currentIndex = Math.max(0, Math.min(tickCount - 1, index));
        thumbX = Float.NaN;
        return this;
    }

    /** Whether the thumb slides to its tick on release (true) or jumps there. */
    public FontSliderBar withAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    /** Takes the settings made so far into effect. */
    public void applay() {
        currentIndex = Math.max(0, Math.min(tickCount - 1, currentIndex));
        requestLayout();
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is padding + label row + gap + the taller of thumb and tick: textSize 28,
        // textPadding 20, thumbRadius 20, tickHeight 24 and no padding give 28 + 20 + 40 = 88 px.
        // The width is whatever the spec offers.
        int wanted = getPaddingTop() + getPaddingBottom() + textSize + textPadding
                + Math.max(2 * thumbRadius, tickHeight);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    private float barLeft() {
        // The bar is inset by the larger of thumb radius and text size, so the end thumb and the
        // end labels, centred on the end ticks, are not cut off at the edges.
        return getPaddingLeft() + Math.max(thumbRadius, textSize);
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - Math.max(thumbRadius, textSize);
    }

    private float barY() {
        return getPaddingTop() + textSize + textPadding + Math.max(2 * thumbRadius, tickHeight) / 2f;
    }

    private float tickX(int index) {
        // Evenly spaced: in a 600 px wide view with the defaults the bar runs from 28 to 572, so
        // tick 2 of 5 is at 28 + 544 * 2 / 4 = 300.
        return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
    }

    private int nearestIndex(float x) {
        float step = (barRight() - barLeft()) / (tickCount - 1);
        // Rounds to the closest tick: with step 136, x = 380 gives (380 - 28) / 136 = 2.59, so
        // index 3. A bar with no width, as before layout, yields 0.
        int index = step <= 0 ? 0 : Math.round((x - barLeft()) / step);
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = barY();
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(Math.max(2f, thumbRadius / 6f));
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            canvas.drawLine(x, y - tickHeight / 2f, x, y + tickHeight / 2f, barPaint);
        }

        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits textPadding above the top of the thumb row; with the numbers above the
        // row is centred at 68, so 68 - 20 - 20 = 28, the label row's height.
        float textBaseline = y - Math.max(2 * thumbRadius, tickHeight) / 2f - textPadding;
        textPaint.setTextSize(textSize * 0.8f);
        canvas.drawText(LABELS[0], tickX(0), textBaseline, textPaint);
        // With only two ticks, tick 1 is the last one, so the middle label is skipped rather than
        // drawn over the large one.
        if (tickCount > 2) {
            textPaint.setTextSize(textSize);
            canvas.drawText(LABELS[1], tickX(1), textBaseline, textPaint);
        }
        textPaint.setTextSize(textSize * 1.2f);
        canvas.drawText(LABELS[2], tickX(tickCount - 1), textBaseline, textPaint);

        float x = Float.isNaN(thumbX) ? tickX(currentIndex) : thumbX;
        thumbPaint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Clamped to the bar so the thumb cannot be dragged past either end and nearestIndex stays
        // in range.
        float x = Math.max(barLeft(), Math.min(barRight(), event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                pressed = true;
                thumbX = x;
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Uses the clamped x of the up or cancel event itself, so a cancelled gesture also
                // settles on a tick.
                settleOn(nearestIndex(x));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settleOn(int index) {
        boolean changed = index != currentIndex;
        currentIndex = index;
        float target = tickX(index);
        // Animates only from a known position that differs from the tick; otherwise thumbX is
        // cleared to NaN and the thumb is drawn on the tick at once.
        if (animation && !Float.isNaN(thumbX) && thumbX != target) {
            animator = ValueAnimator.ofFloat(thumbX, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(a -> {
                thumbX = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            thumbX = Float.NaN;
            invalidate();
        }
        // Called after the thumb position is set, and only when the index changed, so releasing on
        // the same tick sends nothing.
        if (changed && listener != null) {
            listener.onIndexChanged(this, index);
        }
    }
}
