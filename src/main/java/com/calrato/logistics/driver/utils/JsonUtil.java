/*
 * Converts between JSON text and Java objects with a new Gson for each call, and wraps JSON text
 * in an org.json JSONObject. Parse failures are printed and returned as null instead of thrown, so
 * callers must check for null. toJSONObject(Object) chains toJson and the String overload: object
 * to JSON text to JSONObject.
 */
package com.calrato.logistics.driver.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private JsonUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        try {
            // A freshly built Gson is always an instance of Gson, so this always calls
            // NBSGsonInstrumentation.fromJson. Malformed input throws a JsonParseException
            // subtype, which is caught here and becomes null.
            return (T) ((!(gson instanceof Gson) ? gson.fromJson(json, classOfT) : NBSGsonInstrumentation.fromJson(gson, json, classOfT)));
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Type overload for generic targets, such as a list type, that a Class cannot express.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        Gson gson = new Gson();
        try {
            return (T) ((!(gson instanceof Gson) ? gson.fromJson(json, typeOfT) : NBSGsonInstrumentation.fromJson(gson, json, typeOfT)));
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object src) {
        Gson gson = new Gson();
        return (!(gson instanceof Gson) ? gson.toJson(src) : NBSGsonInstrumentation.toJson(gson, src));
    }

    public static JSONObject toJSONObject(Object src) {
        return toJSONObject(toJson(src));
    }

    /**
     * Returns null when the text is not a valid JSON object.
     */
    public static JSONObject toJSONObject(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
