/*
 * Measures and clears the app's cache storage. getTotalCacheSize sums the sizes of the internal
 * cache dir and, while external storage is mounted, the external cache dir, a GlideCache folder
 * and a ResponseCache folder, using the recursive getFolderSize, then formats the total in
 * megabytes. clearAllCache deletes the same folders with the recursive deleteDir, and while
 * mounted it also deletes two WebView databases.
 */
package com.calrato.wps.application.android_and_js_interface;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Description:
 * 本地缓存管理
 */
public class MyDataCleanManager {

    /**
     * 获取App缓存信息
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = 0;
        try {
            //缓存目录
            cacheSize = getFolderSize(context.getCacheDir());
            // When storage is not mounted, only the internal cache dir is counted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //外部cache目录
                cacheSize += getFolderSize(context.getExternalCacheDir());
                //glide目录
                File filesDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/GlideCache");
                cacheSize += getFolderSize(filesDir);
                //Response目录
                File responseDir = new File(context.getFilesDir(), "ResponseCache");
                cacheSize += getFolderSize(responseDir);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除App缓存
     * （/data/data/com.xxx.xxx/cache）
     */
    public static void clearAllCache(Context context) {
        try {
            //缓存目录
            deleteDir(context.getCacheDir());
            // 清除Response目录
            File responseDir = new File(context.getFilesDir(), "ResponseCache");
            // ResponseCache is deleted whether or not external storage is mounted, while the size
            // calculation counts it only when mounted.
            deleteDir(responseDir);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //外部cache目录
                deleteDir(context.getExternalCacheDir());
                //glide目录
                File filesDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/GlideCache");
                deleteDir(filesDir);
                //删除 webview 浏览器cache webviewCache缓存
                context.deleteDatabase("webview.db");
                context.deleteDatabase("webviewCache.db");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes depth first, removing each child before its parent. The first child that fails to
     * delete makes the method return false and leaves the remaining entries in place. A plain file
     * skips the loop and goes straight to delete, whose result is returned.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    //获取文件夹大小
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    //格式化单位
    public static String getFormatSize(double size) {
        double mB = (1024 * 1024d);
        double megabyte = size / mB;

        String formatSizeStr = Double.toString(megabyte);
        BigDecimal b = new BigDecimal(formatSizeStr);

        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";

    }
}
