/*
 * Gson adapter for Integer that turns blank, null-text or unconvertible input into 0 instead of
 * throwing. Serialization writes values back as plain JSON numbers.
 */
package com.calrato.wps.library.net.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Integer类型适配器
 */
public class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
	@Override
	public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {
			if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
				return 0;
			}
			// A JSON number such as 7.9 is truncated to 7, but the string "7.9" fails integer
			// parsing, lands in the catch and yields 0.
			return json.getAsInt();
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return 0;
	}

	@Override
	public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src);
	}
}
