package com.drateto.core.network;

import java.net.URI;

import javax.net.ssl.SSLContext;

/**
 * TLS settings of the SDK's HTTPS requests. No own SSLContext is configured, so the platform's
 * trust store and host name check apply.
 */
public class SslHelper {
    public static SSLContext getSslContext() {
        return null;
    }

    public static String hostForIp(String ip) {
        try {
            return URI.create(ip).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean matchesHost(String hostname, String expected) {
        return hostname != null && hostname.equalsIgnoreCase(expected);
    }
}
