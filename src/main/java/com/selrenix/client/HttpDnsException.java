/*
 * Checked throwable carrying a numeric error code, such as an HTTP status, beside its message.
 */
package com.selrenix.client;

public final class HttpDnsException extends Throwable {
    int errorCode;
    public HttpDnsException(int code, String message) {
        super(message);
        errorCode = code;
    }
}
