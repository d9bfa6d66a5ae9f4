/* Stand-in for the XUtil library (com.xuexiang.xutil), not served by any registry: only the members this app calls, doing the work through Gson and platform APIs. */
package com.xuexiang.xutil.net;

import com.google.gson.Gson;

public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /** Parses JSON into the given class; null for null/empty input or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** JSON text of the object (Gson). */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
