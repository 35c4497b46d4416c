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
			if (limit < 6 + 4 * 2 + 4 * 4 || input == null || limit > input.length) {
				return false;
			}
			if (input[0] == 0x45 && input[1] == 0x4e && input[2] == 0x4f
					&& input[3] == 0x4b && input[4] == 0x45 && input[5] == 0x59) {
				byte[] actual = new byte[16];
				Md5 md5 = new Md5();
				int t0 = limit - (6 + 4 * 2 + 4 * 4);
				int t = 30;
				while (md5.bufferLength != 0 && t0 > 0) {
					md5.update(input[t]);
					++t;
					--t0;
				}
				while (t0 > md5.buffer.length) {
					md5.appendWord(input, t);
					t += md5.buffer.length;
					t0 -= md5.buffer.length;
					md5.byteCount += md5.buffer.length;
				}
				while (t0 > 0) {
					md5.update(input[t]);
					++t;
					--t0;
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
		public SignedBigInt	backward;
		public SignedBigInt	forward;

		public Tables() {
			this.backward = new SignedBigInt();
			this.forward = new SignedBigInt();
		}
	}

	public int		blockSize;
	Tables	tables;

	public Encryptor(byte[] key, int limit) throws IOException {
		Header header = new Header();
		if (!header.verifyHeader(key, limit)) {
			throw new IOException();
		}
		this.blockSize = IntCodec.readIntLE(key, 6);
		if (this.blockSize <= 4) {
			throw new IOException();
		}
		byte carry = (byte) (((key[30] & 0x80) >> 7) & 1);
		for (int n = limit - (6 + 4 * 2 + 4 * 4) - 1; n >= 0; --n) {
			byte carry1 = (byte) (((key[30 + n] & 0x80) >> 7) & 1);
			key[30 + n] = (byte) ((key[30 + n] << 1) | carry);
			carry = carry1;
		}
		this.tables = new Tables();
		int p = 30;
		int t = readTableLength(key, p, limit);
		p += 4;
		this.tables.backward.readBytes(key, p, t * 4);
		p += t * 4;
		t = readTableLength(key, p, limit);
		p += 4;
		this.tables.forward.readBytes(key, p, t * 4);
	}

	private static int readTableLength(byte[] key, int p, int limit) throws IOException {
		if (limit - p < 4) {
			throw new IOException();
		}
		int t = IntCodec.readIntLE(key, p);
		if (t < 0 || t > (limit - p - 4) / 4) {
			throw new IOException();
		}
		return t;
	}

	public final byte[] encode(byte[] array) {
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
			block = RSA_PrivateEncrypt(value, this.tables.backward, this.tables.forward).getBytes();
			output.write(block, 0, block.length);
		}
		return output.toByteArray();
	}

	private static SignedBigInt RSA_PrivateEncrypt(SignedBigInt v, SignedBigInt keyInv,
			SignedBigInt key) {
		MontgomeryContext ctx = new MontgomeryContext(key);
		SignedBigInt result = SignedBigInt.divide(SignedBigInt.times(v,
				ctx.R), ctx.n);
		result = ctx.modPow(result, keyInv);
		result = SignedBigInt.times(result, ctx.Rinv);
		result = SignedBigInt.divide(result, ctx.n);
		return result;
	}

}
