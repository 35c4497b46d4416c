/*
 * Encrypts a string with AES under a 16-character key built from the app's package name, and
 * returns the ciphertext as uppercase hex, or null if any step throws.
 */
package cn.com.ralvilix.common;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {
    public static String encrypt(String seed, Context context) {
        try {
            final String apkName = context.getPackageName();

            // Names shorter than 16 are right-padded with '0' characters, and longer or equal
            // names keep their last 16. For example, an 11-character name gets 5 zeros.
            final int ENCODING_LENGTH = 16;
            String encoding;
            if (apkName.length() < ENCODING_LENGTH) {
                StringBuilder zeros = new StringBuilder(apkName);
                for (int i = ENCODING_LENGTH; i != apkName.length(); i--) {
                    zeros.append("0");
                }
                encoding = zeros.toString();
            } else {
                encoding = apkName.substring(apkName.length() - ENCODING_LENGTH);
            }

            byte[] rawKey = encoding.getBytes("ASCII");
            // getBytes() with no charset uses the platform default encoding.
            byte[] clear = seed.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

            final String algorithmName = "AES";
            Cipher cipher = Cipher.getInstance(algorithmName);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(clear);
            return toHex(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each byte becomes two digits: -1 masks to 255 and gives "FF", and 10 gives "a", which is
     * padded to "0A".
     */
    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0x00FF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result.append(hex.toUpperCase());
        }
        return result.toString();
    }
}
