/*
 * Turns touch coordinates into a hidden corner-tap gesture. Each tap in a screen corner appends a
 * digit to a timed history, and when that history ends with the unlock sequence the ShowDialog
 * callback runs. Callers set showDialog and pass the view's width and height in the same pixel
 * units as x and y.
 */
package com.ixletra.fragment.dialog;

import android.text.TextUtils;
import android.util.Log;

import com.CameraInit;
import com.luck.picture.lib.utils.DensityUtil;

public class ParameterPoint {


    public static final String TAG = "ParameterPoint";

    public String clickHistory = "";
    public static final String clickShowTag = "1234";
    public long lastClickTime = 0;
    public long clicktime = 2000;
    /**
     * 36dp converted to pixels, so the corner zones scale with screen density.
     */
    public int safeArea = DensityUtil.dip2px(CameraInit.getInstance().app, 36);
    public ShowDialog showDialog;

    // Taps in the corners (1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left) in that order open the parameter dialog
    public void click(Float x, Float y, int width, int hight) {


        String tag = null;
        if (x < safeArea * 3 && y < safeArea * 2) {
            tag = "1";
        }
        if ((x > width - safeArea * 3 && y < safeArea * 2)) {
            tag = "2";
        }
        if (x > width - safeArea * 2 && y > hight - safeArea * 2) {
            tag = "3";
        }

        if (x < safeArea * 2 && y > hight - safeArea * 2) {
            tag = "4";
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // A pause longer than clicktime (2000 ms) clears the history, so each tap must come within
        // two seconds of the previous one.
        if ((System.currentTimeMillis() - lastClickTime) > clicktime) {
            clickHistory = "";
        }
        clickHistory += tag;
        lastClickTime = System.currentTimeMillis();
        // endsWith lets stray corner taps come before the sequence; for example, the history
        // "21234" still matches.
        if (clickHistory.endsWith(clickShowTag)) {
            if (showDialog != null) {
                showDialog.showParameterDialog();
            }
        }
        Log.d(TAG, clickHistory);
    }


    /**
     * Receiver for the unlock gesture; it stays optional, since a null showDialog just skips the
     * call.
     */
    public interface ShowDialog {
        void showParameterDialog();
    }
}
