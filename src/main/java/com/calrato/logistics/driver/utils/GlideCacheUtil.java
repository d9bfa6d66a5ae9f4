/*
 * Process-wide instance, created lazily with double-checked locking, that clears Glide's caches
 * and measures its disk cache. Glide clears memory only on the main thread and the disk only off
 * it, so clearImageAllCache sends each task to the right thread for wherever it is called from.
 * getCacheSize walks the directory from Glide.getPhotoCacheDir recursively and formats the byte
 * total.
 */
package com.calrato.logistics.driver.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.calrato.wps.library.utils.FormatStrUtils;

import java.io.File;

/**
 * Glide 图片缓存：查询磁盘缓存大小、清除内存和磁盘缓存。
 */
public class GlideCacheUtil {

    private static volatile GlideCacheUtil instance;

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            synchronized (GlideCacheUtil.class) {
                if (instance == null) {
                    instance = new GlideCacheUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 清除图片内存缓存（在主线程）和磁盘缓存（在后台线程）。Called off the main thread, the disk
     * cache is cleared before this returns.
     */
    public void clearImageAllCache(Context context) {
        // The application context is captured so that the posted task and the new thread hold no
        // activity.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
            // The disk is cleared on a new thread and this returns at once, so getCacheSize called
            // right after may still count the old files.
            new Thread(() -> Glide.get(appContext).clearDiskCache()).start();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Glide.get(appContext).clearMemory());
            Glide.get(appContext).clearDiskCache();
        }
    }

    /**
     * Glide 磁盘缓存目录的大小，例如 "1.50MB"；目录不存在时为 "0B"
     */
    public String getCacheSize(Context context) {
        File cacheDir = Glide.getPhotoCacheDir(context.getApplicationContext());
        return FormatStrUtils.INSTANCE.getFormatDiskSizeStr(getFolderSize(cacheDir));
    }

    /**
     * Adds up file lengths recursively: files of 1000 and 2000 bytes plus a subdirectory holding
     * 500 bytes give 3500. An unreadable directory lists as null and adds nothing.
     */
    private long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
