/*
 * Implements the asymmetric cipher contract with RSA. It generates 2048-bit key pairs, decrypts
 * Base64 ciphertext with a private key, and converts public keys to and from Base64 X.509
 * encoding. Callers obtain the one shared object through getInstance, and the class keeps no other
 * state. Each operation prints and swallows its checked exceptions and returns null instead.
 */
package com.sdk.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA直接加密处理
 */
public final class RsaCipher implements AsymmetricCipher {

	private static RsaCipher instance;

	private RsaCipher(){

	}

	public static RsaCipher getInstance(){
		// Creates the shared object on first call; later calls reuse it.
		if(instance == null){
			instance = new RsaCipher();
		}
		return instance;
	}

	@Override
	public KeyPair generateKeyPair() {
		KeyPairGenerator kpg;
		KeyPair kp = null;
		try {
			kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(2048);
			kp = kpg.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null if the RSA algorithm is unavailable.
		return kp;
	}

	@Override
	public String decrypt(String value, PrivateKey key) {
		if (value == null) return null;
		byte[] cipherData = Base64.decode(value.getBytes());
		if (cipherData == null) return null;
		byte[] decryptedData = null;
		Cipher cipher;
		try {
			// "RSA" with no mode or padding uses the provider's default transformation, so the
			// sender must have encrypted with the same default.
			cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, key);
			decryptedData = cipher.doFinal(cipherData);
			// Plaintext bytes become text with the platform default charset. In HybridDecryptor
			// this text is read as a Base64 AES key.
			return new String(decryptedData);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public PublicKey parsePublicKey(String value) {
		if (value == null)
			return null;
		// Expects Base64 of an X.509 SubjectPublicKeyInfo, the form encodePublicKey produces.
		byte[] rsaKey = Base64.decodeString(value);
		PublicKey publicKey = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(rsaKey);
			publicKey = keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return publicKey;
	}

	@Override
	public String encodePublicKey(PublicKey key) {
		if (key == null)
			return null;
		byte[] pbBytes = key.getEncoded();
		// Written without line breaks, so the key is one line that parsePublicKey can read back.
		return Base64.encodeToString(pbBytes, false);
	}
}
