/*
 * Gson deserializer for List fields that returns an empty list instead of an error whenever the
 * JSON is not an array or reading it fails.
 */
package com.calrato.wps.library.net.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List类型适配器
 */
public class ListDefaultAdapter implements JsonDeserializer<List<?>> {
	@Override
	public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {
			if (json.isJsonArray()) {
				JsonArray array = json.getAsJsonArray();
				// The element type comes from the declared generic type, e.g. Integer for
				// List<Integer>; a raw List type fails this cast and falls to the empty list.
				Type itemType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
				List list = new ArrayList();
				for (int i = 0; i < array.size(); i++) {
					// Each element goes back through the context, so any adapter registered for
					// the element type applies to it.
					list.add(context.deserialize(array.get(i), itemType));
				}
				return list;
			} else {
				// Collections.emptyList() is immutable, so callers must copy it before adding.
				return Collections.emptyList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}
}
