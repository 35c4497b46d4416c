package com.talvirex.crypto;

public final class Context2 {
	public Cursor2	cursor;
	public long		position;

	public Context2(byte[] input) {
		this.position = 0;
		this.cursor = new Cursor2(input, input.length);
	}
}
