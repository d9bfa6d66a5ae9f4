/*
 * Turns any error thrown by a request into a ResponseThrowable that callers such as launchGo can
 * show. The checks run in order, so an already mapped ResponseThrowable matches first and is
 * returned untouched.
 */
package com.calrato.wps.library.net

import com.calrato.wps.library.log.LogUtilsLib
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.text.ParseException
import org.json.JSONException
import retrofit2.HttpException

object ExceptionHandle {

    /**
     * Any failure as a ResponseThrowable: one passes through unchanged, the others get the ERROR
     * of their kind (UNKNOW when none fits), with the failure as cause.
     */
    fun handleException(e: Throwable): ResponseThrowable {
        // NumberFormatException is a subclass of IllegalArgumentException, so it also ends up as
        // API_ERROR, code 1004.
        return when (e) {
            is ResponseThrowable -> e
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException ->
                ResponseThrowable(ERROR.PARSE_ERROR, e)
            is SocketTimeoutException -> ResponseThrowable(ERROR.HTTP_TimeERROR, e)
            is ConnectException, is UnknownHostException -> ResponseThrowable(ERROR.HTTP_ConnectERROR, e)
            is UnknownServiceException -> ResponseThrowable(ERROR.NETWORD_ERROR, e)
            is IllegalArgumentException -> ResponseThrowable(ERROR.API_ERROR, e)
            is HttpException -> {
                LogUtilsLib.d("ExceptionHandle", "code :${e.code()} ${e.message()}")
                // Only status 401 gets its own code; a 500, for instance, becomes code 1003 with
                // the generic request-failed text.
                if (e.code() == 401) {
                    ResponseThrowable(ERROR.HTTP_Unauthorized, e)
                } else {
                    ResponseThrowable(ERROR.HTTP_ERROR, e)
                }
            }
            else -> ResponseThrowable(ERROR.UNKNOW, e)
        }
    }
}
