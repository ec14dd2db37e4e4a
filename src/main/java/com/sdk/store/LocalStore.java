package com.sdk.store;

/**
 * 本地键值存储
 */
public interface LocalStore {

	void put(String key, String value);

	/**
	 * null when nothing is stored under key
	 */
	String get(String key);
}
