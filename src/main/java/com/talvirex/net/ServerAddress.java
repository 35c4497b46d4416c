/*
 * Interned host-and-port server entries with per-address session state and a failure tracker.
 * obtain returns the pooled entry with matching host and port, renaming it, or creates and pools a
 * new one; the constructor is private, so every instance comes from the pool and equal addresses
 * share one object with its session, codec and counters. recordMiss and failedRecently mark an
 * address failed for 30 seconds after two misses.
 */
package com.talvirex.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 服务地址 */
public final class ServerAddress {
    private static final List<ServerAddress> pool = new ArrayList<>();

    public static ServerAddress obtain(final String name, final String host, final int port) {
        synchronized (pool) {
            final Iterator<ServerAddress> iterator = pool.iterator();
            while (iterator.hasNext()) {
                final ServerAddress address = iterator.next();
                if (address.host.equals(host) && address.port == port) {
                    address.name = name;
                    return address;
                }
            }
            final ServerAddress address = new ServerAddress(name, host, port);
            pool.add(address);
            return address;
        }
    }

    private ServerAddress(final String name, final String host, final int port) {
        this.name = name;
        this.host = host;
        this.port = port;
    }

    /** 名称 */
    public String          name;
    /** 服务器IP或域名 */
    public final String    host;
    /** 服务端口号 */
    public final int       port;
    volatile String        session;
    int                    replyCount;
    int                    missCount;
    long                   sessionTime;
    /**
     * Starts at -30 s so failedRecently is false from time zero: 0 < -30000 + 30000 does not hold.
     */
    long                   lastFailureTime = -30000L;
    SecureCodec             codec;

    @Override
    public final boolean equals(final Object other) {
        return other instanceof ServerAddress ? (host.equals(((ServerAddress) other).host))
            && port == ((ServerAddress) other).port : false;
    }

    /**
     * Misses count only while replyCount is zero; the second miss resets the count, stamps now as
     * the failure time and returns true.
     */
    final boolean recordMiss(final long now) {
        if (replyCount == 0) {
            ++missCount;
        }
        if (missCount == 2) {
            missCount = 0;
            lastFailureTime = now;
            return true;
        }
        return false;
    }

    final boolean failedRecently(final long now) {
        return now < lastFailureTime + 30 * 1000;
    }

    @Override
    public final String toString() {
        return name + ":" + host + ":" + port;
    }
}
