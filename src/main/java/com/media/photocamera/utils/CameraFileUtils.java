/*
 * Collects the camera module's file handling. Path helpers build the folders and create them on
 * every call. Bitmap helpers rotate, scale and encode. The compression path reads the EXIF
 * orientation, decodes, turns upright and re-encodes until a byte limit is met. Album helpers copy
 * files and ask the media scanner to pick them up, and downloadPicture first fetches the file with
 * Glide on its own thread. The delete helpers remove only files under the images folder.
 * Everything is static and shares no state.
 */
package com.media.photocamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.media.photocamera.imagelist.CameraImageBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Where the camera module keeps its files, and the bitmap and file work done on them: rotate,
 * save, compress to a size limit, copy to the album, delete.
 *
 * Folders (each path ends with a separator):
 * images   - app external files dir "camera_images" (internal files dir if there is none): captures
 * compress - "compress" inside the images folder: compressed copies, same file name as the capture
 * share    - app external cache dir "share_images": pictures prepared for sharing
 * video    - app external files dir "tx_video": recorded videos
 * video part - app external cache dir "tx_video_part": recording segments
 */
public class CameraFileUtils {
    /**
     * Folder names below the app's files or cache dirs; changing DIR_IMAGES also changes which
     * files deleteCacheFile will delete.
     */
    private static final String DIR_IMAGES = "camera_images";
    private static final String DIR_COMPRESS = "compress";
    private static final String DIR_SHARE = "share_images";
    private static final String DIR_TX_VIDEO = "tx_video";
    private static final String DIR_TX_VIDEO_PART = "tx_video_part";

    /**
     * Human-readable size with binary units, e.g. 1536 gives "1.5 KB" and 0 gives "0 B".
     */
    public static String getReadableFileSize(long size) {
        // Zero and negative sizes stop here, since log10 is undefined for them.
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the whole part of log base 1024 of size: 1536 gives 1.05, so 1 and KB;
        // 1023 gives 0 and B.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Sizes from 1024^5 up stay in TB; for example 2^50 bytes shows as 1,024 TB.
        if (digitGroups >= units.length) {
            digitGroups = units.length - 1;
        }
        // Up to two decimals with grouping, and separators in the default locale, so 1536 bytes
        // become 1.5 KB.
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    // ---------------------------------------------------------------- folders and paths

    private static String getDirPath(File base, String name) {
        File dir = new File(base, name);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. The trailing separator lets callers append a
            // file name directly.
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Root folder of the captured images. The app's external files dir is used when there is one,
     * otherwise its internal files dir.
     */
    public static String getImageSaveRootPath(Context context) {
        // The external files dir can be null when shared storage is not available.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return getDirPath(base, DIR_IMAGES);
    }

    private static String getCompressSaveRootPath(Context context) {
        // Built inside the images folder, so compressed copies fall within the tree that
        // deleteCacheFile accepts.
        return getDirPath(new File(getImageSaveRootPath(context)), DIR_COMPRESS);
    }

    /**
     * Folder for pictures prepared for sharing; its content can be cleared at any time.
     */
    public static String getShareImageRootPath(Context context) {
        // Falls back to the internal cache dir when there is no external one.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return getDirPath(base, DIR_SHARE);
    }

    public static String getTXVideoSaveRootPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return getDirPath(base, DIR_TX_VIDEO);
    }

    public static String getTXVideoPartSaveRootPath(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return getDirPath(base, DIR_TX_VIDEO_PART);
    }

    /**
     * New path for a capture, named by the current time, e.g. IMG_20240101_093000_123.jpg.
     */
    public static String getSaveFilePathWithFileName(Context context) {
        // The milliseconds in the name keep captures taken in the same second apart.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
        return getImageSaveRootPath(context) + "IMG_" + time + ".jpg";
    }

    /**
     * Path of the compressed copy of a capture: the same file name in the compress folder.
     */
    public static String getCompressSaveFilePathWithFileName(Context context, String fileName) {
        // fileName is appended as given, so it must be a bare name with no folder part.
        return getCompressSaveRootPath(context) + fileName;
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * Rotates the bitmap clockwise by angle degrees (any value, e.g. -90 or 360) and, when
     * mirror is set, flips it horizontally afterwards. A zero turn without mirror returns the
     * same bitmap; otherwise a new one.
     */
    public static Bitmap rotaingImageView(int angle, boolean mirror, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // angle % 360 is 0 for -360, 0 and 720, so these return the input itself; callers compare
        // references before recycling, as compressJPGFileToFile does.
        if (angle % 360 == 0 && !mirror) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The flip is applied after the turn, so a mirrored 90-degree turn mirrors the already
        // turned picture left to right.
        matrix.postRotate(angle);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        // Filtering smooths the result; turns of 90 or 270 swap width and height in the new
        // bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap down so that its longer side is maxSide, keeping the ratio. A bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int maxSide) {
        if (bitmap == null || maxSide <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        // The same instance comes back when no scaling is needed, so callers compare references
        // before recycling the input.
        if (longSide <= maxSide) {
            return bitmap;
        }
        // Example: 4000x3000 with maxSide 1000 gives scale 0.25 and 1000x750.
        float scale = maxSide / (float) longSide;
        // The floor of 1 covers extreme ratios: 10000x3 scaled to 100 would otherwise round the
        // height to 0.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * A new copy of the bitmap scaled to targetWidth, keeping the ratio, for another decode
     * attempt. The caller owns and recycles the copy; null when it cannot be made.
     */
    public static Bitmap getTargetQRBitmap(Bitmap bitmap, int targetWidth) {
        try {
            if (bitmap == null || bitmap.isRecycled() || targetWidth <= 0 || bitmap.getWidth() <= 0) {
                return null;
            }
            // Example: 1200x900 at targetWidth 600 gives height round(900*0.5) = 450.
            int targetHeight = Math.max(1, Math.round(bitmap.getHeight() * (targetWidth / (float) bitmap.getWidth())));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            // When the size does not change, the scale call can return the source itself; the copy
            // makes sure the caller's recycle never frees the source.
            if (scaled == bitmap) {
                scaled = bitmap.copy(bitmap.getConfig(), false);
            }
            return scaled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JPEG (quality 100) of the bitmap as Base64 without line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the text on one line; the whole JPEG is held in memory both as bytes and
        // as text.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Writes the bitmap as a full-quality JPEG to path, creating its folder when needed.
     */
    public static void savePictureByBitmap(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs is not checked here; a folder that cannot be made makes the stream open below
        // throw, which is caught.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            // Failures are only logged; with a void return, callers cannot learn of them.
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Writes the bitmap as a JPEG of at most maxSize bytes to targetFile. fileLength is the size
     * of the file the bitmap was saved to: when that already fits, the bitmap is written at full
     * quality. Otherwise the quality goes down from 90 in steps of 10 until the result fits, or
     * reaches 10, and that last result is written. Returns whether the file was written.
     */
    public static boolean compressBmpToFile(Bitmap bitmap, long fileLength, File targetFile, int maxSize) {
        if (bitmap == null || bitmap.isRecycled() || targetFile == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Full quality is tried only when the known file size already fits; a fileLength of 0
            // starts at 90. With maxSize 200000, fileLength 150000 gives 100 and 500000 gives 90.
            int quality = fileLength > 0 && fileLength <= maxSize ? 100 : 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Qualities go 90, 80, down to 10, at most nine encodes. The result at 10 is written
            // even when it is still above maxSize, and true is returned.
            while (baos.size() > maxSize && quality > 10) {
                quality -= 10;
                // Reset keeps only the latest encoding in the buffer.
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            File parent = targetFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(targetFile);
            // The file is opened only after the final encoding is chosen, so it never holds an
            // intermediate attempt.
            baos.writeTo(out);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
        return false;
    }

    /**
     * Compresses the JPEG at srcPath into targetFile with at most maxSize bytes. A source that
     * already fits is copied as it is; otherwise it is decoded, turned upright by its EXIF
     * orientation and compressed with compressBmpToFile. Returns whether targetFile was written.
     */
    public static boolean compressJPGFileToFile(String srcPath, File targetFile, int maxSize) {
        if (TextUtils.isEmpty(srcPath) || targetFile == null) {
            return false;
        }
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return false;
        }
        // A source that already fits is copied byte for byte, so it keeps its EXIF orientation tag
        // and is not re-encoded.
        if (srcFile.length() <= maxSize) {
            return copyFile(srcFile, targetFile);
        }
        Bitmap bitmap = null;
        try {
            // A full-resolution decode; the Throwable catch below also takes an OutOfMemoryError
            // from a large picture.
            bitmap = BitmapFactory.decodeFile(srcPath);
            if (bitmap == null) {
                return false;
            }
            // Mirrored EXIF orientations come back as 0 and are not corrected.
            int degree = readPictureDegree(srcPath);
            if (degree != 0) {
                Bitmap rotated = rotaingImageView(degree, false, bitmap);
                // The old bitmap is recycled only when a new one was made, so the bitmap about to
                // be compressed is never freed.
                if (rotated != bitmap) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
            // srcFile.length() is above maxSize here, so compressBmpToFile starts at quality 90.
            return compressBmpToFile(bitmap, srcFile.length(), targetFile, maxSize);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on every path after the file has been written, so the decoded bitmap never
            // outlives this call.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return false;
    }

    /**
     * Compresses the JPEG at srcPath into the compress folder (same file name) with at most
     * maxSize bytes. Returns the compressed file, or null when it could not be made.
     */
    public static File compressJPGFileToFile(Context context, String srcPath, int maxSize) {
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }
        // The target takes the source's file name, so sources with the same name in different
        // folders share one compressed path.
        File targetFile = new File(getCompressSaveFilePathWithFileName(context, new File(srcPath).getName()));
        return compressJPGFileToFile(srcPath, targetFile, maxSize) ? targetFile : null;
    }

    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal orientation.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // A read error is treated as no rotation.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Image type from the file's content, e.g. "jpeg" or "png"; "" when it is not a readable
     * image.
     */
    public static String getImageTypeWithMime(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds only: the type is read without allocating pixels.
            BitmapFactory.decodeFile(path, options);
            String mimeType = options.outMimeType;
            if (!TextUtils.isEmpty(mimeType)) {
                int index = mimeType.indexOf('/');
                // "image/png" gives "png"; a type with no slash is returned whole.
                return index >= 0 ? mimeType.substring(index + 1) : mimeType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // ---------------------------------------------------------------- copy and album

    /**
     * Copies oldFile to newFile, creating its folder when needed. Returns whether it succeeded.
     */
    public static boolean copyFile(File oldFile, File newFile) {
        // A missing file or a folder gives false before any target file is created.
        if (oldFile == null || newFile == null || !oldFile.exists() || !oldFile.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = newFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(oldFile);
            // An existing newFile is overwritten from the start.
            out = new FileOutputStream(newFile);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            // Both streams are closed even when only one was opened.
            closeQuietly(out);
        }
        return false;
    }

    /**
     * Copies oldFile into the public pictures folder under fileName. A file of that name and the
     * same length already there is reused. Returns the copy, or null when copying failed.
     */
    public static File copyFileToPublicDir(File oldFile, String fileName) {
        // The result of mkdirs is not checked; if the folder is missing, copyFile fails and null
        // is returned.
        File dir = new File(CameraConstans.IMAGEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File newFile = new File(dir, fileName);
        // Same name and same length count as already copied; the contents are not compared.
        if (newFile.exists() && oldFile != null && newFile.length() == oldFile.length()) {
            return newFile;
        }
        return copyFile(oldFile, newFile) ? newFile : null;
    }

    /**
     * Copies the image at path into albumDir and asks the media scanner to add it to the album.
     * The file keeps its name when it has an image extension; otherwise it gets the current time
     * as name and the extension of its image type.
     */
    public static boolean saveFileAndUpdateAlbum(String path, String albumDir, Context context) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(albumDir)) {
            return false;
        }
        File srcFile = new File(path);
        if (!srcFile.exists()) {
            return false;
        }
        String fileName = srcFile.getName();
        String lowerName = fileName.toLowerCase(Locale.ROOT);
        // A name with one of these extensions is kept; anything else gets a new name built from
        // the current time.
        if (!(lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg") || lowerName.endsWith(".png")
                || lowerName.endsWith(".webp") || lowerName.endsWith(".gif") || lowerName.endsWith(".heic"))) {
            String type = getImageTypeWithMime(path);
            // JPEG and unreadable files both get the extension jpg; for example image/png gives
            // <millis>.png.
            if (TextUtils.isEmpty(type) || "jpeg".equalsIgnoreCase(type)) {
                type = "jpg";
            }
            fileName = System.currentTimeMillis() + "." + type;
        }
        File albumFile = new File(albumDir, fileName);
        // albumDir is not created here; copyFile creates it when it is missing.
        if (!copyFile(srcFile, albumFile)) {
            return false;
        }
        // The scan runs in the background with no callback, so true is returned before the album
        // shows the file.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{albumFile.getAbsolutePath()}, null, null);
        return true;
    }

    /**
     * Copies one picture into the album folder albumDir.
     */
    public static boolean copyFile2Album(Context context, String path, String albumDir) {
        return saveFileAndUpdateAlbum(path, albumDir, context);
    }

    /**
     * Copies every picture of the list into the album folder albumDir: the full-size file, or the
     * compressed one when a bean has no full-size path.
     */
    public static void copyFileList2Album(Context context, List<CameraImageBean> list, String albumDir) {
        if (list == null) {
            return;
        }
        for (CameraImageBean bean : list) {
            if (bean == null) {
                continue;
            }
            // An empty path falls back to compressPath; when both are empty,
            // saveFileAndUpdateAlbum returns false and the bean is skipped without notice.
            String path = !TextUtils.isEmpty(bean.path) ? bean.path : bean.compressPath;
            copyFile2Album(context, path, albumDir);
        }
    }

    /**
     * Downloads the picture at url on a background thread and saves it into the album
     * (CameraConstans.IMAGEPATH). With showToast the outcome is shown as a toast.
     */
    public static void downloadPicture(final Context context, final String url, final boolean showToast) {
        // The application context keeps the worker thread from holding on to an activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    // get() blocks this worker thread until Glide has the file; SIZE_ORIGINAL
                    // keeps it at full size.
                    File file = Glide.with(appContext)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    // The downloaded file is copied into the album under the naming rule of
                    // saveFileAndUpdateAlbum; any exception leaves saved false.
                    saved = file != null && saveFileAndUpdateAlbum(file.getAbsolutePath(), CameraConstans.IMAGEPATH, appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (showToast) {
                    // A final copy so the posted Runnable can read the result.
                    final boolean success = saved;
                    // A toast has to be shown from the main thread, so it is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(appContext, success ? "图片已经保存" : "图片保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    // ---------------------------------------------------------------- delete

    /**
     * Deletes the file at path when it lies in the images folder (captures and their compressed
     * copies). Files elsewhere, such as pictures picked from the album, are left alone.
     */
    public static void deleteCacheFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            // Canonical paths resolve ".." and links, so a path that only looks inside does not
            // match; the trailing separator keeps a sibling folder such as camera_images2 out.
            String root = new File(getImageSaveRootPath(context)).getCanonicalPath() + File.separator;
            // isFile means folders are never deleted here.
            if (file.isFile() && file.getCanonicalPath().startsWith(root)) {
                // The delete result is ignored.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the capture and its compressed copy of the bean, see deleteCacheFile.
     */
    public static void deleteCacheFileCameraImageBean(Context context, CameraImageBean cameraImageBean) {
        if (cameraImageBean == null) {
            return;
        }
        deleteCacheFile(context, cameraImageBean.path);
        // An empty compressPath is skipped by the guard in deleteCacheFile.
        deleteCacheFile(context, cameraImageBean.compressPath);
    }

    public static void deleteCacheFileList(Context context, List<CameraImageBean> list) {
        if (list == null) {
            return;
        }
        for (CameraImageBean bean : list) {
            deleteCacheFileCameraImageBean(context, bean);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns whether it is gone.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            // Something that does not exist counts as already gone.
            return true;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; a child that stays keeps the folder non-empty,
                    // and the delete below then returns false.
                    deleteDir(child);
                }
            }
        }
        // For a plain file, this is the only step.
        return dir.delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are swallowed so that cleanup in finally never throws.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
