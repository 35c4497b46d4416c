package com.drateto.core.network;

/**
 * Called by DratetoHttpGet and DratetoHttpPost with the filled HttpData of a reply or a failure.
 */
public interface IHttpCallback {
    void callback(HttpData httpData);

    void exception(HttpData httpData);
}
