/*
 * Base of the raw-JSON replies: Gson fills code and msg from the body, and callers check
 * isSuccess() before reading a subclass's data field.
 */
package com.calrato.wps.application.entity;

import java.io.Serializable;

/**
 * Common reply of the watermark endpoints that are read as raw JSON (XHttp with keepJson):
 * {code, msg, ...}. Subclasses add their own data field; this class holds no data field, so that
 * Gson does not meet two fields of the same name.
 */
public class BaseVO<T> implements Serializable {
    public String code;
    public String msg;

    /**
     * Success is decided by the body's code string alone, as in BaseResult.
     */
    public boolean isSuccess() {
        // A missing code leaves the field null, which gives false.
        return "200".equals(code);
    }
}
