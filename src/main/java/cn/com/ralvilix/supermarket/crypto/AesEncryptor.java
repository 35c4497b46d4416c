/*
 * Encrypts text with AES under a key built from the app's package name and returns the result as
 * uppercase hex, or null if anything throws.
 */
package cn.com.ralvilix.supermarket.crypto;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {
    public static String encrypt(String text, Context context) {
        try {
            String packageName = context.getPackageName();
            String substring;
            // The key is always 16 ASCII bytes. A shorter name is padded with '0', so a
            // 10-character name gets six zeros, while a longer one keeps its last 16 characters.
            if (packageName.length() < 16) {
                StringBuilder stringBuilder = new StringBuilder(packageName);
                for (int length = packageName.length(); length != 16; length++) {
                    stringBuilder.append("0");
                }
                substring = stringBuilder.toString();
            } else {
                substring = packageName.substring(packageName.length() - 16);
            }
            byte[] bytes = substring.getBytes("ASCII");
            // The plain text is encoded with the platform default charset.
            byte[] bytes2 = text.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
            Cipher instance = Cipher.getInstance("AES");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, secretKeySpec);
            return toHex(instance.doFinal(bytes2));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] data) {
        StringBuffer stringBuffer = new StringBuffer();
        for (byte value : data) {
            String hexString = Integer.toHexString(value & 255);
            // Pads single digits so each byte gives exactly two hex characters, for example 0x0A
            // becomes 0A.
            if (hexString.length() == 1) {
                hexString = "0".concat(String.valueOf(hexString));
            }
            stringBuffer.append(hexString.toUpperCase());
        }
        return stringBuffer.toString();
    }
}
