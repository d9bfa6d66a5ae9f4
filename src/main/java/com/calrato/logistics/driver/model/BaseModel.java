/*
 * Generic reply wrapper whose fields are filled when the reply is parsed. isSuccess compares code
 * with 200 alone, so every other code, 10000 included, counts as failure; setData lets a caller
 * replace the payload.
 */
package com.calrato.logistics.driver.model;

/**
 * Envelope of every driver API reply (ViseHttp): code 200 means success, 10000 means the login is
 * no longer valid (netservice.Response sends the user to login); msg carries the server's message
 * and data the payload.
 */
public class BaseModel<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
