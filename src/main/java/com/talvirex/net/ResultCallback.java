/*
 * Callback receiving a request's token with its reply bytes or error kind.
 */
package com.talvirex.net;

public interface ResultCallback {
    /** 结果通知 */
    void onResult(String token, byte[] data, ErrorKind errCode);
}
