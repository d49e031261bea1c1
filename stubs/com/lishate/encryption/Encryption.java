/*
 * Stand-in for the vendor's UDP library (com.lishate): both ends scramble each packet with the
 * key that init sets up, by XOR, so the same call scrambles and unscrambles.
 */
package com.lishate.encryption;

import java.nio.charset.StandardCharsets;

public class Encryption {
	private static byte[] key;

	public static void init() {
		key = "youyanji-hood".getBytes(StandardCharsets.US_ASCII);
	}

	public static byte[] scramble(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] ^= key[i % key.length];
		}
		return data;
	}
}
