package com.talvirex.crypto;

public final class Cursor2 extends ByteWindow {

	public int	low;
	public int	high;

	public Cursor2(byte[] input, int limit) {
		super(input, limit);
		this.low = 0;
		this.high = 0;
	}

	public final void setValue(long value) {
		this.high = (int) (value >>> 32);
		this.low = (int) value;
	}
}
