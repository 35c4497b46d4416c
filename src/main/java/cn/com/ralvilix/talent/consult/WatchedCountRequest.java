/*
 * Requests a customer's counts and returns the "tgzs", "zhzs" and "gdzs" fields of the first
 * table, in that order. An empty reply, a null or error first table and a network error all
 * produce no callback.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 有鸽相关用户的关注个数
 */

public final class WatchedCountRequest implements ResponseCallback {
    private WatchedCountCallback listener;

    public WatchedCountRequest(WatchedCountCallback listener) {
        this.listener = listener;
    }

    public final void requestPcvCount(String custId) {
        String params = "tc_mfuncno=1800&tc_sfuncno=19&custid=" + custId;
        // The tag is fixed and has no sequence, so replies to overlapping requests cannot be told
        // apart here.
        String token = "EliconsWatchedPCV";

        EnoRequestHelper.sendRequest(token, params, this);
    }

    @Override
    public final void onData(String tag, RecordTable[] table) {
        if (table.length == 0) {
            return;
        }

        RecordTable record = table[0];

        if (record == null || record.isError()) {
            return;
        }

        // The three values are passed as the table returns them and are not converted to numbers.
        listener.onPcvCounts(record.getString("tgzs"), record.getString("zhzs"), record.getString("gdzs"));
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // ignore
    }

    public interface WatchedCountCallback {
        void onPcvCounts(String tgzs, String zhzs, String gdzs);
    }
}
