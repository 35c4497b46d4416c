/*
 * Loads a key blob and uses it to transform data in blocks. The constructor checks the blob with
 * Header.verifyHeader, reads blockSize, rotates the key region left by one bit in place, then
 * reads two length-prefixed word tables into tables.exponent and tables.modulus. encode
 * length-prefixes the data, cuts it into chunks of blockSize minus four bytes and passes each
 * chunk's SignedBigInt through rsaPrivateEncrypt, concatenating the resulting bytes.
 */
package com.talvirex.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Encryptor {

	final class Header {
		public byte[]	key;
		public byte[]	salt;

		public Header() {
			this.salt = new byte[6];
			this.key = new byte[16];
		}

		public boolean verifyHeader(byte[] input, int limit) {
			// The fixed part is 30 bytes: six marker bytes, eight bytes from offset 6 and a
			// 16-byte digest from offset 14; limit may not exceed the array.
			if (limit < 6 + 4 * 2 + 4 * 4 || input == null || limit > input.length) {
				return false;
			}
			if (input[0] == 0x45 && input[1] == 0x4e && input[2] == 0x4f
					&& input[3] == 0x4b && input[4] == 0x45 && input[5] == 0x59) {
				byte[] actual = new byte[16];
				Md5 md5 = new Md5();
				// The digest covers bytes 30 up to limit minus one, as they are before the
				// constructor rotates them.
				int remaining = limit - (6 + 4 * 2 + 4 * 4);
				int offset = 30;
				while (md5.bufferLength != 0 && remaining > 0) {
					md5.update(input[offset]);
					++offset;
					--remaining;
				}
				// Whole four-byte words go straight to appendWord, which counts no bytes, so
				// byteCount is advanced here by hand; the last one to four bytes go through
				// update.
				while (remaining > md5.buffer.length) {
					md5.appendWord(input, offset);
					offset += md5.buffer.length;
					remaining -= md5.buffer.length;
					md5.byteCount += md5.buffer.length;
				}
				while (remaining > 0) {
					md5.update(input[offset]);
					++offset;
					--remaining;
				}
				md5.digest(actual);
				for (int i = 0; i < 16; i++) {
					if (input[i + 14] != actual[i]) {
						return false;
					}
				}
				return true;
			}
			return false;
		}
	}

	final class Tables {
		public SignedBigInt	exponent;
		public SignedBigInt	modulus;

		public Tables() {
			this.exponent = new SignedBigInt();
			this.modulus = new SignedBigInt();
		}
	}

	public int		blockSize;
	Tables	tables;

	/**
	 * Rewrites key bytes from offset 30 in place, so the caller's array changes.
	 */
	public Encryptor(byte[] key, int limit) throws IOException {
		Header header = new Header();
		if (!header.verifyHeader(key, limit)) {
			throw new IOException();
		}
		this.blockSize = IntCodec.readIntLE(key, 6);
		if (this.blockSize <= 4) {
			throw new IOException();
		}
		// Each byte takes the top bit of the byte after it and the last byte takes the top bit of
		// byte 30; bytes 80 01 become 00 03.
		byte carry = (byte) (((key[30] & 0x80) >> 7) & 1);
		for (int n = limit - (6 + 4 * 2 + 4 * 4) - 1; n >= 0; --n) {
			byte nextCarry = (byte) (((key[30 + n] & 0x80) >> 7) & 1);
			key[30 + n] = (byte) ((key[30 + n] << 1) | carry);
			carry = nextCarry;
		}
		this.tables = new Tables();
		int offset = 30;
		int wordCount = readTableLength(key, offset, limit);
		offset += 4;
		this.tables.exponent.readBytes(key, offset, wordCount * 4);
		offset += wordCount * 4;
		wordCount = readTableLength(key, offset, limit);
		offset += 4;
		this.tables.modulus.readBytes(key, offset, wordCount * 4);
	}

	private static int readTableLength(byte[] key, int offset, int limit) throws IOException {
		if (limit - offset < 4) {
			throw new IOException();
		}
		int wordCount = IntCodec.readIntLE(key, offset);
		if (wordCount < 0 || wordCount > (limit - offset - 4) / 4) {
			throw new IOException();
		}
		return wordCount;
	}

	public final byte[] encode(byte[] array) {
		// Room for a four-byte length prefix plus the data rounded up to a multiple of four; 5
		// bytes give 12, the last three zero.
		byte[] input = new byte[(array.length + 3) / 4 * 4 + 4];
		IntCodec.writeIntLE(input, 0, array.length);
		System.arraycopy(array, 0, input, 4, array.length);
		byte[] block = null;
		// Process the input in chunks of at most blockSize - 4 bytes.
		int inBlockSize = this.blockSize - 4;
		int inputSize = input.length;
		int offset = 0;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		while (inputSize > 0) {
			int bytesRead;
			SignedBigInt value;
			value = new SignedBigInt();
			bytesRead = inputSize > inBlockSize ? inBlockSize : inputSize;
			value.readBytes(input, offset, bytesRead);
			offset += bytesRead;
			inputSize -= bytesRead;
			block = rsaPrivateEncrypt(value, this.tables.exponent, this.tables.modulus).getBytes();
			output.write(block, 0, block.length);
		}
		return output.toByteArray();
	}

	private static SignedBigInt rsaPrivateEncrypt(SignedBigInt value, SignedBigInt exponent,
			SignedBigInt modulus) {
		MontgomeryContext ctx = new MontgomeryContext(modulus);
		SignedBigInt result = SignedBigInt.divide(SignedBigInt.times(value,
				ctx.R), ctx.n);
		result = ctx.modPow(result, exponent);
		result = SignedBigInt.times(result, ctx.Rinv);
		result = SignedBigInt.divide(result, ctx.n);
		return result;
	}

}
