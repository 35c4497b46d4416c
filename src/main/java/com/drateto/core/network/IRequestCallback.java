package com.drateto.core.network;

/**
 * Receives the raw reply of an HTTP request, or its error code and message.
 */
public interface IRequestCallback {
    void callback(HttpData httpData);

    void exception(int code, String message);
}
