/*
 * Clips the image to a rounded rectangle that covers the whole view. The radius is fixed when the
 * view is constructed. onSizeChanged rebuilds the clip path for the new bounds, and onDraw applies
 * that path around the normal image drawing.
 */
package com.media.photocamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners (6dp radius), used for
 * thumbnails and map badges.
 */
public class NiceImageView extends AppCompatImageView {
    /**
     * The path and rect are reused on every size change, so drawing allocates no new objects.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private float cornerRadius;

    public NiceImageView(Context context) {
        super(context);
        init(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Converts 6 dp to pixels; at density 3 the radius is 18 px.
        cornerRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipRect.set(0, 0, w, h);
        clipPath.reset();
        // Clockwise direction, with the same radius for x and y, gives circular corners. onDraw
        // clips to this path as last built.
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // restoreToCount with the saved count removes the clip after the image is drawn, so later
        // drawing in the same pass is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
