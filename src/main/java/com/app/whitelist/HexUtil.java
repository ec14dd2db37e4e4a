/*
 * Converts a byte array to a lowercase hex string with two characters per byte, high nibble first;
 * a null array yields null.
 */
package com.app.whitelist;

public class HexUtil {
	private static final String hexchar = "0123456789abcdef";

	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder(2 * bytes.length);
		for (byte b : bytes) {
			stringBuilder.append(hexchar.charAt((b & 0xF0) >> 4)).append(hexchar.charAt(b & 0xF));
		}
		return stringBuilder.toString();
	}
}
