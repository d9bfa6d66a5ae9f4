/*
 * Copies non-empty text to the system clipboard as a plain-text clip and returns whether the clip
 * was set.
 */
package com.calrato.wps.application.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {

    public static boolean copy(Context context, String slot){

        // A null context or empty text copies nothing and returns false.
        if(context == null || TextUtils.isEmpty(slot)){
            return false;
        }


        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager != null){
            ClipData clipData = ClipData.newPlainText("Label", slot);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        }

        return false;
    }
}
