/*
 * Chains the loads behind the watchlist news block. FavoriteStore returns the stocks,
 * WatchlistSync resolves a zxgId for them, NewsQuery fetches news for that id, and StockPageList
 * fetches ZDF and ZJCJ quotes for the stocks in the news. Results are posted twice: once when the
 * news arrives, and again in onComplete with quotes attached. The cancelled flag, set by
 * stopQuery, makes later callbacks return early, while loading makes refresh a no-op.
 */
package cn.com.ralvilix.home;

import cn.com.ralvilix.home.data.NewsItem;
import cn.com.ralvilix.home.data.NewsQuery;
import cn.com.ralvilix.model.DebounceTimer;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.QuoteDataListener;
import cn.com.ralvilix.model.watchlist.StockItem;
import cn.com.ralvilix.model.watchlist.WatchlistSync;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public final class ZxgInfoModel extends BaseViewModel<List<NewsItem>> implements NewsQuery.NewsQueryCallback,
        HqDataSource.Listener, QuoteDataListener, WatchlistSync.SyncListener {
    StockPageList quoteComponent = new StockPageList();
    NewsQuery newsModel = new NewsQuery(this);
    boolean cancelled = false;
    boolean loading = false;
    /**
     * On timeout, asks WatchlistSync for status again unless the model has been stopped or is
     * loading; onNetError arms it.
     */
    private DebounceTimer refreshComponent = new DebounceTimer() {
        @Override
        public final void onTimeout() {
            if (!cancelled && !loading)
                zxgQuery.requestStatus();
        }
    };
    WatchlistSync zxgQuery = new WatchlistSync(this, "1");

    public ZxgInfoModel() {
        // Quote results come back through onComplete.
        this.quoteComponent.listener = this;
        this.quoteComponent.setFields(new QuoteField[]{QuoteField.ZDF, QuoteField.ZJCJ});
    }

    public void refresh() {
        // Ignored while loading. loading is cleared in onError, onGiveUp and
        // onSuccess.
        if (loading)
            return;
        cancelled = false;
        FavoriteStore.getInstance().load("default", this);
    }

    public void stopQuery() {
        this.cancelled = true;
        this.quoteComponent.cancel();
    }

    @Override
    public void onError(String errorMsg) {
        if (this.cancelled)
            return;

        this.loading = false;
    }

    @Override
    public void onSuccess(String msg) {
        if (this.cancelled)
            return;
        this.loading = false;
        // A success without a zxgId leaves the news unrequested.
        if (this.zxgQuery.zxgId != null) {
            this.newsModel.queryByZxgid(this.zxgQuery.zxgId);
        }
    }

    @Override
    public void onNetError6(ErrorKind error) {
    }

    @Override
    public void onError8(String message) {
    }

    @Override
    public void onNetError(ErrorKind error) {
        if (this.cancelled)
            return;
        // A network error schedules another status request through the timer, with a delay of 30.
        this.refreshComponent.scheduleDelayed(30.0F);
    }

    @Override
    public void onListLoaded(List<NewsItem> newsList) {
        if (this.cancelled)
            return;

        // Codes are joined as stockCode.exchangeId with | between them, so items (100, X) and
        // (200, Y) give "100.X|200.Y". Quotes are then loaded from index 0 for as many entries as
        // there are news items.
        if (!newsList.isEmpty()) {
            String codes = "";
            for (NewsItem item : newsList) {
                if (!codes.isEmpty()) {
                    codes += "|";
                }
                codes += (item.stockCode + "." + item.exchangeId);
            }

            this.quoteComponent.setCodes(codes);
            this.quoteComponent.load(0, newsList.size());
        }
        // News is posted at once, before quotes arrive, so the list first appears without quote
        // values.
        this.postResult(newsList);
    }

    @Override
    public void onRetry() {
        zxgQuery.zxgId = null;
        zxgQuery.requestStatus();
    }

    @Override
    public void onGiveUp() {
        // Giving up clears loading and cancels, so callbacks that check cancelled are ignored
        // until the next refresh.
        loading = false;
        stopQuery();
    }

    @Override
    public void onDataLoaded(ArrayList<StockItem> stocks) {
        // 自选股不为空
        if (stocks != null && !stocks.isEmpty()) {
            this.zxgQuery.setStockList(stocks);

            // 自选股无变化，有zxgid，直接请求新闻
            if (!this.zxgQuery.isStockListChanged() && this.zxgQuery.zxgId != null) {
                newsModel.queryByZxgid(this.zxgQuery.zxgId);
            } else {
                this.zxgQuery.requestStatus();
            }
        } else {
            // An empty or null watchlist posts null, which the fragment's observer ignores.
            this.postResult(null);
        }
    }

    @Override
    public void onComplete() {
        if (this.cancelled)
            return;

        List<NewsItem> newsList = this.newsModel.items;
        if (newsList != null && !newsList.isEmpty()) {

            for (NewsItem item : newsList) {
                // Each item gets the quote matched by its stock code and exchange; ZxgNewsAdapter
                // needs this to show the change line and make the row clickable.
                item.extras = this.quoteComponent.getByCodeAndExch(item.stockCode, item.exchangeId);
            }

            this.postResult(newsList);
        }
    }
}
