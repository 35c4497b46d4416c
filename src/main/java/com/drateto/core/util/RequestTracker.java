/*
 * begin and end bracket each request to an address, and count reads how many are open. The static
 * map is shared by every caller and thread.
 */
package com.drateto.core.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the requests in flight per server address.
 */
public class RequestTracker {
    private static final ConcurrentHashMap<String, AtomicInteger> running = new ConcurrentHashMap<String, AtomicInteger>();

    public static void begin(String ip) {
        if (ip != null) {
            // putIfAbsent stores a counter of 1 for a new address in one atomic step. If a counter
            // already exists, it is returned and incremented instead, so two first calls cannot
            // overwrite each other.
            AtomicInteger n = running.putIfAbsent(ip, new AtomicInteger(1));
            if (n != null) {
                n.incrementAndGet();
            }
        }
    }

    public static void end(String ip) {
        AtomicInteger n = ip == null ? null : running.get(ip);
        if (n != null) {
            n.decrementAndGet();
        }
    }

    public static int count(String ip) {
        AtomicInteger n = running.get(ip);
        return n == null ? 0 : n.get();
    }
}
