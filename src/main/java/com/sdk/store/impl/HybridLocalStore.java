/*
 * Encrypts each value with a fresh AES key, encrypts that key with RSA for the key pair this
 * instance holds, and keeps both parts as one string in a DefaultLocalStore. get hands the stored
 * string to HybridDecryptor, built on the same SecretHolder.
 */
package com.sdk.store.impl;

import android.content.Context;

import com.sdk.crypto.Base64;
import com.sdk.crypto.HybridDecryptor;
import com.sdk.crypto.RsaCipher;
import com.sdk.crypto.SecretHolder;
import com.sdk.ipc.common.RequestExtra;
import com.sdk.store.LocalStore;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 混合加密存储: each value is kept as "AES密文!RSA加密的AES密钥" for this store's own key pair and
 * read back through HybridDecryptor.
 */
public class HybridLocalStore implements LocalStore {

	/**
	 * Field initializers run before the constructor body, so the key pair and decryptor exist by
	 * the time the extra is put.
	 */
	private final SecretHolder holder = new SecretHolder(RsaCipher.getInstance());
	private final HybridDecryptor decryptor = new HybridDecryptor(holder, RsaCipher.getInstance());
	private final LocalStore store;

	public HybridLocalStore(Context context, String name, RequestExtra extra) {
		// The inner store gets no extra, so the extra is written once, encrypted, by the put
		// below.
		store = new DefaultLocalStore(context, name, null);
		if (extra != null) {
			put(extra.key, extra.value);
		}
	}

	/**
	 * The public key that values are encrypted for, for whoever writes to this store.
	 */
	public String getPublicKey() {
		return RsaCipher.getInstance().encodePublicKey(holder.getPublicKey());
	}

	@Override
	public void put(String key, String value) {
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			keyGen.init(128);
			SecretKey aesKey = keyGen.generateKey();
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.ENCRYPT_MODE, aesKey);
			Cipher rsa = Cipher.getInstance("RSA");
			rsa.init(Cipher.ENCRYPT_MODE, holder.getPublicKey());
			// RSA encrypts the Base64 text of the AES key, not its raw bytes.
			String encodedKey = Base64.encodeToString(aesKey.getEncoded(), false);
			store.put(key, Base64.encodeToString(aes.doFinal(value.getBytes()), false) + "!"
					+ Base64.encodeToString(rsa.doFinal(encodedKey.getBytes()), false));
		} catch (GeneralSecurityException e) {
			// Wrapped unchecked so put keeps the LocalStore signature, which declares no checked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String get(String key) {
		return decryptor.decrypt(store.get(key));
	}
}
