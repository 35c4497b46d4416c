package com.drateto.core.request;

import com.drateto.core.response.IResponseCallback;

/**
 * A response callback that also receives the raw reply of the index data request, for caching.
 */
public interface IndexIResponseCallback extends IResponseCallback {
    void httpData(String data);
}
