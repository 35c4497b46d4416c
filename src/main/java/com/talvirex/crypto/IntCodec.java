/*
 * Reads and writes 32-bit ints as four bytes at an offset with no bounds checks, so offset through
 * offset plus 3 must lie inside the array.
 */
package com.talvirex.crypto;

public final class IntCodec {

	public static int readIntLE(byte[] bytes, int offset) {
		int acc = 0;
		// Masking with 0xff stops a negative byte from sign-extending over the bits already
		// gathered; bytes 01 00 00 00 read as 1.
		acc = acc << 8 | bytes[offset + 3] & 0xff; // most significant
		acc = acc << 8 | bytes[offset + 2] & 0xff;
		acc = acc << 8 | bytes[offset + 1] & 0xff;
		acc = acc << 8 | bytes[offset + 0] & 0xff; // least significant
		return acc;
	}

	public static void writeIntLE(byte[] bytes, int offset, int value) {
		bytes[offset + 3] = (byte) (value >>> 24 & 0xff);
		bytes[offset + 2] = (byte) (value >>> 16 & 0xff);
		bytes[offset + 1] = (byte) (value >>> 8 & 0xff);
		bytes[offset + 0] = (byte) (value >>> 0 & 0xff);
	}

	// big-endian

	public static int readIntBE(byte[] bytes, int offset) {
		// The same bytes 01 00 00 00 read as 0x01000000 here, since the byte at offset is most
		// significant.
		int acc = 0;
		acc = acc << 8 | bytes[offset + 0] & 0xff; // most significant
		acc = acc << 8 | bytes[offset + 1] & 0xff;
		acc = acc << 8 | bytes[offset + 2] & 0xff;
		acc = acc << 8 | bytes[offset + 3] & 0xff; // least significant
		return acc;
	}

}
