/* Stand-in for the XHttp2 library (com.xuexiang.xhttp2), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.xuexiang.xhttp2;

import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xhttp2.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Entry point of the request builders. */
public final class XHttp {

    /** Timeout used when a request sets none, in milliseconds. */
    public static final long DEFAULT_TIMEOUT_MILLIS = 15000;

    private static volatile OkHttpClient client;
    private static volatile Handler mainHandler;

    private XHttp() {
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static OkHttpClient getOkHttpClient() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (XHttp.class) {
                c = client;
                if (c == null) {
                    c = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                            .readTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                            .writeTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                            .build();
                    client = c;
                }
            }
        }
        return c;
    }

    /** Runs the action on the Android main thread. */
    public static void runOnMain(Runnable action) {
        Handler h = mainHandler;
        if (h == null) {
            synchronized (XHttp.class) {
                h = mainHandler;
                if (h == null) {
                    h = new Handler(Looper.getMainLooper());
                    mainHandler = h;
                }
            }
        }
        h.post(action);
    }
}
