/*
 * Encodes bytes as standard Base64 text with '=' padding; encodeBytes does the work and encode
 * wraps its chars in a String.
 */
package com.talvirex.crypto;

public final class Base642 {
	private static final char[]	alphabet	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
													.toCharArray();

	/**
	 * Maps each char code to its alphabet index, -1 for chars outside the alphabet, and '=' to 0.
	 */
	private static final int[]	decodeTable	= new int[256];
	static {
		for (int i = 0; i < 256; ++i) {
			decodeTable[i] = -1;
		}
		for (int i = 0, count = alphabet.length; i < count; ++i) {
			decodeTable[alphabet[i]] = i;
		}
		decodeTable['='] = 0;
	}

	private static char[] encodeBytes(byte[] data) {
		int len = data != null ? data.length : 0;
		if (len == 0) {
			return new char[0];
		} else {
			// fullLength is the largest multiple of 3 not above len, and outSize is 4 per started
			// 3-byte group; for len 5 these are 3 and 8.
			int fullLength = len / 3 * 3;
			int outSize = ((len - 1) / 3 + 1) << 2;
			char[] out = new char[outSize];
			for (int s = 0, d = 0; s < fullLength;) {
				int i = (data[s++] & 0xff) << 16 | (data[s++] & 0xff) << 8
						| data[s++] & 0xff;
				out[d++] = alphabet[i >>> 18 & 0x3f];
				out[d++] = alphabet[i >>> 12 & 0x3f];
				out[d++] = alphabet[i >>> 6 & 0x3f];
				out[d++] = alphabet[i & 0x3f];
			}
			int left = len - fullLength;
			if (left > 0) {
				// The trailing bytes sit at bit 10 and bit 2, so i >> 12 gives the top six bits;
				// one leftover byte yields two chars and '==', two yield three chars and '='.
				int i = (data[fullLength] & 0xff) << 10;
				if (left == 2)
					i |= (data[len - 1] & 0xff) << 2;
				out[outSize - 4] = alphabet[i >> 12];
				out[outSize - 3] = alphabet[i >>> 6 & 0x3f];
				out[outSize - 2] = left == 2 ? alphabet[i & 0x3f] : '=';
				out[outSize - 1] = '=';
			}
			return out;
		}
	}

	public static final String encode(byte[] data) {
		char[] chars = encodeBytes(data);
		return new String(chars);
	}
}
