package com.drateto.core.network;

import com.drateto.core.util.SseSerializable;

import java.util.Hashtable;

/**
 * What one HTTP request needs: market (serverType), server address (ip, with version), api path,
 * headers, the body as key/value pairs (C2SDataType 0) or bytes, the reply kind (S2CDataType 2
 * text, 3 bytes) and the callbacks.
 */
public class DratetoHttpParams implements SseSerializable {
    public String serverType;
    public String ip;
    public String api;
    public String version;
    public String codeSuffix;
    public String stockid;
    public String permission;
    public String[][] headers;
    public int C2SDataType;
    public int S2CDataType;
    public Hashtable<String, String> kv = new Hashtable<String, String>();
    public byte[] body;
    public boolean keepAlive;
    public int maxReconnectCount;
    public int reconnectCount;
    public IRequestCallback requestCallback;
    public IHttpCallback callback;
}
