/* Stand-in for the XHttp2 library (com.xuexiang.xhttp2), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;

import java.lang.reflect.Method;

/**
 * Callback of {@code PostRequest.execute}; both methods run on the Android main thread. T is read
 * from the generic superclass of the (anonymous) subclass; T = String receives the raw body.
 */
public abstract class ProgressLoadingCallBack<T> {

    private final Object progressLoader;

    /**
     * progressLoader may be null. Otherwise it is shown when the request starts and dismissed when
     * it ends, through its public no-argument showLoading()/dismissLoading() methods (the app's
     * loader classes are its own, so they are called by name).
     */
    public ProgressLoadingCallBack(Object progressLoader) {
        this.progressLoader = progressLoader;
    }

    public abstract void onSuccess(T response) throws Throwable;

    public void onError(ApiException e) {
    }

    /** Called by the request on the main thread before it is sent. */
    public void onStart() {
        callLoader("showLoading");
    }

    /** Called by the request on the main thread before onSuccess/onError. */
    public void onCompleted() {
        callLoader("dismissLoading");
    }

    private void callLoader(String name) {
        if (progressLoader == null) {
            return;
        }
        try {
            Method m = progressLoader.getClass().getMethod(name);
            m.invoke(progressLoader);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // a loader without that method is left alone
        }
    }
}
