/*
 * Converts between objects and JSON through one shared Gson instance, which Gson allows across
 * threads.
 */
package com.rallemex.amen.util;

import com.google.gson.Gson;

/**
 * JSON 与对象互转（Gson）。
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
