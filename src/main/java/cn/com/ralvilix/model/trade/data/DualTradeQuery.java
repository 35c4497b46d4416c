/*
 * Sends one query built from a FunctionNo's query string, the account's comUrl and an optional
 * condition. It turns the first row of the reply into three parallel arrays: field names, display
 * texts and raw values as strings. The fixed tag "dualtradequery" is used both to send and to
 * filter replies, with no sequence number. A failed login check reports onFailure 500 ms later
 * instead of sending.
 */
package cn.com.ralvilix.model.trade.data;

import android.os.Handler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class DualTradeQuery implements ResultCallback {

    /**
     * 查询回调
     */
    public interface DualTradeListener {
        void onNetError(ErrorKind param);

        void onRows(String[] keys, String[] values, String[] copies);

        void onFailure();
    }

    /**
     * Checked for null in onResult but not in the delayed failure Runnable.
     */
    protected DualTradeListener callback;

    public DualTradeQuery(DualTradeListener param) {
        this.callback = param;
    }

    public final void requestQuery(AccountInfo account, final FunctionNo function, String condition) {
        String url, comurl = account == null ? "" : account.comUrl;
        String errMsg = LoginUtil.checkLoginInfo(comurl);
        if (errMsg != null && errMsg.length() > 0) {
            Handler handler = new Handler();
            // Posting through a Handler on the calling thread's Looper lets requestQuery return
            // before onFailure runs; new Handler() needs a thread with a Looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DualTradeQuery.this.callback.onFailure();
                }
            }, 500);
            return;
        }

        // A null function returns without any callback.
        if (function == null)
            return;

        url = function.queryString;
        url += "&";
        url += comurl;

        // Example: queryString "Q", comUrl "C" and condition "a=1" give "Q&C&a=1"; an empty or
        // null condition gives "Q&C".
        if (condition != null && condition.length() > 0) {
            url += "&";
            url += condition;
        }

        EnoRequests.requestUncachedLegacy("dualtradequery", url, this);
    }

    @Override
    public final void onResult(String tag, byte[] buf, ErrorKind err) {
        RecordTable table;
        // Only replies sent under "dualtradequery" are handled; any other tag returns at once.
        switch (tag) {
            case "dualtradequery":
                break;

            default:
                return;
        }

        if (this.callback == null)
            return;

        // A network error goes to onNetError before any parsing is tried.
        if (err != null) {
            callback.onNetError(err);
            return;
        }

        try {
            table = new RecordTable(buf);
        }
        catch (Exception e) {
            callback.onFailure();
            return;
        }
        // An error table and a parse exception both end in onFailure, with no message passed on.
        if (table.isError()) {
            table.getFirstString();
            callback.onFailure();
            return;
        }

        // Only the row that moveFirst selects is turned into arrays; other rows are not read.
        table.moveFirst();
        int columnCount = table.columnCount;
        String[] keys = new String[columnCount];
        String[] values = new String[columnCount];
        String[] copies = new String[columnCount];
        // Index i refers to the same column in all three arrays.
        for (int i = 0; i < columnCount; i++) {
            keys[i] = table.getFieldName(i);
            values[i] = table.getText(i);
            // The raw value is looked up by field name; a null value becomes "", so copies holds
            // no nulls.
            Object oj = table.getValue(table.getFieldName(i));
            String copy = oj != null ? oj.toString() : "";
            copies[i] = copy;
        }

        callback.onRows(keys, values, copies);
    }

}
