/*
 * Computes the reflected CRC-32 with polynomial 0xedb88320 from a 256-entry table built once at
 * class load.
 */
package com.talvirex.crypto;

public final class Crc32 {

	private static int[]	crcTable;
	static {
		int[] table = new int[256];
		for (int n = 0; n < 256; ++n) {
			int crc = n;
			for (int k = 8; --k >= 0;) {
				if ((crc & 1) != 0) {
					crc = 0xedb88320 ^ crc >>> 1;
				} else {
					crc = crc >>> 1;
				}
			}
			table[n] = crc;
		}
		crcTable = table;
	}

	private static int crcUpdate(byte[] buffer, int offset, int count) {
		// The register starts as all ones and is returned uninverted; both public methods apply
		// the final inversion by xor with all ones.
		int crc = 0xffffffff;
		int end = offset + count;
		for (int n = offset; n < end; ++n) {
			crc = crcTable[(crc ^ buffer[n]) & 0xff] ^ crc >>> 8;
		}
		return crc;
	}

	public static int crc32(byte[] buffer) {
		return 0xffffffff ^ crcUpdate(buffer, 0, buffer.length);
	}

	/**
	 * Compute CRC of {@code length} bytes, skipping the first eight bytes.
	 */
	public static int crc32Tail(byte[] buffer, int length) {
		// buffer must hold at least length plus eight bytes, else the loop reads past its end.
		return 0xffffffff ^ crcUpdate(buffer, 4 * 2, length);
	}
}
