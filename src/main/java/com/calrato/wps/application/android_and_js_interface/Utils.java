/*
 * Static helpers that act directly on an activity's window and decor view, or on system services
 * and resources. They set the status and navigation bar colour and flags, check location
 * providers, read the navigation mode, rotate an arrow and convert dp to pixels. Nothing is stored
 * between calls, and each method changes only its own flags.
 */
package com.calrato.wps.application.android_and_js_interface;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;

import com.CameraInit;

/**
 * Screen helpers of the watermark/camera pages: status bar, navigation bar, location switch.
 */
public class Utils {

    /**
     * 定位服务（GPS 或网络定位）是否开启
     */
    public static boolean isLocServiceEnable() {
        // Reads the service from the application held by CameraInit, not from an activity, and
        // returns false when no service comes back.
        LocationManager locationManager = (LocationManager) CameraInit.getInstance().app.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough: with GPS off and network location on, the result is still
        // true.
        return gps || network;
    }

    /**
     * Status bar transparent, content laid out behind it.
     */
    public static void setStateBarTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both steps come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The new bits are ORed into the current visibility, so flags that are already set stay as
        // they were.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Colours the status bar with color ("#RRGGBB") at the given alpha (0..1). fitsSystemWindows
     * true keeps the page content below the status bar, false lets it run behind it.
     */
    public static void setStateBarColor(Activity activity, String color, float alpha, boolean fitsSystemWindows) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // parseColor throws IllegalArgumentException for text it cannot read. For "#AARRGGBB"
        // input, the parsed alpha is replaced below.
        int rgb = Color.parseColor(color);
        // Alpha is clamped to 0..1 and then scaled. For example, 0.5 gives round(127.5) = 128, and
        // 1.5 is treated as 1 and gives 255.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        window.setStatusBarColor(Color.argb(a, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the view set by setContentView. Without one,
        // the fitsSystemWindows step is skipped.
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fitsSystemWindows);
            // Asks for insets again so the changed fitsSystemWindows applies now, not at some
            // later layout pass.
            root.requestApplyInsets();
        }
    }

    /**
     * Navigation mode of the system: 0 three buttons, 1 two buttons, 2 full-screen gestures.
     */
    public static int isEdgeToEdgeEnabled(Context context) {
        Resources resources = context.getResources();
        // Looks up a framework integer resource by name. getIdentifier returns 0 when the system
        // lacks it, and the method then reports 0.
        int resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        if (resourceId > 0) {
            return resources.getInteger(resourceId);
        }
        return 0;
    }

    public static void setNavigationBarColor(Activity activity, String color) {
        // Follows the same parseColor rules as above, and the colour keeps any alpha it was given.
        activity.getWindow().setNavigationBarColor(Color.parseColor(color));
    }

    /**
     * light true: dark navigation bar buttons, for a light navigation bar colour (API 26+).
     */
    public static void setLightNavigationBar(Activity activity, boolean light) {
        // The light navigation bar flag exists from API 26, so on older systems the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                // Clears only this bit and leaves every other visibility flag untouched.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Turns the arrow half a turn: flag false from 0° to 180° (pointing up after a down arrow),
     * flag true from 180° back to 360°.
     */
    public static void rotateArrow(View arrow, boolean flag) {
        // The pivot is the centre at call time, so an arrow that is not yet laid out has size 0
        // and turns about its top-left corner.
        float pivotX = arrow.getWidth() / 2f;
        float pivotY = arrow.getHeight() / 2f;
        float fromDegrees = flag ? 180f : 0f;
        // 360° looks the same as 0°, so a call with true followed by a call with false starts
        // where the last one ended.
        float toDegrees = flag ? 360f : 180f;
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(200);
        // Keeps the end rotation after the 200 ms animation instead of snapping back.
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5, and adding 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
