/*
 * Drawable that tiles text labels across its bounds as a rotated watermark, optionally over a
 * light tint. draw rotates the canvas about the center by degress, then walks rows and columns
 * starting one bounds-width to the left, drawing all labels as a stacked block at each spot. The
 * text color is a fixed translucent grey whose alpha is replaced by fontAlpha.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

public class WaterMarkBg extends Drawable {

    private Paint paint = new Paint();
    private List<String> labels;
    private int fontAlpha = 100;

    private Context context;

    private int degress;
    private int fontSize;
    private boolean isAdddrawColor = true;
    private final int parseColor50AEAEAE;
    private final int parseColor40F3F5F9;

    private int fontSizesPx;

    public WaterMarkBg(Context context, List<String> labels, int degress, int fontSizes, boolean isAdddrawColor) {
        super();
        this.labels = labels;
        this.context = context;
        this.degress = degress;
        this.fontSize = fontSizes;
        this.isAdddrawColor = isAdddrawColor;

        parseColor50AEAEAE = Color.parseColor("#50AEAEAE");
        parseColor40F3F5F9 = Color.parseColor("#40F3F5F9");
        // The font size is converted to pixels once: 14 sp at scaledDensity 3.0 gives 42 px.
        fontSizesPx = sp2px(context, fontSizes);
    }

    @Override
    public void draw(Canvas canvas) {
        // 获得Drawable对象的宽高
        int w = getBounds().right;
        // right and bottom are used as width and height, which treats the bounds as starting at
        // 0,0.
        int h = getBounds().bottom;

        //1.画背景颜色
        if (isAdddrawColor) {
            canvas.drawColor(parseColor40F3F5F9);
        }


        //2.设置画笔
        paint.setColor(parseColor50AEAEAE);
        paint.setAntiAlias(true);
        // Applied after setColor, this replaces the color's own alpha with fontAlpha, which
        // defaults to 100.
        paint.setAlpha(fontAlpha);
        paint.setTextSize(fontSizesPx);

        // save and restore keep the rotation from leaking into later drawing on this canvas.
        canvas.save();

        //3.画文字
        canvas.rotate(degress, (w >> 1), (h >> 1));

        // labels must hold at least one entry; the first label's width sets the column spacing for
        // every label.
        float shuiyinWidth = paint.measureText(labels.get(0));
        // With h=1000, rowSpacing is 100 and each row steps 180, so rows fall at y=100, 280, 460,
        // 640, 820 and 1000.
        int rowSpacing = h / 10;
        int y = rowSpacing;
        int index = 0;
        while (y <= h) {
            // 奇数行向右错开一个水印宽度
            float x = -w + ((index % 2) * shuiyinWidth);
            while (x < w) {
                int i = 0;
                for (String label : labels) {
                    // Lines in a block are 50 px apart whatever the font size.
                    canvas.drawText(label, x, y + (i * 50), paint);
                    i++;
                }
                x += (shuiyinWidth * 4);
            }
            y = y + rowSpacing + 80;
            index++;
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    public void setFontAlpha(int alpha) {
        fontAlpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to the nearest pixel.
        return (int) (spValue * fontScale + 0.5f);
    }
}
