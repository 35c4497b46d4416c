/*
 * RequestSender queuing each request on its connection as a NetTask in an encrypting mode:
 * DIRECT_ENCRYPT for sendNoSession, ENCRYPT for send and submit. submit queues a PushTask and
 * hands it back to the caller.
 */
package com.talvirex.net;

public final class SecureSender extends RequestSender {
    public SecureSender(final int serviceId, final NetConnection connection) {
        super(serviceId, connection);
    }

    /** 发送加密请求包 */
    @Override
    public final void sendNoSession(final String token, final String params,
        final ResultCallback callback) {
        // The final flag is always true here, whereas send passes its retryable argument.
        connection.addTask(new NetTask(serviceId, token, params, callback,
            PacketMode.DIRECT_ENCRYPT, true));
    }

    /** 发送加密请求包 */
    @Override
    public final void send(final String token, final String params,
        final ResultCallback callback, final boolean retryable) {
        connection.addTask(new NetTask(serviceId, token, params, callback,
            PacketMode.ENCRYPT, retryable));
    }

    /** 提交加密推送包 */
    @Override
    public final NetTask submit(final String token, final String params,
        final ResultCallback callback) {
        final PushTask task = new PushTask(serviceId, token, params, callback,
            PacketMode.ENCRYPT);
        connection.addTask(task);
        return task;
    }
}
