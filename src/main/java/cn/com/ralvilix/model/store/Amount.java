/*
 * Holds a float amount together with the number of decimals it prints with, and formats numbers
 * with fixed decimals and half-up rounding.
 */
package cn.com.ralvilix.model.store;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Amount extends Number implements Comparable {

	/**
	 * US symbols keep the decimal separator a dot whatever the device locale is.
	 */
	private static final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
	private static final DecimalFormat integerFormat = new DecimalFormat("##0", symbols);
	private static final DecimalFormat oneDecimalFormat = new DecimalFormat("##0.0", symbols);
	private static final DecimalFormat twoDecimalFormat = new DecimalFormat("##0.00", symbols);
	private static final DecimalFormat threeDecimalFormat = new DecimalFormat("##0.000", symbols);
	private static final DecimalFormat fourDecimalFormat = new DecimalFormat("##0.0000", symbols);

	static {
		integerFormat.setRoundingMode(RoundingMode.HALF_UP);
		oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		twoDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		threeDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		fourDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
	}

	public final float value;
	public final int precision;

	public Amount(float value, int precision) {
		this.value = value;
		this.precision = precision;
	}

	/**
	 * Picks the pattern for 0 to 4 decimals, two for any other precision, and moves v away from
	 * zero by a hundredth of its last digit before rounding, so a float stored just under a half
	 * still rounds up: 1.005 at precision 2 becomes about 1.0051 and prints "1.01", and -1.005
	 * prints "-1.01".
	 */
	public static String format(final double v, int precision) {
		DecimalFormat formatter;
		double diff;
		switch (precision) {
			case 0:
				formatter = integerFormat;
				diff = 0.01f;
				break;
			case 1:
				formatter = oneDecimalFormat;
				diff = 0.001f;
				break;
			case 2:
				formatter = twoDecimalFormat;
				diff = 0.0001f;
				break;
			case 3:
				formatter = threeDecimalFormat;
				diff = 0.00001f;
				break;
			case 4:
				formatter = fourDecimalFormat;
				diff = 0.000001f;
				break;
			default:
				formatter = twoDecimalFormat;
				diff = 0.0001f;
				break;
		}
		if (v == 0) {
			diff = 0;
		} else if (v < 0) {
			diff = -diff;
		}
		return formatter.format(v + diff);
	}

	@Override
	public int compareTo(Object o) {
		// An argument that is not an Amount throws ClassCastException.
		return compareValue((Amount)o);
	}

	@Override
	public int intValue() {
		// Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
		return (int)value;
	}

	@Override
	public long longValue() {
		return (long)value;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public float floatValue() {
		return value;
	}

	public int compareValue(Amount amount) {
		// Float.compare puts -0.0 below 0.0 and NaN above every other value.
		return Float.compare(value, amount.value);
	}

	@Override
	public String toString() {
		return format(value, precision);
	}

	public int signum() {
		return (int)(Math.signum(value));
	}

}
