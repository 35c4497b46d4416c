/*
 * Extends ByteWindow with a 64-bit value held as two 32-bit halves.
 */
package com.talvirex.crypto;

public final class Cursor2 extends ByteWindow {

	public int	low;
	public int	high;

	public Cursor2(byte[] key, int keyLength) {
		super(key, keyLength);
		this.low = 0;
		this.high = 0;
	}

	/**
	 * Splits the value into its upper 32 bits in high and lower 32 bits in low; 0x100000002L gives
	 * high 1 and low 2.
	 */
	public final void setValue(long value) {
		this.high = (int) (value >>> 32);
		this.low = (int) value;
	}
}
