/*
 * Raises numbers to powers modulo a fixed n with Montgomery reduction: the constructor fixes R,
 * R^-1 and n' once, and modPow runs a square-and-multiply loop in which every product goes through
 * montgomeryMultiply, which reuses the scratch fields tempA and tempB.
 */
package com.talvirex.crypto;

public final class MontgomeryContext
{

	public MontgomeryContext(SignedBigInt n) {
		this.n = new SignedBigInt(n);
		this.nBits = 0;
		this.R = new SignedBigInt(1L);
		// Doubles R until it reaches n, so for n = 13, R = 16 and nBits = 4.
		while (SignedBigInt.lessThan(this.R, n)) {
			this.R.add(this.R);
			this.nBits++;
		}
		/* get R^-1 */
		this.Rinv = SignedBigInt.modInverse(SignedBigInt.minus(this.R, this.n), this.n);
		/* n' = -(n^-1) mod r */
		this.nPrime = SignedBigInt.minus(this.R, SignedBigInt.modInverse(this.n, this.R));
	}

	SignedBigInt n;
	private int nBits;
	public SignedBigInt R = new SignedBigInt(), Rinv = new SignedBigInt();
	private SignedBigInt nPrime = new SignedBigInt();
	private SignedBigInt tempA = new SignedBigInt(), tempB = new SignedBigInt();

	/**
	 * Replaces x with m*n + x*y shifted right by nBits, where m = (x*y mod R) * n' mod R, then
	 * subtracts n at most once.
	 */
	private void montgomeryMultiply(SignedBigInt x, SignedBigInt y) {
		this.tempA.magnitude.multiplyMod2Pow(x.magnitude, y.magnitude, nBits * 2);
		this.tempB.magnitude.multiplyMod2Pow(this.tempA.magnitude, nPrime.magnitude, nBits);
		x.magnitude.multiplyMod2Pow(this.tempB.magnitude, n.magnitude, nBits * 2);
		x.add(tempA);
		LimbArray data = x.magnitude;
		long limb;
		int skip = nBits / 32;
		int shift = nBits % 32;
		// divide by R: shift right by nBits bits
		for (int p = 0; p < data.size; p++) {
			int j = p + skip;
			limb = data.get(j);
			if (shift > 0) {
				j++;
				limb = (limb >> shift) + ((data.get(j) << (32 - shift)) & ((1L << 32) - 1)) & ((1L << 32) - 1);
			}
			data.set(p, limb);
		}
		if (SignedBigInt.greaterOrEqual(x, n)) x.subtract(n);
	}


	public final SignedBigInt modPow(SignedBigInt x, SignedBigInt y) {
		int bits;
		long bit;

		SignedBigInt oneModN = SignedBigInt.minus(R, n);
		SignedBigInt xm = new SignedBigInt(x);
		// montgomeryMultiply writes into the first argument's magnitude in place, so xm gets its
		// own copy and the caller's x stays unchanged.
		xm.unshare();
		bits = (int) y.magnitude.bitLength();
		int i = 0;
		// Scans y from its lowest bit, multiplying the accumulator for each set bit and squaring
		// xm between bits; y = 5 multiplies at bits 0 and 2.
		while (true) {
			bit = (y.magnitude.get(i / 32) & (1 << i % 32)) == 0 ? 0 : 1;
			if (bit > 0)
				montgomeryMultiply(oneModN, xm);
			i++;
			if (i >= bits) return oneModN;
			montgomeryMultiply(xm, xm);
		}
	}
}
