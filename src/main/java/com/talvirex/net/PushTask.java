package com.talvirex.net;

/** 推送任务 */
public final class PushTask extends NetTask {
    public PushTask(final int type, final String token, final String param,
        final ResultCallback callback, final PacketMode mode) {
        super(type, token, param, callback, mode, true);
    }

    @Override
    public final String toString() {
        return "PushTask <" + token + "> " + params;
    }
}
