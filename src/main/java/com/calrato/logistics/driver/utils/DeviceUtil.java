/*
 * Reads device and app facts straight from the Context's DisplayMetrics, the PackageManager and
 * android.os.Build, with no caching. Screen sizes therefore follow the current configuration, so
 * width and height swap after a rotation.
 */
package com.calrato.logistics.driver.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class DeviceUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int deviceWidth(Context context) {
        // Pixels, not dp; dividing by displayMetrics.density gives dp, so 1080 px at density 3 is
        // 360 dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素），不含系统栏占用的部分
     */
    public static int deviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The app's versionCode, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any failure, a missing package included, is caught below and gives 0.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 系统版本，例如 "13"
     */
    public static String buildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机品牌
     */
    public static String buildBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String buildModel() {
        return Build.MODEL;
    }
}
