/*
 * Sends a link to whatever app handles ACTION_VIEW for it. It chooses task flags from the kind of
 * context, and logs instead of throwing when no app can handle the link.
 */
package com.calrato.logisticsmerchant.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a link in the phone's browser (outside the app), e.g. e-contract and signing pages that
 * the app's web view does not handle.
 */
public class OpenBrowserUtil {

    private static final String TAG = "OpenBrowserUtil";

    /**
     * A context that is not an Activity starts the browser in a new task. Without an app that can
     * show the link nothing is opened.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Without this flag, the platform refuses to start an activity from a context that is
            // not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The failure is only logged, and the caller is not told that the link did not open.
            Log.w(TAG, "no app to open " + url, e);
        }
    }
}
