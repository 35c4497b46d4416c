/*
 * Formats scaled decimals with a Chinese magnitude word after the number.
 */
package com.talvirex.table;

public final class  ChineseScaledDecimal extends ScaledDecimal
{


	public ChineseScaledDecimal()
	{
		super();
	}

	public ChineseScaledDecimal(final int value, final int scale)
	{
		super(value,scale);
	}


	public ChineseScaledDecimal(final int packed)
	{
		super(packed);
	}



	/**
	 * Scale 1 appends 万 and scale 2 appends 亿, e.g. value 125 with scale 1 prints 12.5万.
	 */
	public final String toString()
	{
		if (this.scale == 0)
			return String.valueOf(this.value);
		final StringBuffer text = super.formatDecimal();
		if (this.scale == 1)text.append("万");
		else if (this.scale == 2) text.append("亿");
		return text.toString();
	}
}
