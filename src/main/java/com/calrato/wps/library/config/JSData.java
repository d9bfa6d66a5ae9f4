/*
 * Holds the code, payload and message that a bridge call reports back to the page.
 */
package com.calrato.wps.library.config;

/**
 * Result handed back to a web page through the JS bridge, as JSON: a code (200 success, -1
 * failure), optional data and a message.
 */
public class JSData<T> {

    private int code;
    private T data;
    private String message;

    /**
     * The empty constructor allows building the result step by step with the setters.
     */
    public JSData() {
    }

    public JSData(int code, T data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
