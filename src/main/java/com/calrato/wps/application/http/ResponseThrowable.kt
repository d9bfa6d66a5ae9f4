/*
 * Exception carrying a numeric code and a message, taken either from an ERROR entry or from
 * explicit values, with the original throwable kept as its cause.
 */
package com.calrato.wps.application.http

class ResponseThrowable : Exception {
    constructor(error: ERROR, e: Throwable? = null) : super(e) {
        code = error.code
        errMsg = error.value
    }

    constructor(code: Int, msg: String, e: Throwable? = null) : super(e) {
        this.code = code
        errMsg = msg
    }

    var code: Int = 0
    var errMsg: String = ""

    override fun toString(): String {
        return "ResponseThrowable(code=$code, errMsg='$errMsg')"
    }

}
