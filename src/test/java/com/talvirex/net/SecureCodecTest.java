/*
 * These tests check the body cipher SecureCodec and the "ENOKEY" key file that Encryptor loads.
 * keyFile() builds that file from an RSA public key, and SocketConnectionTest reuses it for its
 * handshake. The second test unwraps Encryptor's output with the matching private key and checks
 * it gives back the session key.
 */
package com.talvirex.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvirex.crypto.Encryptor;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Base64;
import org.junit.Test;

public class SecureCodecTest {

    @Test
    public void encryptedBodyRoundTrips() {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] body = "supportCompress=18&password=密码&qty=100".getBytes(StandardCharsets.UTF_8);
        // wire holds the raw ciphertext decoded from the Base64 text; 36 is the same mode byte the
        // later decrypt calls pass.
        byte[] wire = Base64.getDecoder().decode(new SecureCodec(key).encryptToBase64(body, (byte) 36));
        // Past its first 8 bytes the ciphertext length is a multiple of 8, i.e. whole 8-byte
        // blocks.
        assertEquals(0, (wire.length - 8) % 8);
        // decrypt gets a copy, so the bit flip below starts from the original ciphertext whether
        // or not decrypt changes its argument.
        assertArrayEquals(body, new SecureCodec(key).decrypt(wire.clone(), (byte) 36));
        wire[wire.length - 1] ^= 1;
        // A single flipped bit in the last byte makes decrypt return null instead of altered
        // plaintext.
        assertNull(new SecureCodec(key).decrypt(wire, (byte) 36));
    }

    /** The "ENOKEY" file: magic, LE block size, MD5 of the rest, then the limb tables rotated right by one bit. */
    static byte[] keyFile(BigInteger e, BigInteger n, int blockSize) throws Exception {
        // The size is two 4-byte limb counts plus 4 bytes per 32-bit limb of e and n. For example,
        // e = 65537 has 17 bits, which is 1 limb, and a 1024-bit n is 32 limbs, so the size is 8 +
        // 4 + 128 = 140.
        ByteBuffer body = ByteBuffer.allocate(8 + (e.bitLength() + 31) / 32 * 4 + (n.bitLength() + 31) / 32 * 4)
            .order(ByteOrder.LITTLE_ENDIAN);
        for (BigInteger v : new BigInteger[] {e, n}) {
            int limbs = (v.bitLength() + 31) / 32;
            body.putInt(limbs);
            // Limbs are written least significant first, and intValue keeps the low 32 bits of
            // each shifted value.
            for (int i = 0; i < limbs; i++) body.putInt(v.shiftRight(32 * i).intValue());
        }
        byte[] b = body.array();
        ByteBuffer file = ByteBuffer.allocate(30 + b.length).order(ByteOrder.LITTLE_ENDIAN);
        file.put("ENOKEY".getBytes(StandardCharsets.US_ASCII)).putInt(blockSize).position(30);
        for (int i = 0; i < b.length; i++) {
            // The whole table is rotated right by one bit as a single ring. Each byte keeps its
            // high 7 bits, moved down one place, and takes the previous byte's low bit as its top
            // bit. The first byte takes the last byte's low bit.
            file.put((byte) ((b[i] & 0xff) >>> 1 | (b[(i + b.length - 1) % b.length] & 1) << 7));
        }
        byte[] f = file.array();
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The digest covers only the rotated table, from byte 30 to the end of the file.
        md5.update(f, 30, b.length);
        System.arraycopy(md5.digest(), 0, f, 14, 16);
        return f;
    }

    @Test
    public void sessionKeyIsWrappedWithTheKeyFile() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) gen.generateKeyPair().getPrivate();
        byte[] file = keyFile(rsa.getPublicExponent(), rsa.getModulus(), 128);
        byte[] key = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

        byte[] wrapped = new Encryptor(file.clone(), file.length).encode(key);
        byte[] be = new byte[wrapped.length];
        // The bytes are reversed into big-endian order for BigInteger, so Encryptor's output is
        // read as a little-endian number.
        for (int i = 0; i < be.length; i++) be[i] = wrapped[wrapped.length - 1 - i];
        BigInteger m = new BigInteger(1, be).modPow(rsa.getPrivateExponent(), rsa.getModulus());
        ByteBuffer plain = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        // The low six 32-bit limbs are enough to hold the 4-byte length followed by the 16 key
        // bytes.
        for (int i = 0; i < 6; i++) plain.putInt(m.shiftRight(32 * i).intValue());
        assertEquals(16, plain.getInt(0));
        assertArrayEquals(key, java.util.Arrays.copyOfRange(plain.array(), 4, 20));

        // Byte 40 lies inside the rotated table, so the stored MD5 no longer matches it and the
        // constructor must throw IOException.
        file[40] ^= 1;
        try {
            new Encryptor(file, file.length);
            throw new AssertionError("a key file with a wrong MD5 was accepted");
        } catch (IOException expected) {
        }
    }
}
