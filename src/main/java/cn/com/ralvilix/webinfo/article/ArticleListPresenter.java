/*
 * Connects ArticleListLoader to an ArticleListCallback, turning each loaded page into items plus
 * the next-page cursor. The loader starts with the stored utid as its watchlist id. When the
 * loader asks for a retry, the default favourites list is pushed through WatchlistSync. Its
 * onSuccess then copies the sync's zxgId into the loader and reloads from the first page.
 */
package cn.com.ralvilix.webinfo.article;

import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.StockItem;
import cn.com.ralvilix.model.watchlist.WatchlistSync;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class ArticleListPresenter implements WatchlistSync.SyncListener, ArticleListLoader.ArticleLoaderListener {

    private ArticleListCallback listener;
    private ArticleListLoader loader;
    private WatchlistSync groupSelector;

    public ArticleListPresenter(ArticleListCallback listener, int type, int count) {
        this.listener = listener;
        loader = new ArticleListLoader();
        loader.listener = this;
        loader.zxgId = UtidStore.getUtid();
        loader.count = count;
        loader.funcType = type;
        groupSelector = new WatchlistSync(this, "1");
    }

    public final void load(String poststr) {
        loader.load(poststr);
    }

    @Override
    public final void onError(String errorMessage) {
        listener.onError(errorMessage);
    }

    @Override
    public final void onNetError(ErrorKind err) {
        listener.onNetError();
    }

    @Override
    public final void onSuccess(String token) {
        loader.zxgId = groupSelector.zxgId;
        load("");
    }

    @Override
    public final void onFailure(String msg) {
        listener.onError(msg);
    }

    @Override
    public final void onNetError() {
        listener.onNetError();
    }

    @Override
    public final void onResult(ArrayList<ArticleListLoader.ArticleItem> items) {
        // The cursor is the last item's cursor, or an empty string for an empty page.
        String cursor = items.size() > 0 ? items.get(items.size() - 1).cursor : "";
        listener.onResult(items, cursor);
    }

    @Override
    public final void onRetry() {
        // With no default favourites there is nothing to resync, so an empty page is reported
        // instead of retrying.
        ArrayList<StockItem> stocks = FavoriteStore.getInstance().getList("default");
        if (stocks == null || stocks.isEmpty()) {
            listener.onResult(new ArrayList<ArticleListLoader.ArticleItem>(), "");
            return;
        }
        groupSelector.setStockList(stocks);
        // zxgId is cleared before requestStatus. onSuccess later copies whatever zxgId holds into
        // the loader.
        groupSelector.zxgId = null;
        groupSelector.requestStatus();
    }
}
