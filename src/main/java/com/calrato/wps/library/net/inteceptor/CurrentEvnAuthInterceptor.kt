/*
 * Adds the token and client headers before the request leaves, and watches the answer for a 401.
 * It reads the token from BaseApp on every request, so once a refresh stores a new token, later
 * requests carry it. Headers a caller already set are left in place.
 */
package com.calrato.wps.library.net.inteceptor

import android.text.TextUtils
import com.calrato.wps.library.BaseApp
import com.calrato.wps.library.config.CommHeader
import com.calrato.wps.library.config.Constant
import com.google.gson.Gson
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs requests in as the user of the current environment: the token BaseApp holds goes in a
 * Bearer Authorization header, and the client description in clientInfo.
 */
class CurrentEvnAuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // A caller-supplied Authorization is kept. The noToken marker opts a request out of the
        // token and is stripped so the server never receives it.
        val noToken = request.header(Constant.NoTokenHeaderKey)
        if (!TextUtils.isEmpty(noToken)) {
            builder.removeHeader(Constant.NoTokenHeaderKey)
        } else if (TextUtils.isEmpty(request.header("Authorization"))) {
            val token = BaseApp.app.getToken()
            if (!TextUtils.isEmpty(token)) {
                builder.header("Authorization", "Bearer $token")
            }
        }
        if (TextUtils.isEmpty(request.header("clientInfo"))) {
            val clientInfo = Gson().toJson(CommHeader.getCommHeaderBean(null))
            // OkHttp rejects header values with non-ASCII characters, so the JSON is URL-encoded,
            // which also turns spaces into '+'.
            builder.header("clientInfo", URLEncoder.encode(clientInfo, "UTF-8"))
        }
        val response = chain.proceed(builder.build())
        // A 401 asks BaseApp for a new token once; the flag stays set until a page resets it, so
        // a burst of 401s does not refresh again. The response still goes back to the caller.
        if (response.code() == 401) {
            val app = BaseApp.app
            // Locking on the app makes checking and setting isRefToken one step for OkHttp threads
            // that may receive 401s at the same time; RefTokenCount counts each refresh started.
            synchronized(app) {
                if (!app.isRefToken) {
                    app.isRefToken = true
                    app.RefTokenCount++
                    app.reGetToken()
                }
            }
        }
        return response
    }
}
