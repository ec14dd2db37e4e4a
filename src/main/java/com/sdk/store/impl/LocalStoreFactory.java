/*
 * Picks the LocalStore implementation: HybridLocalStore when hybrid is set, otherwise
 * DefaultLocalStore. Both receive the same context, name and extra.
 */
package com.sdk.store.impl;

import android.content.Context;

import com.sdk.store.LocalStore;
import com.sdk.ipc.common.RequestExtra;

/**
 * 定制Store对象
 */
public final class LocalStoreFactory {

	public static LocalStore create(boolean hybrid, Context context, String name, RequestExtra extra) {
		if (hybrid) {
			return new HybridLocalStore(context, name, extra);
		} else {
			return new DefaultLocalStore(context, name, extra);
		}
	}

}
