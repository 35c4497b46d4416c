/*
 * Reads the "total" value from the first result table and passes it to a TotalCountListener.
 * stockCode and market are kept as public fields.
 */
package cn.com.ralvilix.hq.hs.marketval.trend;

import cn.com.ralvilix.model.ParsedResponseHandler;

import com.talvirex.table.RecordTable;

public final class TotalCountRequest extends ParsedResponseHandler {
    public interface TotalCountListener extends ParsedResponseListener {
        void onTotal(int total);
    }

    public String stockCode;
    public String market;

    public TotalCountRequest(String stockCode, String market, TotalCountListener listener) {
        super(listener);
        this.stockCode = stockCode;
        this.market = market;
    }

    @Override
    public final void handleResult(String tag, RecordTable[] rts) {
        // Only rts[0] is read, and the tag argument is not compared against anything.
        RecordTable res = rts[0];
        ((TotalCountListener)listener).onTotal(res.getInt("total"));
    }
}
