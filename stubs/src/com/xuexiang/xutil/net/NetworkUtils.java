/* Stand-in for the XUtil library (com.xuexiang.xutil), not served by any registry: only the members this app calls, doing the work through Gson and platform APIs. */
package com.xuexiang.xutil.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.Utils;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Whether the active network is connected. Uses the application context that
     * com.blankj.utilcode.util.Utils was initialised with (the app's BaseApp does that).
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        Context context = Utils.getApp();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
