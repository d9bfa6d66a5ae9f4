/*
 * Shows messages in one shared Toast built from the custom_toast layout, rewriting its text view
 * on each call. The Toast is created lazily on first use with the application instance as context,
 * and later calls reuse it. Because of that reuse, gravity, margin and duration set by one call
 * persist into the next unless that call sets them again. Each method sets position and duration,
 * writes the text, then calls show.
 */
package com.calrato.logistics.driver.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseApplication;

public class ToastUtil {
    /**
     * Shared by every method; it stays null until getToast runs.
     */
    private static Toast toast = null;
    private static TextView toastTV;
    private static Context context;

    /**
     * Inflates the layout and keeps its R.id.text view. Every show method checks toast first, so
     * toastTV is set before it is written.
     */
    private static void getToast() {
        context = BaseApplication.instance;
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        toast = new Toast(context);
        toast.setView(layout);
        toastTV = (TextView) layout.findViewById(R.id.text);
    }

    public static void show(String str) {
        // Null or empty text shows nothing, and a missing application instance also returns
        // quietly.
        if (!TextUtils.isEmpty(str)) {
            if (BaseApplication.instance == null) {
                return;
            }
            if (toast == null) {
                getToast();
            }
            // Anchored to the bottom and lifted by the pixel value of Utils.dp2px(context, 120).
            toast.setGravity(Gravity.BOTTOM, 0, Utils.dp2px(context, 120));
            toast.setDuration(Toast.LENGTH_SHORT);
            if (TextUtils.isEmpty(str)) {
                toastTV.setText("null");
            } else {
                toastTV.setText(str);
            }
            toast.show();
        }
    }

    /**
     * 显示居中对齐的Toast
     *
     * @param id 字符串的id
     */
    public static void show(int id) {
        if (BaseApplication.instance == null) {
            return;
        }
        if (toast == null) {
            getToast();
        }
        // Resolves id through the application's resources; an unknown id throws
        // Resources.NotFoundException.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toastTV.setText(getToastString(id));
        toast.show();
    }


    /**
     * 显示居中对齐的短时间的Toast
     *
     * @param id 字符串的id
     */
    public static void showShortToast(int id) {
        // No application-instance check here, unlike show(int). On first use, getToast needs
        // BaseApplication.instance to be set.
        if (toast == null) {
            getToast();
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toastTV.setText(getToastString(id));
        toast.show();
    }

    /**
     * 显示居中对齐的短时间的Toast
     *
     * @param msg 字符串
     */
    public static void showShortToast(String msg) {
        if (toast == null) {
            getToast();
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toastTV.setText(msg);
        toast.show();
    }

    /**
     * 显示底部对齐的短时间的Toast
     *
     * @param msg 字符串
     */
    public static void showBottomShortToast(String msg) {
        if (toast == null) {
            getToast();
        }
        // Bottom with zero offset, unlike show(String), which lifts the toast by 120 dp.
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toastTV.setText(msg);
        toast.show();
    }

    /**
     * 显示居中对齐的长时间的Toast
     *
     * @param id 字符串的id
     */
    public static void showLongToast(int id) {
        if (toast == null) {
            getToast();
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toastTV.setText(getToastString(id));
        toast.show();
    }

    /**
     * 显示居中对齐的长时间的Toast
     *
     * @param msg 字符串
     */
    public static void showLongToast(String msg) {
        if (toast == null) {
            getToast();
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toastTV.setText(msg);
        toast.show();
    }

    /**
     * Reads BaseApplication.instance directly, so the application instance must exist.
     */
    private static CharSequence getToastString(int id) {
        return BaseApplication.instance.getResources().getString(id);
    }


    /**
     * 显示指定位置的Toast
     *
     * @param str               字符串
     * @param offsetX           x偏移量
     * @param offsetY_fromStart Y偏移量
     */
    public static void show(String str, int offsetX, int offsetY_fromStart) {
        if (BaseApplication.instance == null) {
            return;
        }
        if (toast == null) {
            getToast();
        }
        // Offsets count from the top-left corner. Duration is not set, so the value left by the
        // previous call stays in force.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, offsetX, offsetY_fromStart);
        toastTV.setText(str);
        toast.show();
    }


    /**
     * 显示指定边距的Toast
     *
     * @param horizontalMargin 水平边距
     * @param verticalMargin   垂直边距
     * @param str              字符串
     */
    public static void show(float horizontalMargin, float verticalMargin, String str) {
        if (BaseApplication.instance == null) {
            return;
        }
        if (toast == null) {
            getToast();
        }
        // Margins are fractions of the container size, so 0.1f means ten percent. No other method
        // resets them, so they carry into later toasts. Gravity is not set here, so the margins
        // apply to the gravity the last call left.
        toast.setMargin(horizontalMargin, verticalMargin);
        toastTV.setText(str);
        toast.show();
    }

}
