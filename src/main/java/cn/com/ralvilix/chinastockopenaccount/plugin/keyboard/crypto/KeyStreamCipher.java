package cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.crypto;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2 encryption state for one shared point: the SM3 key-derivation stream (over x2 || y2 and a
 * 32-bit counter) and the digest for C3, which starts with x2.
 */
public final class KeyStreamCipher {
    public ECPoint sharedPoint;
    public SM3Digest digest;
    public final byte[] keyStream = new byte[32];
    public int keyOffset;
    private SM3Digest keyBase;
    private int counter;

    /**
     * Starts both digests from sharedPoint and fills the first block of the key stream.
     */
    public void reset() {
        ECPoint point = sharedPoint.normalize();
        byte[] x = HexCodec.toBytes(point.getAffineXCoord().toBigInteger());
        byte[] y = HexCodec.toBytes(point.getAffineYCoord().toBigInteger());
        keyBase = new SM3Digest();
        keyBase.update(x, 0, x.length);
        keyBase.update(y, 0, y.length);
        digest = new SM3Digest();
        digest.update(x, 0, x.length);
        counter = 1;
        nextKey();
    }

    public void nextKey() {
        SM3Digest current = new SM3Digest(keyBase);
        current.update((byte) (counter >>> 24));
        current.update((byte) (counter >>> 16));
        current.update((byte) (counter >>> 8));
        current.update((byte) counter);
        current.doFinal(keyStream, 0);
        keyOffset = 0;
        counter++;
    }
}
