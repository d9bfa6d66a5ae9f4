/* Stand-in for the JPush client SDK (cn.jpush.android), not on any registry: only the members this app calls. There is no push server: nothing registers, no message arrives, calls do nothing. */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    /** Empty: the device never registers with a push server. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setBadgeNumber(Context context, int num) {
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSdk) {
    }
}
