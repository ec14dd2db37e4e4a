/*
 * Converts between bytes and standard Base64 (A–Z, a–z, 0–9, '+', '/' and '=' padding), optionally
 * wrapping encoded output in CRLF lines of 76 characters. A static table maps each character code
 * to its 6-bit value, or to -1 for characters outside the alphabet. Both decoders skip any -1
 * character, so line breaks and other separators are ignored. decode reads raw bytes and
 * decodeString reads a String with the same algorithm; encodeToString wraps encode.
 */
package com.sdk.crypto;

import java.util.Arrays;

/**
 * Base64 编码类，支持标准编码解码
 */
public class Base64 {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Indexed by character code 0–255. '=' maps to 0, so padding counts toward the length check
	 * but adds no bits.
	 */
	private static final int[] DECODE_TABLE = new int[256];

	static {
		Arrays.fill(DECODE_TABLE, -1);
		for (int i = 0, iS = ALPHABET.length; i < iS; i++)
			DECODE_TABLE[ALPHABET[i]] = i;
		DECODE_TABLE['='] = 0;
	}

	public static final char[] encode(byte[] data, boolean lineBreaks) {
		final int len = (data != null) ? data.length : 0;
		if (len == 0)
			return new char[0];
		final int len32 = len / 3 * 3;
		// With 5 input bytes, len32 is 3 (one full group) and len43 is 8 output characters.
		final int len43 = ((len - 1) / 3 + 1) << 2;
		// Adds one CRLF pair per full 76-character line before the last: for len43 of 152, (151 /
		// 76) << 1 reserves 2 extra characters.
		char[] out = new char[len43 + (lineBreaks ? ((len43 - 1) / 76 << 1) : 0)];

		int ip = 0;
		int op = 0;
		int count = 0;
		while (ip < len32) {
			int i0 = data[ip++] & 0xff;
			int i1 = data[ip++] & 0xff;
			int i2 = data[ip++] & 0xff;
			// Packs three bytes into 24 bits, then emits four 6-bit indexes from the high end.
			int o0 = i0 << 16 | i1 << 8 | i2;
			out[op++] = ALPHABET[o0 >>> 18 & 0x3f];
			out[op++] = ALPHABET[o0 >>> 12 & 0x3f];
			out[op++] = ALPHABET[o0 >>> 6 & 0x3f];
			out[op++] = ALPHABET[o0 & 0x3f];

			// 每 76 个字符插入一次换行
			if (lineBreaks && ++count == 19 && op < out.length - 2) {
				// The op bound keeps a CRLF from being written after the final line, since the
				// size formula reserves no room for it.
				out[op++] = '\r';
				out[op++] = '\n';
				count = 0;
			}
		}

		final int len3 = len - len32;
		if (len3 > 0) {
			int i0 = data[len32] & 0xff;
			int i1 = len3 == 2 ? (data[len - 1] & 0xff) : 0;
			// The 1 or 2 leftover bytes are placed so the top 6 bits sit at bit 12. For the single
			// byte 0x4D, o0 is 0x4D << 10, which gives indexes 19 and 16, so the output is "TQ==".
			int o0 = i0 << 10 | i1 << 2;
			out[out.length - 4] = ALPHABET[o0 >> 12];
			out[out.length - 3] = ALPHABET[o0 >>> 6 & 0x3f];
			out[out.length - 2] = len3 == 2 ? ALPHABET[o0 & 0x3f] : '=';
			out[out.length - 1] = '=';
		}
		return out;
	}

	public static final byte[] decode(byte[] bs) {
		int len = bs.length, blen = 0;
		for (int i = 0; i < len; i++)
			if (DECODE_TABLE[bs[i] & 0xff] < 0) blen++;
		// Only characters that have a table value count toward this check, so input with
		// separators still passes.
		if ((len - blen) % 4 != 0)
			return null;

		int eof = 0;
		int et = len;
		// Walks back from the end over '=' and other characters with no bits, counting each '=' so
		// that padding bytes are left out of the output.
		for (; et > 1 && DECODE_TABLE[bs[--et] & 0xff] <= 0; )
			if (bs[et] == '=') eof++;

		// For "TQ==", 4 significant characters give 4 * 6 / 8 = 3 bytes, minus 2 for the padding,
		// so 1 byte.
		int olen = (((len - blen) * 6) >> 3) - eof;
		byte[] out = new byte[olen];

		int ip = 0;
		int op = 0;

		while (op < olen) {
			int buf = 0;
			// Collects four data characters. For each skipped one, i is stepped back so it does
			// not use up a slot.
			for (int i = 0; i < 4; ) {
				int b = DECODE_TABLE[bs[ip++] & 0xff];
				if (b < 0) {
					i--;
				} else {
					buf |= b << (18 - i * 6);
				}
				i++;
			}

			out[op++] = (byte) (buf >> 16);
			// These checks drop the bytes that only padding supplied, so exactly olen bytes are
			// written.
			if (op < olen) {
				out[op++] = (byte) (buf >> 8);
				if (op < olen) {
					out[op++] = (byte) (buf);
				}
			}
		}
		return out;
	}

	public static final String encodeToString(byte[] data, boolean lineBreaks){
		return new String(encode(data, lineBreaks));
	}

	/**
	 * Null or empty input gives an empty array. Every character must be below 256 because it
	 * indexes the table directly.
	 */
	public static final byte[] decodeString(String value){
		int len = 0;
		if(value != null)
			len = value.length();
		if (len == 0)
			return new byte[0];
		int blen = 0;
		for (int i = 0; i < len; i++)
			if (DECODE_TABLE[value.charAt(i)] < 0) blen++;
		if ((len - blen) % 4 != 0)
			return null;

		int eof = 0;
		int et = len;
		for (; et > 1 && DECODE_TABLE[value.charAt(--et)] <= 0; )
			if (value.charAt(et) == '=') eof++;

		int olen = (((len - blen) * 6) >> 3) - eof;
		byte[] out = new byte[olen];

		int ip = 0;
		int op = 0;

		while (op < olen) {
			int buf = 0;
			for (int i = 0; i < 4; ) {
				int b = DECODE_TABLE[value.charAt(ip++)];
				if (b < 0) {
					i--;
				} else {
					buf |= b << (18 - i * 6);
				}
				i++;
			}

			out[op++] = (byte) (buf >> 16);
			if (op < olen) {
				out[op++] = (byte) (buf >> 8);
				if (op < olen) {
					out[op++] = (byte) (buf);
				}
			}
		}
		return out;
	}
}
