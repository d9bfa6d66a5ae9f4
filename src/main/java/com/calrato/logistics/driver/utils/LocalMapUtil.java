/*
 * Launches an external map app to show a point, and checks whether an app with a given package is
 * installed so a caller can choose one first. Each open method builds an intent whose data URI
 * carries the latitude, the longitude and the name, then starts it from the given context.
 */
package com.calrato.logistics.driver.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

public class LocalMapUtil {

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName 应用包名
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        // Any lookup failure leaves packageInfo null and yields false, including the not-found
        // exception for an absent package.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打开高德地图并显示指定位置
     */
    public static void openGaoDeMap(Context context, double lat, double lon, String name) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The intent is pinned to one package, so startActivity throws ActivityNotFoundException
        // when that app is absent. Call checkMapAppsIsExist first.
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=testDemo&poiname=" + name + "&lat=" + lat + "&lon=" + lon + "&dev=0"));
        context.startActivity(intent);
    }

    /**
     * 打开百度地图并标记指定位置
     */
    public static void openBaiduMap(Context context, double lat, double lon, String name) {
        Intent intent = new Intent();
        // No package or action is set, so the intent goes to whichever installed app handles this
        // URI scheme.
        intent.setData(Uri.parse("baidumap://map/marker?location=" + lat + "," + lon +
                "&title=" + name + "&content=" + name + "&traffic=on&src=andr.baidu.openAPIdemo"));
        context.startActivity(intent);
    }

    /**
     * 打开腾讯地图并标记指定位置
     */
    public static void openTencentMap(Context context, double lat, double lon, String name) {
        Intent intent = new Intent();
        // The intent resolves by scheme alone, as above. In this URI the marker fields are
        // separated by semicolons, not ampersands.
        intent.setData(Uri.parse("qqmap://map/marker?marker=coord:" + lat + "," + lon +
                ";title:" + name + ";addr:&referer=YOUR_TENCENT_MAP_KEY"));
        context.startActivity(intent);
    }
}
