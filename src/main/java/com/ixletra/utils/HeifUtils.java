/*
 * Converts HEIF/HEIC pictures to JPEG. It first reads only the header to get the size and MIME
 * type, and decides from that or from the file extension. Only then does it decode the full bitmap
 * and compress it at quality 100 into the JVM temporary directory.
 */
package com.ixletra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * HEIF/HEIC pictures (as some phones save them) turned into JPEG.
 */
public class HeifUtils {

    /**
     * For a HEIF/HEIC picture, writes a JPEG copy into the temporary directory and returns its
     * path; any other picture is returned as it is. Returns "" when path is not a picture that can
     * be decoded, or when the copy cannot be written.
     */
    public static String hiefConvertJpg(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size and type without allocating pixels; a size that is
        // not positive means the platform could not read the file.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "";
        }
        String mimeType = options.outMimeType == null ? "" : options.outMimeType.toLowerCase(Locale.ROOT);
        String lowerPath = path.toLowerCase(Locale.ROOT);
        // Either the reported type or the extension is enough, so a file named .heic is converted
        // even when its reported type differs.
        boolean heif = mimeType.contains("heif") || mimeType.contains("heic")
                || lowerPath.endsWith(".heic") || lowerPath.endsWith(".heif");
        if (!heif) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return "";
        }
        String name = new File(path).getName();
        // dot > 0 keeps a name that starts with a dot whole; IMG_1.HEIC becomes IMG_1.jpg.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The name comes only from the source file name, so a later picture with the same name
        // replaces this copy.
        File jpg = new File(System.getProperty("java.io.tmpdir"), name + ".jpg");
        try (OutputStream out = new FileOutputStream(jpg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return jpg.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The bitmap is recycled on every path, after compress has either finished or thrown.
            bitmap.recycle();
        }
    }
}
