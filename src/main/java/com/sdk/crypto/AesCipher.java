/*
 * Decrypts Base64 text with AES in ECB mode and PKCS5 padding, using either a freshly generated
 * 128-bit key or a key passed in as Base64. Both constructors set the single key field that
 * decrypt reads. Failures print a stack trace and come back as a null result instead of an
 * exception.
 */
package com.sdk.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密服务类
 */
public class AesCipher {

	private SecretKey key = null;

	/**
	 * Draws a random 128-bit key from a SHA1PRNG source. If either algorithm is unavailable, key
	 * stays null.
	 */
	public AesCipher() {
		KeyGenerator keyGen;
		try {
			keyGen = KeyGenerator.getInstance("AES");
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			keyGen.init(128, random);
			key = keyGen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public AesCipher(String encodedKey) {
		// The key length is whatever the decoded bytes give. A length AES rejects surfaces only
		// later, as an InvalidKeyException caught in decrypt.
		byte[] keyBytes = Base64.decode(encodedKey.getBytes());
		key = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
	}

	public String decrypt(String value) {
		if (value == null)
			return null;
		// Null here means the count of significant input characters is not a multiple of four.
		byte[] encrypted = Base64.decode(value.getBytes());
		if (encrypted == null)
			return null;
		Cipher cipher;
		String result = null;
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decrypted = cipher.doFinal(encrypted);
			// Bytes are turned into text with the platform default charset.
			result = new String(decrypted);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		return result;
	}
}
