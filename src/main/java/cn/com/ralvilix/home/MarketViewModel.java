/*
 * Loads the hot-investment sections, then fetches the ZDF quote for every stock in them. The
 * sections are published twice: first as loaded, then again after the quotes are attached to each
 * stock's extras. InvestmentQuery reports through onItemsLoaded, which builds the code list and
 * starts the StockPageList. Its onComplete copies the quotes back. mCancel, set by stopQuery,
 * makes both callbacks drop late results.
 */
package cn.com.ralvilix.home;

import cn.com.ralvilix.home.data.HotModels.InvestmentItem;
import cn.com.ralvilix.home.data.HotModels.HotStock;
import cn.com.ralvilix.home.data.InvestmentQuery;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;
import com.talvirex.net.ErrorKind;

import java.util.List;

/**
 * 投资最热
 */
public final class MarketViewModel extends BaseViewModel<List<InvestmentItem>> implements InvestmentQuery.InvestmentCallback, HqDataSource.Listener {
    /**
     * Quote loader limited to the ZDF field. Its listener is this view model, so results arrive in
     * onComplete.
     */
    StockPageList hqSubscriber = new StockPageList();
    InvestmentQuery sectionLoader;
    /**
     * True after stopQuery until the next startQuery or refresh. While it is true, loaded sections
     * and quotes are ignored.
     */
    boolean mCancel = false;

    public MarketViewModel() {
        super();
        sectionLoader = new InvestmentQuery(this);
        hqSubscriber.listener = this;
        hqSubscriber.setFields(new QuoteField[]{QuoteField.ZDF});
    }

    public final void startQuery() {
        mCancel = false;
        // Cached sections are replayed through onItemsLoaded, so quotes are requested again even
        // when the sections are not.
        if (!sectionLoader.hasItems()) {
            sectionLoader.queryRecommendations(false);
        } else {
            onItemsLoaded(sectionLoader.items);
        }
    }

    /**
     * Unlike startQuery, this always reloads the sections, and it first cancels any quote request
     * still running.
     */
    public final void refresh() {
        mCancel = false;
        hqSubscriber.cancel();
        sectionLoader.queryRecommendations(false);
    }

    public final void stopQuery() {
        mCancel = true;
        hqSubscriber.cancel();
    }

    @Override
    public final void onItemsLoaded(List<InvestmentItem> items) {
        if (mCancel) {
            return;
        }

        if (items != null && !items.isEmpty()) {
            int stocksSize = 0;
            // quote request codes: "code.exchange" joined by "|"
            String codes = "";
            for (InvestmentItem item : items) {
                if (item.stocks != null && !item.stocks.isEmpty()) {
                    for (HotStock stock: item.stocks) {
                        // The separator goes before every code except the first. Example: stocks A
                        // on exchange X and B on Y give "A.X|B.Y" with stocksSize 2.
                        if (!codes.isEmpty()) {
                            codes += "|";
                        }
                        codes += stock.code + "." + stock.exchangeId;
                        stocksSize++;
                    }
                }
            }
            hqSubscriber.setCodes(codes);
            // Passes start 0 and the number of codes collected, so one request covers every stock
            // listed in codes.
            hqSubscriber.load(0, stocksSize);
        }
        // Sections are published right away, before any quote arrives, so stocks first appear
        // without extras.
        postResult(items);
    }

    @Override
    public final void onComplete() {
        if (mCancel) {
            return;
        }

        // Reads the loader's current sections and writes extras into those stock objects in place,
        // then publishes the same list again.
        List<InvestmentItem> items = sectionLoader.items;

        if (items != null && !items.isEmpty()) {
            for (InvestmentItem item : items) {
                if (item.stocks != null && !item.stocks.isEmpty()) {
                    for (HotStock stock : item.stocks) {
                        // StockGridAdapter only draws the change value when extras is non-null, so
                        // a stock without a quote shows no value.
                        stock.extras = hqSubscriber.getByCodeAndExch(stock.code, stock.exchangeId);
                    }
                }
            }
            postResult(items);
        }
    }

    /**
     * Quote errors are ignored here, and sections already posted stay without quote data.
     */
    @Override
    public final void onError8(String msg) {
    }

    @Override
    public final void onNetError6(ErrorKind errorKind) {
    }
}
