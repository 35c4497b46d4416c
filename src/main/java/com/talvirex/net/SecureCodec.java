/*
 * Encrypts and decrypts packet payloads with a 64-bit-block Feistel cipher in chained mode, and
 * inflates compressed payloads. Encryption prepends the plain length and a Crc32 checksum as two
 * little-endian ints, pads to whole 8-byte blocks, and encrypts everything after that header,
 * XORing each block with the previous ciphertext block first. Decryption undoes the rounds in
 * place and accepts the result only if the stored length fits and the checksum matches. Both
 * directions use the round keys, tables and chaining words of the one Context2 built from the key
 * bytes.
 */
package com.talvirex.net;

import com.talvirex.crypto.Base642;
import com.talvirex.crypto.Context2;
import com.talvirex.crypto.Cursor2;
import com.talvirex.crypto.Crc32;
import com.talvirex.crypto.IntCodec;
import com.talvirex.table.CodecUtils;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

/** 包负载编解码器 */
public final class SecureCodec {
    /**
     * Key material shared by every encrypt and decrypt call; both rewrite its schedule's chaining
     * words.
     */
    private final Context2 keys;

    public SecureCodec(final byte[] keyData) {
        keys = new Context2(keyData);
    }

    private byte[] encrypt(final byte[] inputPacket, final byte options) {
        // A zero options byte means no encryption, and the input array itself comes back.
        if (options == 0) {
            return inputPacket;
        }

        final Context2 ctx = keys;
        final int rawLen = inputPacket.length;
        final int crc32 = Crc32.crc32(inputPacket);
        // Size is the 8-byte header plus rawLen rounded down to a multiple of 8 plus 8, so padding
        // is 1 to 8 bytes: rawLen 10 gives 8 + 16 = 24 bytes, holding 8 header, 10 data and 6
        // padding.
        final byte[] encrypted = new byte[(rawLen & 0xFFFFFFF8) + 16];
        int pos = 0;
        IntCodec.writeIntLE(encrypted, pos, rawLen);
        pos += 4;
        IntCodec.writeIntLE(encrypted, pos, crc32);
        pos += 4;

        System.arraycopy(inputPacket, 0, encrypted, pos, inputPacket.length);
        pos += inputPacket.length;

        // Each padding byte holds total length minus rawLen, 14 in the 10-byte example.
        while (pos < encrypted.length) {
            encrypted[pos++] = (byte) (encrypted.length - rawLen);
        }

        // setValue(ctx.iv) runs before high and low are read below, so each packet starts chaining
        // from what it sets.
        ctx.schedule.setValue(ctx.iv);

        final Cursor2 schedule = ctx.schedule;
        // Encryption begins at offset 8, leaving the length and checksum header unencrypted;
        // blocks are overwritten in place.
        pos = 8;
        int outPos = pos;
        final int range = encrypted.length - pos;
        // end lies a whole number of blocks past offset 8; thanks to the padding it is always the
        // array end here.
        final int end = pos + (range - range % 8);
        final int[] ks = schedule.roundKeys;
        // Keys and tables are copied to locals for the unrolled rounds; 18 keys are read, so
        // roundKeys needs at least 18 entries.
        final int k00 = ks[0], k01 = ks[1], k02 = ks[2], k03 = ks[3], k04 = ks[4],
            k05 = ks[5], k06 = ks[6], k07 = ks[7], k08 = ks[8], k09 = ks[9], k10 = ks[10],
            k11 = ks[11], k12 = ks[12], k13 = ks[13], k14 = ks[14], k15 = ks[15], k16 = ks[16],
            k17 = ks[17];
        final int[] t0 = schedule.sBox0, t1 = schedule.sBox1, t2 = schedule.sBox2, t3 = schedule.sBox3;
        // hdl and hdr carry the previous ciphertext block's left and right halves from block to
        // block.
        int hdl = schedule.high, hdr = schedule.low;
        while (pos < end) {
            // 读变输入 #bigendian
            int xdl =
                ((encrypted[pos++] << 24) | ((encrypted[pos++] << 16) & 0xFF0000)
                    | ((encrypted[pos++] << 8) & 0xFF00) | (encrypted[pos++] & 0xFF)), xdr =
                        ((encrypted[pos++] << 24) | ((encrypted[pos++] << 16) & 0xFF0000)
                            | ((encrypted[pos++] << 8) & 0xFF00) | (encrypted[pos++] & 0xFF));
            // Chaining: the plaintext block is XORed with the previous ciphertext block before the
            // rounds.
            xdr ^= hdr;
            xdl ^= hdl;
            // 16轮迭代 开始
            xdl ^= k00;
            // Each round XORs one half with ((t0 + t1) ^ t2) + t3, the four lookups indexed by the
            // other half's bytes, then with the next round key.
            xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                + t3[xdl & 0xFF] ^ k01;
            xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                + t3[xdr & 0xFF] ^ k02;
            xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                + t3[xdl & 0xFF] ^ k03;
            xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                + t3[xdr & 0xFF] ^ k04;
            xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                + t3[xdl & 0xFF] ^ k05;
            xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                + t3[xdr & 0xFF] ^ k06;
            xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                + t3[xdl & 0xFF] ^ k07;
            xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                + t3[xdr & 0xFF] ^ k08;
            xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                + t3[xdl & 0xFF] ^ k09;
            xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                + t3[xdr & 0xFF] ^ k10;
            xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                + t3[xdl & 0xFF] ^ k11;
            xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                + t3[xdr & 0xFF] ^ k12;
            xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                + t3[xdl & 0xFF] ^ k13;
            xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                + t3[xdr & 0xFF] ^ k14;
            xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                + t3[xdl & 0xFF] ^ k15;
            xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                + t3[xdr & 0xFF] ^ k16;
            // 16轮迭代 结束
            hdl = xdr ^ k17;
            // With hdl set to xdr XOR k17 just above, the halves leave swapped; the pair is both
            // the block's output and the next chaining value.
            hdr = xdl;
            // 写变输出 #bigendian
            encrypted[outPos++] = (byte) (hdl >>> 24);
            encrypted[outPos++] = (byte) (hdl >>> 16);
            encrypted[outPos++] = (byte) (hdl >>> 8);
            encrypted[outPos++] = (byte) (hdl);

            encrypted[outPos++] = (byte) (hdr >>> 24);
            encrypted[outPos++] = (byte) (hdr >>> 16);
            encrypted[outPos++] = (byte) (hdr >>> 8);
            encrypted[outPos++] = (byte) hdr;
        }

        // The last ciphertext block is kept in the schedule's chaining words.
        schedule.high = hdl;
        schedule.low = hdr;
        return encrypted;
    }

    public final byte[] decrypt(final byte[] encrypted, final byte options) {
        if (options == 0) {
            return encrypted;
        }

        try {
            final Context2 ctx = keys;
            int pos = 0;
            // Header fields are read first because encrypt left them unencrypted.
            final int rawLen = IntCodec.readIntLE(encrypted, pos);
            pos += 4;
            final int crc = IntCodec.readIntLE(encrypted, pos);
            pos += 4;
            ctx.schedule.setValue(ctx.iv);

            final Cursor2 schedule = ctx.schedule;
            pos = 8;
            int outPos = pos;
            final int range = encrypted.length - pos;
            // A trailing partial block past end is left untouched.
            final int end = pos + (range - range % 8);
            final int[] ks = schedule.roundKeys;
            final int k00 = ks[0], k01 = ks[1], k02 = ks[2], k03 = ks[3], k04 = ks[4],
                k05 = ks[5], k06 = ks[6], k07 = ks[7], k08 = ks[8], k09 = ks[9], k10 = ks[10],
                k11 = ks[11], k12 = ks[12], k13 = ks[13], k14 = ks[14], k15 = ks[15], k16 = ks[16],
                k17 = ks[17];
            final int[] t0 = schedule.sBox0, t1 = schedule.sBox1, t2 = schedule.sBox2, t3 = schedule.sBox3;
            int hdl = schedule.high, hdr = schedule.low;
            while (pos < end) {
                // 读变输入 #bigendian
                int xdl =
                    ((encrypted[pos++] << 24) | ((encrypted[pos++] << 16) & 0xFF0000)
                        | ((encrypted[pos++] << 8) & 0xFF00) | (encrypted[pos++] & 0xFF)), xdr =
                            ((encrypted[pos++] << 24) | ((encrypted[pos++] << 16) & 0xFF0000)
                                | ((encrypted[pos++] << 8) & 0xFF00) | (encrypted[pos++] & 0xFF));
                // 密文块留作下一块的链接值
                final int inl = xdl, inr = xdr;
                // 16轮迭代 开始
                xdl ^= k17;
                // Rounds run with keys in reverse, k17 first and k00 last, undoing encrypt's
                // rounds.
                xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                    + t3[xdl & 0xFF] ^ k16;
                xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                    + t3[xdr & 0xFF] ^ k15;
                xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                    + t3[xdl & 0xFF] ^ k14;
                xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                    + t3[xdr & 0xFF] ^ k13;
                xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                    + t3[xdl & 0xFF] ^ k12;
                xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                    + t3[xdr & 0xFF] ^ k11;
                xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                    + t3[xdl & 0xFF] ^ k10;
                xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                    + t3[xdr & 0xFF] ^ k09;
                xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                    + t3[xdl & 0xFF] ^ k08;
                xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                    + t3[xdr & 0xFF] ^ k07;
                xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                    + t3[xdl & 0xFF] ^ k06;
                xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                    + t3[xdr & 0xFF] ^ k05;
                xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                    + t3[xdl & 0xFF] ^ k04;
                xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                    + t3[xdr & 0xFF] ^ k03;
                xdr ^= (t0[xdl >>> 24] + t1[(xdl >>> 16) & 0xFF] ^ t2[(xdl >>> 8) & 0xFF])
                    + t3[xdl & 0xFF] ^ k02;
                xdl ^= (t0[xdr >>> 24] + t1[(xdr >>> 16) & 0xFF] ^ t2[(xdr >>> 8) & 0xFF])
                    + t3[xdr & 0xFF] ^ k01;
                xdr ^= k00;
                // 16轮迭代 结束
                xdl ^= hdr;
                // Chaining is undone against the previous ciphertext, with halves crossed because
                // encrypt swapped them on output.
                xdr ^= hdl;
                hdl = inl;
                hdr = inr;
                // 写变输出 #bigendian
                encrypted[outPos++] = (byte) (xdr >>> 24);
                encrypted[outPos++] = (byte) (xdr >>> 16);
                encrypted[outPos++] = (byte) (xdr >>> 8);
                encrypted[outPos++] = (byte) (xdr);

                encrypted[outPos++] = (byte) (xdl >>> 24);
                encrypted[outPos++] = (byte) (xdl >>> 16);
                encrypted[outPos++] = (byte) (xdl >>> 8);
                encrypted[outPos++] = (byte) xdl;
            }

            schedule.high = hdl;
            schedule.low = hdr;

            // The caller's array is overwritten even when null is returned; null comes back if
            // rawLen is outside 1..length-8 or crc32Tail disagrees with the stored checksum.
            if (rawLen <= 0 || rawLen > encrypted.length - 8
                || Crc32.crc32Tail(encrypted, rawLen) != crc) {
                return null;
            }

            // Only the rawLen bytes after the header are returned, dropping the padding.
            final byte[] rawClear = new byte[rawLen];
            System.arraycopy(encrypted, 8, rawClear, 0, rawLen);
            return rawClear;
        } catch (final Exception exp) {
            // Any exception, such as indexing past a too-short array, also yields null.
            return null;
        }
    }

    public final String encryptToBase64(final byte[] data, final byte options) {
        final byte[] encrypted = data == null ? null : encrypt(data, options);
        // Null input, or an empty result (possible only with options 0), gives null rather than
        // Base64 text.
        return encrypted != null && encrypted.length > 0 ? Base642.encode(encrypted) : null;
    }

    public static byte[] inflate(final byte[] packed, final byte options) {
        // Options 0 means uncompressed; the array passes through untouched.
        if (options == 0) {
            return packed;
        }

        try {
            if (packed.length == 0) {
                return null;
            }
            // The first four bytes carry the expected plain length; a negative value rejects the
            // payload, and deflate data starts at offset 4.
            final int rawLen = CodecUtils.readLittleEndianInt(packed);
            if (rawLen < 0) {
                return null;
            }
            final Inflater inflater = new Inflater();
            inflater.setInput(packed, 4, packed.length - 4);
            final ByteArrayOutputStream plain =
                new ByteArrayOutputStream(Math.min(rawLen, packed.length));
            final byte[] chunk = new byte[4096];
            try {
                while (plain.size() < rawLen && !inflater.finished()) {
                    // Each call asks only for the bytes still missing, so output never exceeds
                    // rawLen: rawLen 10000 arrives in requests of 4096, 4096 and 1808.
                    final int n = inflater.inflate(chunk, 0,
                        Math.min(chunk.length, rawLen - plain.size()));
                    // No output while the inflater waits for input or a dictionary means no
                    // further progress, so the loop stops and the size check decides.
                    if (n == 0
                        && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    plain.write(chunk, 0, n);
                }
            } finally {
                // end() releases the inflater's native resources even if inflate throws.
                inflater.end();
            }
            // Output shorter than declared, as from a stream that finished early, returns null.
            if (plain.size() != rawLen) {
                return null;
            }
            return plain.toByteArray();
        } catch (final Exception e) {
        }
        // Reached after any exception, such as malformed deflate data.
        return null;
    }
}
