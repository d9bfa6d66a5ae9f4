/*
 * Composites the overlay and the info card onto a mutable ARGB_8888 copy of the bitmap through a
 * Canvas. The factor sc maps view pixels to bitmap pixels. The result is written as a JPEG to the
 * cache or the pictures folder; in the pictures case it is also registered with MediaStore and a
 * toast is posted on the main thread.
 */
package com.ixletra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves a scan picture as shown on screen: the image with the point overlay and the info card
 * drawn on it.
 */
public class ImageShareUtils {

    /**
     * Draws bitmap, then markView (the overlay that covers exactly the displayed image, scaled up to
     * the bitmap size) and contentView (the info card, at the same scale, in the bottom left
     * corner), and writes the result as a JPEG. With isShare the file goes to the cache for
     * sharing; otherwise it is saved to the pictures folder and added to the gallery. Views that
     * are missing, hidden or not laid out are left out. Returns the file path, or null when there
     * is no bitmap or the file cannot be written.
     */
    public static String downloadPictureByViewBg2(Context context, Bitmap bitmap, View markView,
                                                  View contentView, boolean isShare) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Nothing is ever drawn on the caller's bitmap; the copy is freed in finally once the file
        // has been written or writing has failed.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (out == null) {
            return null;
        }
        try {
            Canvas canvas = new Canvas(out);
            float sc = 1f;
            if (isDrawable(markView)) {
                // sc maps overlay pixels to bitmap pixels: a bitmap 2000 wide and an overlay 1000
                // wide give 2. The vertical factor is computed on its own, so the overlay is
                // stretched over the full height.
                sc = out.getWidth() * 1f / markView.getWidth();
                canvas.save();
                canvas.scale(sc, out.getHeight() * 1f / markView.getHeight());
                markView.draw(canvas);
                canvas.restore();
            }
            // The card reuses sc, which stays 1 when the overlay was not drawn.
            if (isDrawable(contentView)) {
                canvas.save();
                // Example: a bitmap 3000 high, a card 200 high and sc 2 place the card from y 2600
                // to the bottom edge.
                canvas.translate(0, out.getHeight() - contentView.getHeight() * sc);
                canvas.scale(sc, sc);
                contentView.draw(canvas);
                canvas.restore();
            }

            File dir = isShare ? new File(context.getCacheDir(), "share")
                    : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The external pictures folder can be null; the internal files folder then takes its
            // place.
            if (dir == null) {
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // Millisecond-based names keep repeated saves from replacing each other.
            String name = "scan_" + System.currentTimeMillis() + ".jpg";
            File file = new File(dir, name);
            try (OutputStream os = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.JPEG, 100, os);
            }
            if (!isShare) {
                try {
                    // A gallery failure is only logged, and the file path is still returned.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), name, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Context app = context.getApplicationContext();
                // Posting to the main looper lets this method run on a worker thread and still
                // show the toast.
                new Handler(Looper.getMainLooper()).post(
                        () -> Toast.makeText(app, "已保存到相册", Toast.LENGTH_SHORT).show());
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            out.recycle();
        }
    }

    private static boolean isDrawable(View view) {
        return view != null && view.getVisibility() == View.VISIBLE
                && view.getWidth() > 0 && view.getHeight() > 0;
    }
}
