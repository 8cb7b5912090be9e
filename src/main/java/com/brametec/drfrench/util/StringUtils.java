/*
 * Null-tolerant emptiness checks and a fixed sixteen-byte UTF-8 encoding of a string.
 */
package com.brametec.drfrench.util;

import java.io.UnsupportedEncodingException;

public class StringUtils {
	private static final int BLOCK_SIZE = 16;

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	public static byte[] toPaddedBytes(final String str) {
		byte[] value = new byte[BLOCK_SIZE];

		try {
			byte[] bytes = str.getBytes("UTF-8");

			// Copies at most sixteen bytes and zero-fills the rest: "abc" gives its three bytes
			// then thirteen zeros.
			for (int i = 0; i < BLOCK_SIZE; i++) {
				if (bytes.length >= i+1) value[i] = bytes[i];
				else value[i] = 0x00;
			}
		}
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

		return value;
	}
}
