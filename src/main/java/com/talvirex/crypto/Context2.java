/*
 * Pairs a Cursor2 built over the whole key with a 64-bit iv that starts at 0.
 */
package com.talvirex.crypto;

public final class Context2 {
	public Cursor2	schedule;
	public long		iv;

	public Context2(byte[] key) {
		this.iv = 0;
		this.schedule = new Cursor2(key, key.length);
	}
}
