/*
 * Push task built from the caller's values, always passing true for the final flag that
 * SecureSender.send fills with retryable.
 */
package com.talvirex.net;

/** 推送任务 */
public final class PushTask extends NetTask {
    public PushTask(final int serviceId, final String token, final String params,
        final ResultCallback callback, final PacketMode mode) {
        super(serviceId, token, params, callback, mode, true);
    }

    @Override
    public final String toString() {
        return "PushTask <" + token + "> " + params;
    }
}
