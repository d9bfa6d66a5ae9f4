/* Stand-in for the XSnow ViseHttp library (com.vise.xsnow), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.vise.xsnow.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shared builder part of every ViseHttp request. R is the concrete request type so that chained
 * calls keep returning it.
 */
public abstract class BaseHttpRequest<R extends BaseHttpRequest<R>> {

    /** Local I/O failure (no connection, timeout, ...). */
    public static final int ERROR_NETWORK = -1;
    /** The body could not be turned into the callback's type. */
    public static final int ERROR_PARSE = -2;
    /** The URL could not be built. */
    public static final int ERROR_URL = -3;

    private static final Gson GSON = new Gson();

    protected final String suffixUrl;
    protected String baseUrl;
    protected Object tag;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Set<String> removedGlobalHeaders = new HashSet<>();

    protected BaseHttpRequest(String suffixUrl) {
        this.suffixUrl = suffixUrl;
    }

    @SuppressWarnings("unchecked")
    protected final R self() {
        return (R) this;
    }

    /** Base URL for this request only, instead of the global one. */
    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return self();
    }

    public R addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return self();
    }

    public R addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                addHeader(e.getKey(), e.getValue());
            }
        }
        return self();
    }

    /** Leaves the named global header out of this request. */
    public R removeGlobalHeader(String key) {
        if (key != null) {
            removedGlobalHeaders.add(key);
        }
        return self();
    }

    /** Tag used by {@link ViseHttp#cancelTag(Object)}. */
    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    protected abstract String method();

    /** Request body, or null for GET. */
    protected abstract RequestBody body();

    /** Hook for failures (used by uploads to tell their progress callbacks). Called on the main thread. */
    protected void onFailed(int code, String msg) {
    }

    /** Sends the request; the answer reaches the callback on the Android main thread. */
    public <T> void request(final ACallback<T> callback) {
        final Type type = resolveType(callback);
        HttpUrl url = resolveUrl();
        if (url == null) {
            final String msg = "Invalid URL: base=" + effectiveBaseUrl() + " path=" + suffixUrl;
            ViseHttp.runOnMain(() -> fail(callback, ERROR_URL, msg));
            return;
        }
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : ViseHttp.CONFIG().getGlobalHeaders().entrySet()) {
            if (e.getKey() != null && e.getValue() != null && !removedGlobalHeaders.contains(e.getKey())) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        builder.method(method(), body());
        if (tag != null) {
            builder.tag(tag);
        }
        ViseHttp.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                deliverFail(call, callback, ERROR_NETWORK, msg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        deliverFail(call, callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                if (!response.isSuccessful()) {
                    String msg = response.message();
                    if (msg == null || msg.isEmpty()) {
                        msg = "HTTP " + response.code();
                    }
                    deliverFail(call, callback, response.code(), msg);
                    return;
                }
                final T value;
                try {
                    value = parse(text, type);
                } catch (RuntimeException e) {
                    deliverFail(call, callback, ERROR_PARSE, "Cannot parse response: " + e.getMessage());
                    return;
                }
                if (value == null) {
                    deliverFail(call, callback, ERROR_PARSE, "Empty response");
                    return;
                }
                ViseHttp.runOnMain(() -> {
                    if (!call.isCanceled()) {
                        callback.onSuccess(value);
                    }
                });
            }
        });
    }

    private <T> void deliverFail(Call call, ACallback<T> callback, int code, String msg) {
        ViseHttp.runOnMain(() -> {
            if (!call.isCanceled()) {
                fail(callback, code, msg);
            }
        });
    }

    private <T> void fail(ACallback<T> callback, int code, String msg) {
        onFailed(code, msg);
        callback.onFail(code, msg);
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String text, Type type) {
        if (type == String.class || type == CharSequence.class) {
            return (T) text;
        }
        return GSON.fromJson(text, type);
    }

    private String effectiveBaseUrl() {
        return baseUrl != null && !baseUrl.isEmpty() ? baseUrl : ViseHttp.CONFIG().getBaseUrl();
    }

    /** Absolute URLs are used as they are; others are resolved against the base URL like Retrofit does. */
    private HttpUrl resolveUrl() {
        if (suffixUrl == null) {
            return null;
        }
        HttpUrl absolute = HttpUrl.parse(suffixUrl);
        if (absolute != null) {
            return absolute;
        }
        String base = effectiveBaseUrl();
        HttpUrl baseHttpUrl = base == null ? null : HttpUrl.parse(base);
        return baseHttpUrl == null ? null : baseHttpUrl.resolve(suffixUrl);
    }

    // ---- generic type of the callback ----

    /** Finds the type bound to ACallback's T by walking the callback's superclasses. */
    static Type resolveType(Object callback) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> c = callback.getClass();
        while (c != null && c != ACallback.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw;
            if (sup instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) sup;
                raw = (Class<?>) p.getRawType();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    bindings.put(vars[i], substitute(args[i], bindings));
                }
            } else {
                raw = (Class<?>) sup;
            }
            c = raw;
        }
        if (c == null) {
            return Object.class;
        }
        return substitute(ACallback.class.getTypeParameters()[0], bindings);
    }

    private static Type substitute(Type t, Map<TypeVariable<?>, Type> bindings) {
        if (t instanceof TypeVariable) {
            Type bound = bindings.get(t);
            if (bound != null) {
                return bound;
            }
            Type[] bounds = ((TypeVariable<?>) t).getBounds();
            return bounds.length == 0 ? Object.class : TypeToken.get(bounds[0]).getRawType();
        }
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            Type[] args = p.getActualTypeArguments();
            Type[] newArgs = new Type[args.length];
            boolean changed = false;
            for (int i = 0; i < args.length; i++) {
                newArgs[i] = substitute(args[i], bindings);
                changed |= newArgs[i] != args[i];
            }
            return changed ? TypeToken.getParameterized(p.getRawType(), newArgs).getType() : t;
        }
        if (t instanceof GenericArrayType) {
            Type comp = ((GenericArrayType) t).getGenericComponentType();
            Type newComp = substitute(comp, bindings);
            return newComp != comp ? TypeToken.getArray(newComp).getType() : t;
        }
        return t;
    }
}
