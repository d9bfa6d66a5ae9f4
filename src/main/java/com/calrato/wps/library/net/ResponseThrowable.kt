/*
 * Carries a request failure as a code and a user message, built either from an ERROR entry or from
 * a server response.
 */
package com.calrato.wps.library.net

import com.calrato.wps.library.base.IBaseResponse

/**
 * A failed request as one exception: a numeric code and a message for the user, with the
 * underlying error, if any, as its cause.
 */
class ResponseThrowable : Exception {

    var code: Int
    var errMsg: String

    constructor(error: ERROR, e: Throwable? = null) : super(e) {
        code = error.code
        errMsg = error.value
    }

    /** A server answer that was not a success: its own code and message. */
    constructor(response: IBaseResponse<*>, e: Throwable? = null) : super(e) {
        code = response.code()
        // A response without a message yields an empty errMsg, so launchGo's default toast shows
        // an empty text.
        errMsg = response.msg() ?: ""
    }

    override fun toString(): String {
        return "ResponseThrowable(code=$code, errMsg='$errMsg')"
    }
}
