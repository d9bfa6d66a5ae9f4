/*
 * Stateless helpers: JSON conversion delegated to JsonUtil, unit conversion, location and process
 * checks, password rules, version lookup and soft-keyboard handling. None keeps state between
 * calls.
 */
package com.calrato.logistics.driver.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.List;
import java.util.regex.Pattern;

public class Utils {

    public static String toJson(Object src) {
        return JsonUtil.toJson(src);
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    public static JSONObject toJSONObject(String json) {
        return JsonUtil.toJSONObject(json);
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding as dp2px, for an int input.
     */
    public static int convertDip2Px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public static float px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, and the result is not rounded.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return pxValue / fontScale;
    }

    /**
     * 定位服务（GPS 或网络定位）是否开启
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider being on is enough.
        return gps || network;
    }

    /**
     * 8 到 18 位，同时含大写字母、小写字母和数字
     */
    public static boolean checkPassword(String password) {
        // The three lookaheads demand a digit, a lowercase letter and an uppercase letter, and the
        // character class allows nothing else. So Abcdefg1 passes, while Abcdef1! and abcdefg1
        // fail.
        return password != null
                && Pattern.matches("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])[0-9a-zA-Z]{8,18}$", password);
    }

    /**
     * 字母和数字的组合：只含字母和数字，且两者都有
     */
    public static boolean isPSW(String password) {
        // The negative lookaheads reject all-digit and all-letter strings, and + rejects the empty
        // string. There is no length limit, so a1 passes.
        return password != null
                && Pattern.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$", password);
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string means the version could not be read.
        return "";
    }

    /**
     * 1: a task of this app holds other screens besides the caller (the app is running);
     * 2: the app's task holds only the calling screen; 0: no task of this app.
     */
    public static int isAppAlive(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        // At most 100 tasks are inspected.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        if (tasks == null) {
            return 0;
        }
        int result = 0;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
                // A multi-screen task returns 1 at once. A single-screen task only records 2, so a
                // later task can still produce 1.
                if (task.numActivities > 1) {
                    return 1;
                }
                result = 2;
            }
        }
        return result;
    }

    /**
     * True when v is an EditText and the touch falls outside it, i.e. the keyboard should close.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            // The view's bounds are in window coordinates, so the event's x and y must be in the
            // same space for the test to hold. Comparisons are strict, so a touch exactly on an
            // edge counts as outside.
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public static void hideSoftInput(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
