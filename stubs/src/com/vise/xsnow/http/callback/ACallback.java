/* Stand-in for the XSnow ViseHttp library (com.vise.xsnow), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.vise.xsnow.http.callback;

/**
 * Result callback of a ViseHttp request. The body is parsed with Gson into T, which is read from
 * the generic superclass of the (anonymous) subclass; T = String receives the raw body.
 * Both methods are called on the Android main thread.
 */
public abstract class ACallback<T> {

    public abstract void onSuccess(T data);

    /** errCode is the HTTP status for non-2xx answers, or a negative code for local failures. */
    public abstract void onFail(int errCode, String errMsg);
}
