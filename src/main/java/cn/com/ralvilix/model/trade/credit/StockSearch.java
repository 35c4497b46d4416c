/*
 * Searches target stocks by pattern and reports parsed rows, an error message or a transport error
 * kind, each tagged with its pattern. The pattern travels inside the request tag
 * "SearchTargetStock_" plus the pattern. It is recovered by dropping the first 18 characters,
 * which is exactly that prefix's length. This lets replies to different searches be told apart.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class StockSearch implements ResponseCallback {
    private final List<EnumMap<TradeField, Object>> results = new ArrayList<>();
    private final StockSearchListener callback;
    /**
     * Only 0 and 1 are sent as creditdirect; any other value leaves the parameter out.
     */
    private final int creditDirect;

    public interface StockSearchListener {
        void onSearchError(String pattern, String errMsg);
        void onSearchResponse(String pattern, ErrorKind kind);
        void onSearchLoaded(String pattern, List<EnumMap<TradeField, Object>> result);
    }

    public StockSearch(StockSearchListener listener, int creditDirect) {
        callback = listener;
        this.creditDirect = creditDirect;
    }

    /**
     * ztgk is appended as a query-string fragment, and up to 40 rows are requested. equalMatch
     * chooses type=2, and otherwise type=1 is sent.
     */
    public final void searchTargetStock(String ztgk, String pattern, boolean equalMatch) {
        StringBuilder requestUrl = new StringBuilder("tc_mfuncno=1400&tc_sfuncno=548");
        requestUrl.append("&").append(ztgk).append("&functype=2");
        requestUrl.append("&count=40");
        if (creditDirect == 0 || creditDirect == 1) {
            requestUrl.append("&creditdirect=").append(creditDirect);
        }
        requestUrl.append("&pattern=").append(pattern).append("&type=").append(equalMatch ? "2" : "1");

        EnoRequests.requestUncached("SearchTargetStock_" + pattern, requestUrl.toString(), this);
    }

    @Override
    public final void onError(String flag, ErrorKind kind) {
        if (flag.startsWith("SearchTargetStock_")) {
            // For example, the flag "SearchTargetStock_600" yields the pattern "600".
            String pattern = flag.substring(18);
            callback.onSearchResponse(pattern, kind);
        }
    }

    @Override
    public final void onData(String flag, RecordTable[] data) {
        String pattern = flag.substring(18);
        // Only the first table is read. Empty data and error tables both go to onSearchError along
        // with the pattern.
        if (data.length == 0) {
            callback.onSearchError(pattern, "结果解析错误");
            return;
        }
        RecordTable rt = data[0];
        if (rt.isError()) {
            callback.onSearchError(pattern, rt.getFirstString());
            return;
        }

        // Each reply's rows are handed over on their own, and nothing accumulates between
        // searches.
        List<EnumMap<TradeField, Object>> page = OrderDataParser.parseOrderList(rt);

        if (flag.startsWith("SearchTargetStock_")) {
            callback.onSearchLoaded(pattern, page);
        }
    }

}
