/*
 * Computes an MD5 digest incrementally: update collects bytes in a four-byte buffer, each full
 * buffer becomes a little-endian word through appendWord, and every 16 words run transform, which
 * folds them into state0 to state3 and clears the word array. digest pads, appends the bit length,
 * writes the 16-byte result and resets, so one instance can hash several messages in turn. buffer,
 * bufferLength, byteCount and appendWord are package-visible, letting same-package code feed whole
 * words directly as long as it keeps byteCount in step and the buffer is empty.
 */
package com.talvirex.crypto;

/**
 * MD5 Message-Digest Algorithm (RFC 1321).
 */
public final class Md5 {
	/**
	 * Message words of the current 64-byte block; slots not yet filled stay zero because reset and
	 * transform clear them.
	 */
	private int[]	words;
	byte[]			buffer	= new byte[4];
	/**
	 * Bytes pending in buffer, from 0 to 3 between calls.
	 */
	int				bufferLength;
	/**
	 * Total message bytes taken in so far, used for the length field.
	 */
	long			byteCount;
	private int		state0;
	private int		state1;
	private int		state2;
	private int		state3;
	/**
	 * Number of filled slots in words, 0 to 15 between calls.
	 */
	private int		wordCount;

	public Md5() {
		this.words = new int[16];
		this.bufferLength = 0;
		reset();

	}

	/**
	 * Takes one byte; every fourth byte flushes the buffer as a word, which in turn may run
	 * transform.
	 */
	public final void update(byte b) {
		this.buffer[this.bufferLength++] = b;
		if (this.bufferLength == this.buffer.length) {
			appendWord(this.buffer, 0);
			this.bufferLength = 0;
		}
		++this.byteCount;
	}

	/**
	 * Packs four bytes from offset with the first byte lowest; it changes neither byteCount nor
	 * buffer, so it must only be called while no bytes are pending or words would go out of order.
	 */
	final void appendWord(byte[] input, int offset) {
		this.words[this.wordCount++] = input[offset + 0] & 0xff
				| (input[offset + 1] & 0xff) << 8
				| (input[offset + 2] & 0xff) << 16
				| (input[offset + 3] & 0xff) << 24;
		if (this.wordCount == 16)
			transform();
	}

	private static void writeLE(int value, byte[] output, int offset) {
		output[offset + 0] = (byte) value;
		output[offset + 1] = (byte) (value >>> 8);
		output[offset + 2] = (byte) (value >>> 16);
		output[offset + 3] = (byte) (value >>> 24);
	}

	public final int digest(byte[] output) {
		// The length is captured before padding because every padding update also raises
		// byteCount.
		long bitCount = this.byteCount << 3;
		update((byte) 0x80);
		// Pads with zeros up to the next word boundary after the 0x80 marker.
		while (this.bufferLength != 0) {
			update((byte) 0);
		}
		// Slots 14 and 15 hold the 64-bit length, so with 15 words filled the block is hashed
		// first and the length goes into a fresh zeroed block; 55 message bytes fit in one block,
		// while 56 need two.
		if (this.wordCount > 14)
			transform();
		this.words[14] = (int) (bitCount & 0xffffffff);
		this.words[15] = (int) (bitCount >>> 32);
		transform();
		// The state words are written least significant byte first; output needs room for 16
		// bytes, the count returned.
		writeLE(this.state0, output, 0);
		writeLE(this.state1, output, 4);
		writeLE(this.state2, output, 8);
		writeLE(this.state3, output, 12);
		// Resetting here readies the instance for a new message.
		reset();
		return 16;
	}

	private void reset() {
		this.byteCount = 0L;
		this.bufferLength = 0;
		for (int i = 0; i < this.buffer.length; ++i) {
			this.buffer[i] = 0;
		}
		this.state0 = 0x67452301;
		this.state1 = 0xefcdab89;
		this.state2 = 0x98badcfe;
		this.state3 = 0x10325476;
		for (int i = 0; i < this.words.length; ++i) {
			this.words[i] = 0;
		}
		this.wordCount = 0;
	}

	/**
	 * Runs four rounds of 16 steps over words, each step mixing one word and one constant into a
	 * rotating register, then adds the registers to the chaining state and empties the word slots.
	 */
	private void transform() {
		int a0 = this.state0;
		int b0 = this.state1;
		int c0 = this.state2;
		int d0 = this.state3;
		a0 = b0 + rotateLeft((a0 + selectFn(b0, c0, d0) + this.words[0] + 0xd76aa478), 7);
		d0 = a0 + rotateLeft((d0 + selectFn(a0, b0, c0) + this.words[1] + 0xe8c7b756), 12);
		c0 = d0 + rotateLeft((c0 + selectFn(d0, a0, b0) + this.words[2] + 0x242070db), 17);
		b0 = c0 + rotateLeft((b0 + selectFn(c0, d0, a0) + this.words[3] + 0xc1bdceee), 22);
		a0 = b0 + rotateLeft((a0 + selectFn(b0, c0, d0) + this.words[4] + 0xf57c0faf), 7);
		d0 = a0 + rotateLeft((d0 + selectFn(a0, b0, c0) + this.words[5] + 0x4787c62a), 12);
		c0 = d0 + rotateLeft((c0 + selectFn(d0, a0, b0) + this.words[6] + 0xa8304613), 17);
		b0 = c0 + rotateLeft((b0 + selectFn(c0, d0, a0) + this.words[7] + 0xfd469501), 22);
		a0 = b0 + rotateLeft((a0 + selectFn(b0, c0, d0) + this.words[8] + 0x698098d8), 7);
		d0 = a0 + rotateLeft((d0 + selectFn(a0, b0, c0) + this.words[9] + 0x8b44f7af), 12);
		c0 = d0 + rotateLeft((c0 + selectFn(d0, a0, b0) + this.words[10] + 0xffff5bb1), 17);
		b0 = c0 + rotateLeft((b0 + selectFn(c0, d0, a0) + this.words[11] + 0x895cd7be), 22);
		a0 = b0 + rotateLeft((a0 + selectFn(b0, c0, d0) + this.words[12] + 0x6b901122), 7);
		d0 = a0 + rotateLeft((d0 + selectFn(a0, b0, c0) + this.words[13] + 0xfd987193), 12);
		c0 = d0 + rotateLeft((c0 + selectFn(d0, a0, b0) + this.words[14] + 0xa679438e), 17);
		b0 = c0 + rotateLeft((b0 + selectFn(c0, d0, a0) + this.words[15] + 0x49b40821), 22);
		a0 = b0 + rotateLeft((a0 + selectByDFn(b0, c0, d0) + this.words[1] + 0xf61e2562), 5);
		d0 = a0 + rotateLeft((d0 + selectByDFn(a0, b0, c0) + this.words[6] + 0xc040b340), 9);
		c0 = d0 + rotateLeft((c0 + selectByDFn(d0, a0, b0) + this.words[11] + 0x265e5a51), 14);
		b0 = c0 + rotateLeft((b0 + selectByDFn(c0, d0, a0) + this.words[0] + 0xe9b6c7aa), 20);
		a0 = b0 + rotateLeft((a0 + selectByDFn(b0, c0, d0) + this.words[5] + 0xd62f105d), 5);
		d0 = a0 + rotateLeft((d0 + selectByDFn(a0, b0, c0) + this.words[10] + 0x02441453), 9);
		c0 = d0 + rotateLeft((c0 + selectByDFn(d0, a0, b0) + this.words[15] + 0xd8a1e681), 14);
		b0 = c0 + rotateLeft((b0 + selectByDFn(c0, d0, a0) + this.words[4] + 0xe7d3fbc8), 20);
		a0 = b0 + rotateLeft((a0 + selectByDFn(b0, c0, d0) + this.words[9] + 0x21e1cde6), 5);
		d0 = a0 + rotateLeft((d0 + selectByDFn(a0, b0, c0) + this.words[14] + 0xc33707d6), 9);
		c0 = d0 + rotateLeft((c0 + selectByDFn(d0, a0, b0) + this.words[3] + 0xf4d50d87), 14);
		b0 = c0 + rotateLeft((b0 + selectByDFn(c0, d0, a0) + this.words[8] + 0x455a14ed), 20);
		a0 = b0 + rotateLeft((a0 + selectByDFn(b0, c0, d0) + this.words[13] + 0xa9e3e905), 5);
		d0 = a0 + rotateLeft((d0 + selectByDFn(a0, b0, c0) + this.words[2] + 0xfcefa3f8), 9);
		c0 = d0 + rotateLeft((c0 + selectByDFn(d0, a0, b0) + this.words[7] + 0x676f02d9), 14);
		b0 = c0 + rotateLeft((b0 + selectByDFn(c0, d0, a0) + this.words[12] + 0x8d2a4c8a), 20);
		// The third round mixes with plain xor of the three registers.
		a0 = b0 + rotateLeft((a0 + (b0 ^ c0 ^ d0) + this.words[5] + 0xfffa3942), 4);
		d0 = a0 + rotateLeft((d0 + (a0 ^ b0 ^ c0) + this.words[8] + 0x8771f681), 11);
		c0 = d0 + rotateLeft((c0 + (d0 ^ a0 ^ b0) + this.words[11] + 0x6d9d6122), 16);
		b0 = c0 + rotateLeft((b0 + (c0 ^ d0 ^ a0) + this.words[14] + 0xfde5380c), 23);
		a0 = b0 + rotateLeft((a0 + (b0 ^ c0 ^ d0) + this.words[1] + 0xa4beea44), 4);
		d0 = a0 + rotateLeft((d0 + (a0 ^ b0 ^ c0) + this.words[4] + 0x4bdecfa9), 11);
		c0 = d0 + rotateLeft((c0 + (d0 ^ a0 ^ b0) + this.words[7] + 0xf6bb4b60), 16);
		b0 = c0 + rotateLeft((b0 + (c0 ^ d0 ^ a0) + this.words[10] + 0xbebfbc70), 23);
		a0 = b0 + rotateLeft((a0 + (b0 ^ c0 ^ d0) + this.words[13] + 0x289b7ec6), 4);
		d0 = a0 + rotateLeft((d0 + (a0 ^ b0 ^ c0) + this.words[0] + 0xeaa127fa), 11);
		c0 = d0 + rotateLeft((c0 + (d0 ^ a0 ^ b0) + this.words[3] + 0xd4ef3085), 16);
		b0 = c0 + rotateLeft((b0 + (c0 ^ d0 ^ a0) + this.words[6] + 0x04881d05), 23);
		a0 = b0 + rotateLeft((a0 + (b0 ^ c0 ^ d0) + this.words[9] + 0xd9d4d039), 4);
		d0 = a0 + rotateLeft((d0 + (a0 ^ b0 ^ c0) + this.words[12] + 0xe6db99e5), 11);
		c0 = d0 + rotateLeft((c0 + (d0 ^ a0 ^ b0) + this.words[15] + 0x1fa27cf8), 16);
		b0 = c0 + rotateLeft((b0 + (c0 ^ d0 ^ a0) + this.words[2] + 0xc4ac5665), 23);
		// The fourth round mixes with c xor (b or not d).
		a0 = b0 + rotateLeft((a0 + ((~d0 | b0) ^ c0) + this.words[0] + 0xf4292244), 6);
		d0 = a0 + rotateLeft((d0 + ((~c0 | a0) ^ b0) + this.words[7] + 0x432aff97), 10);
		c0 = d0 + rotateLeft((c0 + ((~b0 | d0) ^ a0) + this.words[14] + 0xab9423a7), 15);
		b0 = c0 + rotateLeft((b0 + ((~a0 | c0) ^ d0) + this.words[5] + 0xfc93a039), 21);
		a0 = b0 + rotateLeft((a0 + ((~d0 | b0) ^ c0) + this.words[12] + 0x655b59c3), 6);
		d0 = a0 + rotateLeft((d0 + ((~c0 | a0) ^ b0) + this.words[3] + 0x8f0ccc92), 10);
		c0 = d0 + rotateLeft((c0 + ((~b0 | d0) ^ a0) + this.words[10] + 0xffeff47d), 15);
		b0 = c0 + rotateLeft((b0 + ((~a0 | c0) ^ d0) + this.words[1] + 0x85845dd1), 21);
		a0 = b0 + rotateLeft((a0 + ((~d0 | b0) ^ c0) + this.words[8] + 0x6fa87e4f), 6);
		d0 = a0 + rotateLeft((d0 + ((~c0 | a0) ^ b0) + this.words[15] + 0xfe2ce6e0), 10);
		c0 = d0 + rotateLeft((c0 + ((~b0 | d0) ^ a0) + this.words[6] + 0xa3014314), 15);
		b0 = c0 + rotateLeft((b0 + ((~a0 | c0) ^ d0) + this.words[13] + 0x4e0811a1), 21);
		a0 = b0 + rotateLeft((a0 + ((~d0 | b0) ^ c0) + this.words[4] + 0xf7537e82), 6);
		d0 = a0 + rotateLeft((d0 + ((~c0 | a0) ^ b0) + this.words[11] + 0xbd3af235), 10);
		c0 = d0 + rotateLeft((c0 + ((~b0 | d0) ^ a0) + this.words[2] + 0x2ad7d2bb), 15);
		b0 = c0 + rotateLeft((b0 + ((~a0 | c0) ^ d0) + this.words[9] + 0xeb86d391), 21);
		this.state0 += a0;
		this.state1 += b0;
		this.state2 += c0;
		this.state3 += d0;
		this.wordCount = 0;
		for (int i = 0; i < this.words.length; ++i) {
			this.words[i] = 0;
		}
	}

	private static int rotateLeft(int operand, int bits) {
		// Valid for bits 1 to 31; every shift amount used in transform is in that range.
		return operand << bits | operand >>> 32 - bits;
	}

	private static int selectFn(int b, int c, int d) {
		// Takes each bit from c where b is set and from d where b is clear.
		return ~b & d | b & c;
	}

	private static int selectByDFn(int b, int c, int d) {
		// Takes each bit from b where d is set and from c where d is clear.
		return d & b | c & ~d;
	}
}
