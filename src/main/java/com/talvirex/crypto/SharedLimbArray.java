/*
 * Holds an unsigned magnitude as 32-bit limbs stored in longs, least significant limb first.
 * setValue, add and subtract trim the result so that the top limb is nonzero and zero has size 0.
 * Compare and add work limb by limb from the sizes. divide builds the quotient one bit at a time,
 * from the top bit of x down.
 */
package com.talvirex.crypto;

/**
 * Magnitude of a SignedBigInt. share counts the extra SignedBigInt holders of this array; a
 * holder calls SignedBigInt.unshare() before changing it.
 */
public final class SharedLimbArray extends LimbArray
{
	public int share = 0;

	public final void setValue(long x)
	{
		ensureCapacity(2);
		// Example: x = 0x100000005 gives the limbs [5, 1].
		this.limbs[0] = x & 0xFFFFFFFFL;
		this.limbs[1] = x >>> 32;
		this.size = 2;
		trim();
	}

	public final void copyFrom(LimbArray x)
	{
		ensureCapacity(x.size);
		for (int i = 0; i < x.size; i++)
			this.limbs[i] = x.limbs[i];
		this.size = x.size;
	}

	public final boolean isZero()
	{
		return this.size == 0;
	}

	public final long bitLength()
	{
		if (this.size == 0) return 0;
		// Example: size 2 with a top limb of 1 gives 32 + 1 = 33 bits.
		return 32L * (this.size - 1) + (64 - Long.numberOfLeadingZeros(this.limbs[this.size - 1]));
	}

	public final int compareMagnitude(LimbArray y)
	{
		if (this.size != y.size) return this.size > y.size ? 1 : -1;
		for (int i = this.size - 1; i >= 0; i--)
			if (this.limbs[i] != y.limbs[i]) return this.limbs[i] > y.limbs[i] ? 1 : -1;
		return 0;
	}

	public final void addMagnitude(LimbArray y)
	{
		int n = Math.max(this.size, y.size);
		ensureCapacity(n + 1);
		long carry = 0;
		for (int i = 0; i < n; i++)
		{
			long s = get(i) + y.get(i) + carry;
			this.limbs[i] = s & 0xFFFFFFFFL;
			carry = s >>> 32;
		}
		this.limbs[n] = carry;
		this.size = n + 1;
		trim();
	}

	/** this -= y; this must not be smaller than y. */
	public final void subtractMagnitude(LimbArray y)
	{
		long borrow = 0;
		for (int i = 0; i < this.size; i++)
		{
			long d = this.limbs[i] - y.get(i) - borrow;
			// A negative difference borrows 1 from the next limb, and the mask keeps the low 32
			// bits. This is why this must not be smaller than y.
			borrow = d < 0 ? 1 : 0;
			this.limbs[i] = d & 0xFFFFFFFFL;
		}
		trim();
	}

	/** this = x / y and remainder = x mod y, by shift and subtract; y must not be zero. */
	public final void divide(LimbArray x, LimbArray y, SharedLimbArray remainder)
	{
		SharedLimbArray q = new SharedLimbArray();
		SharedLimbArray r = new SharedLimbArray();
		q.setValue(0L);
		r.setValue(0L);
		for (int bit = x.size * 32 - 1; bit >= 0; bit--)
		{
			// Example 13 / 3: the remainder runs 1, 3 (less 3, which sets quotient bit 2), 0, 1,
			// giving 4 remainder 1.
			r.shiftLeftOne((x.limbs[bit / 32] >>> (bit % 32)) & 1);
			if (r.compareMagnitude(y) >= 0)
			{
				r.subtractMagnitude(y);
				q.set(bit / 32, q.get(bit / 32) | 1L << (bit % 32));
			}
		}
		copyFrom(q);
		remainder.copyFrom(r);
	}

	private void shiftLeftOne(long lowBit)
	{
		ensureCapacity(this.size + 1);
		long carry = lowBit;
		for (int i = 0; i < this.size; i++)
		{
			long v = this.limbs[i] << 1 | carry;
			carry = v >>> 32;
			this.limbs[i] = v & 0xFFFFFFFFL;
		}
		if (carry != 0) this.limbs[this.size++] = carry;
	}

	private void trim()
	{
		while (this.size > 0 && this.limbs[this.size - 1] == 0)
			this.size--;
	}
}
