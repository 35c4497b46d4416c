/*
 * Holds one request: its service id, parameters, callback, packet mode and whether it may be
 * resent. Only packageId changes after construction. NetConnection sets it to -1 when queued, to a
 * positive counter value when sent, and to 0 for a push task whose worker was started. It is
 * volatile so reads outside taskLock see those writes.
 */
package com.talvirex.net;

public class NetTask {

    protected final int serviceId;

    protected final String params;

    public final String token;

    protected final ResultCallback callback;

    protected final PacketMode mode;

    protected final boolean retryable;

    volatile int packageId;

    // uptime in milliseconds when the request was built
    public long startTime;

    public NetTask(int serviceId, String token, String params, ResultCallback callback, PacketMode mode, boolean retryable) {
        this.serviceId = serviceId;
        this.token = token;
        this.params = params;
        this.callback = callback;
        this.mode = mode;
        this.retryable = retryable;
    }
    
    public final String getParams() {
        return params;
    }

    public final PacketMode getMode() {
        return mode;
    }

    public final boolean isRetryable() {
        return retryable;
    }

    @Override
    public String toString() {
        // The params appear in full in log messages built from this string.
        return "Task <" + token + "> " + params;
    }

}
