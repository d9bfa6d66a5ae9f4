/*
 * Draws a white mask with a see-through round window and a blue ring over whatever lies beneath
 * it, and writes the tip text centred above the window. setTipMessage stores the text and calls
 * invalidate so that onDraw repaints with it. All geometry is worked out again from the view's
 * current size on every draw.
 */
package com.calrato.logistics.driver.face.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Mask over the camera preview of the liveness screen: white everywhere but a round window in the
 * middle where the face goes, with the current tip written above the window.
 */
public class FaceDetectRoundView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String tipMessage = "";

    public FaceDetectRoundView(Context context) {
        this(context, null);
    }

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.parseColor("#367EF5"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(3));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        // Null becomes an empty string, so drawText in onDraw never gets a null text.
        this.tipMessage = tipMessage == null ? "" : tipMessage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        // The window centre sits at 40% of the height and its radius is a third of the width; a
        // 1080 x 1920 view gives centre (540, 768) and radius 356.4 px.
        float cy = h * 0.4f;
        float radius = w * 0.33f;
        // The same Path object serves every frame, so it is cleared first; otherwise shapes from
        // earlier draws would pile up.
        path.reset();
        // Under even-odd filling the circle inside the rectangle is crossed twice and stays
        // unpainted, which is what cuts the window.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, w, h, Path.Direction.CW);
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // The text baseline sits 24dp above the top of the circle, and the text is centred on cx
        // because textPaint aligns to the centre.
        canvas.drawText(tipMessage, cx, cy - radius - dp(24), textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
