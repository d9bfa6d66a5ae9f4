/*
 * Receives JPush callbacks and turns notification events into app actions. A tapped notification
 * is routed by the url in its extras to the transport order list, the sign-submit page in the
 * merchant module, a web view, or MainActivity via startApp. An arriving notification may be
 * spoken through SystemTTS and then announced to MainActivity as event 61 on RxBus. Tag, alias and
 * mobile-number results go to TagAliasOperatorHelper before the superclass sees them, and the
 * other callbacks only log.
 */
package com.calrato.logistics.driver.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.calrato.logistics.driver.MainActivity;
import com.calrato.logistics.driver.activity.DSWebViewActivity;
import com.calrato.logistics.driver.activity.TransPortOrderActivity;
import com.calrato.logistics.driver.jpush.ttf.SystemTTS;
import com.calrato.logistics.driver.model.MessageSocket;
import com.calrato.logistics.driver.utils.RxBus;
import com.calrato.logistics.driver.utils.Utils;
import com.calrato.logisticsmerchant.MerchantModel;
import com.calrato.logisticsmerchant.ui.sign_receipt.AddSignOrderFragment;
import com.calrato.wps.library.config.GlobalUser;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "PushMessageReceiver";
    /**
     * These are static, so all receiver instances share them; onNotifyMessageArrived overwrites
     * both on each notification that has extras and reads them only within that call.
     */
    private static String voiceContent;
    private static String voiceEnable;

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        //打开自定义的Activity
        try {
            String notificationExtras = message.notificationExtras;
            // Extras that are empty or exactly {} carry no route, so the app is simply opened.
            if (!TextUtils.equals("{}", notificationExtras) && !TextUtils.isEmpty(notificationExtras)) {
                // If parsing or any launch fails, the Throwable catch below ends the call silently
                // and no screen opens.
                JSONObject orderObj = Utils.toJSONObject(message.notificationExtras);
                String url = orderObj.optString("url");
                if (TextUtils.isEmpty(url)) {
                    startApp(context);
                } else {
                    if (url.contains("WorkOrderModule/transportWorkList?keyword=")) {
                        // Everything after keyword= becomes the order number, so
                        // transportWorkList?keyword=A123 gives A123. A URL that ends at keyword=
                        // splits into one element, because trailing empty strings are dropped, and
                        // then nothing opens.
                        String[] substring = url.split("keyword=");
                        if (substring.length > 1) {
                            String num = substring[1];
                            Intent orderList = new Intent(context, TransPortOrderActivity.class);
                            // NEW_TASK is needed because the context here is a receiver context,
                            // not an Activity.
                            orderList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            orderList.putExtra("orderNum", num);
                            orderList.putExtra("index", "0");
                            context.startActivity(orderList);
                        }
                    } else if (url.contains("hyds://signSubmit")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("webview_url_extra", url);
                        MerchantModel.INSTANCE.startModelPage(context, bundle, AddSignOrderFragment.class, true);
                    } else {
                        // A case-insensitive http prefix, which also covers https, marks a full
                        // URL that is used as-is. Anything else is treated as a route appended
                        // after the selected web base plus /app-transport-order/#, so /detail?id=7
                        // becomes base/app-transport-order/#/detail?id=7.
                        String toWebUrl = url.toLowerCase().startsWith("http") ? url : GlobalUser.INSTANCE.getCurrentSelectWebUrl()+"/app-transport-order/#"+url;
                        Intent web = new Intent(context, DSWebViewActivity.class);
                        web.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        web.putExtra("webview_url_extra", toWebUrl);
                        context.startActivity(web);
                    }

                }
            } else {
                startApp(context);
            }

        } catch (Throwable throwable) {
        }
    }

    /**
     * Fallback for every branch without a usable URL: it opens MainActivity with type 1 and clears
     * the activities above it.
     */
    private void startApp(Context context) {
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("type", "1");
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(main);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The action extra is matched against three known values and only logged, so nothing is
        // launched; a missing extra returns early.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        try {
            Log.e(TAG, "[onNotifyMessageArrived] " + message);
            JSONObject orderObj;
            // Empty or {} extras return before the RxBus post at the end, so MainActivity is not
            // notified.
            if (TextUtils.equals("{}", message.notificationExtras) || TextUtils.isEmpty(message.notificationExtras)) {
                return;
            }
            /**
             * 语音播报设置：voiceEnable 为 "1" 且 voiceContent 不为空时播报 voiceContent
             */
            orderObj = Utils.toJSONObject(message.notificationExtras);
            voiceEnable = orderObj.optString("voiceEnable");
            voiceContent = orderObj.optString("voiceContent");
            // An absent voiceEnable also returns before the post; for example, extras holding only
            // voiceContent are neither spoken nor announced.
            if (TextUtils.isEmpty(voiceEnable)) {
                return;
            }
            // Speech needs voiceEnable to be exactly 1 and the text to be non-empty; with
            // voiceEnable 0 nothing is spoken, but the event is still posted.
            if (TextUtils.equals("1", voiceEnable) && !TextUtils.isEmpty(voiceContent)) {
                SystemTTS.getInstance(context).playText(voiceContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is also reached after a caught exception, so a parsing failure still posts
        // event 61.
        RxBus.getInstance().post("MainActivity", new MessageSocket(61, null, null, null));
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] " + b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Each operator result goes to the helper first and then to the superclass.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }


    private void processCustomMessage(Context context, CustomMessage message) {
    }
}
