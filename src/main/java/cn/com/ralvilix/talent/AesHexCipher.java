/*
 * Encrypts a string with AES under a key built from the app's package name, and returns the
 * ciphertext as uppercase hex. Any exception, including a null input string, is printed and turned
 * into a null result. The package name is padded with "0" or cut down to 16 characters, which
 * gives a 16-byte key under ASCII encoding.
 */
package cn.com.ralvilix.talent;

import android.content.Context;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesHexCipher {

    /**
     * 使用包名AES加密，结果返回大写的十六进制字符串
     */
    public static String encryptWithPackageKey(String str, Context context) {
        try {
            String s = context.getPackageName();
            // Names of 16 or more characters keep only their last 16; a 20-character name drops
            // its first 4.
            if (s.length() < 16) {
                StringBuilder stringBuilder = new StringBuilder(s);
                // Counts down from 16 to the name's length and adds one "0" per step, so a
                // 12-character name gets 4 zeros.
                for (int i = 16; i != s.length(); i--) {
                    stringBuilder.append("0");
                }
                s = stringBuilder.toString();
            } else
                s = s.substring(s.length() - 16);

            Log.i("zhaoming", "key derived");
            byte[] raw = s.getBytes("ASCII");
            // No charset is given, so the platform default is used for the plaintext bytes.
            byte[] byteContent = str.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // A bare "AES" leaves the mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);// 初始化
            byteContent = cipher.doFinal(byteContent);// 加密
            return bytesToHex(byteContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 字节数组转成16进制字符串
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        // 把字节数组转换成16进制字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte into 0..255, so -1 becomes 255 ("FF") and 10 becomes
            // "a", padded to "0A".
            digital = bytes[i] & 0xFF;
            String hex = Integer.toHexString(digital);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            md5str.append(hex.toUpperCase());
        }
        return md5str.toString();
    }
}
