/*
 * Keeps string values in private SharedPreferences under the given name; a non-null extra is
 * written at construction, replacing any value already kept under its key.
 */
package com.sdk.store.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.ipc.common.RequestExtra;
import com.sdk.store.LocalStore;

/**
 * 明文存储: string values under name in the app's private storage, the extra among them.
 */
public class DefaultLocalStore implements LocalStore {

	private final SharedPreferences preferences;

	public DefaultLocalStore(Context context, String name, RequestExtra extra) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		if (extra != null) {
			put(extra.key, extra.value);
		}
	}

	@Override
	public void put(String key, String value) {
		// commit writes to disk on the calling thread before returning.
		preferences.edit().putString(key, value).commit();
	}

	@Override
	public String get(String key) {
		// The null default gives the LocalStore contract's null for a missing key.
		return preferences.getString(key, null);
	}
}
