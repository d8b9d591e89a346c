/*
 * Converts between JSON text, org.json objects and Java maps. stringToJson parses text and falls
 * back to an empty object on null or bad input, and jsonToMap walks the keys recursively so nested
 * objects become nested HashMaps; jsonStringToMap chains the two. mapToJsonString goes the other
 * way, writing each nested Map as its JSON text.
 */
package com.obdavex.youli.platform.help;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYJsonUtil {

	public static Map jsonStringToMap(String jsonString) {
		return jsonToMap(stringToJson(jsonString));
	}

	public static HashMap jsonToMap(JSONObject jsonObj) {
		HashMap<String, Object> map = null;
		if (jsonObj != null) {
			map = new HashMap<String, Object>();
			try {
				// A JSONException here is swallowed, so the map keeps whatever entries were added
				// before it.
				Iterator<String> keysItr = jsonObj.keys();
				while (keysItr.hasNext()) {
					String key = keysItr.next();
					Object value = jsonObj.get(key);
					// Only JSONObject values recurse; arrays and other values are stored as the
					// library returns them.
					if (value instanceof JSONObject) {
						value = jsonToMap((JSONObject) value);
					}
					map.put(key, value);
				}
			} catch (JSONException e) {
			}
		}
		return map;
	}

	public static String mapToJsonString(Map<String, Object> map) {
		try {

			JSONObject json = new JSONObject();
			String key;
			Object value;
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				key = iterator.next();
				value = map.get(key);
				// A nested map is stored as a string value, so a map holding a:{b:1} produces the
				// text {"a":"{\"b\":1}"} rather than a nested object.
				if (map.get(key) instanceof Map) {
					Map<String, Object> newMap = (Map<String, Object>) map.get(key);
					value = mapToJsonString(newMap);
				}
				json.put(key, value);
			}
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when a put throws; the stack trace is printed and the caller gets null.
		return null;
	}

	public static JSONObject stringToJson(String string) {
		JSONObject jsonObj = new JSONObject();
		if (string != null) {
			try {
				jsonObj = new JSONObject(string);
			} catch (JSONException e) {
			}
		}
		return jsonObj;
	}

	public static String JsonToString(JSONObject json) {
		String str = "";
		if (json != null) {
			str = json.toString();
		}
		return str;
	}
}
