/*
 * Wraps one reply: a code, a message and a payload typed by T. isSuccess tests only the code,
 * while getData, getMsg and msg return what was parsed as it stands.
 */
package com.calrato.logisticsmerchant.mode.beans;

/**
 * Body of every reply of the merchant API (mode.net.Api): a numeric code, a message and the
 * payload. Code 200 is success; other codes carry the reason in msg (e.g. -100, a sign result
 * that needs a blocking tip). Gson fills the fields.
 */
public class BaseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String msg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Success is decided by the body's code alone, not by the HTTP status.
     */
    public boolean isSuccess() {
        // A body without a code field leaves the int at 0, so it reads as a failure.
        return code == 200;
    }
}
