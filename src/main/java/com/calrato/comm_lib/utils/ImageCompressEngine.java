package com.calrato.comm_lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * PictureSelector compression: each picked image larger than the limit (in KB) is scaled down and
 * re-encoded as JPEG into the app's cache until it fits; images already within the limit are left
 * as they are. The work runs off the main thread and each result is reported on the main thread,
 * keyed by the path PictureSelector gave (a content:// string or a plain file path); a null
 * compressed path means "use the original".
 */
public class ImageCompressEngine implements CompressFileEngine {

    /** Longest side the image is decoded at before the size loop starts. */
    private static final int MAX_SIDE = 1920;
    /** The loop stops shrinking below this longest side and keeps what it has. */
    private static final int MIN_SIDE = 200;
    private static final int START_QUALITY = 90;
    private static final int MIN_QUALITY = 50;

    private final int limit;

    public ImageCompressEngine(int limit) {
        this.limit = limit;
    }

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        final Context appContext = context.getApplicationContext();
        final ArrayList<Uri> uris = new ArrayList<>(source);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (Uri uri : uris) {
                final String key = PictureMimeType.isContent(uri.toString()) ? uri.toString() : uri.getPath();
                final String compressPath = compress(appContext, uri);
                mainHandler.post(() -> call.onCallback(key, compressPath));
            }
        }, "ImageCompressEngine").start();
    }

    private String compress(Context context, Uri uri) {
        long maxBytes = limit * 1024L;
        ContentResolver resolver = context.getContentResolver();
        Bitmap bitmap = null;
        try {
            long length = -1;
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                length = new File(uri.getPath()).length();
            } else {
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r")) {
                    if (pfd != null) {
                        length = pfd.getStatSize();
                    }
                }
            }
            if (length >= 0 && length <= maxBytes) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }

            // Decoding drops the EXIF orientation, so the pixels are turned upright here.
            int degrees = 0;
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in != null) {
                    degrees = new ExifInterface(in).getRotationDegrees();
                }
            }
            Matrix matrix = new Matrix();
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            float longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longSide > MAX_SIDE) {
                matrix.postScale(MAX_SIDE / longSide, MAX_SIDE / longSide);
            }
            if (!matrix.isIdentity()) {
                bitmap = replace(bitmap, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
            }

            // Lower the quality first, then shrink the picture, until the JPEG fits.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = START_QUALITY;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > maxBytes) {
                if (quality > MIN_QUALITY) {
                    quality -= 10;
                } else {
                    int width = Math.round(bitmap.getWidth() * 0.8f);
                    int height = Math.round(bitmap.getHeight() * 0.8f);
                    if (Math.max(width, height) < MIN_SIDE) {
                        break;
                    }
                    bitmap = replace(bitmap, Bitmap.createScaledBitmap(bitmap, width, height, true));
                }
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }

            File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "compress");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File target = new File(dir, "CMP_" + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(target)) {
                out.writeTo(fos);
            }
            return target.getAbsolutePath();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private static Bitmap replace(Bitmap old, Bitmap next) {
        if (next != old) {
            old.recycle();
        }
        return next;
    }
}
