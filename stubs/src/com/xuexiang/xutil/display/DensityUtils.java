/* Stand-in for the XUtil library (com.xuexiang.xutil), not served by any registry: only the members this app calls, doing the work through Gson and platform APIs. */
package com.xuexiang.xutil.display;

import android.content.Context;
import android.content.res.Resources;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp to px, rounded, using the context's display density. */
    public static int dip2px(Context context, float dpValue) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(dpValue * res.getDisplayMetrics().density);
    }

    /** dp to px, rounded, using the system display density. */
    public static int dip2px(float dpValue) {
        return Math.round(dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
