/*
 * Holds a paged quote list loaded by a MarketIndexRequest. The first delivered list posts its size
 * to progressData, and later lists only signal refreshData, so observers size the list once and
 * then redraw it.
 */
package cn.com.ralvilix.hq.hs.marketval;

import cn.com.ralvilix.hq.classcount.BaseQuoteViewModel;
import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.hq.hs.marketval.trend.FieldQueryUtil;
import cn.com.ralvilix.hq.hs.marketval.trend.MarketIndexRequest;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import java.util.List;

public final class MarketValViewModel extends BaseQuoteViewModel<QuoteItem2> implements MarketIndexRequest.MarketIndexListener {

    public List<QuoteItem2> items;
    public MarketIndexRequest loader;

    public MarketValViewModel() {
        super();
        loader = new MarketIndexRequest(FieldQueryUtil.allFields, this);
        // Starts with no sort field and no direction.
        loader.setFilter(null,null);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        loader.cancel();
    }

    public void requestPage(int page) {
        loader.load(page);
    }


    public QuoteItem2 getItem(int position) {
        // Returns null before the first load; a position past the end of the list throws from
        // List.get.
        return items == null ? null : items.get(position);
    }

    public void sortBy(QuoteField sortField, SortDirection direction) {
        loader.setFilter(sortField, direction);
        loader.cancel();
    }

    @Override
    public void onListLoaded(List<QuoteItem2> list) {
        boolean isFirst = this.items == null;
        this.items = list;
        if (isFirst) {
            // A null first list reports a count of 0 and leaves the next delivery still treated as
            // the first.
            progressData.setValue(items == null ? 0 : items.size());
        } else {
            refreshData.setValue(null);
        }
    }

}
