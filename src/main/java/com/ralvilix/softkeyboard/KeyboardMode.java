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

	// The names the screens and the keyboard panel use for these modes.
	/** 成交量 (volume keyboard) */
	public static final int QUANTITY = MODE_1;
	public static final int REDEEM_AMOUNT = MODE_1;
	/** 股票价格 (price keyboard, with a decimal point) */
	public static final int PRICE = MODE_2;
	public static final int PROTECT_PRICE = MODE_2;
	public static final int AMOUNT = MODE_2;
	public static final int DECIMAL = MODE_2;
	/** 股票代码 (stock code digits, switching to letters) */
	public static final int STOCK_CODE = MODE_4;
	public static final int MODE_STOCK_NUMBER = MODE_4;
	public static final int MODE_STOCK_CHARACTER = MODE_3;
	/** 文本 (letters switching to digits: agreement numbers, seats, accounts) */
	public static final int TEXT = MODE_3;
	/** 股票代码纯数字 (stock code digits only) */
	public static final int MODE_STOCK = MODE_5;
	/** 纯数字 (digits with a next key) */
	public static final int NUMERIC = MODE_6;
	public static final int DIGIT = MODE_6;
	public static final int INTEGER = MODE_6;
	public static final int SERIAL_NUMBER = MODE_6;
	public static final int OFFER_CODE = MODE_6;
	public static final int ACTIVE_CODE = MODE_6;
	/** 密码: shuffled digits and the letters they switch to */
	public static final int MODE_NUMBER = MODE_8;
	public static final int MODE_CHARACTER = MODE_9;
	/** 密码: digits in order and the cached letters they switch to */
	public static final int MODE_EXTRA_NUMBER = MODE_10;
	public static final int MODE_EXTRA_CHARACTER = MODE_11;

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
