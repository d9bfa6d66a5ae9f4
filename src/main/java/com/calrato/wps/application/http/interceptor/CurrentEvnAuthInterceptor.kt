/*
 * Runs on each request in the chain: it first leaves any explicit Authorization header alone, then
 * reads the token and the three environment URLs from CameraInit on every call, so a changed token
 * or environment takes effect on the next request.
 */
package com.calrato.wps.application.http.interceptor

import android.text.TextUtils
import com.CameraInit
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds "Authorization: Bearer <token>" to requests sent to a host of the current environment
 * (home, upload or open-API URL of CameraInit). Requests to other hosts, requests that already
 * carry an Authorization header, and requests made without a token pass unchanged.
 */
class CurrentEvnAuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!TextUtils.isEmpty(request.header("Authorization"))) {
            return chain.proceed(request)
        }
        val cameraInit = CameraInit.getInstance()
        val accessToken = cameraInit.getAccessToken()
        if (TextUtils.isEmpty(accessToken) || !isCurrentEvnHost(request.url().host(), cameraInit)) {
            return chain.proceed(request)
        }
        return chain.proceed(
            request.newBuilder().addHeader("Authorization", "Bearer $accessToken").build()
        )
    }

    private fun isCurrentEvnHost(host: String, cameraInit: CameraInit): Boolean {
        // Null or empty URLs are skipped, and so is a URL HttpUrl cannot parse; only the host is
        // compared, ignoring case, so scheme, port and path may differ.
        for (url in arrayOf(cameraInit.getHomeUrl(), cameraInit.getUPApiUrl(), cameraInit.getOpenApiUrl())) {
            if (TextUtils.isEmpty(url)) continue
            val evnHost = HttpUrl.parse(url!!)?.host() ?: continue
            if (evnHost.equals(host, ignoreCase = true)) {
                return true
            }
        }
        return false
    }
}
