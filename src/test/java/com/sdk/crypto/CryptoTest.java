/*
 * Checks the crypto helpers against the JDK. A value built by hand must come back through
 * HybridDecryptor: Base64 AES ciphertext, then "!", then Base64 of the RSA-encrypted Base64 text
 * of the AES key. Malformed values must give null. The Base64 codec is compared with
 * java.util.Base64, and the hex helper with fixed strings.
 */
package com.sdk.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.whitelist.HexUtil;

import org.junit.Test;

import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class CryptoTest {

	@Test
	public void hybridValuesForTheHoldersPublicKeyComeBack() throws Exception {
		RsaCipher rsa = RsaCipher.getInstance();
		SecretHolder holder = new SecretHolder(rsa);
		// a writer has only the encoded public key
		PublicKey publicKey = rsa.parsePublicKey(rsa.encodePublicKey(holder.getPublicKey()));

		SecretKey aesKey = KeyGenerator.getInstance("AES").generateKey();
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, aesKey);
		Cipher keyCipher = Cipher.getInstance("RSA");
		keyCipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// The data part comes first and the key part second; the AES key is Base64-encoded before
		// RSA encryption, so on that side the decryptor undoes two Base64 layers.
		String value = Base64.encodeToString(aes.doFinal("gold=120".getBytes()), false) + "!"
				+ Base64.encodeToString(keyCipher.doFinal(Base64.encodeToString(aesKey.getEncoded(), false).getBytes()), false);

		HybridDecryptor decryptor = new HybridDecryptor(holder, rsa);
		assertEquals("gold=120", decryptor.decrypt(value));
		// a key part that does not decrypt, or a part that is no Base64, gives no value
		assertNull(decryptor.decrypt(value.split("!")[0] + "!AAAA"));
		assertNull(decryptor.decrypt("abc!abc"));
		assertNull(decryptor.decrypt("abc!" + value.split("!")[1]));
		assertNull(decryptor.decrypt("no separator"));
		assertNull(decryptor.decrypt(null));
	}

	@Test
	public void base64MatchesTheStandardAndBreaksLongLines() {
		// Lengths 0 to 4 cover each padding case: 1 byte gives two "=", 2 bytes one, 3 bytes none,
		// 4 bytes a second group; 0xfb starts with the six bits 111110, which the standard
		// alphabet writes as "+".
		for (int len = 0; len <= 4; ++len) {
			byte[] data = Arrays.copyOf(new byte[] { (byte) 0xfb, 0x00, 0x7f, (byte) 0x80 }, len);
			String encoded = Base64.encodeToString(data, false);
			assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded);
			assertArrayEquals(data, Base64.decode(encoded.getBytes()));
			assertArrayEquals(data, Base64.decodeString(encoded));
		}
		byte[] longData = new byte[100];
		String lines = Base64.encodeToString(longData, true);
		// 100 bytes make 136 characters; with wrapping on, the first CRLF sits after 76 of them,
		// and decodeString has to skip it to get the bytes back.
		assertEquals(76, lines.indexOf("\r\n"));
		assertArrayEquals(longData, Base64.decodeString(lines));
		// Three characters are not a whole four-character group, so decode gives null rather than
		// a partial array.
		assertNull(Base64.decode("abc".getBytes()));
		assertEquals(0, Base64.decodeString(null).length);
		assertEquals(0, Base64.encode(null, false).length);
	}

	@Test
	public void hexIsTwoLowercaseCharactersABytes() {
		// Each byte becomes two lowercase digits with its leading zero kept, and 0xff and 0x80
		// print as unsigned, so five bytes give ten characters.
		assertEquals("000fff7f80", HexUtil.toHex(new byte[] { 0x00, 0x0f, (byte) 0xff, 0x7f, (byte) 0x80 }));
		assertEquals("", HexUtil.toHex(new byte[0]));
		assertNull(HexUtil.toHex(null));
	}
}
