/* Stand-in for the XSnow ViseHttp library (com.vise.xsnow), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.vise.xsnow.http.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** POST request; the body is the JSON text given to setJson, or empty. */
public class PostRequest extends BaseHttpRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String json;

    public PostRequest(String suffixUrl) {
        super(suffixUrl);
    }

    public PostRequest setJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected RequestBody body() {
        if (json == null) {
            return RequestBody.create(null, new byte[0]);
        }
        return RequestBody.create(JSON, json);
    }
}
