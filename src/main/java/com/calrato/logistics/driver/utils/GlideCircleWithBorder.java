/*
 * Glide transformation that cuts the centre square of a bitmap into a circle and strokes a border
 * just inside its edge. Glide caches results per transformation, so equals, hashCode and
 * updateDiskCacheKey all derive from the same two values, the border width in pixels and the
 * colour; two instances with equal values share cached images. The requested output size is
 * ignored, and the result measures the source's shorter side less half the border.
 */
package com.calrato.logistics.driver.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆形图片加描边：取图片中间的正方形裁成圆形，外圈画一圈 borderWidth（dp）宽、borderColor 颜色的边。
 */
public class GlideCircleWithBorder extends BitmapTransformation {

    private static final String ID = "com.calrato.logistics.driver.utils.GlideCircleWithBorder";
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    private final Paint mBorderPaint;
    private final float mBorderWidth;
    private final int mBorderColor;

    /**
     * @param borderWidth 描边宽度（dp）
     * @param borderColor 描边颜色（颜色值，不是资源 id）
     */
    public GlideCircleWithBorder(Context context, int borderWidth, int borderColor) {
        // dp becomes pixels once, here: 2 dp at density 3 gives 6 px, and that pixel value is what
        // goes into the cache key.
        mBorderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
        mBorderColor = borderColor;
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setDither(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(borderColor);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        // The square side is the shorter side minus half the border, truncated: a 200 x 300 source
        // with a 6 px border gives 197.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - mBorderWidth / 2);
        // A border as wide as the bitmap, or wider, brings the side to 0 or below, and then the
        // full shorter side is used instead.
        if (size <= 0) {
            size = Math.min(source.getWidth(), source.getHeight());
        }
        // These offsets centre the square; for 200 x 300 and side 197 they are x = 1 and y = 51.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // pool.get returns a bitmap cleared to transparent, so the corners outside the drawn
        // circle stay transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (mBorderWidth > 0) {
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the whole border inside the bitmap: r 98.5 with width 6 gives 95.5.
            float borderRadius = r - mBorderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, mBorderPaint);
        }
        canvas.setBitmap(null);
        // createBitmap can return the source itself when the square covers the whole bitmap, and
        // recycling it then would destroy Glide's input, so only a real copy is recycled.
        if (squared != source) {
            squared.recycle();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleWithBorder)) {
            return false;
        }
        GlideCircleWithBorder other = (GlideCircleWithBorder) o;
        return other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 * 31 + Float.floatToIntBits(mBorderWidth) * 31 + mBorderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // After the class id come 8 bytes, 4 for the float width and 4 for the int colour, so any
        // change in width or colour gives a different disk key.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(mBorderWidth).putInt(mBorderColor).array());
    }
}
