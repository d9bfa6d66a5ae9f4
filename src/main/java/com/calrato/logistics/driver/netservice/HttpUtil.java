/*
 * Turns objects into JSON with Gson, either with a new instance per call or with one shared static
 * instance.
 */
package com.calrato.logistics.driver.netservice;

import com.google.gson.Gson;

import java.util.HashMap;

public class HttpUtil {
    public static Gson gson;

    public static HashMap getHeader(HashMap<String, String> param) {
        HashMap<String, String> hashMap = new HashMap<>();
        return hashMap;
    }

    /**
     * 对象转json字符串
     */
    public static String postJson(Object object) {
        Gson gson = new Gson();
        String temp = gson.toJson(object);
        return temp;
    }

    /**
     * 对象转json字符串，使用共享的 gson 实例
     */
    public static String postJsonExpose(Object object) {
        // The public gson field is created on first use unless a caller assigned one earlier; that
        // instance then serves every later call.
        if (gson == null) {
            gson = new Gson();
        }
        String json = gson.toJson(object);
        return json;
    }
}
