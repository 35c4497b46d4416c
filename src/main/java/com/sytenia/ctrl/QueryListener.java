package com.sytenia.ctrl;

/** Hears the reply of a legacy request (EnoRequest.send): the request's type, the reply's bytes, and whether it failed. */
public interface QueryListener {
    void onResponse(int requestType, byte[] data, boolean failed);
}
