/*
 * Keeps a quote list filled by a MarketIndexRequest over FieldQueryUtil.allFields and passes each
 * loaded list to setItems, while the base presenter uses summaryFields with auto-refresh.
 */
package cn.com.ralvilix.hq.hs.marketval;

import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.hq.classcount.QuoteListPresenter;
import cn.com.ralvilix.hq.hs.marketval.trend.FieldQueryUtil;
import cn.com.ralvilix.hq.hs.marketval.trend.MarketIndexRequest;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.List;

public final class MarketValListController extends QuoteListPresenter<QuoteItem2> implements MarketIndexRequest.MarketIndexListener {

    private MarketIndexRequest loader2;

    public MarketValListController() {
        super();
        loader2 = new MarketIndexRequest(FieldQueryUtil.allFields, this);
    }

    @Override
    public void start() {
        super.start();
        // Loads the top of the list only while no items are held, so a restart after a load does
        // not fetch again.
        if (items == null) {
            loader2.loadTop();
        }
    }

    @Override
    public void stop() {
        super.stop();
        loader2.cancel();
    }

    @Override
    public void refresh() {
        // Clearing items between stop and start makes start load the top again.
        stop();
        items = null;
        start();
    }

    @Override
    public QuoteField[] createFields() {
        return FieldQueryUtil.summaryFields;
    }

    @Override
    public final boolean isAutoRefresh() {
        return true;
    }

    @Override
    public void onListLoaded(List<QuoteItem2> list) {
        setItems(list);
    }
}
