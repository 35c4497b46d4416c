/*
 * Packet handling modes, each with a byte code; both plain modes share code 0.
 */
package com.talvirex.net;

/** 包处理模式 */
public enum PacketMode {
    PLAIN_NO_SESSION((byte) 0),
    PLAIN((byte) 0),
    ENCRYPT((byte) 36),
    DIRECT_ENCRYPT((byte) -1);
    public final byte code;

    PacketMode(final byte code) {
        this.code = code;
    }
}
