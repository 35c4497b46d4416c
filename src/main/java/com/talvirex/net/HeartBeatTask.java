/*
 * Keep-alive task: service id -1, no params or callback, PLAIN_NO_SESSION mode, final flag false.
 */
package com.talvirex.net;

/** 链路保活任务 */
public final class HeartBeatTask extends NetTask {
    public HeartBeatTask() {
        super(-1, "HeartBeat", null, null, PacketMode.PLAIN_NO_SESSION, false);
    }

    @Override
    public final String toString() {
        return "HeartBeatTask";
    }
}
