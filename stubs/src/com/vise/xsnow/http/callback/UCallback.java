/* Stand-in for the XSnow ViseHttp library (com.vise.xsnow), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.vise.xsnow.http.callback;

/** Upload progress callback, called on the Android main thread. percent runs from 0 to 100. */
public interface UCallback {

    void onProgress(long currentLength, long totalLength, float percent);

    void onFail(int errCode, String errMsg);
}
