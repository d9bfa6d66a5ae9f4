/*
 * Keeps two rectangles in view coordinates: imageRect, where the bitmap is drawn after being
 * fitted and centred inside the padding, and window, the crop box, which every move and resize
 * keeps inside imageRect. layoutImage recomputes imageRect once both a bitmap and a size exist. A
 * window requested before layout waits as fractions in pendingWindow until imageRect exists, and
 * on a resize the current window is mapped proportionally onto the new image area. ACTION_DOWN
 * decides whether a gesture moves or resizes the window, and getWindowRectF scales the window back
 * to bitmap pixels.
 */
package com.ixletra.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixletra.bean.ScanInfo;

/**
 * Shows a bitmap fitted into the view with a crop window over it. The window can be moved by
 * dragging inside it and resized by dragging its edges or corners; while the crop is shown the
 * area outside it is dimmed. Window positions given and returned are relative to the bitmap.
 */
public class CropImageView extends View {

    /**
     * The edge flags are bits, so a corner is two edges at once; EDGE_LEFT | EDGE_TOP = 3 resizes
     * both sides in one drag.
     */
    private static final int EDGE_NONE = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;

    private Bitmap bitmap;
    private CropParam cropParam = new CropParam();
    private boolean showCrop = true;

    private final RectF imageRect = new RectF();//图片在控件中的显示区域
    private final RectF window = new RectF();//裁切框，控件坐标
    /**
     * A window set before the view was laid out, as fractions of the bitmap; applied on layout.
     */
    private double[] pendingWindow;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float touchArea;
    private final float minWindow;
    private final float cornerLength;
    /**
     * Gesture state set on ACTION_DOWN: touchEdges for a resize, moving for a drag inside the
     * window, and lastX/lastY for the per-event deltas.
     */
    private int touchEdges = EDGE_NONE;
    private boolean moving = false;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // dp values turned into pixels: at density 3 the grab band reaches 72 px from an edge, the
        // window cannot shrink below 144 px, and corner marks are 54 px long.
        touchArea = 24 * density;
        minWindow = 48 * density;
        cornerLength = 18 * density;
        // Black at alpha 150 of 255 dims the image outside the window.
        maskPaint.setColor(Color.argb(150, 0, 0, 0));
        maskPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    /**
     * Shows the bitmap with a default window centred on it, defWidthSC by defHeightSC of the image
     * (narrowed to mAspectX:mAspectY when both are set).
     */
    public void initialize(Bitmap bitmap, CropParam cropParam) {
        this.bitmap = bitmap;
        // A null cropParam keeps the one already set, which starts as a default CropParam.
        if (cropParam != null) {
            this.cropParam = cropParam;
        }
        // Before layout only the bitmap is stored; onSizeChanged calls this again later to build
        // the window.
        if (!layoutImage()) {
            return;
        }
        float w = imageRect.width() * this.cropParam.defWidthSC;
        float h = imageRect.height() * this.cropParam.defHeightSC;
        // With a 1000x750 image area and both defaults at 0.8, the window starts at 800x600; an
        // aspect of 1:1 makes w/h 1.33, which is larger than 1, so the width is cut to 600.
        if (this.cropParam.mAspectX > 0 && this.cropParam.mAspectY > 0) {
            float ratio = this.cropParam.mAspectX * 1f / this.cropParam.mAspectY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        window.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        // A window requested through setTargetWindow overrides the default one just built.
        applyPendingWindow();
        invalidate();
    }

    /**
     * Places the window at the given fractions of the bitmap, e.g. 0.1, 0.2, 0.9, 0.8.
     */
    public void setTargetWindow(double lx, double ly, double rx, double ry) {
        // Stored first so the request survives until the view has a size; if it already has one,
        // it is applied at once.
        pendingWindow = new double[]{lx, ly, rx, ry};
        if (layoutImage()) {
            applyPendingWindow();
            invalidate();
        }
    }

    /**
     * Shows or hides the window and the dimmed mask; while hidden the window cannot be dragged.
     */
    public void setShowCrop(boolean showCrop) {
        this.showCrop = showCrop;
        invalidate();
    }

    /**
     * The window in bitmap pixels, with the bitmap size as width and height, or null while there
     * is no bitmap or the view has not been laid out.
     */
    public ScanInfo getWindowRectF() {
        if (bitmap == null || imageRect.isEmpty() || window.isEmpty()) {
            return null;
        }
        // One factor serves both axes because layoutImage scales the bitmap uniformly; for a 4000
        // px wide bitmap shown 1000 px wide, a window 100 px into the image becomes x 400.
        float sc = bitmap.getWidth() / imageRect.width();
        Rect rect = new Rect();
        // Rounding can overshoot by a pixel, so each side is clamped to the bitmap bounds.
        rect.left = clamp(Math.round((window.left - imageRect.left) * sc), 0, bitmap.getWidth());
        rect.top = clamp(Math.round((window.top - imageRect.top) * sc), 0, bitmap.getHeight());
        rect.right = clamp(Math.round((window.right - imageRect.left) * sc), 0, bitmap.getWidth());
        rect.bottom = clamp(Math.round((window.bottom - imageRect.top) * sc), 0, bitmap.getHeight());
        ScanInfo scanInfo = new ScanInfo();
        scanInfo.setRect(rect);
        scanInfo.setWidth(bitmap.getWidth());
        scanInfo.setHeight(bitmap.getHeight());
        return scanInfo;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null) {
            return;
        }
        // Keeps the window at the same place on the image when the view size changes.
        RectF oldImage = new RectF(imageRect);
        RectF oldWindow = new RectF(window);
        if (!layoutImage()) {
            return;
        }
        // A requested window takes priority over keeping the old one; with neither an earlier
        // layout nor a request, the default window is built.
        if (pendingWindow != null) {
            applyPendingWindow();
        } else if (!oldImage.isEmpty() && !oldWindow.isEmpty()) {
            window.set(mapX(oldWindow.left, oldImage), mapY(oldWindow.top, oldImage),
                    mapX(oldWindow.right, oldImage), mapY(oldWindow.bottom, oldImage));
        } else {
            initialize(bitmap, cropParam);
        }
    }

    private float mapX(float x, RectF from) {
        // Keeps the same relative position: a point 25% across the old image area lands 25% across
        // the new one.
        return imageRect.left + (x - from.left) / from.width() * imageRect.width();
    }

    private float mapY(float y, RectF from) {
        return imageRect.top + (y - from.top) / from.height() * imageRect.height();
    }

    /**
     * Fits the bitmap into the view, centred; false while there is no bitmap or no size yet.
     */
    private boolean layoutImage() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || vw <= 0 || vh <= 0) {
            imageRect.setEmpty();
            return false;
        }
        // The smaller factor makes the whole bitmap fit: a 4000x3000 bitmap in a 1080x1920 area
        // uses min(0.27, 0.64) = 0.27, giving 1080x810 with 555 px above and below.
        float sc = Math.min(vw * 1f / bitmap.getWidth(), vh * 1f / bitmap.getHeight());
        float w = bitmap.getWidth() * sc;
        float h = bitmap.getHeight() * sc;
        float left = getPaddingLeft() + (vw - w) / 2;
        float top = getPaddingTop() + (vh - h) / 2;
        imageRect.set(left, top, left + w, top + h);
        return true;
    }

    private void applyPendingWindow() {
        if (pendingWindow == null || imageRect.isEmpty()) {
            return;
        }
        float l = (float) (imageRect.left + pendingWindow[0] * imageRect.width());
        float t = (float) (imageRect.top + pendingWindow[1] * imageRect.height());
        float r = (float) (imageRect.left + pendingWindow[2] * imageRect.width());
        float b = (float) (imageRect.top + pendingWindow[3] * imageRect.height());
        // min and max put swapped coordinates in order, so lx 0.9 with rx 0.1 gives the same
        // window as 0.1 with 0.9, and each side is clamped inside the image area.
        window.set(Math.max(imageRect.left, Math.min(l, r)), Math.max(imageRect.top, Math.min(t, b)),
                Math.min(imageRect.right, Math.max(l, r)), Math.min(imageRect.bottom, Math.max(t, b)));
        // Cleared so the request applies only once, and later resizes map the current window
        // instead.
        pendingWindow = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        if (!showCrop || window.isEmpty()) {
            return;
        }
        // The top and bottom bands span the full image width while the side strips cover only the
        // window's height, so the four never overlap and the dimming stays even.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, maskPaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, maskPaint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, maskPaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, maskPaint);
        canvas.drawRect(window, borderPaint);
        // Corner marks are capped at half the shorter side so marks from opposite corners never
        // cross on a small window.
        float c = Math.min(cornerLength, Math.min(window.width(), window.height()) / 2);
        canvas.drawLine(window.left, window.top, window.left + c, window.top, cornerPaint);
        canvas.drawLine(window.left, window.top, window.left, window.top + c, cornerPaint);
        canvas.drawLine(window.right, window.top, window.right - c, window.top, cornerPaint);
        canvas.drawLine(window.right, window.top, window.right, window.top + c, cornerPaint);
        canvas.drawLine(window.left, window.bottom, window.left + c, window.bottom, cornerPaint);
        canvas.drawLine(window.left, window.bottom, window.left, window.bottom - c, cornerPaint);
        canvas.drawLine(window.right, window.bottom, window.right - c, window.bottom, cornerPaint);
        canvas.drawLine(window.right, window.bottom, window.right, window.bottom - c, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the crop hidden or missing, the view falls back to the default touch handling.
        if (!showCrop || bitmap == null || window.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchEdges = edgesAt(x, y);
                moving = touchEdges == EDGE_NONE && window.contains(x, y);
                lastX = x;
                lastY = y;
                // A touch outside both the window and its edge bands is declined, so this view
                // gets no more events from that gesture and the parent can handle it.
                if (touchEdges == EDGE_NONE && !moving) {
                    return false;
                }
                // Stops a scrolling parent from taking over the drag once this view has claimed
                // it.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not from the down point, so each
                // clamp works on the window as it is now.
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (moving) {
                    moveWindow(dx, dy);
                } else {
                    resizeWindow(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchEdges = EDGE_NONE;
                moving = false;
                return true;
            default:
                return true;
        }
    }

    private int edgesAt(float x, float y) {
        int edges = EDGE_NONE;
        // The bands reach touchArea beyond the window on each side, so an edge can be grabbed
        // slightly outside it.
        boolean inX = x > window.left - touchArea && x < window.right + touchArea;
        boolean inY = y > window.top - touchArea && y < window.bottom + touchArea;
        // When the window is narrower than twice touchArea, both edges can be in reach; the else
        // lets left win here, and top wins the same way below.
        if (inY && Math.abs(x - window.left) < touchArea) {
            edges |= EDGE_LEFT;
        } else if (inY && Math.abs(x - window.right) < touchArea) {
            edges |= EDGE_RIGHT;
        }
        if (inX && Math.abs(y - window.top) < touchArea) {
            edges |= EDGE_TOP;
        } else if (inX && Math.abs(y - window.bottom) < touchArea) {
            edges |= EDGE_BOTTOM;
        }
        return edges;
    }

    private void moveWindow(float dx, float dy) {
        // dx is limited to the free space between the window and the image edge: with 30 px free
        // on the left and 50 px on the right, a drag of -80 becomes -30.
        dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, dx));
        dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, dy));
        window.offset(dx, dy);
    }

    private void resizeWindow(float dx, float dy) {
        // The minimum is minWindow, or the shorter side of the image area when that is smaller, so
        // a tiny image can still hold a valid window.
        float min = Math.min(minWindow, Math.min(imageRect.width(), imageRect.height()));
        if ((touchEdges & EDGE_LEFT) != 0) {
            // Each side stops at the image bound and at min from the opposite side; with left 100,
            // right 300 and min 144, dragging the left edge by +100 stops it at 156.
            window.left = Math.max(imageRect.left, Math.min(window.left + dx, window.right - min));
        }
        if ((touchEdges & EDGE_RIGHT) != 0) {
            window.right = Math.min(imageRect.right, Math.max(window.right + dx, window.left + min));
        }
        if ((touchEdges & EDGE_TOP) != 0) {
            window.top = Math.max(imageRect.top, Math.min(window.top + dy, window.bottom - min));
        }
        if ((touchEdges & EDGE_BOTTOM) != 0) {
            window.bottom = Math.min(imageRect.bottom, Math.max(window.bottom + dy, window.top + min));
        }
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
