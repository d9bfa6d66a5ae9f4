/*
 * Gson adapter for Long that maps blank, null-text or unconvertible input to 0 rather than
 * throwing. Serialization emits the value as a JSON number.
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
 * Long类型适配器
 */
public class LongDefault0Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {
	@Override
	public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {
			if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
				return 0L;
			}
			// A JSON number 12.9 becomes 12, while the string "12.9" fails long parsing and yields
			// 0.
			return json.getAsLong();
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return 0L;
	}

	@Override
	public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src);
	}
}
