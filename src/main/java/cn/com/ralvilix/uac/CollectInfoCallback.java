/*
 * Takes the first result table of a response and passes four string columns from its first row to
 * a listener. Errors, error tables and empty results produce no call.
 */
package cn.com.ralvilix.uac;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class CollectInfoCallback implements ResponseCallback {
    public interface CollectResultListener {
        void onCollectResult(String id, String key, String param, String info);
    }

    private CollectResultListener callback;

    public CollectInfoCallback(CollectResultListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        if (recordTables.length == 0) {
            return;
        }
        final RecordTable data = recordTables[0];
        if (!data.isError()) {
            data.moveFirst();
            final String key = data.getString("collect_key");
            final String value = data.getString("station_info_collectupload");
            final String info = data.getString("collect_flag");
            final String param = data.getString("collect_param");
            // The arguments go in the order collect_key, station_info_collectupload,
            // collect_param, collect_flag. The listener is called without a null check, so it must
            // be non-null.
            callback.onCollectResult(key, value, param, info);
        }
    }
}
