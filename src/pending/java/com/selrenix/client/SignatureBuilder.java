/*
 * Builds a request signature by hashing "host-secret-ip" with Tracker.md5, using the static
 * secret.
 */
package com.selrenix.client;

import java.security.NoSuchAlgorithmException;

final class SignatureBuilder {
    static String secret;
    static long timestamp;

    static String sign(String host, String ip) {
        String ret = "";

        // An empty host, or a hash algorithm that is unavailable, yields the empty string.
        if (!Tracker.isNotEmpty(host)) {
            return ret;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(host).append("-").append(secret).append("-").append(ip);

        try {
            ret = Tracker.md5(sb.toString());
        } catch (NoSuchAlgorithmException e) {
        }
        return ret;
    }
}
