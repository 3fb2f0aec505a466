/*
 * Process-wide wrapper around an ACache store. init must run before getInstance, which otherwise
 * throws, and getCacheKey turns a request's URL and maps into a fixed key for putCache and
 * loadCache.
 */
package com.oblania.daoxila.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class CacheUtils {

	private static CacheUtils instance = null;
	private ACache mCache;

	public CacheUtils(Context context) {
		mCache = ACache.get(context);
	}

	public static void init(Context context) {
		// Each call replaces the singleton with a new wrapper.
		instance = new CacheUtils(context);
	}

	public static CacheUtils getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Call init method first");
		}
		return instance;
	}

	public void putCache(String key, String value) {
		System.out.println("putCache======" + value);
		mCache.put(key, value);
	}

	public String loadCache(String key) {
		return mCache.getAsString(key);
	}

	public String getCacheKey(String url, HashMap<String, String> header, HashMap<String, List<String>> body,
			HashMap<String, List<String>> files) {
		// Null maps are skipped, so a null map and an empty map give different keys: an empty
		// HashMap appends "{}".
		if (header != null) {
			url += header.toString();
		}
		if (body != null) {
			url += body.toString();
		}
		if (files != null) {
			url += files.toString();
		}
		System.out.println("key======" + url);
		return StringUtils.createMD5(url);
	}

}
