/*
 * Shows custom-layout toasts through one Toast and TextView, created lazily from CameraInit's
 * application context and reused by every call. Each call resets gravity, duration and text on
 * that shared toast before showing it, so a new message replaces the previous text. toast and show
 * place it 120 dp above the bottom, while showThread centres it and runs a temporary Looper for a
 * thread that has none.
 */
package com.calrato.wps.application.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.CameraInit;
import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.comm_lib.utils.UiUtil;
import com.calrato.wps.R;

public final class XToastUtils {
    private static Toast toast;
    private static TextView toastTV;
    private static Context context;

    /**
     * The layout is inflated with no parent and must contain a TextView with id text. context is
     * only assigned here, so the other methods depend on this having run first.
     */
    private static void getToast() {
        context = CameraInit.getInstance().app;
        View layout = LayoutInflater.from(context).inflate(R.layout.ca_custom_toast, null);
        toast = new Toast(context);
        toast.setView(layout);
        toastTV = layout.findViewById(R.id.text);
    }

    public static void toast(CharSequence text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Without an application instance there is no context to inflate from, so the call is
            // silently dropped, as it is for null or empty text.
            if (CameraInit.getInstance().app == null) {
                return;
            }
            if (toast == null) {
                getToast();
            }
            // Converts 120 dp to pixels with DeviceUtil, where show uses UiUtil for the same
            // offset.
            toast.setGravity(Gravity.BOTTOM, 0, (int) DeviceUtil.dp2px(context, 120));
            toast.setDuration(Toast.LENGTH_SHORT);
            toastTV.setText(text.toString());
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (CameraInit.getInstance().app == null) {
                return;
            }
            if (toast == null) {
                getToast();
            }
            toast.setGravity(Gravity.BOTTOM, 0, UiUtil.dip2px(context, 120));
            toast.setDuration(duration);
            toastTV.setText(text);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only for a thread that has no Looper. prepare() throws if one already exists. The toast
     * is shown through the Looper it was built on, so this thread's Looper quits once it has
     * run, and loop() returns.
     */
    public static void showThread(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (CameraInit.getInstance().app == null) {
                return;
            }
            if (toast == null) {
                getToast();
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toastTV.setText(text);
            Looper.prepare();
            toast.show();
            new Handler(Looper.myLooper()).post(() -> Looper.myLooper().quitSafely());
            Looper.loop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
