/*
 * Represents a decimal as an int value with a count of decimal places, meaning value / 10^scale.
 * Comparison aligns scales in long arithmetic, the Number conversions divide by the matching power
 * of ten, and formatDecimal inserts the decimal point into the digit string for toString and
 * subclasses.
 */
package com.talvirex.table;

public class ScaledDecimal extends Number implements Comparable
{
	public static final ScaledDecimal ZERO = new ScaledDecimal();

	/**
	 * 小数位数
	 */

	public final int scale;
	/**
	 * 分量
	 */
	public final int value;


	/**
	 * Powers of ten indexed by scale, covering the allowed scales 0 to 5.
	 */
	public static final int [] POWERS_OF_TEN = { 1, 10, 100, 1000, 10000, 100000};




	/**
	 * Multiplies the lower-scale value by 10^difference in long, so 15 at scale 1 against 2 at
	 * scale 0 compares 15 with 20 and returns -1.
	 */
	public int compareTo(Object obj)
	{
		ScaledDecimal other = (ScaledDecimal) obj;
		int scaleDiff = this.scale - other.scale;
		if (scaleDiff >= 0)
		{
			return Long.signum((long) this.value - (long) other.value * POWERS_OF_TEN[scaleDiff]);
		}
		else
		{
			return Long.signum((long) this.value * POWERS_OF_TEN[-scaleDiff] - (long) other.value);
		}
	}

	public ScaledDecimal()
	{
		this.value = this.scale = 0;
	}

	public ScaledDecimal(final int value, final int scale)
	{
		// Rejects scales above 5, the largest index of POWERS_OF_TEN.
		if (scale > 5) throw new IllegalArgumentException("Unit exceed max Unit 5");
		this.value = value;
		this.scale = scale;
	}




	/**
	 * Packed form: packed mod 4 (made non-negative) is the scale and the rest is the value, e.g. 13
	 * gives scale 1 and value 3, and -3 gives scale 1 and value -1.
	 */
	public ScaledDecimal(final int packed)
	{
		int remainder = packed % 4;
		if (remainder < 0)
		{
			remainder += 4;
			this.scale = remainder;
		}
		else
		{
			this.scale = remainder;
		}
		this.value = (packed - this.scale) / 4;
	}


	public int intValue()
	{
		// Integer division truncates toward zero, e.g. -15 at scale 1 gives -1.
		return this.value / POWERS_OF_TEN[this.scale];
	}

	public long longValue()
	{
		return (long) this.value / POWERS_OF_TEN[this.scale];
	}


	public double doubleValue()
	{
		return (double) this.value / POWERS_OF_TEN[this.scale];
	}

	public float floatValue()
	{
		return (float) this.value / POWERS_OF_TEN[this.scale];
	}


	public boolean equals(final Object obj)
	{
		if (obj instanceof ScaledDecimal)
		{
			ScaledDecimal other = (ScaledDecimal) obj;
			// Equality needs the same value and scale, so 10 at scale 1 differs from 1 at scale 0
			// even though compareTo returns 0.
			return this.value == other.value && this.scale == other.scale;
		}
		else return false;
	}

	public int hashCode()
	{
		return 31 * this.value + this.scale;
	}


	public String toString()
	{
		if (this.scale == 0)
			return String.valueOf(this.value);
		else
			return formatDecimal().toString();
	}

	protected final StringBuffer formatDecimal()
	{
		final String digits = String.valueOf(this.value);
		final int digitCount = digits.length();
		final boolean signed = this.value < 0;
		final int signLength = signed ? 1 : 0;
		if (this.scale == 0)
			return new StringBuffer(digits);
		else if (digitCount - signLength > this.scale)
		{
			// With more digits than places the point goes scale characters from the end, e.g. 125
			// at scale 2 gives 1.25.
			final StringBuffer text = new StringBuffer(digitCount + 1);
			text.append(digits);
			text.insert(digitCount - this.scale, '.');
			return text;

		}
		else
		{
			// Pads leading zeros after "0.", e.g. value -5 with scale 3 gives "-0.005"; signLength
			// keeps the minus sign in front.
			final int complementZero = this.scale - (digitCount - signLength);
			final StringBuffer text = new StringBuffer(digitCount + complementZero + 2);
			text.append(digits);
			switch (complementZero)
			{
				case 0:
					text.insert(signLength, "0.");
					break;
				case 1:
					text.insert(signLength, "0.0");
					break;
				case 2:
					text.insert(signLength, "0.00");
					break;
				case 3:
					text.insert(signLength, "0.000");
					break;
				case 4:
					text.insert(signLength, "0.0000");
					break;
				case 5:
					text.insert(signLength, "0.00000");
					break;
			}
			return text;
		}
	}
}
