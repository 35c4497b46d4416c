package com.talvirex.net;

public final class SecureSender extends RequestSender {
    public SecureSender(final int serviceId, final NetConnection connection) {
        super(serviceId, connection);
    }

    /** 发送加密请求包 */
    @Override
    public final void sendNoSession(final String token, final String parameter,
        final ResultCallback callback) {
        connection.addTask(new NetTask(serviceId, token, parameter, callback,
            PacketMode.DIRECT_ENCRYPT, true));
    }

    /** 发送加密请求包 */
    @Override
    public final void send(final String token, final String parameter,
        final ResultCallback callback, final boolean highpriority) {
        connection.addTask(new NetTask(serviceId, token, parameter, callback,
            PacketMode.ENCRYPT, highpriority));
    }

    /** 提交加密推送包 */
    @Override
    public final NetTask submit(final String token, final String parameter,
        final ResultCallback callback) {
        final PushTask task = new PushTask(serviceId, token, parameter, callback,
            PacketMode.ENCRYPT);
        connection.addTask(task);
        return task;
    }
}
