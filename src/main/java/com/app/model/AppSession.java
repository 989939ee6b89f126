/*
 * Process-wide singleton, made on the first getInstance, holding a refresh-pending flag and a
 * key-value cache; get with remove true takes the value out, so the next get gives null.
 */
package com.app.model;

import java.util.HashMap;

/**
 * 会话: 待刷新标志和会话缓存
 */
public class AppSession {
	/**
	 * StubTest clears this field by reflection, by its name.
	 */
	private static AppSession instance = null;
	private boolean refreshPending = false;
	private HashMap<String, Object> cache = new HashMap<String, Object>();

	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	public boolean isRefreshPending() {
		return refreshPending;
	}

	public void setRefreshPending(boolean refreshPending) {
		this.refreshPending = refreshPending;
	}

	public void put(String key, Object value) {
		cache.put(key, value);
	}

	/**
	 * @param remove true 时取出后删除
	 */
	public Object get(String key, boolean remove) {
		return remove ? cache.remove(key) : cache.get(key);
	}
}
