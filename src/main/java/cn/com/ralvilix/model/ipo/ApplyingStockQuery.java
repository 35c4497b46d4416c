/*
 * Requests the day's list of subscribable new stocks through HqRequestSender under a fixed query
 * name and turns the one returned table into StockInfo objects for the listener. startQuery sends
 * the request and the reply comes back through onResult, which ignores replies under any other
 * name. Network errors go to onStockListNetError, while a reply that can't be parsed or is an
 * error table is reported as onResult(null, null).
 */
package cn.com.ralvilix.model.ipo;

import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 当日可申购的新股
 */
public final class ApplyingStockQuery implements ResultCallback {
    /**
     * Query name sent with the request; onResult acts only on replies carrying this name.
     */
    private static final String CID = "xgsg";

    private ApplyingStockCallback callback;

    public ApplyingStockQuery(ApplyingStockCallback callback) {
        this.callback = callback;
    }

    public interface ApplyingStockCallback {
        void onResult(String subscribeDate, ArrayList<StockInfo> newStockItems);
        void onStockListNetError(ErrorKind errorKind);
    }

    /**
     * Sends the request and returns at once; the outcome arrives later through onResult under the
     * name CID.
     */
    public final void startQuery() {
        String request = "tc_mfuncno=1500&tc_sfuncno=1&key=jrsglist&reqversion=1.0";
        HqRequestSender.sendLegacy(CID, request, this);
    }

    @Override
    public final void onResult(String queryName, byte[] result, ErrorKind errorKind) {
        // A reply under any other name falls through the switch and is dropped without any
        // callback.
        switch (queryName) {
            case CID:
                ApplyingStockCallback cb = callback;
                if (cb != null) {
                    if (errorKind != null) {
                        cb.onStockListNetError(errorKind);
                        return;
                    }
                    //请求结果
                    RecordTable t;
                    try {
                        t = new RecordTable(result);
                    } catch (Exception e) {
                        callback.onResult(null, null);
                        return;
                    }
                    if (t.isError()) {
                        callback.onResult(null, null);
                        return;
                    }
                    ArrayList<StockInfo> stocks = new ArrayList<>();
                    // Each row overwrites subDate, so the listener gets the date from the last
                    // row, or null when the table has no rows and the list is empty.
                    String subDate = null;

                    t.moveFirst();
                    while (!t.isAfterLast()) {
                        StockInfo i = new StockInfo();
                        i.stockCode = t.getString("zqdm");
                        i.stockName = t.getString("zqjc");
                        i.sectorCode = t.getString("sgdm");
                        i.listingDate = t.getString("fxjg");
                        i.fullName = t.getString("fxsyl");
                        i.spellCode = t.getString("sgsx");
                        i.market = t.getString("market");
                        i.tradeFlag = t.getString("stktype");
                        subDate = t.getString("sgrq");
                        stocks.add(i);
                        t.moveNext();
                    }
                    callback.onResult(subDate, stocks);
                }
                break;
        }
    }
}
