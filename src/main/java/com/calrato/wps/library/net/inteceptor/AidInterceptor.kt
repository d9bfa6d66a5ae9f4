package com.calrato.wps.library.net.inteceptor

import android.text.TextUtils
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the ts (seconds) and aid headers: aid is the MD5 of the timestamp, the secret and, when
 * the request carries one, its Authorization value.
 */
class AidInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // Read once: the same value goes into the header and the signature.
        val ts = System.currentTimeMillis() / 1000
        // Only the Authorization the request carries is signed; a request without one, such as
        // one marked noToken, signs the timestamp and the secret alone.
        val authorization = request.header("Authorization")
        val aid = getSingle(ts, authorization)
        builder.addHeader("ts", ts.toString())
        builder.addHeader("aid", aid)
        return chain.proceed(builder.build())
    }

    private fun getSingle(ts: Long, authorization: String?): String {
        var prestr = "$ts&AID_SECRET_PLACEHOLDER"
        if (!TextUtils.isEmpty(authorization)) {
            prestr = "$prestr&$authorization"
        }
        val digest = MessageDigest.getInstance("MD5").digest(prestr.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
