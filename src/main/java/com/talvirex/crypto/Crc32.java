package com.talvirex.crypto;

public final class Crc32 {

	private static int[]	crcTable;
	static {
		int[] table = new int[256];
		for (int n = 0; n < 256; ++n) {
			int c = n;
			for (int k = 8; --k >= 0;) {
				if ((c & 1) != 0) {
					c = 0xedb88320 ^ c >>> 1;
				} else {
					c = c >>> 1;
				}
			}
			table[n] = c;
		}
		crcTable = table;
	}

	private static int crcUpdate(byte[] buffer, int offset, int count) {
		int c = 0xffffffff;
		int e = offset + count;
		for (int n = offset; n < e; ++n) {
			c = crcTable[(c ^ buffer[n]) & 0xff] ^ c >>> 8;
		}
		return c;
	}

	public static int crc32(byte[] buffer) {
		return 0xffffffff ^ crcUpdate(buffer, 0, buffer.length);
	}

	/**
	 * Compute CRC of {@code length} bytes, skipping the first eight bytes.
	 */
	public static int crc32Tail(byte[] buffer, int length) {
		return 0xffffffff ^ crcUpdate(buffer, 4 * 2, length);
	}
}
