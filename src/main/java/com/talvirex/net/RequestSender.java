/*
 * Binds one service id to a NetConnection and turns each call into a NetTask of the matching kind.
 * sendNoSession makes a retryable task for the no-session queue, and send lets the caller choose
 * retryability. submit queues a PushTask and returns it so the caller can later pass it to cancel.
 */
package com.talvirex.net;

/**
 * 任务发送者
 */
public class RequestSender {

    public final int serviceId;

    public final NetConnection connection;

    public RequestSender(int serviceId, NetConnection connection) {
        this.serviceId = serviceId;
        this.connection = connection;
    }

    public void sendNoSession(String token, String params, ResultCallback callback) {
        NetTask netTask = new NetTask(serviceId, token, params,
                callback, PacketMode.PLAIN_NO_SESSION, true);
        connection.addNoSessionTask(netTask);
    }

    public void send(String token, String params, ResultCallback callback, boolean isRetryable) {
        NetTask netTask = new NetTask(serviceId, token, params,
                callback, PacketMode.PLAIN, isRetryable);
        connection.addTask(netTask);
    }

    public NetTask submit(String token, String params, ResultCallback callback) {
        PushTask pushTask = new PushTask(serviceId, token, params,
                callback, PacketMode.PLAIN);
        connection.addTask(pushTask);
        return pushTask;
    }

}
