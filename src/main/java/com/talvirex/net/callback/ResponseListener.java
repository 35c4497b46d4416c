package com.talvirex.net.callback;

/** Hears the reply of a named request: its action, the reply's bytes, and the error text (null when it came). */
public interface ResponseListener {
    void onResponse(String action, byte[] data, String error);
}
