/*
 * Moves network results onto a Handler thread. onResult packs the tag, bytes and error ordinal
 * into a Bundle and posts it, and handleMessage unpacks them on this handler's thread. Each
 * instance serves one callback kind: the raw-bytes ResultCallback or the parsed-table
 * ResponseCallback. The no-argument Handler constructor binds to the current thread's Looper, so
 * instances must be created on a thread that has one. Exceptions thrown by callbacks are logged
 * and passed to the shared static ErrorListener, never rethrown.
 */
package com.talvirex.net.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class ResponseHandler extends Handler implements ResultCallback {
    /**
     * Cached so a posted ordinal can be mapped back to its ErrorKind.
     */
    private static final ErrorKind[] errorKinds = ErrorKind.values();
    private static ErrorListener errorListener;

    private final ResultCallback ownerCallback;
    private final ResponseCallback callback;

    public ResponseHandler(ResultCallback callback) {
        this.ownerCallback = callback;
        this.callback = null;
    }

    public ResponseHandler(ResponseCallback callback) {
        this.ownerCallback = null;
        this.callback = callback;
    }

    public static void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
        ErrorKind error = null;
        Bundle bundle = msg.getData();
        String tag = bundle.getString("token");
        byte[] data = bundle.getByteArray("data");
        // onResult writes "error" only for a non-null error, so the default -1 means success.
        int errorOrdinal = bundle.getInt("error", -1);
        if (errorOrdinal >= 0)
            error = errorKinds[errorOrdinal];

        if (ownerCallback != null)
            try {
                ownerCallback.onResult(tag, data, error);
            } catch (Exception e) {
                reportError(tag, e);
            }

        if (callback != null) {
            if (error != null)
                try {
                    callback.onError(tag, error);
                } catch (Exception e) {
                    reportError(tag, e);
                }
            else {
                RecordTable[] tables;
                try {
                    // If parsing or onData throws, onData is called again with an empty array; an
                    // onData that threw is therefore invoked a second time.
                    tables = RecordTable.parseTables(data);
                    callback.onData(tag, tables);
                } catch (Exception e) {
                    reportError(tag, e);
                    try {
                        callback.onData(tag, new RecordTable[0]);
                    } catch (Exception e2) {
                        reportError(tag, e2);
                    }
                }
            }
        }
    }

    private static void reportError(String tag, Exception e) {
        Log.w(tag, e);
        // Read once into a local so a concurrent setErrorListener cannot swap it between the check
        // and the call.
        ErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(tag, e);
        }
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind error) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("token", tag);
        bundle.putByteArray("data", data);
        if (error != null)
            bundle.putInt("error", error.ordinal());
        msg.setData(bundle);

        sendMessage(msg);
    }
}
