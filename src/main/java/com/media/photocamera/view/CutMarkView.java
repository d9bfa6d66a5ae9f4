/*
 * Shades the area around a centered rectangular opening with translucent black and writes a prompt
 * in the band above it. A caller passes the opening size and the size of the area it sits in
 * through setMaskSize, which stores them and asks for a redraw. onDraw then works out the band
 * sizes from those four fields alone, not from the view's measured size. Until a width or height
 * other than zero is set, nothing is drawn.
 */
package com.media.photocamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.media.photocamera.utils.CameraLogUtils;
import com.media.photocamera.utils.CameraUiUtil;

public class CutMarkView extends View {
    private Paint linePaint;
    private Paint rectPaint;
    private Paint topTextPaint;

    public int maskWidth;
    public int maskHeight;
    public int width;
    public int height;

    /**
     * Replaces all four sizes together and calls invalidate, so the next onDraw uses the new
     * values.
     */
    public  void setMaskSize(int maskWidth, int maskHeight,int width,int height)
    {
        this.maskHeight = maskHeight;
        this.maskWidth = maskWidth;
        this.width = width;
        this.height = height;
        CameraLogUtils.d("CutMarkView","maskHeight "+ maskHeight+"maskWidth "+maskWidth +" width"+width+" height"+height);
        invalidate();
    }
    public CutMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CutMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CutMarkView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0x00000000);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3.0f);
        linePaint.setAlpha(0);

        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(0xFF000000);
        rectPaint.setStyle(Paint.Style.FILL);
        // Alpha 0xAA on black leaves the content under the bands partly visible.
        rectPaint.setAlpha(0xAA);
        topTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topTextPaint.setColor(0xFFFFFFFF);
        topTextPaint.setTextAlign(Paint.Align.CENTER);
        topTextPaint.setTextSize(CameraUiUtil.sp2px(context, 14));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(maskHeight ==0 && maskWidth ==0)
            return ;
        // A mask that fills both the full height and width leaves no band to shade, so nothing is drawn.
        if(maskHeight == height && maskWidth == width)
            return;
        // Each band is half the leftover space: height 1920 and maskHeight 1200 give upRectH 360,
        // and width 1080 and maskWidth 900 give upRectW 90. Math.abs keeps both values from going
        // negative when the opening is larger than the area.
        int upRectH = Math.abs((height - maskHeight) / 2);
        int upRectW = Math.abs((width - maskWidth) / 2);
        // The top and bottom bands span the full width, and the side bands fill only the space
        // between them, so no area is shaded twice.
        RectF rectTop = new RectF(0, 0, width, upRectH);
        canvas.drawRect(rectTop, rectPaint);
        RectF rectRight = new RectF(width - upRectW, upRectH, width, height - upRectH);
        canvas.drawRect(rectRight, rectPaint);
        RectF rectBottom = new RectF(0, height - upRectH, width, height);
        canvas.drawRect(rectBottom, rectPaint);
        RectF rectLeft = new RectF(0, upRectH, upRectW, maskHeight + upRectH + 0.6f);
        canvas.drawRect(rectLeft, rectPaint);

        RectF rectMid = new RectF(upRectW, upRectH, upRectW + maskWidth, maskHeight + upRectH);
        canvas.drawRect(rectMid, linePaint);
        canvas.save();
        canvas.rotate(0f, 0, 0);
        // CENTER alignment places the text at width / 2, and with upRectH 360 its baseline sits at
        // y 180, halfway down the top band.
        canvas.drawText("请将本人头像对准框内", width / 2,  upRectH / 2, topTextPaint);
        canvas.restore();
        canvas.save();
        super.onDraw(canvas);

    }

}
