/*
 * Stateless static helpers that all read from the context or activity passed in. dip2px and sp2px
 * turn dp and sp into whole pixels using the display density, and the screen size comes from the
 * same display metrics. getSafeCount clamps a number to a range. transparencyBar changes window
 * flags so that an activity's content shows through its status bar. Nothing is kept between calls.
 */
package com.media.photocamera.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen sizes, unit conversions and window helpers for the camera screens.
 */
public class CameraUiUtil {

    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating. At density
        // 2.75, 3 dp gives 8.25 + 0.5 = 8.75, which casts to 8. At the same density, 5 dp gives
        // 13.75 + 0.5 = 14.25, which casts to 14.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, int spValue) {
        // scaledDensity also includes the user's font-size setting, so the same sp value gives
        // more pixels when larger text is chosen. Rounding works the same way as in dip2px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Width of the display area in pixels, from the resources' display metrics.
     */
    public static int getScreamWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the display area in pixels, from the resources' display metrics.
     */
    public static int getScreamHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Keeps a value inside [min, max]: below min gives min, above max gives max. For example,
     * getSafeCount(50, 100, 10000) gives 100.
     */
    public static int getSafeCount(int count, int min, int max) {
        if (count < min) {
            return min;
        }
        if (count > max) {
            return max;
        }
        return count;
    }

    /**
     * Makes the status bar transparent and lets the content draw behind it. Visibility flags
     * already set on the decor view are kept.
     */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // While the translucent-status flag is set, the colour given to setStatusBarColor below is
        // not applied, so the flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        // The new flags are ORed into the existing ones rather than replacing them.
        // LAYOUT_FULLSCREEN lays content out under the status bar, and LAYOUT_STABLE keeps the
        // insets fixed when bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The window has to draw the system bar backgrounds itself for the transparent colour on
        // the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
