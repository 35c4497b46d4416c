/*
 * Handles parsed responses tagged "count". It reads "total" from the first table, accepting a
 * Number or a numeric String, and reports it through TotalCountListener.onCount. Responses with
 * any other tag are ignored.
 */
package cn.com.ralvilix.hq.hs.rank2;

import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.MarketBoard;

/**
 * 获取总数模型
 */
public final class TotalCountLoader extends ParsedResponseHandler {
    public MarketBoard dataModel;
    public Exchange sortModel;

    public TotalCountLoader(MarketBoard dataModel, Exchange sortModel, TotalCountListener listener) {
        super(listener);
        this.dataModel = dataModel;
        this.sortModel = sortModel;
    }

    public interface TotalCountListener extends ParsedResponseListener {
        void onCount(int count);
    }

    @Override
    public final void handleResult(String tag, RecordTable[] data) {
        if (tag != null && tag.equals("count")) {
            Object total = data[0].getValue("total");
            // The count stays 0 when total is missing, is of another type, or is a non-numeric
            // string.
            int count = 0;
            if (total instanceof Number) {
                // A Number is truncated by intValue, so 125.9 gives 125; a String such as "125" is
                // parsed to 125.
                count = ((Number) total).intValue();
            } else if (total instanceof String) {
                try {
                    count = Integer.parseInt((String) total);
                } catch (NumberFormatException ignored) {
                }
            }
            // The cast holds because the constructor accepts only a TotalCountListener and hands
            // it to the superclass.
            if (listener != null) {
                ((TotalCountListener) listener).onCount(count);
            }
        }
    }
}
