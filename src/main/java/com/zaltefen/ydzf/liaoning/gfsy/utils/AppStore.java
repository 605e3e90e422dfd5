/*
 * Process-wide key/value cache held in a static HashMap. getAppStore lazily creates a single
 * instance without locking, but the cache methods are static and work without it. A key that was
 * never added, or was removed, reads as null.
 */
package com.zaltefen.ydzf.liaoning.gfsy.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用的缓存
 * 
 * @ClassName: AppStore
 *
 */
public class AppStore {

	private static AppStore instance;
	
	private static Map<String,Object> cache = new HashMap<String,Object>();
	
	public static AppStore getAppStore() {
		
		if(instance==null)
			instance = new AppStore();
		
		return instance;
	}
	
	public static void addCache(String key,Object value) {
		cache.put(key, value);
	}
	
	public static void removeCache(String key) {
		cache.remove(key);
	}
	
	public static Object getCache(String key) {
		return cache.get(key);
	}
}
