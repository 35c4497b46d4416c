/*
 * Process-wide mutable settings for the DNS client, held in static fields: timeout, fallback and
 * current server addresses, app id, port and protocol prefix.
 */
package com.selrenix.client;

final class HttpDnsConfig {
    static int timeoutMs = 15000;

    final static String[] fallbackIps = new String[]{
            "203.107.1.97",
            "203.107.1.100",
            "httpdns-sc.aliyuncs.com"
    };

    static String[] serverIps = new String[]{"203.107.1.1"};

    final static String[] emptyIps = new String[0];

    static String appId;

    static String port = "80";
    static String PROTOCOL = "http://";


    static synchronized void setAppId(String id) {
        appId = id;
    }

    /**
     * Null or empty lists are refused with false, and the previous server list stays in place.
     */
    static synchronized boolean setServerIps(String[] list) {
        if (list == null || list.length == 0) {
            return false;
        }
        serverIps = list;
        return true;
    }
}
