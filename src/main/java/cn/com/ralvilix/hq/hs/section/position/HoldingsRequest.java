/*
 * Response handler that turns the "hq.px" result table into a list of HoldingItem, one per row in
 * table order, and passes it to the HoldingsCallback. A missing table is reported through onError4
 * instead, and nothing is delivered once mCancel is set.
 */
package cn.com.ralvilix.hq.hs.section.position;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqDataUtil;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class HoldingsRequest extends ParsedResponseHandler {
    /**
     * Setting this to true drops any result that arrives afterwards. It is checked only at the
     * start of handleResult.
     */
    public boolean mCancel = false;
    public int count = 0;
    public String mType;

    public HoldingsRequest(final String type, final HoldingsRequest.HoldingsCallback callback) {
        super(callback);
        this.mType = type;
    }

    @Override
    public final void handleResult(String path, RecordTable[] table) {
        if (mCancel) return;
        RecordTable rt = findResult(table, "hq.px");
        // A missing table is reported as an error, not as an empty list.
        if (rt == null) {
            listener.onError4("结果为空");
            return;
        }
        List<HoldingItem> items = new ArrayList<>();
        for (rt.moveFirst(); !rt.isAfterLast(); rt.moveNext()) {
            HoldingItem item = new HoldingItem();
            item.values = HqDataUtil.parseRow(rt);
            item.income = rt.getString("income");
            item.profit = rt.getString("profit");
            item.qty = rt.getString("qty");
            // A missing or non-numeric "value" leaves item.value at 0.0, and the row is still
            // added.
            try {
                item.value = Double.parseDouble(rt.getString("value"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.marketValue = rt.getString("marketvalue");
            items.add(item);
        }
        ((HoldingsCallback) listener).onHoldingsLoaded(items);
    }

    /**
     * The listener given to the constructor must implement this interface, because handleResult
     * casts to it.
     */
    public interface HoldingsCallback extends ParsedResponseHandler.ParsedResponseListener {
        void onHoldingsLoaded(List<HoldingItem> result);
    }
}
