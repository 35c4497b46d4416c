package com.drateto.core.util;

import com.drateto.core.AppInfo;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the registration data sent to the auth server with Triple DES, keyed by the app key
 * (its UTF-8 bytes, zero-padded or cut to 24).
 */
public class DataEncryptor {
    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] key = Arrays.copyOf(String.valueOf(AppInfo.appKey).getBytes(StandardCharsets.UTF_8), 24);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(data);
    }
}
