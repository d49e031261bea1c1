package com.fenterio.youyanji.utils;

public class IBturnback {
	/**
	 * Splits a status byte into its bits as "0" or "1": s[i] is bit i, s[0] the lowest and s[7]
	 * the sign bit.
	 */
	public static String[] tobyteBit(byte b) {
		String[] s = new String[8];
		for (int i = 0; i < 8; i++) {
			s[i] = String.valueOf((b >> i) & 1);
		}
		return s;
	}
}
