/*
 * Thin wrappers over android.util.Log that write only while CameraInit.isDebug is true, so one
 * flag switches all camera logging on or off.
 */
package com.media.photocamera.utils;

import android.util.Log;

import com.CameraInit;

public class CameraLogUtils {

    public static void e(String tag,String string){
        if (CameraInit.isDebug) {
            Log.e(tag, string);
        }
    }

    public static void d(String tag,String string){
        if (CameraInit.isDebug) {
            Log.d(tag, string);
        }
    }

    public static void i(String tag,String string){
        if (CameraInit.isDebug) {
            Log.i(tag, string);
        }
    }

    private static final String TAG = "CameraLogUtils";

    /**
     * The one-argument form always logs under the fixed tag "CameraLogUtils".
     */
    public static void i(String msg) {
        if (CameraInit.isDebug) {
            Log.i(TAG, msg);
        }
    }




}
