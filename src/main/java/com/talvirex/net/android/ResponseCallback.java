/*
 * Receives either an error kind or parsed tables for a tagged response.
 */
package com.talvirex.net.android;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

public interface ResponseCallback {
    void onError(String tag, ErrorKind error);

    void onData(String tag, RecordTable[] tables);
}
