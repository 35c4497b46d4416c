/*
 * Pages basic quotes (name, exchange and three quote fields) through StockPageList with a fixed
 * request base and a delay of 3. refresh reloads every row from offset 0, and clear drops cached
 * rows and cancels pending work.
 */
package cn.com.ralvilix.model.watchlist;

import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;

public final class WatchlistPage extends StockPageList {

    private static final QuoteField[] DEFAULT_FIELDS = {
            QuoteField.NAME, QuoteField.EXCHID, QuoteField.ZJCJ, QuoteField.ZDF, QuoteField.ZRSP};

    public WatchlistPage(HqDataSource.Listener listener) {
        super();
        this.listener = listener;
        setFields(DEFAULT_FIELDS);
    }

    @Override
    public final String getBaseUrl() {
        return "tc_mfuncno=1100&tc_sfuncno=327";
    }

    @Override
    public final int getDelay() {
        return 3;
    }

    public final void clear() {
        cache.clear();
        cancel();
    }

    public final void refresh() {
        load(0, getCount());
    }
}
