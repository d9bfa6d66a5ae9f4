/* Stand-in for the XSnow ViseHttp library (com.vise.xsnow), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.vise.xsnow.http.request;

import okhttp3.RequestBody;

/** GET request. */
public class GetRequest extends BaseHttpRequest<GetRequest> {

    public GetRequest(String suffixUrl) {
        super(suffixUrl);
    }

    @Override
    protected String method() {
        return "GET";
    }

    @Override
    protected RequestBody body() {
        return null;
    }
}
