/*
 * Signs a string by AES-encrypting it with a key derived from the app's package name and returning
 * the result as uppercase hex. If the name is shorter than 16 characters it is padded with "0", so
 * "com.example.app" (15) gets one "0". Longer names use their last 16 characters, giving a 128-bit
 * key. Any exception is printed and makes the method return null.
 */
package cn.com.ralvilix.chinastockopenaccount.business;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class RequestSigner {

    public static String encrypt(String input, Context context) {
        StringBuilder builder = new StringBuilder();
        String key = null;
        try {
            String pkgNmae = context.getPackageName();
            if (pkgNmae.length() < 16) {
                for (int i = 16; i != pkgNmae.length(); i--) {
                    builder.append("0");
                }
                key = pkgNmae + builder.toString();
            } else {
                key = pkgNmae.substring(pkgNmae.length() - 16);
            }
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("ASCII"), "AES");
            // Uses the platform default charset, and the bare "AES" transformation uses the
            // provider's default mode and padding.
            byte[] bt = input.getBytes();
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return bytesToHex(cipher.doFinal(bt));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Two uppercase hex digits per byte: byte -1 masks to 0xFF and gives "FF", while byte 10 gives
     * "a", padded to "0A".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexString.append(hex.toUpperCase());
        }
        return hexString.toString();
    }

}
