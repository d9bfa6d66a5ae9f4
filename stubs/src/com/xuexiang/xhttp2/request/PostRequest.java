/* Stand-in for the XHttp2 library (com.xuexiang.xhttp2), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.xuexiang.xhttp2.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * POST request with a JSON body. The URL is resolved against baseUrl like Retrofit does (a leading
 * "/" means host root; absolute URLs are used as they are).
 */
public class PostRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private final String url;
    private String baseUrl;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String json;
    private long timeOutMillis = -1;
    private boolean keepJson;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public PostRequest headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    /** JSON text sent as the request body. */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /** Connect, read and write timeout of this request, in milliseconds. */
    public PostRequest timeOut(long timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    /**
     * Kept for the callers' chains. The body is always handed over as it is when the callback's
     * type is String, and parsed with Gson into the callback's type otherwise.
     */
    public PostRequest keepJson(boolean keepJson) {
        // keepJson is stored but never read here, so every body goes straight to Gson, or as it is
        // to a String callback. XHttp2 itself parses the answer as an ApiResult envelope and hands
        // only its data to onSuccess, unless keepJson(true) is set.
        this.keepJson = keepJson;
        return this;
    }

    /** Sends the request; the answer reaches the callback on the Android main thread. Disposing cancels it silently. */
    public <T> Disposable execute(final ProgressLoadingCallBack<T> callback) {
        final Type type = resolveType(callback);
        final AtomicBoolean disposed = new AtomicBoolean();
        HttpUrl httpUrl = resolveUrl();
        XHttp.runOnMain(() -> {
            if (!disposed.get()) {
                callback.onStart();
            }
        });
        if (httpUrl == null) {
            deliverError(disposed, callback, new ApiException("Invalid URL: base=" + baseUrl + " path=" + url, ApiException.ERROR_URL));
            return new CallDisposable(null, disposed);
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        builder.post(json == null ? RequestBody.create(null, new byte[0]) : RequestBody.create(JSON, json));
        OkHttpClient client = XHttp.getOkHttpClient();
        if (timeOutMillis > 0) {
            client = client.newBuilder()
                    .connectTimeout(timeOutMillis, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOutMillis, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOutMillis, TimeUnit.MILLISECONDS)
                    .build();
        }
        Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(disposed, callback, new ApiException(e, ApiException.ERROR_NETWORK));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        deliverError(disposed, callback, new ApiException(e, ApiException.ERROR_NETWORK));
                    }
                    return;
                }
                if (!response.isSuccessful()) {
                    String msg = response.message();
                    if (msg == null || msg.isEmpty()) {
                        msg = "HTTP " + response.code();
                    }
                    deliverError(disposed, callback, new ApiException(msg, response.code()));
                    return;
                }
                final T value;
                try {
                    value = parse(text, type);
                } catch (RuntimeException e) {
                    deliverError(disposed, callback, new ApiException(e, ApiException.ERROR_PARSE));
                    return;
                }
                if (value == null) {
                    deliverError(disposed, callback, new ApiException("Empty response", ApiException.ERROR_PARSE));
                    return;
                }
                XHttp.runOnMain(() -> {
                    if (disposed.get()) {
                        return;
                    }
                    callback.onCompleted();
                    try {
                        callback.onSuccess(value);
                    } catch (Throwable t) {
                        callback.onError(new ApiException(t, ApiException.ERROR_CALLBACK));
                    }
                });
            }
        });
        return new CallDisposable(call, disposed);
    }

    private static <T> void deliverError(AtomicBoolean disposed, ProgressLoadingCallBack<T> callback, ApiException e) {
        XHttp.runOnMain(() -> {
            if (!disposed.get()) {
                callback.onCompleted();
                callback.onError(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String text, Type type) {
        if (type == String.class || type == CharSequence.class) {
            return (T) text;
        }
        return GSON.fromJson(text, type);
    }

    private HttpUrl resolveUrl() {
        if (url == null) {
            return null;
        }
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        return base == null ? null : base.resolve(url);
    }

    private static final class CallDisposable implements Disposable {
        private final Call call;
        private final AtomicBoolean disposed;

        CallDisposable(Call call, AtomicBoolean disposed) {
            this.call = call;
            this.disposed = disposed;
        }

        @Override
        public void dispose() {
            if (disposed.compareAndSet(false, true) && call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }

    // ---- generic type of the callback ----

    /** Finds the type bound to ProgressLoadingCallBack's T by walking the callback's superclasses. */
    static Type resolveType(Object callback) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> c = callback.getClass();
        while (c != null && c != ProgressLoadingCallBack.class) {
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
        return substitute(ProgressLoadingCallBack.class.getTypeParameters()[0], bindings);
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
