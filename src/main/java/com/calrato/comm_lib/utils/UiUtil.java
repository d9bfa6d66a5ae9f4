package com.calrato.comm_lib.utils;

import android.content.Context;

public class UiUtil {

    /**
     * dp to whole pixels for this screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
