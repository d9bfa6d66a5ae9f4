/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry: only the members this app calls, drawn with plain Android views and Canvas. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * A text title drawn in textColor; the part of it covered by the indicator is redrawn in
 * clipColor, so the colour change follows the indicator as it slides.
 */
public class ClipPagerTitleView extends View implements IMeasurablePagerTitleView {

    private String text = "";
    private int textColor = Color.BLACK;
    private int clipColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Covered fraction of this view, 0..1. */
    private float clipPercent;
    /** Whether the covered part is on the left side (otherwise the right side). */
    private boolean clipFromLeft = true;

    public ClipPagerTitleView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        int pad = (int) (10 * density + 0.5f);
        setPadding(pad, 0, pad, 0);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(float textSizePx) {
        paint.setTextSize(textSizePx);
        requestLayout();
        invalidate();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getClipColor() {
        return clipColor;
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textWidth = (int) Math.ceil(paint.measureText(text));
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int w = resolveSize(textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(textHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private float textX() {
        return (getWidth() - paint.measureText(text)) / 2f;
    }

    private float baseline() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (getHeight() - fm.descent - fm.ascent) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = textX();
        float y = baseline();
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        if (clipPercent <= 0f) {
            return;
        }
        float covered = getWidth() * Math.min(1f, clipPercent);
        canvas.save();
        if (clipFromLeft) {
            canvas.clipRect(0, 0, covered, getHeight());
        } else {
            canvas.clipRect(getWidth() - covered, 0, getWidth(), getHeight());
        }
        paint.setColor(clipColor);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        clipPercent = 1f;
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        clipPercent = 0f;
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Moving right, the indicator leaves through this title's right edge (and vice versa).
        clipFromLeft = !leftToRight;
        clipPercent = 1f - leavePercent;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Moving right, the indicator enters through this title's left edge (and vice versa).
        clipFromLeft = leftToRight;
        clipPercent = enterPercent;
        invalidate();
    }

    @Override
    public int getContentLeft() {
        return getLeft() + (int) textX();
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (getTop() + baseline() + fm.ascent);
    }

    @Override
    public int getContentRight() {
        return getLeft() + (int) (textX() + paint.measureText(text));
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (getTop() + baseline() + fm.descent);
    }
}
