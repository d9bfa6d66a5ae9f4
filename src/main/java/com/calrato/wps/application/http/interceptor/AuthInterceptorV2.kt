/*
 * Decorates each outgoing request with token, app and client headers, applies per-request timeouts
 * carried in headers, and asks for a token refresh when the server answers 401. The request is
 * rebuilt through one builder: token headers come from CameraInit's access token unless the
 * request already has Authorization or carries a noToken marker, app headers are always added, and
 * clientInfo only when absent. Marker headers that only steer this interceptor, such as noToken
 * and TIMEOUT, are removed in the cases traced below. The response passes back unchanged after
 * dealRefresh inspects its status.
 */
package com.calrato.wps.application.http.interceptor

import android.text.TextUtils
import com.CameraInit
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.Constants
import com.calrato.wps.application.entity.CommHeader
import com.calrato.wps.application.utils.HeaderUtil
import com.xuexiang.xutil.net.JsonUtil
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds token, app and client headers and applies per-request timeouts taken from headers
 */
class AuthInterceptorV2 : Interceptor {
    val TAG = "AuthInterceptorV2"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            val requestBuilder = request.newBuilder()

            //获取是否需要添加token
            val noToken = request.header("noToken")
            // An Authorization already on the request wins: no token headers are added, and in
            // that case a noToken marker is also left on the request.
            if (TextUtils.isEmpty(request.header("Authorization"))) {
                if (TextUtils.isEmpty(noToken)) {
                    val accessToken = CameraInit.getInstance().accessToken
                    if (!TextUtils.isEmpty(accessToken)) {
                        requestBuilder.addHeader("token", accessToken)
                        requestBuilder.addHeader("Authorization", "Bearer $accessToken")
                    }
                } else {
                    // Only the presence of noToken matters, never its value; it is dropped so it
                    // is not sent on.
                    requestBuilder.removeHeader("noToken")
                }
            }
            requestBuilder.addHeader("appVersionCode", DeviceUtil.getVersionCode(CameraInit.getInstance().app))
            requestBuilder.addHeader("appid", "10003")
            if (TextUtils.isEmpty(request.header("clientInfo"))) {
                // clientInfo is built from CommHeader only when the caller did not supply one, so
                // a per-request value is kept.
                requestBuilder.addHeader("clientInfo", HeaderUtil.getValueEncoded(JsonUtil.toJson(CommHeader.getCommHeaderBean(null))))
            }
            if (Constants.isDebug) {
                LogUtil.d("WPSHTTP_N", "Host:" + request.header("Host"))
            }

            //增加动态的请求时间
            var connectTimeOut = 0
            var readTimeOut = 0
            var writeTimeOut = 0
            val netTimeout = request.header("TIMEOUT")
            // TIMEOUT is removed whether or not it is set, but the three per-phase headers are
            // removed only inside the branch below, so without TIMEOUT they are sent with the
            // request.
            requestBuilder.removeHeader("TIMEOUT")
            val response: Response
            if (!TextUtils.isEmpty(netTimeout)) {
                // Values are milliseconds, and a non-numeric value throws NumberFormatException,
                // which the outer catch rethrows. TIMEOUT is the default for all three phases:
                // TIMEOUT 10000 with READ_TIMEOUT 30000 gives connect 10000, read 30000 and write
                // 10000.
                connectTimeOut = Integer.valueOf(netTimeout!!)!!
                readTimeOut = connectTimeOut
                writeTimeOut = connectTimeOut
                var connectTimeOutStr = request.header("CONNECT_TIMEOUT")
                if (!TextUtils.isEmpty(connectTimeOutStr)) {
                    requestBuilder.removeHeader("CONNECT_TIMEOUT")
                    connectTimeOut = connectTimeOutStr!!.toInt()
                }
                var readTimeOutStr = request.header("READ_TIMEOUT")
                if (!TextUtils.isEmpty(readTimeOutStr)) {
                    readTimeOut = readTimeOutStr!!.toInt()
                    requestBuilder.removeHeader("READ_TIMEOUT")
                }
                var writeTimeOutStr = request.header("WRITE_TIMEOUT")
                if (!TextUtils.isEmpty(writeTimeOutStr)) {
                    writeTimeOut = writeTimeOutStr!!.toInt()
                    requestBuilder.removeHeader("WRITE_TIMEOUT")
                }
                if (Constants.isDebug) {
                    LogUtil.d("WPSHTTP_N", "connectTimeOut:" + connectTimeOut + " readTimeOut:" + readTimeOut + " writeTimeOut:" + writeTimeOut + " ")
                }
                response = chain.withConnectTimeout(connectTimeOut.toInt(), TimeUnit.MILLISECONDS)
                        .withReadTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                        .withWriteTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                        .proceed(requestBuilder.build())
            } else {
                response = chain.proceed(requestBuilder.build())
            }

            // A 401 only starts a token refresh; this response is still returned as it is, and the
            // request is not retried here.
            dealRefresh(response)
            return response
        } catch (e: Exception) {
            throw e
        }

    }

    fun dealRefresh(response: Response?) {
        if (response == null) {
            return
        }
        if (response.code() == 401) {
            if (CameraInit.isDebug) {
                LogUtil.d("TokenManager", "refresh: " + response.code())
            }
            CameraInit.getInstance().dataProvider.refreshToken()
        }
    }

}
