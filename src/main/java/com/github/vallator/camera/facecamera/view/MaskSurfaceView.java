/*
 * Stacks a camera preview surface under a view that shades everything outside a centered rectangle
 * and draws a prompt above it. When the preview surface changes size, its callback stores the
 * width and height in the outer fields. It then hands them to the CameraHelper singleton to open
 * the camera and schedules an autofocus. Destroying the surface releases the camera. The mask view
 * reads those fields, plus the mask size from setMaskSize, each time it draws, and getMaskSize
 * returns a snapshot of all four values.
 */
package com.github.vallator.camera.facecamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.github.vallator.camera.facecamera.helper.CameraHelper;
import com.media.photocamera.utils.CameraUiUtil;

public class MaskSurfaceView extends FrameLayout {

    private MSurfaceView surfaceView;
    private MaskView maskView;
    private int screenWidth;
    /**
     * Surface size from the last surfaceChanged call; both stay 0 until then, so getMaskSize
     * reports zeros before the surface exists.
     */
    private int width, height;
    private int maskWidth, maskHeight;

    /**
     * The Integer arguments are unboxed, so a null throws NullPointerException; the new size
     * appears only when the mask view next draws.
     */
    public void setMaskSize(Integer maskWidth, Integer maskHeight) {
        this.maskHeight = maskHeight;
        this.maskWidth = maskWidth;
    }

    public int[] getMaskSize() {
        // A new MaskSize copies the fields in its initializer, so the array is {maskWidth,
        // maskHeight, width, height} as of this call, not a live view.
        return new MaskSize().size;
    }

    public MaskSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new MSurfaceView(context);
        maskView = new MaskView(context);
        // The preview is added first, so the mask, as the later FrameLayout child, draws on top of
        // it.
        addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        screenWidth = CameraUiUtil.getScreamWidth(context);
        CameraHelper.getInstance().setMaskSurfaceView(this);
    }

    private class MSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder holder;

        public MSurfaceView(Context context) {
            super(context);
            holder = getHolder();
            holder.setFormat(PixelFormat.TRANSPARENT);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {


        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            MaskSurfaceView.this.width = width;
            MaskSurfaceView.this.height = height;
            // The surface height is passed twice, once with the surface width and once with the
            // screen width.
            CameraHelper.getInstance().openCamera(holder,format,
                    MaskSurfaceView.this.width, MaskSurfaceView.this.height,screenWidth,MaskSurfaceView.this.height);

            // Autofocus, with a null callback, is posted through this view's handler to run 500 ms
            // after the camera is opened above.
            MaskSurfaceView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraHelper.getInstance().autoFocus(null);
                }
            },500);

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            CameraHelper.getInstance().releaseCamera();
        }
    }

    private class MaskView extends View {

        private Paint linePaint,rectPaint,topTextPaint;

        public MaskView(Context context) {
            super(context);
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(Color.TRANSPARENT);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3);
            linePaint.setAlpha(0);

            rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rectPaint.setColor(Color.BLACK);
            rectPaint.setStyle(Paint.Style.FILL);
            rectPaint.setAlpha(170);

            topTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            topTextPaint.setColor(Color.WHITE);
            topTextPaint.setTextAlign(Paint.Align.CENTER);
            topTextPaint.setTextSize(CameraUiUtil.sp2px(context, 14));

        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                // Nothing is shaded until a mask size is set, or when the mask spans both the full
                // width and height.
                if (maskWidth == 0 && maskHeight == 0)return;
                if (maskHeight == height && maskWidth == width)return;
                // The margins center the mask. For a 1080x1920 surface and an 800x800 mask, the
                // top and bottom bands are (1920-800)/2 = 560 tall and the side bands are
                // (1080-800)/2 = 140 wide. The next four rectangles fill the top, right, bottom
                // and left bands.
                int horizontalMragin = Math.abs((height - maskHeight) / 2);
                int verticalMragin = Math.abs((width - maskWidth) / 2);
                //绘制底色
                canvas.drawRect(0,0,width,horizontalMragin,rectPaint);
                canvas.drawRect(width-verticalMragin,horizontalMragin,width,height - horizontalMragin,rectPaint);
                canvas.drawRect(0,height - horizontalMragin,width,height,rectPaint);
                canvas.drawRect(0,horizontalMragin,verticalMragin, maskHeight + horizontalMragin,rectPaint);
                //绘制矩框
                canvas.drawRect(verticalMragin,horizontalMragin, maskWidth + verticalMragin, maskHeight + horizontalMragin, linePaint);
                //绘制文字
                canvas.save();
                canvas.rotate(0f,0,0);
                // The text is centered horizontally and drawn at the top band's height divided by
                // 1.5, e.g. 560/1.5 ≈ 373, so it falls inside the shaded top band.
                canvas.drawText("请将完整人脸置于框内，尽量保持居中",width/2,(float) (horizontalMragin/1.5),topTextPaint);
                canvas.restore();
                canvas.save();
            } catch (Exception e) {
                // Any exception while drawing is printed and swallowed, so the superclass draw
                // below still runs.
                e.printStackTrace();
            }
            super.onDraw(canvas);
        }
    }

    private class MaskSize {
        private int[] size;
        {
            // Instance initializers run at construction, so the array captures the outer fields at
            // that moment.
            size = new int[]{maskWidth, maskHeight, width, height};
        }
    }

}
