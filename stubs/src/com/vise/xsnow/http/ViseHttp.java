/* Stand-in for the XSnow ViseHttp library (com.vise.xsnow), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.vise.xsnow.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vise.xsnow.http.callback.UCallback;
import com.vise.xsnow.http.config.HttpGlobalConfig;
import com.vise.xsnow.http.request.GetRequest;
import com.vise.xsnow.http.request.PostRequest;
import com.vise.xsnow.http.request.UploadRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Entry point: global config, request builders and cancellation by tag. */
public final class ViseHttp {

    private static final HttpGlobalConfig CONFIG = new HttpGlobalConfig();
    private static volatile OkHttpClient client;
    private static volatile Handler mainHandler;
    private static volatile Context appContext;

    private ViseHttp() {
    }

    /** Keeps the application context (the app's Application may call this before configuring). */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static HttpGlobalConfig CONFIG() {
        return CONFIG;
    }

    public static GetRequest GET(String suffixUrl) {
        return new GetRequest(suffixUrl);
    }

    public static PostRequest POST(String suffixUrl) {
        return new PostRequest(suffixUrl);
    }

    /** uCallback (may be null) receives the progress of the whole multipart body. */
    public static UploadRequest UPLOAD(String suffixUrl, UCallback uCallback) {
        return new UploadRequest(suffixUrl, uCallback);
    }

    /** Cancels queued and running requests whose tag equals the given one; their callbacks are not called. */
    public static void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        Dispatcher dispatcher = getClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** Cancels every queued and running ViseHttp request; their callbacks are not called. */
    public static void cancelAll() {
        getClient().dispatcher().cancelAll();
    }

    public static OkHttpClient getClient() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (ViseHttp.class) {
                c = client;
                if (c == null) {
                    c = new OkHttpClient.Builder()
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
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
            synchronized (ViseHttp.class) {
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
