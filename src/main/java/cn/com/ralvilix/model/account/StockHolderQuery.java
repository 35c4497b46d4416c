/*
 * Queries an account's shareholder accounts through the cached path, stores them on the current
 * account's page for that login type and tells a listener whether it worked. parseHolders also
 * parses the reply of PrimaryHolderRequest.
 */
package cn.com.ralvilix.model.account;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class StockHolderQuery implements ResponseCallback {

    private final StockHolderCallback listener;
    private final AccountInfo account;

    public StockHolderQuery(StockHolderCallback listener, AccountInfo account) {
        this.listener = listener;
        this.account = account;
    }

    public final void requestStockHolders() {
        // The account's comUrl supplies the shared trade parameters that follow the function
        // numbers.
        EnoRequests.requestCached("QueryStockHolders", "tc_mfuncno=1400&tc_sfuncno=1545&" + account.comUrl, this);
    }

    @Override
    public final void onError(String funcName, ErrorKind errorKind) {
        listener.onNetError(errorKind);
    }

    @Override
    public final void onData(String funcName, RecordTable[] data) {
        // A reply with no tables is reported as a parse error.
        if (data.length == 0) {
            listener.onQueryError("结果解析错误");
            return;
        }
        RecordTable rt = data[0];
        if (rt.isError()) {
            listener.onQueryError(rt.getFirstString());
            return;
        }
        // The parsed list replaces the page's holders; an empty reply leaves the page with no
        // holders.
        AccountManager.setHolders(account.loginType, parseHolders(rt));
        listener.onHoldersLoaded();
    }

    /**
     * Reads the secuid, market, ~market and secuseq columns into secuid, market, marketName and
     * seqNo; the spare strings and accountNo stay null.
     */
    public static ArrayList<StockHolder> parseHolders(RecordTable rt) {
        ArrayList<StockHolder> holders = new ArrayList<>();
        rt.moveFirst();
        while (!rt.isAfterLast()) {
            StockHolder holder = new StockHolder();
            holder.secuid = rt.getString("secuid");
            holder.market = rt.getString("market");
            holder.marketName = rt.getString("~market");
            holder.seqNo = rt.getString("secuseq");
            holders.add(holder);
            rt.moveNext();
        }
        return holders;
    }

    public interface StockHolderCallback {
        void onNetError(ErrorKind errorKind);

        void onQueryError(String error);

        void onHoldersLoaded();
    }
}
