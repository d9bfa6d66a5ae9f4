/*
 * Creates one shared instance lazily, with double-checked locking on a volatile field. Each
 * callback writes the JPushMessage it receives to Logger under the tag TagAliasOperatorHelper, and
 * nothing else.
 */
package com.calrato.logistics.driver.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of JPush tag, alias and mobile-number operations from PushMessageReceiver.
 * The app starts no such operation itself, so a result is only logged.
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";
    /**
     * Volatile so that a thread which sees a non-null instance also sees it fully built; the
     * second null check inside the lock stops two racing callers from each creating one.
     */
    private static volatile TagAliasOperatorHelper instance;

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (instance == null) {
                    instance = new TagAliasOperatorHelper();
                }
            }
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.i(TAG, "action - onTagOperatorResult: " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.i(TAG, "action - onCheckTagOperatorResult: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.i(TAG, "action - onAliasOperatorResult: " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.i(TAG, "action - onMobileNumberOperatorResult: " + jPushMessage);
    }
}
