package com.calrato.wps.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.List;

public class Util {

    private Util() {
    }

    /** versionCode of this app; 0 when the package cannot be read. */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** versionName of this app; "" when the package cannot be read. */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 1 when an activity of this app is on top of its most recent task, 2 when it is only further
     * down in one of the tasks, 0 when no task holds it.
     */
    public static int isAppAlive(Context context) {
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(20);
        if (tasks == null || tasks.isEmpty()) {
            return 0;
        }
        if (tasks.get(0).topActivity != null && packageName.equals(tasks.get(0).topActivity.getPackageName())) {
            return 1;
        }
        for (ActivityManager.RunningTaskInfo info : tasks) {
            if (info.topActivity != null && packageName.equals(info.topActivity.getPackageName())) {
                return 2;
            }
        }
        return 0;
    }

    public static String toJson(Object src) {
        return new Gson().toJson(src);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
