/*
 * Shows the compact quote panel for a stock with a paired quote. On the first resume an
 * AbhController is built from the stock code, the exchange id and 0, and it reports back through
 * showPairs. Each later resume and each refresh runs load again, and pause cancels the pending
 * query.
 */
package cn.com.ralvilix.hq.detail.hq.hqshort;

import android.util.SparseArray;

import cn.com.ralvilix.hq.detail.hq.AbhController;
import cn.com.ralvilix.hq.detail.hq.HqPairView;
import cn.com.ralvilix.hq.detail.hq.StockDetailShortFragment;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

/**
 * ab页面简版盘口
 */
public class ShortABHFragment extends StockDetailShortFragment implements HqPairView {

    private AbhController abhController;

    @Override
    public void onResume() {
        super.onResume();
        if (abhController == null) {
            abhController = new AbhController(this,
                    item.stockCode,
                    item.exchangeId,
                    0);
        }
        abhController.load();
    }

    @Override
    public void onPause() {
        super.onPause();
        abhController.query.cancel();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        if (abhController != null) {
            abhController.load();
        }
    }

    @Override
    public final void showPairs(SparseArray<EnumMap<QuoteField, Object>> quotes, SparseArray<EnumMap<QuoteField, Object>> pairQuotes) {
        // Only the entry at key 0 of pairQuotes is read, and the quotes argument is not used. A
        // null or empty pairQuotes leaves the prices view as it was.
        if (pairQuotes != null && pairQuotes.size() > 0) {
            pricesView.updateRelation(pairQuotes.get(0));
        }
    }
}
