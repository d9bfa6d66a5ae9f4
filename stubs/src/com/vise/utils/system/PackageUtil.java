/* Stand-in for the ViseUtils library (com.vise.utils), not served by any registry: only the member this app calls, answered by the platform PackageManager. */
package com.vise.utils.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtil {

    private PackageUtil() {
    }

    /** PackageInfo of the calling app, or null when the context is null or the lookup fails. */
    public static PackageInfo getAppPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
