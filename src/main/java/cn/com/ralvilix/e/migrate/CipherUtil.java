package cn.com.ralvilix.e.migrate;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC decryption helper for encrypted values stored in the default
 * shared preferences.
 *
 * <p>Two entry points are provided:</p>
 * <ol>
 * <li>{@link #decryptWithKey}: uses at most the first 8 characters of the key.</li>
 * <li>{@link #decryptWithFallbackKey}: uses the full key, or a fallback seed
 * when the key is empty.</li>
 * </ol>
 *
 * <p>Key derivation: PBKDF2WithHmacSHA1, 256 iterations, 128-bit AES key.</p>
 */
public final class CipherUtil {

    /**
     * Attempts to decrypt {@code encodeText} using the supplied key.
     *
     * @param encodeText Base64-encoded ciphertext
     * @param key        caller-provided key (only the first 8 characters are used
     *                   if longer); {@code null} or empty returns {@code null}
     * @return plain-text string, or {@code null} if decryption fails
     */
    public static String decryptWithKey(final String encodeText, final String key) {
        String decodeKey = null;
        if (key != null && key.length() > 0) {
            // For example, "1234567890" becomes "12345678", while a 3-character key is used whole.
            decodeKey = (key.length() < 8) ? key : key.substring(0, 8);
        }
        return decode(encodeText, decodeKey);
    }

    /**
     * Attempts to decrypt {@code encodeText} using a key with a fallback seed.
     *
     * <p>{@code key} is used as the PBKDF2 password when it is non-empty,
     * otherwise {@code seed} is used.</p>
     *
     * @param encodeText Base64-encoded ciphertext
     * @param seed       fallback password (e.g. ANDROID_ID)
     * @param key        primary password; {@code null} or empty falls
     *                   back to {@code seed}
     * @return plain-text string, or {@code null} if decryption fails
     */
    public static String decryptWithFallbackKey(final String encodeText, final String seed, final String key) {
        // A non-empty key wins; otherwise the seed is used, and a null seed makes decode return
        // null.
        return decode(encodeText, (key != null && key.length() > 0) ? key : seed);
    }

    /** Base-64 decodes {@code encodeText}, then AES-CBC decrypts it using a key derived from {@code seed}. */
    private static String decode(final String encodeText, final String seed) {
        String temp = null;
        if (encodeText == null || encodeText.length() == 0)
            return temp;

        // An empty seed also returns null, because the try body runs only for a non-empty seed.
        if (seed == null)
            return temp;

        try {
            if (seed.length() > 0) {
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                // 0x100 is 256 iterations; 0x40*2 requests a 128-bit key, which is 16 bytes for
                // AES-128.
                PBEKeySpec spec = new PBEKeySpec(seed.toCharArray(), salt, 0x100, 0x40*2);
                byte[] bytes = factory.generateSecret(spec).getEncoded();
                SecretKey secret = new SecretKeySpec(bytes, "AES");
                // The IV is fixed, so it must equal the one used when these values were encrypted.
                AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, secret, ivSpec);

                // The input must be unwrapped Base64. A wrong password normally fails the padding
                // check and lands in the catch with null, which is what callers retry on.
                byte[] decodeBytes = cipher.doFinal(Base64.decode(encodeText, Base64.NO_WRAP));
                temp = new String(decodeBytes, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    private static final byte[] salt = new byte[] { 0 };

    private static final byte[] iv =
            new byte[]{ 35, 68, -74, -83, 14, -40, -44, -59, 10, -104, 123, -3, -5, -12, 29, -8 };  //  0x23, 0x44, 0xb6, 0xad, 0x0e, 0xd8, 0xd4, 0xc5, 0x0a, 0x98, 0x7b, 0xfd, 0xfb, 0xf4, 0x1d, 0xf8
}
