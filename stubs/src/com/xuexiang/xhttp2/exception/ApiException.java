/* Stand-in for the XHttp2 library (com.xuexiang.xhttp2), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.xuexiang.xhttp2.exception;

/** Failure of an XHttp request. code is the HTTP status for non-2xx answers, otherwise one of the ERROR_ constants. */
public class ApiException extends Exception {

    /** Local I/O failure (no connection, timeout, ...). */
    public static final int ERROR_NETWORK = -1;
    /** The body could not be turned into the callback's type. */
    public static final int ERROR_PARSE = -2;
    /** The URL could not be built. */
    public static final int ERROR_URL = -3;
    /** onSuccess of the callback threw. */
    public static final int ERROR_CALLBACK = -4;

    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause, int code) {
        super(cause != null ? cause.getMessage() : null, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
