package com.calrato.comm_lib.utils;

import android.util.Log;

import com.CameraInit;

/**
 * Logcat output for the shared layers, written only while CameraInit.isDebug is set.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (CameraInit.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (CameraInit.isDebug) {
            Log.e(tag, msg);
        }
    }
}
