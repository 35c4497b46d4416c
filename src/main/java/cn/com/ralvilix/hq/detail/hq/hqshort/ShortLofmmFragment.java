/*
 * Compact quote panel for money-market funds. A MoneyMarketLoader fetches the latest fund fields
 * and onResult stores them. Those fields then overwrite matching keys in each snapshot and level-2
 * update before the base class shows them. Resume and visible hints fetch again only while no
 * fields are stored, and every refresh fetches.
 */
package cn.com.ralvilix.hq.detail.hq.hqshort;

import cn.com.ralvilix.hq.detail.hq.MoneyMarketLoader;
import cn.com.ralvilix.hq.detail.hq.StockDetailShortFragment;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.ColumnTable;

import java.util.EnumMap;

/**
 * 货币型基金fragment
 */
public class ShortLofmmFragment extends StockDetailShortFragment implements MoneyMarketLoader.MoneyMarketCallback {

    private MoneyMarketLoader lofmmController;
    private EnumMap<QuoteField, Object> fields;

    @Override
    public final void onRefresh() {
        super.onRefresh();
        if (lofmmController != null) {
            lofmmController.fetchLatest();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // item may be null here, and then no loader is created. The loader key is the stock
        // code and exchange id joined by a dot.
        if (lofmmController == null && item != null) {
            lofmmController = new MoneyMarketLoader(item.stockCode + "." + item.exchangeId, this);
        }
        if (lofmmController != null && null == fields) {
            lofmmController.fetchLatest();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fetch is skipped while the loader is null, for example before the first resume or
        // when item was null at that resume.
        if (lofmmController != null && null == fields && isVisibleToUser) {
            lofmmController.fetchLatest();
        }
    }

    @Override
    public final void onResult(EnumMap<QuoteField, Object> latestFields, ColumnTable moneyHqs) {
        // The moneyHqs table is not kept. A null latestFields sets fields back to null, so the
        // next resume or visible hint fetches again.
        fields = latestFields;
    }

    @Override
    public final void showSnapshot(EnumMap<QuoteField, Object> quote) {
        if (null != fields) {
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
}
