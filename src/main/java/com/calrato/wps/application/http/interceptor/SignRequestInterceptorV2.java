/*
 * OkHttp interceptor that adds a clientInfo header to every request and, for GET and POST, a
 * timestamp header in seconds plus a sign header. The signed payload depends on the request: for
 * GET it is the key/value map from URLUtils.URLRequest, sorted by key and joined as
 * key=value&key=value; for a JSON POST it is the body text; for a POST with no body it is empty.
 * getSingle puts a fixed number, the timestamp and a salt in front of the payload and hashes the
 * result. Any exception while headers are built is printed, and the request still goes on.
 */
package com.calrato.wps.application.http.interceptor;

import android.text.TextUtils;

import com.CameraInit;
import com.calrato.wps.application.entity.CommHeader;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.URLUtils;
import com.xuexiang.xutil.net.JsonUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SignRequestInterceptorV2 implements Interceptor {
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        try {
            String method = request.method();
            HttpUrl httpUrl = request.url();
            String url = httpUrl.toString();
            // The shared header bean is turned into JSON and encoded by HeaderUtil. It is added
            // before any signing work, so it stays on the request even if signing later throws.
            String item = HeaderUtil.getValueEncoded(JsonUtil.toJson(CommHeader.getCommHeaderBean(null)));
            builder.addHeader("clientInfo", item);
            // Only GET and POST get timestamp and sign headers; every other method carries
            // clientInfo alone.
            if ("GET".equals(method)) {
                String urlStr=url;
                StringBuilder singleBuilder = new StringBuilder();
                try {
                    Map<String, String> stringStringMap = URLUtils.URLRequest(urlStr);

                    // 参数名按字典序排序后拼接为 key=value&key=value
                    Iterator<Map.Entry<String, String>> iterator = stringStringMap.entrySet().iterator();
                    List<String> stringKeys = new ArrayList<>();
                    while (iterator.hasNext()) { stringKeys.add(iterator.next().getKey()); }
                    // Collections.sort uses the natural String order, so uppercase keys sort
                    // before lowercase ones (Z comes before a).
                    Collections.sort(stringKeys);

                    for (int i = 0; i < stringKeys.size(); i++) {
                        String str = stringKeys.get(i);
                        // A null value is written as empty text, and no & follows the last key.
                        // For example, {b=2, a=1, c=null} gives a=1&b=2&c=, and an empty map gives
                        // an empty payload.
                        singleBuilder.append(str).append("=").append(stringStringMap.get(str) == null ? "" : stringStringMap.get(str));
                        if (stringKeys.size() - 1 != i) {  singleBuilder.append("&"); }
                    }

                    // Dividing by 1000 gives whole seconds. This single value feeds both the
                    // timestamp header and the signature, so the two always agree.
                    long currentTimeMillis = System.currentTimeMillis() / 1000L;
                    String single = getSingle(currentTimeMillis, singleBuilder.toString());
                    Request.Builder timestamp = builder.addHeader("timestamp", String.valueOf(currentTimeMillis));
                    timestamp.addHeader("sign", single);
                } catch (Exception e) { e.printStackTrace(); }
            } else if ("POST".equals(method)) {
                RequestBody rbody = request.body();
                if (rbody != null) {
                    // Only a body that isApplicationJson accepts is signed; any other POST body
                    // leaves the request without timestamp and sign headers.
                    if (isApplicationJson(rbody.contentType())) {
                        Request.Builder requestBuidler = request.newBuilder();
                        Request build = requestBuidler.build();
                        RequestBody rbodybody = build.body();
                        Buffer buffer = new Buffer();
                        // The body is written into an okio Buffer and decoded with its declared
                        // charset, so the signature covers the full body text.
                        rbodybody.writeTo(buffer);
                        String singleBuilder = buffer.readString(getCharset(rbodybody.contentType()));

                        long currentTimeMillis = System.currentTimeMillis() / 1000L;
                        String single = getSingle(currentTimeMillis, singleBuilder);

                        Request.Builder timestamp = builder.addHeader("timestamp", String.valueOf(currentTimeMillis));
                        timestamp.addHeader("sign", single);
                    }
                } else {
                    // A POST without a body still gets both headers. It signs an empty payload,
                    // which getSingle treats as having no parameter part.
                    long currentTimeMillis = System.currentTimeMillis() / 1000L;
                    String single = getSingle(currentTimeMillis, "");

                    Request.Builder timestamp = builder.addHeader("timestamp", String.valueOf(currentTimeMillis));
                    timestamp.addHeader("sign", single);
                }

            }

        } catch (Exception e) {
            // Failures are only printed, and the request goes on with whatever headers were
            // already added, such as clientInfo without timestamp and sign if signing threw.
            e.printStackTrace();
        }


        Request build = builder.build();
        Response response = chain.proceed(build);

        return response;
    }

    // 签名: md5("10003&" + 秒级时间戳 + "&" + salt + ["&" + 参数])
    private String getSingle(long currentTimeMillis, String jsonStr) {
        // A non-empty payload gains a leading &. For example, time t with payload a=1 hashes
        // 10003&t&salt&a=1, while an empty payload hashes 10003&t&salt with no trailing &.
        if (!TextUtils.isEmpty(jsonStr)) {
            jsonStr = "&" + jsonStr;
        } else {
            jsonStr = "";
        }
        String sign="";
        // In debug builds, the release salt is used only when the home URL equals one fixed
        // address, and any other home URL uses the debug salt. Release builds always use the
        // release salt.
        if (CameraInit.isDebug) {
            if ("https://shop.example/".equals(CameraInit.getInstance().getHomeUrl())) {
                sign = "10003&"+currentTimeMillis+"&YOUR_SIGN_SALT" + jsonStr;
            } else {
                sign = "10003&"+currentTimeMillis+"&YOUR_DEBUG_SIGN_SALT" + jsonStr;
            }
        } else {
            sign = "10003&"+currentTimeMillis+"&YOUR_SIGN_SALT" + jsonStr;
        }
        return HeaderUtil.md5(sign);
    }


    private static Charset getCharset(MediaType contentType) {
        // MediaType.charset(UTF8) returns the declared charset, or the UTF-8 default when none is
        // declared. The null check below is a further fallback, so the result is never null.
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        if (charset == null) {
            charset = StandardCharsets.UTF_8;
        }
        return charset;
    }

    private static boolean isApplicationJson(MediaType mediaType) {
        // A missing content type counts as JSON, so such a POST body is still read and signed.
        if (mediaType == null) {
            return true;
        } else {
            String type = mediaType.toString();
            type = type.toLowerCase();
            // The test is a lowercase substring match, so both application/json; charset=utf-8 and
            // APPLICATION/JSON pass.
            return type.contains("application/json");
        }
    }
}
