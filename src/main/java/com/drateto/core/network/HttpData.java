package com.drateto.core.network;

import com.drateto.core.util.SseSerializable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One HTTP reply or failure: the request it answers, the status code and message, the lower-cased
 * reply headers and the body as text (data) or bytes.
 */
public class HttpData implements SseSerializable {
    public String key;
    public IRequestCallback requestCallback;
    public String api;
    public String codeSuffix;
    public String permission;
    public String stockid;
    public String serverType;
    public String requestIp;
    public long requesTtime;
    public int code;
    public String message;
    public ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();
    public String data;
    public byte[] bytes;
}
