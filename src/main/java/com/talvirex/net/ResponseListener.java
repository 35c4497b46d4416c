package com.talvirex.net;

/** Hears the reply of a legacy request (EnoRequest.send): the request's type, the reply's bytes, and whether it failed. */
public interface ResponseListener {
    void onResponse(int requestType, byte[] data, boolean failed);
}
