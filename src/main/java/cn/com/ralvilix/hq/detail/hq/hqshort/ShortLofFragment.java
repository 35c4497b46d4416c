/*
 * Compact quote panel for fund-type items that merges extra fund fields into each snapshot and
 * level-2 update. A FundDataLoader, built on the first resume, fetches those fields and stores
 * them through onLoaded. Until they arrive, each resume and each visible hint tries the load
 * again, and every refresh reloads. The stored map then overwrites matching keys of incoming
 * quotes before the base class shows them.
 */
package cn.com.ralvilix.hq.detail.hq.hqshort;

import cn.com.ralvilix.hq.detail.hq.FundDataLoader;
import cn.com.ralvilix.hq.detail.hq.StockDetailShortFragment;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

/**
 * Lof，基金等fragment
 */
public class ShortLofFragment extends StockDetailShortFragment implements FundDataLoader.DataCallback {

    private FundDataLoader lofController;
    private EnumMap<QuoteField, Object> fields;

    @Override
    public final void onRefresh() {
        super.onRefresh();
        if (lofController != null) {
            lofController.load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lofController == null) {
            lofController = new FundDataLoader(item.stockCode, this);
        }

        if (null == fields) {
            lofController.load();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the first resume the loader is still null, so a visibility change at that point
        // does nothing.
        if (lofController != null && null == fields && isVisibleToUser) {
            lofController.load();
        }
    }

    @Override
    public final void showSnapshot(EnumMap<QuoteField, Object> quote) {
        if (null != fields) {
            // The loaded fields replace any entries with the same keys in the incoming quote,
            // which is changed in place.
            quote.putAll(fields);
        }
        super.showSnapshot(quote);
    }

    @Override
    public final void showLevel2Data(Level2Data data) {
        if (null != fields && data.fieldValues != null) {
            data.fieldValues.putAll(fields);
        }
        super.showLevel2Data(data);
    }


    @Override
    public final void onLoaded(EnumMap<QuoteField, Object> result) {
        fields = result;
    }
}
