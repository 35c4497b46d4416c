package com.drateto.core.response;

/**
 * Receives the result of a request, or its error code and message.
 */
public interface IResponseCallback<T extends Response> {
    void callback(T response);

    void exception(int code, String message);
}
