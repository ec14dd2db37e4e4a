/*
 * Asks the given cipher for one key pair when built and hands out its private and public halves,
 * which stay fixed afterwards.
 */
package com.sdk.crypto;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * 持有由非对称加密服务生成的密钥对
 */
public class SecretHolder {

	private final KeyPair keyPair;

	public SecretHolder(AsymmetricCipher cipher) {
		this.keyPair = cipher.generateKeyPair();
	}

	public PrivateKey getPrivateKey() {
		return keyPair.getPrivate();
	}

	public PublicKey getPublicKey() {
		return keyPair.getPublic();
	}
}
