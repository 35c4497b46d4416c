/*
 * One network packet: payload bytes, package id, timestamp and flag, encryption and compression
 * markers; toString prints the markers and the payload decoded as UTF-8.
 */
package com.talvirex.net;

import java.nio.charset.Charset;

/** 网络包 */
public final class Packet {
    public long              timestamp;
    public byte              flag                      = 0;
    public byte              encrypted                 = 0;
    public byte              compressed                = 0;
    byte[]                   data;
    int                      packageId;

    @Override
    public final String toString() {
        return "ENOFlag=" + flag + " Encrypt=" + encrypted + " Compress=" + compressed + "\n"
            + new String(data, Charset.forName("UTF-8"));
    }
}
