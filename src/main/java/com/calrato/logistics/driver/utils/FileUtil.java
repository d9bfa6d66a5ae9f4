/*
 * Resolves the app's cache directory and finds the newest downloaded update package. getApkPath
 * scans the external Downloads directory first and then <cacheDir>/apk, carrying the newest match
 * from the first scan into the second, so the newest file across both directories wins.
 */
package com.calrato.logistics.driver.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calrato.wps.library.BaseApp;

import java.io.File;

public class FileUtil {

    /**
     * 缓存目录：有外部存储时为应用的外部缓存目录，否则为内部缓存目录
     */
    public static String getCachePath(Context context) {
        File cacheDir = null;
        // The external cache is tried only while storage is mounted; getExternalCacheDir can still
        // return null, so the internal cache is the fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Path of the update package most recently downloaded by InstallUtils (BaseActivity's
     * update download), which saves it in the app's external Downloads directory, or in
     * &lt;cacheDir&gt;/apk without external storage. Null when no .apk is there.
     */
    public static String getApkPath() {
        // Uses the application object held in BaseApp.app rather than a Context passed by the
        // caller.
        Context context = BaseApp.app;
        File newest = newestApk(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), null);
        newest = newestApk(new File(context.getCacheDir(), "apk"), newest);
        return newest == null ? null : newest.getAbsolutePath();
    }

    private static File newestApk(File dir, File newest) {
        // A null or unreadable directory gives a null listing, and the candidate passed in comes
        // back unchanged.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return newest;
        }
        for (File file : files) {
            // The extension check ignores case, so "update.APK" counts. On equal modification
            // times the file found first is kept, because the comparison is strict.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".apk")
                    && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }

    /**
     * 路径对应的文件，路径为空时为 null
     */
    public static File getFileByPath(String filePath) {
        // Empty covers both null and "", and both give null.
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }
}
