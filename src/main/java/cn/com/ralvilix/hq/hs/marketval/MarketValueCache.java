/*
 * View model that caches pages of quote rows by absolute position for a paged list. The
 * TotalCountRequest reports the total first, which creates the cache and publishes the count
 * through progressData. loadRange asks MarketTrendRequest for a slice. Each page that arrives is
 * written into the cache at consecutive indexes starting at its offset, and refreshData is then
 * signalled.
 */
package cn.com.ralvilix.hq.hs.marketval;

import android.util.SparseArray;

import cn.com.ralvilix.hq.classcount.BaseQuoteViewModel;
import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.hq.hs.marketval.trend.FieldQueryUtil;
import cn.com.ralvilix.hq.hs.marketval.trend.MarketTrendRequest;
import cn.com.ralvilix.hq.hs.marketval.trend.TotalCountRequest;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import java.util.EnumMap;
import java.util.List;

public final class MarketValueCache extends BaseQuoteViewModel<QuoteItem2>
        implements MarketTrendRequest.MarketTrendListener, TotalCountRequest.TotalCountListener {

    SparseArray<QuoteItem2> itemCache;
    MarketTrendRequest query;
    TotalCountRequest loader;

    public MarketValueCache(QuoteField valuationField, SortDirection sortDirection) {
        // Both board codes are joined with "|" into a single filter, which is shared by the count
        // request and the trend request.
        String filter = MarketBoard.A.mCode + "|" + MarketBoard.CYB.mCode;
        String fields = Exchange.getStockIds();
        this.loader = new TotalCountRequest(filter, fields, this);
        this.query = new MarketTrendRequest(valuationField, sortDirection, filter,
                FieldQueryUtil.allFields, this);
    }

    public final void loadRange(int offset, int count) {
        query.request.load(query.filter, query.direction, offset, count);
    }

    @Override
    public final void onTotal(int total) {
        // A new total replaces the whole cache, which drops any pages stored before; the total
        // only sets the initial capacity.
        itemCache = new SparseArray<>(total);
        progressData.setValue(total);
    }

    @Override
    public final void onPageLoaded(int offset, List<EnumMap<QuoteField, Object>> page) {
        // A page that arrives before onTotal has created the cache is discarded rather than
        // stored.
        if (page == null || page.size() == 0 || itemCache == null) {
            return;
        }
        int index = offset;
        for (EnumMap<QuoteField, Object> row : page) {
            // An existing item is reused and given its new fields, so objects already handed out
            // see the update. For example, offset 20 with three rows fills indexes 20, 21 and 22.
            QuoteItem2 quoteItem = itemCache.get(index);
            if (quoteItem == null) {
                quoteItem = new QuoteItem2();
            }
            quoteItem.fields = row;
            itemCache.put(index, quoteItem);
            index++;
        }
        // Fires once per stored page, with no payload; observers read the cache themselves.
        refreshData.setValue(null);
    }
}
