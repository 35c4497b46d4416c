/*
 * Reads a total from the first table and passes its "totalnum" field to the listener as a string.
 * Network failures, empty replies and error tables are all dropped quietly, so the listener may
 * never be called.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 获取总数
 */

public final class TotalNumRequest implements ResponseCallback {
    private TotalNumCallback listener;

    public TotalNumRequest(TotalNumCallback listener) {
        this.listener = listener;
    }

    /**
     * Network errors are ignored; no callback fires.
     */
    @Override
    public final void onError(String tag, ErrorKind errorKind) {
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        RecordTable record = null;
        if (recordTables != null && recordTables.length > 0) {
            record = recordTables[0];
        }

        if (record == null || record.isError()) {
            return;
        }

        String totalNum = record.getString("totalnum");
        listener.onTotalNum(totalNum);
    }

    public interface TotalNumCallback{
        void onTotalNum(String num);
    }
}
