/*
 * Checks that LocalStoreFactory.create picks a store by its boolean. With false, values are
 * written as they are into the SharedPreferences file of the given name. With true, they are
 * written in a two-part "!" form yet read back unchanged. Both stores answer the RequestExtra pair
 * through get without any put.
 */
package com.sdk.store.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sdk.ipc.common.RequestExtra;
import com.sdk.store.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreFactoryTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void defaultStoreKeepsValuesAndTheExtra() {
		LocalStore store = LocalStoreFactory.create(false, context, "plain", new RequestExtra("channel", "7"));
		store.put("uid", "u1");
		assertEquals("u1", store.get("uid"));
		assertEquals("7", store.get("channel"));
		assertNull(store.get("missing"));
		assertEquals("u1", context.getSharedPreferences("plain", Context.MODE_PRIVATE).getString("uid", null));
	}

	@Test
	public void hybridStoreKeepsValuesEncryptedAndGivesThemBack() {
		LocalStore store = LocalStoreFactory.create(true, context, "hybrid", new RequestExtra("channel", "7"));
		store.put("token", "secret-token");
		assertEquals("secret-token", store.get("token"));
		assertEquals("7", store.get("channel"));
		String kept = context.getSharedPreferences("hybrid", Context.MODE_PRIVATE).getString("token", null);
		assertNotEquals("secret-token", kept);
		// One "!" splits the kept text into exactly two parts, the same shape HybridDecryptor
		// reads in CryptoTest.
		assertEquals(2, kept.split("!").length);
	}
}
