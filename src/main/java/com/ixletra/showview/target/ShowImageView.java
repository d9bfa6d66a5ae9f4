/*
 * Image view that loads a path with Glide and then reports where the image lands on screen.
 * loadImage clears loadReady and attaches a listener; on success the listener reports loadReady
 * and sets the flag, and Glide then hands the drawable to this view through one of the setImage
 * overrides. Each override calls loadFinishCall, which, once the flag is set, posts a task that
 * measures the displayed rect with getImageDisplayRect and passes it to callfinish. The view also
 * offers three ways to get the shown image as a Bitmap.
 */
package com.ixletra.showview.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ShowImageView extends androidx.appcompat.widget.AppCompatImageView {

    public static final String TAG = ShowImageView.class.getSimpleName();

    private LoadFinish loadFinish;
    private String path;
    /**
     * Gate for callfinish. It is false from each loadImage call until Glide reports success with a
     * callback set, then true until the next loadImage, so images set by other means after a load
     * also report a rect.
     */
    private boolean loadReady = false;

    public ShowImageView(Context context) {
        super(context);
    }

    public ShowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Renders the drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 unless the
     * drawable reports itself opaque, in which case it uses RGB_565, which has no alpha.
     */
    private Bitmap getBitmap() {
        Drawable d = getDrawable();
        //创建一个跟图片一样大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), d.getOpacity() != PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
        //新建一个canvas
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap, or the drawable would draw at whatever bounds the view
        // gave it.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        //将drawable 内容画到canvas中
        d.draw(canvas);
        return bitmap;
    }

    public  Bitmap getBitmapV2(){

        // Works only when the current drawable is a BitmapDrawable, since otherwise the cast
        // throws; the bitmap returned is the drawable's own.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
        return bitmapDrawable.getBitmap();
    }
    public Bitmap getBitmapV3(){
        Matrix matrix=new Matrix();
        this.setDrawingCacheEnabled(true);
        // Snapshot of the view as drawn, including scaling and padding. It is copied before the
        // cache is switched off so the result does not depend on the cache, and it is null when no
        // cache could be built.
        Bitmap cache = this.getDrawingCache();
        Bitmap bitmap = cache != null ? cache.copy(cache.getConfig(), false) : null;
        this.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public  Rect getImageDisplayRect() {
        Rect back = null;
        try {

            Matrix matrix = this.getImageMatrix();
            float[] matrixArray = new float[10];
            matrix.getValues(matrixArray);

            Drawable drawable = this.getDrawable();
            // Null when no drawable is set; any exception below also yields null.
            if(drawable == null || drawable.getBounds() == null){
                return null;
            }
            float VrealImageWidth = drawable.getBounds().width();//真实图片的宽度
            float VrealImageHeight = drawable.getBounds().height();
            // Entries 0 and 4 of the image matrix are the x and y scale, and the rect assumes the
            // image is centered. For example, bounds 2000 by 1000 at scale 0.5 in a 1080 by 1920
            // view give 1000 by 500, so left 40, top 710, right 1040 and bottom 1210. The matrix
            // translation is not used.
            int SvrealImageWidth = (int) (VrealImageWidth *matrixArray[0]);
            int SvrealImageHeight = (int) (VrealImageHeight*matrixArray[4]);

            int VlvewHeight = this.getMeasuredHeight();
            int VlvewWidth = this.getMeasuredWidth();//view 的宽度
            back = new Rect();
            back.left = (VlvewWidth-SvrealImageWidth)/2;
            back.top = (VlvewHeight-SvrealImageHeight)/2;
            back.right = back.left+SvrealImageWidth;
            back.bottom = back.top +SvrealImageHeight;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return back;
    }
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Log.d(TAG,"setImageResource");
        // Every way of setting an image ends in loadFinishCall, so callfinish fires however Glide
        // delivers the result.
        loadFinishCall();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        Log.d(TAG,"setImageBitmap");
        loadFinishCall();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        Log.d(TAG,"setImageDrawable");
        loadFinishCall();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        Log.d(TAG,"setImageURI");
        loadFinishCall();
    }

    public void setLoadFinish(LoadFinish loadFinish){
        this.loadFinish = loadFinish;
    }

    public interface LoadFinish{
        void loadError(String path);
        void loadReady(String path);
        void callfinish(String path,Rect rect);
    }


    public void loadImage(Context context,String path , LoadFinish loadFinish){
        this.loadFinish = loadFinish;
        this.path = path;
        loadReady = false;
        // Returning false from both listener methods leaves Glide to put the drawable or error
        // image on this view itself.
        Glide.with(context)
                .load(path)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if(loadFinish != null){
                            loadFinish.loadError(path);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The flag is set only when a callback is present, so with a null
                        // loadFinish no rect is ever reported.
                        if(loadFinish != null){
                            Log.d(TAG,"onResourceReady");
                            loadFinish.loadReady(path);
                            loadReady = true;
                        }
                        return false;
                    }
                }).into(this);
    }




    private void loadFinishCall(){
        if(! loadReady){
            return;
        }

        // Posted so the rect is measured on a later pass of the UI queue, once the view has taken
        // in the new drawable. path and loadFinish are read when the task runs, so a newer
        // loadImage in between changes them.
        post(new Runnable() {
            @Override
            public void run() {
                Rect rect = getImageDisplayRect();
                if(rect != null && loadFinish != null){
                    Log.d(TAG,rect.toString());
                    loadFinish.callfinish(path,rect);
                }
            }
        });

    }

}
