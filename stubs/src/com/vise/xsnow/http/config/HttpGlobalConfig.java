/* Stand-in for the XSnow ViseHttp library (com.vise.xsnow), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.vise.xsnow.http.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Global settings shared by every ViseHttp request: base URL and global headers. */
public final class HttpGlobalConfig {

    private volatile String baseUrl;
    private volatile Map<String, String> globalHeaders = Collections.emptyMap();

    /** Base URL that relative request URLs are resolved against (like Retrofit: a leading "/" means host root). */
    public HttpGlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /** Replaces the global headers with a copy of the given map (an empty map clears them). */
    public HttpGlobalConfig globalHeaders(Map<String, String> headers) {
        Map<String, String> copy = new LinkedHashMap<>();
        if (headers != null) {
            copy.putAll(headers);
        }
        this.globalHeaders = Collections.unmodifiableMap(copy);
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Map<String, String> getGlobalHeaders() {
        return globalHeaders;
    }
}
