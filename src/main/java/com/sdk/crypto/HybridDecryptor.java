/*
 * Decrypts text made of an AES ciphertext and an asymmetrically encrypted AES key, joined by '!'.
 * The key part is opened with the holder's private key and then used as the Base64 AES key for the
 * first part.
 */
package com.sdk.crypto;

/**
 * Hybrid 混合解密服务类
 */
public class HybridDecryptor {

	private final SecretHolder keyHolder;

	private final AesCipher aes;

	private final AsymmetricCipher asymmetric;

	public HybridDecryptor(SecretHolder holder, AsymmetricCipher cipher) {
		this.keyHolder = holder;
		this.asymmetric = cipher;
		this.aes = new AesCipher();
	}

	/**
	 * 输入格式为 "AES密文!RSA加密的AES密钥"
	 */
	public String decrypt(String value) {
		if (value == null)
			return null;
		String[] parts = value.split("!");
		// "X!Y" passes, while "X", "X!" and "X!Y!Z" all return null.
		if (2 != parts.length) return null;
		String key = asymmetric.decrypt(parts[1], keyHolder.getPrivateKey());
		if (key == null) return null;
		return new AesCipher(key).decrypt(parts[0]);
	}

	public SecretHolder getKeyHolder() {
		return keyHolder;
	}

	public AsymmetricCipher getAsymmetric() {
		return asymmetric;
	}
}
