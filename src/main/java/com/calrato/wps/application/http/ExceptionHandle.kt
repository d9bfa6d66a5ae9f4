/*
 * Turns any Throwable from a request into a ResponseThrowable carrying an ERROR code and message,
 * so callers handle a single exception type. A ResponseThrowable passes through unchanged. Parse,
 * host lookup, argument, timeout and connection failures each map to their own category, HTTP
 * errors split 401 from other statuses, and anything else becomes UNKNOW. The original exception
 * is kept as the cause.
 */
package com.calrato.wps.application.http

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.calrato.comm_lib.utils.LogUtil
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.text.ParseException

object ExceptionHandle {

    fun handleException(e: Throwable): ResponseThrowable {
        // The first matching branch wins, so an existing ResponseThrowable is returned as is
        // rather than wrapped again.
        return when (e) {
            is ResponseThrowable -> e
            is JsonParseException, is ParseException, is MalformedJsonException -> {
                ResponseThrowable(ERROR.PARSE_ERROR, e)
            }
            is UnknownHostException, is UnknownServiceException -> {
                ResponseThrowable(ERROR.NETWORD_ERROR, e)
            }
            is IllegalArgumentException -> {
                ResponseThrowable(ERROR.API_ERROR, e)
            }
            is SocketTimeoutException -> {
                ResponseThrowable(ERROR.HTTP_TimeERROR, e)
            }
            is ConnectException -> {
                ResponseThrowable(ERROR.HTTP_ConnectERROR, e)
            }
            is HttpException -> {
                val code = "code :${e.code()}${e.message()}"
                LogUtil.d("ExceptionHandle", code)

                // A 401 maps to HTTP_Unauthorized so that callers can tell an expired token from
                // other failures. For example, a 500 falls to HTTP_ERROR.
                if (e.code() == 401) {
                    LogUtil.d("ExceptionHandle", "code=401,token过期 HTTP_UNAUTHORIZED")

                    ResponseThrowable(ERROR.HTTP_Unauthorized, e)
                } else {
                    ResponseThrowable(ERROR.HTTP_ERROR, e)
                }
            }
            else -> {
                ResponseThrowable(ERROR.UNKNOW, e)
            }
        }
    }
}
