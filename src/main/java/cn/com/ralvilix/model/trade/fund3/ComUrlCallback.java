/*
 * Turns a network result tagged "modifyPassword" into a call on a ComUrlListener. A transport
 * error goes to onNetError, and a body that will not parse or a table flagged as an error goes to
 * onError. Otherwise the com_url field of the parsed table goes to onComUrl. Results with any
 * other tag, or results that arrive while the listener is null, are dropped without any callback.
 */
package cn.com.ralvilix.model.trade.fund3;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

/**
 * 请求重新生产comUrl
 */

public final class ComUrlCallback implements ResultCallback {
    public ComUrlListener listener;

    public ComUrlCallback(final ComUrlListener listener) {
        this.listener = listener;
    }

    public interface ComUrlListener {
        void onComUrl(String comUrl);
        void onNetError(ErrorKind errorKind);
        void onError(String error);
    }

    @Override
    public final void onResult(final String reg, final byte[] data, final ErrorKind err) {
        // equals is called on reg, so the tag must be non-null. The listener check comes after the
        // tag check, so results with other tags are ignored even when a listener is set.
        if (reg.equals("modifyPassword")) {
            if (listener == null) return;

            if (err != null) {
                listener.onNetError(err);
                return;
            }

            RecordTable result;
            try {
                // Any exception from parsing the raw bytes ends the call with the fixed
                // parse-error message; it is not thrown on.
                result = new RecordTable(data);
            } catch (final Exception e) {
                listener.onError("结果解析错误");
                return;
            }
            if (result.isError()) {
                listener.onError(result.getFirstString());
                return;
            }

            final String comUrl = result.getString("com_url");
            listener.onComUrl(comUrl);
        }

    }
}
