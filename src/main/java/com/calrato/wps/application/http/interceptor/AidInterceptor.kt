package com.calrato.wps.application.http.interceptor

import android.text.TextUtils
import android.util.Log
import com.CameraInit
import com.calrato.wps.application.Constants
import com.calrato.wps.application.utils.HeaderUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @Description AID的拦截器
 */
class AidInterceptor : Interceptor {
    val TAG = "AidInterceptor"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            val Authorization = request.header("Authorization")
            if (Constants.isDebug) {
                Log.d(TAG, "AuthorizationAID：${if (TextUtils.isEmpty(Authorization)) "" else "***"} ${request.url()}")
            }
            val builder = request.newBuilder()
            // Seconds, not milliseconds. The same value goes into both the ts header and the
            // signature, so it must be read once.
            val ts = System.currentTimeMillis() / 1000
            // Only the Authorization the request carries is signed. Without one, such as on a
            // request marked noToken, only ts and the secret are signed.
            val aid = getSingle(ts, Authorization)
            if (!TextUtils.isEmpty(aid)) {
                builder.addHeader("ts", ts.toString())
                builder.addHeader("aid", aid)
            }
            val response = chain.proceed(builder.build())
            return response
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * MD5 signature over timestamp, secret and (optionally) the authorization value
     */
    private fun getSingle(ts: Long, authorization: String?): String {
        // Example: ts 100 with no authorization signs "100&" plus the secret. With authorization
        // "Bearer x", "&Bearer x" is appended before hashing.
        var prestr = "$ts&AID_SECRET_PLACEHOLDER"
        //如果token为空将不加入进行验证
        if (CameraInit.getInstance() != null && !TextUtils.isEmpty(authorization)) {
            prestr = "$prestr&$authorization"
        }
        val md5 = HeaderUtil.md5(prestr)
        return md5
    }

}
