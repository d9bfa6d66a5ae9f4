/*
 * Registers notification channels on Android 8.0 and later, but only on vivo devices. setChannelID
 * checks the version and the brand, then calls createChannel five times with distinct IDs and one
 * shared display name. Each channel is built with high importance, lights and vibration. It needs
 * an Application to reach the notification service and keeps no state of its own.
 */
package com.calrato.logistics.driver.jpush;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class ChannelSettingUtils {

    /**
     * True when the brand equals vivo ignoring case, or when the lowercased manufacturer merely
     * contains vivo anywhere in it.
     */
    public static boolean isVivo() {
        String brand = Build.BRAND;
        String mf = Build.MANUFACTURER;

        return "vivo".equalsIgnoreCase(brand) || mf.toLowerCase().contains("vivo");
    }

    public static void setChannelID(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null && isVivo()) {
                createChannel(mNotificationManager, "logisticsOrder", "物流订单");
                createChannel(mNotificationManager, "logisticsOrder1", "物流订单");
                createChannel(mNotificationManager, "logisticsOrder2", "物流订单");
                createChannel(mNotificationManager, "logisticsOrder3", "物流订单");
                createChannel(mNotificationManager, "logisticsOrder4", "物流订单");
            }
        }
    }

    /**
     * Repeats the version check, so a call on a release before 8.0 does nothing instead of
     * touching the channel API.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(NotificationManager mNotificationManager, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//安卓8.0以上手机
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
}
