package com.talvirex.crypto;

/**
 * Text form of binary request fields (the RSA-wrapped session key): two upper-case hexadecimal
 * digits per byte, so the value needs no escaping in a k=v body.
 */
public final class TextCodec {
	private static final char[]	digits	= "0123456789ABCDEF".toCharArray();

	public static String encodeBytes(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = digits[data[i] >>> 4 & 0xf];
			out[i * 2 + 1] = digits[data[i] & 0xf];
		}
		return new String(out);
	}
}
