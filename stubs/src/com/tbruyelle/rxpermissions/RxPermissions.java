/* Stand-in for the RxJava1-era RxPermissions (com.tbruyelle.rxpermissions, <=0.8), not served by any registry: only the member this app calls (getInstance). The app never calls anything on the returned object, so no RxJava 1 types are needed. */
package com.tbruyelle.rxpermissions;

import android.content.Context;

public class RxPermissions {

    private static RxPermissions instance;

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions(context);
        }
        return instance;
    }
}
