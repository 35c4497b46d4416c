/*
 * Loads the initial fund list under a fixed key and turns each row of the first result table into
 * a FundInfo for the ListCallback. A network failure goes to onNetError. A missing table gets a
 * fixed parse-error message, and a server error table passes on its first string through onError.
 * Unlike AipRankViewModel it does no tag filtering, so every reply reaches the callback.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class FundListLoader implements ResponseCallback {
    private ListCallback callback;

    public FundListLoader(ListCallback cb) {
        callback = cb;
    }

    public final void loadInitialList() {
        HqRequestSender.send("initialfundlist", "tc_mfuncno=1100&tc_sfuncno=305&key=kfsjj_sfjjlist", this);
    }

    @Override
    public void onError(String tag, ErrorKind kind) {
        if (callback != null) {
            callback.onNetError(kind);
        }
    }

    @Override
    public void onData(String tag, RecordTable[] tables) {
        // A null or zero-length table array is reported with the fixed parse-error message.
        RecordTable table = (tables == null || tables.length <= 0) ? null : tables[0];
        if (table == null) {
            callback.onError("结果解析错误");
            return;
        }
        if (table.isError()) {
            // A server error table carries its message as its first string.
            callback.onError(table.getFirstString());
            return;
        }
        ArrayList<FundInfo> funds = new ArrayList<>();
        // Each row becomes one FundInfo, and a table with no rows gives an empty list through
        // onLoaded.
        for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
            funds.add(new FundInfo(table));
        }
        callback.onLoaded(funds);
    }

    public interface ListCallback {
        void onNetError(final ErrorKind kind);
        void onError(final String msg);
        void onLoaded(final ArrayList<FundInfo> funds);
    }
}
