/* Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), not served by any registry: only the members this app calls (and what a date/option picker built on WheelView needs), drawn with plain Android views and Canvas. */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

/**
 * A vertical wheel of text items. The selected item sits in the middle band between two divider
 * lines and is drawn in textColorCenter; the others fade out towards the edges in textColorOut.
 * Drag, fling and tap on a row scroll the wheel; when it comes to rest, the listener is told the
 * selected index.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    @SuppressWarnings("rawtypes")
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private float lineSpacingMultiplier = 1.6f;
    private int textXOffset;
    private int gravity = Gravity.CENTER;
    private String label;
    private boolean centerLabel = true;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Scroll position in item units: the item at the centre line is round(position). */
    private float position;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private float lastY;
    private float downY;
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    // ---- configuration -------------------------------------------------------------------

    @SuppressWarnings("rawtypes")
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        clampPosition();
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("rawtypes")
    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        clampPosition();
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        invalidate();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /** Row height as a multiple of the text height; 0 keeps the current value, others are kept in 1..4. */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0f) {
            this.lineSpacingMultiplier = Math.max(1f, Math.min(4f, lineSpacingMultiplier));
            requestLayout();
            invalidate();
        }
    }

    /** Horizontal shift of the item text, in dp (negative moves left). */
    public void setTextXOffset(int textXOffset) {
        this.textXOffset = textXOffset;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        if (size > 0f) {
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics()));
            requestLayout();
            invalidate();
        }
    }

    /** Gravity.CENTER (default), Gravity.LEFT or Gravity.RIGHT. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /** A unit shown after the items (e.g. "时"). */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** true: the label is drawn once beside the centre item; false: appended to every item. */
    public void isCenterLabel(Boolean isCenterLabel) {
        this.centerLabel = isCenterLabel == null || isCenterLabel;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        position = currentItem;
        clampPosition();
        invalidate();
    }

    public int getCurrentItem() {
        int count = itemCount();
        if (count == 0) {
            return 0;
        }
        int i = Math.round(position);
        return cyclic ? Math.floorMod(i, count) : Math.max(0, Math.min(count - 1, i));
    }

    // ---- helpers -------------------------------------------------------------------------

    private int itemCount() {
        return adapter == null ? 0 : Math.max(0, adapter.getItemsCount());
    }

    private String itemText(int index) {
        Object o = adapter.getItem(index);
        String s = o == null ? "" : o.toString();
        if (!centerLabel && label != null) {
            s = s + label;
        }
        return s;
    }

    private float textHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float rowHeight() {
        if (getHeight() > 0) {
            return getHeight() / (float) VISIBLE_ITEMS;
        }
        return textHeight() * lineSpacingMultiplier;
    }

    private void clampPosition() {
        int count = itemCount();
        if (count == 0) {
            position = 0f;
        } else if (!cyclic) {
            position = Math.max(0f, Math.min(count - 1, position));
        }
    }

    private float textX(float textWidth) {
        float offset = textXOffset * getResources().getDisplayMetrics().density;
        int g = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (g == Gravity.LEFT || g == Gravity.START) {
            return getPaddingLeft() + offset;
        }
        if (g == Gravity.RIGHT || g == Gravity.END) {
            return getWidth() - getPaddingRight() - textWidth + offset;
        }
        return (getWidth() - textWidth) / 2f + offset;
    }

    // ---- measure and draw ----------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0f;
        int count = itemCount();
        for (int i = 0; i < count; i++) {
            maxWidth = Math.max(maxWidth, textPaint.measureText(itemText(i)));
        }
        if (centerLabel && label != null) {
            maxWidth += textPaint.measureText(label) * 2;
        }
        int desiredW = (int) Math.ceil(maxWidth) + getPaddingLeft() + getPaddingRight();
        int desiredH = (int) Math.ceil(textHeight() * lineSpacingMultiplier * VISIBLE_ITEMS)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredW, widthMeasureSpec), resolveSize(desiredH, heightMeasureSpec));
    }

    /**
     * Items are drawn as flat rows of the same text size, with faded alpha away from the centre
     * band. The public Android-PickerView WheelView instead draws them as if on a turning drum,
     * shrinking and squeezing rows with sine and cosine as they move away from the centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float cy = getHeight() / 2f;
        float bandTop = cy - row / 2f;
        float bandBottom = cy + row / 2f;
        dividerPaint.setColor(dividerColor);
        canvas.drawLine(0, bandTop, getWidth(), bandTop, dividerPaint);
        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, dividerPaint);

        int count = itemCount();
        if (count == 0) {
            return;
        }
        // Outside the band, faded; inside the band, the centre colour.
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), bandTop);
        drawItems(canvas, row, cy, textColorOut, true);
        canvas.restore();
        canvas.save();
        canvas.clipRect(0, bandBottom, getWidth(), getHeight());
        drawItems(canvas, row, cy, textColorOut, true);
        canvas.restore();
        canvas.save();
        canvas.clipRect(0, bandTop, getWidth(), bandBottom);
        drawItems(canvas, row, cy, textColorCenter, false);
        if (centerLabel && label != null && !label.isEmpty()) {
            String centre = itemText(getCurrentItem());
            float w = textPaint.measureText(centre);
            float x = textX(w) + w + textPaint.getTextSize() * 0.2f;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            textPaint.setColor(textColorCenter);
            canvas.drawText(label, x, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        }
        canvas.restore();
    }

    private void drawItems(Canvas canvas, float row, float cy, int color, boolean fade) {
        int count = itemCount();
        int half = VISIBLE_ITEMS / 2 + 1;
        int base = (int) Math.floor(position);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int alphaBase = (color >>> 24);
        for (int i = -half; i <= half + 1; i++) {
            int item = base + i;
            int index = cyclic ? Math.floorMod(item, count) : item;
            if (index < 0 || index >= count) {
                continue;
            }
            float offset = item - position;
            float y = cy + offset * row;
            String s = itemText(index);
            float w = textPaint.measureText(s);
            textPaint.setColor(color);
            if (fade) {
                float f = Math.max(0f, 1f - Math.abs(offset) / (half + 0.5f));
                textPaint.setAlpha((int) (alphaBase * f));
            }
            canvas.drawText(s, textX(w), y - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    // ---- touch and scrolling -------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0 || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                moved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                position -= (y - lastY) / row;
                lastY = y;
                if (!cyclic) {
                    position = Math.max(-0.4f, Math.min(itemCount() - 0.6f, position));
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (moved && Math.abs(vy) > minFling) {
                    fling(vy, row);
                } else if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                    int rows = Math.round((event.getY() - getHeight() / 2f) / row);
                    smoothScrollTo(Math.round(position) + rows, row);
                } else {
                    smoothScrollTo(Math.round(position), row);
                }
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void fling(float velocityY, float row) {
        int startY = Math.round(position * row);
        int minY = cyclic ? Integer.MIN_VALUE / 4 : 0;
        int maxY = cyclic ? Integer.MAX_VALUE / 4 : Math.round((itemCount() - 1) * row);
        scroller.fling(0, startY, 0, Math.round(-velocityY), 0, 0, minY, maxY);
        int snapped = Math.round(Math.round(scroller.getFinalY() / row) * row);
        scroller.setFinalY(Math.max(minY, Math.min(maxY, snapped)));
        postInvalidateOnAnimation();
    }

    private void smoothScrollTo(int target, float row) {
        int count = itemCount();
        if (!cyclic) {
            target = Math.max(0, Math.min(count - 1, target));
        }
        int startY = Math.round(position * row);
        int endY = Math.round(target * row);
        if (startY == endY) {
            position = target;
            settle();
            return;
        }
        scroller.startScroll(0, startY, 0, endY - startY, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            float row = rowHeight();
            position = scroller.getCurrY() / row;
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    /** Snaps to the nearest item and reports it. */
    private void settle() {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int i = Math.round(position);
        position = cyclic ? Math.floorMod(i, count) : Math.max(0, Math.min(count - 1, i));
        invalidate();
        final OnItemSelectedListener l = onItemSelectedListener;
        if (l != null) {
            final int selected = getCurrentItem();
            post(() -> l.onItemSelected(selected));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scroller.forceFinished(true);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
