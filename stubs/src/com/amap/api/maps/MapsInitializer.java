/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer is native and cannot run here: a plain map model that keeps what callers set; only the members this app uses. */
package com.amap.api.maps;

import android.content.Context;

/** Keeps the privacy-consent flags the app reports and the application context used to decode resource icons. */
public final class MapsInitializer {
    private static volatile Context appContext;
    private static volatile boolean privacyShown;
    private static volatile boolean privacyContained;
    private static volatile boolean privacyAgreed;

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The application context recorded by initialize, a MapView or a privacy call; null before any of them. */
    public static Context getContext() {
        return appContext;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        initialize(context);
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        initialize(context);
        privacyAgreed = isAgree;
    }

    /** True once the privacy policy was reported as shown (and containing the map terms) and agreed to. */
    public static boolean isPrivacyAgreed() {
        return privacyShown && privacyContained && privacyAgreed;
    }
}
