/*
 * Asymmetric cipher contract: generate key pairs, decrypt a string with a private key, and turn
 * public keys into text and back.
 */
package com.sdk.crypto;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * 非对称加密服务接口
 */
public interface AsymmetricCipher {

	KeyPair generateKeyPair();

	String decrypt(String value, PrivateKey key);

	PublicKey parsePublicKey(String value);

	String encodePublicKey(PublicKey key);
}
