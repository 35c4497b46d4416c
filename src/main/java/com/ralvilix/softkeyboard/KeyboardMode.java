package com.ralvilix.softkeyboard;

public final class KeyboardMode {
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;
	public static final int MODE_7 = 7;
	public static final int MODE_8 = 8;
	public static final int MODE_9 = 9;
	public static final int MODE_10 = 10;
	public static final int MODE_11 = 11;

	private static final int[] MODES = new int[] { MODE_1, MODE_2, MODE_3, MODE_4, MODE_5, MODE_6, MODE_7, MODE_8,
			MODE_9, MODE_10, MODE_11 };

	/**
	 * Returns a copy, so callers cannot change the shared MODES array.
	 */
	public static int[] getModes() {
		// Each call allocates a new array; cache the result if it is read often.
		return MODES.clone();
	}

	protected KeyboardMode() {
	}
}
