package com.talvirex.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 服务地址 */
public final class ServerAddress {
    private static final List<ServerAddress> pool = new ArrayList<>();

    public static ServerAddress obtain(final String name, final String foreign, final int port) {
        synchronized (pool) {
            final Iterator<ServerAddress> iterator = pool.iterator();
            while (iterator.hasNext()) {
                final ServerAddress e = iterator.next();
                if (e.host.equals(foreign) && e.port == port) {
                    e.name = name;
                    return e;
                }
            }
            final ServerAddress naw = new ServerAddress(name, foreign, port);
            pool.add(naw);
            return naw;
        }
    }

    private ServerAddress(final String name, final String foreign, final int port) {
        this.name = name;
        host = foreign;
        this.port = port;
    }

    /** 名称 */
    public String          name;
    /** 服务器IP或域名 */
    public final String    host;
    /** 服务端口号 */
    public final int       port;
    volatile String        ipAddress;
    int                    state;
    int                    missCount;
    long                   lastUsed;
    long                   lastAliveTime = -30000L;
    SecureCodec             codec;

    @Override
    public final boolean equals(final Object other) {
        return other instanceof ServerAddress ? (host.equals(((ServerAddress) other).host))
            && port == ((ServerAddress) other).port : false;
    }

    final boolean recordHeartbeat(final long stimulate) {
        if (state == 0) {
            ++missCount;
        }
        if (missCount == 2) {
            missCount = 0;
            lastAliveTime = stimulate;
            return true;
        }
        return false;
    }

    final boolean isAlive(final long now) {
        return now < lastAliveTime + 30 * 1000;
    }

    @Override
    public final String toString() {
        return name + ":" + host + ":" + port;
    }
}
