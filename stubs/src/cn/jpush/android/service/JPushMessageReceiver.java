/* Stand-in for the JPush client SDK (cn.jpush.android), not on any registry: only the members this app calls. There is no push server: nothing registers; a notification arrives only as the intent delivered to the receiver (JPushMessageReceiver.onReceive); other calls do nothing. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Receiver base with the push callbacks. With no push service running, a notification reaches it
 * only as an intent delivered to the receiver: JPushInterface.ACTION_NOTIFICATION_RECEIVED or
 * ACTION_NOTIFICATION_OPENED with the extras' JSON under JPushInterface.EXTRA_EXTRA, handed to
 * onNotifyMessageArrived / onNotifyMessageOpened as a NotificationMessage.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * Only the two notification actions are dispatched here, and only notificationExtras is filled
     * in; the SDK's receiver also delivers custom messages, registration, connection and tag or
     * alias results to the other callbacks, which never fire in this stub.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            onNotifyMessageArrived(context, message);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotifyMessageOpened(context, message);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
