/*
 * Keeps signed integers of any size as a magnitude plus a negative flag, with magnitudes shared
 * copy-on-write: copying only raises the magnitude's share count, and the add, subtract and
 * readBytes paths call unshare before writing so other holders stay unchanged. Addition and
 * subtraction reduce to magnitude add or subtract after comparing signs and sizes, and modInverse
 * is built from times, minus and the magnitude divide.
 */
package com.talvirex.crypto;

public final class SignedBigInt
{
	public static final SignedBigInt ZERO = new SignedBigInt();


	public static boolean greaterOrEqual(final SignedBigInt x, final SignedBigInt y)
	{
		return x.compareSigned(y) >= 0;
	}

	public static boolean lessThan(final SignedBigInt x, final SignedBigInt y)
	{
		return x.compareSigned(y) < 0;
	}


	public final void readBytes(final byte[] buffer, final int offset, final int count)
	{
		// Rounds the byte count up to whole 4-byte limbs, e.g. count 5 gives 2 limbs.
		int realCount = (count + 3) / 4;
		final long [] temp = new long[realCount];
		for (int i = 0, pos = offset; i < realCount; i++, pos+=4)
		{
			temp[i] = IntCodec.readIntLE(buffer, pos);
			// Turns a negative int into its unsigned 32-bit value, so every limb lies in
			// 0..2^32-1.
			if (temp[i] < 0) temp[i] = temp[i] + 0x100000000L;
		}
		unshare();
		this.magnitude.size = 0;
		for (int i = 0; i < realCount; i++)
			magnitude.set(i, temp[i]);

	}

	
	public final byte [] getBytes()
	{
		// Emits four bytes per limb in limb order, so a zero-size magnitude gives an empty array.
		byte [] buffer = new byte[this.magnitude.size * 4];
		for (int i = 0, offset = 0; i < this.magnitude.size; i++, offset += 4)
		{
			final long l = this.magnitude.limbs[i];
			IntCodec.writeIntLE(buffer, offset, (int)l);
		}
		return buffer;
	}

	// give this number its own copy of a shared magnitude before changing it
	public final void unshare()
	{
		// A positive share count means other numbers hold this magnitude; this one drops its share
		// and switches to a private copy.
		if (this.magnitude.share > 0)
		{
			this.magnitude.share--;
			SharedLimbArray copy = new SharedLimbArray();
			copy.copyFrom(this.magnitude);
			this.magnitude = copy;
		}
	}

	public SharedLimbArray magnitude = new SharedLimbArray();

	public int negative = 0;

	public SignedBigInt()
	{
		this.magnitude.setValue(0L);
	}

	public SignedBigInt(final long x)
	{
		this.magnitude.setValue(x);
	}

	public SignedBigInt(final SignedBigInt x)
	{
		this.magnitude.setValue(0L);
		shareWith(x);
	}

	private void shareWith(final SignedBigInt x)
	{
		// Releases the share on the current magnitude before adopting x's, keeping both counts
		// consistent.
		if (this.magnitude.share > 0) this.magnitude.share--;
		this.magnitude = x.magnitude;
		this.magnitude.share++;
		this.negative = x.negative;
	}


	public final void add(final SignedBigInt n)
	{
		SignedBigInt temp;
		SignedBigInt y = n;
		// With differing signs the larger magnitude keeps its sign: for 3 + (-5) this takes -5's
		// magnitude and sign, loops once with y = 3, and subtracts to get -2.
		for (; this.negative != y.negative; y = temp)
		{
		/*
		 *    Adding numbers of different signs? Change it into a subtract
		 */
			if (this.magnitude.compareMagnitude(y.magnitude) >= 0)
			{
				unshare();
				this.magnitude.subtractMagnitude(y.magnitude);
				return;
			}
			temp = new SignedBigInt(this);
			shareWith(y);
		}
		unshare();
		this.magnitude.addMagnitude(y.magnitude);
	}

	public final void subtract(final SignedBigInt n)
	{
		/*
		 *    Subtracting numbers of different signs? Change it into an add.
		 */
		if (this.negative != n.negative)
		{
			unshare();
			this.magnitude.addMagnitude(n.magnitude);
			return;
		}

		/*
		 *    Subtracting a value of no greater magnitude? Subtract the magnitudes directly.
		 */
		if (this.magnitude.compareMagnitude(n.magnitude) >= 0)
		{
			unshare();
			this.magnitude.subtractMagnitude(n.magnitude);
			return;
		}

		/*
		 *    Otherwise compute n - this and flip the sign.
		 */
		final SignedBigInt temp = new SignedBigInt(this);
		// Takes n's value, subtracts the old value and flips the sign: 3 - 5 becomes 5 - 3 = 2,
		// then -2.
		shareWith(n);
		subtract(temp);
		this.negative = 1 - this.negative;
		return;
	}

	public static SignedBigInt minus(final SignedBigInt x, final SignedBigInt y)
	{
		final SignedBigInt s = new SignedBigInt(x);
		s.subtract(y);
		return s;
	}

	public static SignedBigInt times(final SignedBigInt x, final SignedBigInt y)
	{
		final SignedBigInt r = new SignedBigInt();
		// The bit limit is the sum of both bit lengths, enough for the whole product, e.g. 5 * 7
		// gets 3 + 3 = 6 bits and 35 fits.
		r.magnitude.multiplyMod2Pow(x.magnitude,y.magnitude, (int) (x.magnitude.bitLength() + y.magnitude.bitLength() & 0xFFFFFFFFL));
		r.negative = x.negative ^ y.negative;
		return r;
	}

	public static SignedBigInt divide(final SignedBigInt x, final SignedBigInt y)
	{
		final SignedBigInt result = new SignedBigInt();
		new SharedLimbArray().divide(x.magnitude,y.magnitude,result.magnitude);
		result.negative = x.negative;
		return result;
	}

	private int compareSigned(final SignedBigInt x)
	{
		// A zero flagged negative counts as non-negative; when both sides are negative the
		// magnitude order is reversed.
		boolean left = this.negative > 0 && !this.magnitude.isZero();
		boolean right = x.negative > 0 && !x.magnitude.isZero();
		if (left == right) return left ? x.magnitude.compareMagnitude(this.magnitude) : this.magnitude.compareMagnitude(x.magnitude);
		else return left ? -1 : 1;
	}


	/**
	 * Keeps prevRemainder equal to r*x mod n each round, starting from n = 0*x and x = 1*x, and
	 * stops when the remainder reaches zero.
	 */
	public static SignedBigInt modInverse(final SignedBigInt x, final SignedBigInt n)
	{
		SignedBigInt nextRemainder;
		SignedBigInt newt;

		SignedBigInt t = new SignedBigInt(1L);
		SignedBigInt r = new SignedBigInt(0L);
		SignedBigInt prevRemainder = new SignedBigInt(n);
		SignedBigInt remainder = new SignedBigInt(x);
		while (remainder.compareSigned(ZERO)!= 0)
		{
			SignedBigInt q = new SignedBigInt();
			SharedLimbArray temp = new SharedLimbArray();
			q.magnitude.divide(prevRemainder.magnitude, remainder.magnitude, temp);
			q.negative = prevRemainder.negative ^ remainder.negative;

			nextRemainder = minus(prevRemainder, times(q, remainder));
			newt = minus(r, times(t, q));
			prevRemainder = remainder;
			remainder = nextRemainder;
			r = t;
			t = newt;
		}
		// Brings a negative coefficient into range by adding n once, e.g. -2 with n = 7 becomes 5.
		if (lessThan(r, ZERO))
		{
			r.add(n);
		}
		return r;
	}

}
