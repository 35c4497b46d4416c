package com.talvirex.crypto;

public class LimbArray
{
	/**
	 * Each limb holds an unsigned 32-bit value in a long, least significant limb first; only the
	 * first size entries count.
	 */
	public long [] limbs;
	public int capacity = 0;
	public int size = 0;

	private static long shiftLeft16(long a)
	{
		return a << 16 & 0xFFFFFFFFL;
	}


	public final long get(int i)
	{
		// Limbs at or past size read as zero, so callers may index beyond the stored length.
		return i >= size ? 0 : limbs[i];
	}

	/**
	 * Grows only; only the first size limbs are copied and the rest of the new array starts at
	 * zero.
	 */
	public final void ensureCapacity(int minCapacity)
	{
		if (minCapacity <= this.capacity) return;
		long [] newLimbs = new long[minCapacity];
		for (int j = 0; j < this.size; j++)
			newLimbs[j] = limbs[j];
		limbs = newLimbs;
		this.capacity = minCapacity;
	}


	public final void set(int i, long x)
	{
		if (i < this.size)
		{
			this.limbs[i] = x;
			// Writing zero drops trailing zero limbs so size never counts a zero top limb.
			if (x == 0)
				while (this.size > 0 && this.limbs[this.size - 1] == 0)
					this.size--;
		}
		else if (x != 0)
		{
			// Writing zero past size is a no-op; a nonzero value extends size to i + 1.
			ensureCapacity(i + 1);
			this.limbs[i] = x;
			this.size = i + 1;
		}
	}

	// multiply x * y, capping the result at 2^nbits
	public final void multiplyMod2Pow(LimbArray x, LimbArray y, int nbits)
	{
		long t, u;
		int i, j;
		/*
		 *    Number of 32-bit limbs needed to hold nbits.
		 */
		int limbCount = (nbits + 32 - 1) / 32;
		/*
		 *    Initialise the result array to all zeros.
		 */
		ensureCapacity(limbCount);
		for (i = 0; i < limbCount; i++)
			this.limbs[i] = 0;

		int xsize = x.size > limbCount ? limbCount : x.size;
		for (i = 0; i < xsize; i++)
		{
			long xi = x.limbs[i];

			int tSize = i + y.size > limbCount ? limbCount : i + y.size;
			for (j = i, u = 0; j < tSize; j++)
			{
				long rj = this.limbs[j];
				long yji = y.limbs[j - i];
				/*
				 *    Multiply in 16-bit halves so that every partial product
				 *    fits in 32 bits, collecting the carries in u.
				 */
				t = (rj + u) & 0xFFFFFFFFL;
				long carry = (t < u ? 1 : 0); // carry out from rj + u

				// Each 16x16-bit product is at most 0xFFFE0001, so it fits in 32 bits. A sum that
				// wraps ends up smaller than an addend, which is how each carry is detected.
				final long yLow = yji & 0xffff;
				final long xiLow = xi & 0xffff;
				final long lowProduct = (yLow * xiLow) & 0xFFFFFFFFL;
				t = (t + lowProduct) & 0xFFFFFFFFL;
				final long xiHigh = xi >> 16;
				final long crossProduct1 = (yLow * xiHigh) & 0xFFFFFFFFL;
				u = (carry + (t < lowProduct ? 1 : 0) + (crossProduct1 >> 16)) & 0xFFFFFFFFL;
				final long crossProduct1Shifted = shiftLeft16(crossProduct1);
				t = (t + crossProduct1Shifted) & 0xFFFFFFFFL;
				final long yHigh = yji >> 16;
				final long crossProduct2 = (xiLow * yHigh) & 0xFFFFFFFFL;
				u = (((u + (t < crossProduct1Shifted ? 1 : 0)) & 0xFFFFFFFFL) + (crossProduct2 >> 16)) & 0xFFFFFFFFL;
				final long crossProduct2Shifted = shiftLeft16(crossProduct2);
				t = (t + crossProduct2Shifted) & 0xFFFFFFFFL;
				u = (((u + (t < crossProduct2Shifted ? 1 : 0)) & 0xFFFFFFFFL) + ((yHigh * xiHigh) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
				this.limbs[j] = t;
			}

			//  if we have a final carry to propagate...
			for (; u > 0 && j < limbCount; j++)
			{
				this.limbs[j] += u;
				this.limbs[j] &= 0xFFFFFFFFL;
				if (this.limbs[j] < u)
				{
					u = 1;
				}
				else
				{
					u = 0;
				}
			}
		}
		/*
		 *    Calculate how many bits we need to use in the topmost limb
		 */
		int topBits = nbits % 32;
		if (topBits > 0)
		{
			this.limbs[limbCount - 1] &= (long) ((1 << topBits) - 1);
		}
		/*
		 *    Recalculate the effective size of the array.
		 */
		while (limbCount > 0 && this.limbs[limbCount - 1] == 0)
		{
			limbCount--;
		}
		this.size = limbCount;

	}

}
