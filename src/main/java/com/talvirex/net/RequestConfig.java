package com.talvirex.net;

/**
 * The legacy pages' session: which gateway connection their requests go over, and the text of the
 * last failure that a request over it met (shown when a reply is missing).
 */
public final class RequestConfig {
    /** The connection of trade requests (encrypted). */
    public static final int TRADE = -800;
    /** The connection of quote and info requests. */
    public static final int INFO = 401;
    /** Whether a request over the session may be sent again after a reconnect; the trade login's service says no. */
    public boolean cacheable = true;

    public final int connectionId;
    private String lastError;

    public RequestConfig(int connectionId) {
        this.connectionId = connectionId;
    }

    public String getLastError() {
        return lastError != null ? lastError : "网络异常，请稍后再试";
    }

    public String getErrorMessage() {
        return getLastError();
    }

    public void setLastError(String error) {
        lastError = error;
    }
}
