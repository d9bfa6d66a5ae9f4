/*
 * setBubbleView wraps the caller's view in a BubbleLayout and makes it the content; show does
 * nothing until it has been called. show turns the requested side into the opposite pointer edge
 * and measures the bubble at its natural size. It then positions the bubble with showAsDropDown
 * for top and bottom, or with screen coordinates for left and right. BubbleLayout draws the
 * rounded box and the pointer as one filled, shadowed path beneath its children.
 */
package com.calrato.logistics.driver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Popup drawn as a speech bubble: a white rounded box around the view given to setBubbleView,
 * with a small pointer on the side facing the anchor. show places it on the gravity side of the
 * anchor (BOTTOM: below it, pointer on top; TOP: above; LEFT / RIGHT: beside it). A touch outside
 * closes it.
 */
public class CustomPopupWindow extends PopupWindow {

    private final Context context;
    private BubbleLayout bubbleView;

    public CustomPopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set because on older platforms outside touches only dismiss a
        // PopupWindow that has one.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The view shown inside the bubble; it replaces an earlier one.
     */
    public void setBubbleView(View view) {
        // A new layout is built on each call. The given view must not already have a parent, since
        // addView throws for one that does.
        bubbleView = new BubbleLayout(context);
        bubbleView.addView(view);
        setContentView(bubbleView);
    }

    /**
     * Shows the bubble next to parent, on its gravity side, moved by offsetX / offsetY px.
     *
     * @param bubbleOffset where the pointer sits along its edge, in px from the bubble's left (or
     *                     top, for a side pointer); kept inside the rounded corners
     */
    public void show(View parent, int gravity, float bubbleOffset, int offsetX, int offsetY) {
        // A call while already showing is ignored, so new gravity or offsets apply only after
        // dismissal.
        if (isShowing() || bubbleView == null) {
            return;
        }
        int leg;
        // Only TOP, LEFT and RIGHT are matched exactly. Anything else, including BOTTOM or START,
        // shows the bubble below with its pointer on top.
        switch (gravity) {
            case Gravity.TOP:
                leg = Gravity.BOTTOM;
                break;
            case Gravity.LEFT:
                leg = Gravity.RIGHT;
                break;
            case Gravity.RIGHT:
                leg = Gravity.LEFT;
                break;
            default:
                leg = Gravity.TOP;
                break;
        }
        bubbleView.setLeg(leg, bubbleOffset);
        // The popup is not laid out yet, so it is measured unconstrained to get its full size,
        // pointer padding included.
        bubbleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = bubbleView.getMeasuredWidth();
        int height = bubbleView.getMeasuredHeight();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        switch (gravity) {
            case Gravity.TOP:
                // Moving up by the anchor height plus the bubble height puts the bubble's bottom
                // at the anchor's top. With a 40 px anchor and a 100 px bubble, the offset is -140
                // plus offsetY.
                showAsDropDown(parent, offsetX, -(parent.getHeight() + height) + offsetY);
                break;
            case Gravity.LEFT:
                // The bubble's right edge meets the anchor's left edge, and both tops align.
                showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - width + offsetX, location[1] + offsetY);
                break;
            case Gravity.RIGHT:
                showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() + offsetX, location[1] + offsetY);
                break;
            default:
                showAsDropDown(parent, offsetX, offsetY);
                break;
        }
    }

    /**
     * The bubble: padding keeps the content clear of the pointer and the rounded corners.
     */
    private static class BubbleLayout extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF box = new RectF();
        private final float radius;
        private final float legSize;
        private final int padding;
        private int leg = Gravity.TOP;
        private float legOffset;

        BubbleLayout(Context context) {
            super(context);
            // FrameLayout skips onDraw by default, and the bubble is painted there.
            setWillNotDraw(false);
            radius = dp(context, 6);
            legSize = dp(context, 8);
            padding = (int) dp(context, 4);
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(dp(context, 2), 0, 0, 0x33000000);
            // Shadow layers on paths are not rendered under hardware acceleration on many platform
            // versions, hence the software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, paint);
            applyPadding();
        }

        void setLeg(int leg, float legOffset) {
            this.leg = leg;
            this.legOffset = legOffset;
            applyPadding();
            invalidate();
        }

        private void applyPadding() {
            int legPad = (int) legSize;
            // The pointer edge gets legSize on top of the base padding. At density 2 that is 8 +
            // 16 = 24 px on that side and 8 px elsewhere.
            setPadding(padding + (leg == Gravity.LEFT ? legPad : 0),
                    padding + (leg == Gravity.TOP ? legPad : 0),
                    padding + (leg == Gravity.RIGHT ? legPad : 0),
                    padding + (leg == Gravity.BOTTOM ? legPad : 0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float shadow = dp(getContext(), 2);
            // The box is inset 2 dp all round so the shadow blur stays inside the view, plus
            // legSize on the pointer edge to leave room for the triangle.
            box.set(shadow + (leg == Gravity.LEFT ? legSize : 0),
                    shadow + (leg == Gravity.TOP ? legSize : 0),
                    w - shadow - (leg == Gravity.RIGHT ? legSize : 0),
                    h - shadow - (leg == Gravity.BOTTOM ? legSize : 0));
            path.reset();
            path.addRoundRect(box, radius, radius, Path.Direction.CW);
            boolean horizontalEdge = leg == Gravity.TOP || leg == Gravity.BOTTOM;
            float min = (horizontalEdge ? box.left : box.top) + radius + legSize;
            float max = (horizontalEdge ? box.right : box.bottom) - radius - legSize;
            // legOffset is in view pixels. With a box from 4 to 204, radius 12 and legSize 16, it
            // is clamped between 32 and 176. A box too short for that range centres the pointer
            // instead.
            float at = max < min ? (min + max) / 2 : Math.max(min, Math.min(max, legOffset));
            Path pointer = new Path();
            switch (leg) {
                case Gravity.TOP:
                    // Each pointer is a triangle whose base, twice legSize wide, lies on the box
                    // edge, with its tip legSize outward.
                    pointer.moveTo(at - legSize, box.top);
                    pointer.lineTo(at, box.top - legSize);
                    pointer.lineTo(at + legSize, box.top);
                    break;
                case Gravity.BOTTOM:
                    pointer.moveTo(at - legSize, box.bottom);
                    pointer.lineTo(at, box.bottom + legSize);
                    pointer.lineTo(at + legSize, box.bottom);
                    break;
                case Gravity.LEFT:
                    pointer.moveTo(box.left, at - legSize);
                    pointer.lineTo(box.left - legSize, at);
                    pointer.lineTo(box.left, at + legSize);
                    break;
                default:
                    pointer.moveTo(box.right, at - legSize);
                    pointer.lineTo(box.right + legSize, at);
                    pointer.lineTo(box.right, at + legSize);
                    break;
            }
            pointer.close();
            path.addPath(pointer);
            path.setFillType(Path.FillType.WINDING);
            canvas.drawPath(path, paint);
            super.onDraw(canvas);
        }

        private static float dp(Context context, float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
