package com.drateto.core.response;

/**
 * An echo server's answer: its address and its time.
 */
public class EchoResponse extends Response {
    public String ip;
    public Info info;

    public static class Info {
        public String timestamp;
    }
}
