/*
 * Fetches a summary quote for the watchlist and passes it to a listener. onDataLoaded gives the
 * list to a WatchlistSync, reusing a known id when the list is unchanged and otherwise asking for
 * status. onSuccess hands the id to ZxgUnitRequester, whose data and error callbacks request the
 * next round. A network error retries status through a debounce timer, and stopQuery or a give-up
 * silences later callbacks.
 */
package cn.com.ralvilix.hq.zxg;

import cn.com.ralvilix.hq.zxg.unit.ZxgUnitRequester;
import cn.com.ralvilix.model.DebounceTimer;
import cn.com.ralvilix.model.watchlist.QuoteDataListener;
import cn.com.ralvilix.model.watchlist.StockItem;
import cn.com.ralvilix.model.watchlist.WatchlistSync;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class ZxgRefreshPresenter implements ZxgUnitRequester.ZxgUnitCallback, QuoteDataListener, WatchlistSync.SyncListener {
    WatchlistSync quoteQuery;
    private ZxgUnitRequester requestHelper;
    /**
     * Set by stopQuery; nothing here clears it, so a stopped presenter ignores later sync answers
     * and timer ticks.
     */
    boolean mCancel = false;
    private QuoteResultListener listener;
    private DebounceTimer refreshComponent;
    /**
     * True after a sync error or a give-up, which stops the timer from asking again; onSuccess
     * clears it.
     */
    boolean loading = false;

    public interface QuoteResultListener {
        void onQuoteChanged(String zdf, String price, String hsl, String openPrice, String qhqc);
    }

    public ZxgRefreshPresenter(QuoteResultListener listener) {
        refreshComponent = new DebounceTimer() {
            @Override
            public final void onTimeout() {
                if (!mCancel && !loading) {
                    quoteQuery.requestStatus();
                }
            }
        };
        this.listener = listener;
        quoteQuery = new WatchlistSync(this, "1");
        requestHelper = new ZxgUnitRequester(this);
    }

    public final void stopQuery() {
        mCancel = true;
        requestHelper.reset();
    }

    @Override
    public final void onError(String errorMsg) {
        if (mCancel) {
            return;
        }
        loading = true;
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (mCancel) {
            return;
        }
        // Retries the status request after a delay of 30 in the timer's units, unless the
        // presenter is stopped or blocked by then.
        refreshComponent.scheduleDelayed(30.0F);
    }

    @Override
    public final void onSuccess(String noticeMsg) {
        if (mCancel) {
            return;
        }
        loading = false;
        if (quoteQuery.zxgId != null) {
            requestHelper.setZxgId(quoteQuery.zxgId);
        }
    }

    /**
     * A failed round still moves on to the next one.
     */
    @Override
    public final void onNetworkError() {
        requestHelper.subscribeNext();
    }

    @Override
    public final void onParseError() {
        requestHelper.subscribeNext();
    }

    /**
     * Clears the stored id and asks for status again.
     */
    @Override
    public final void onRetry() {
        quoteQuery.zxgId = null;
        quoteQuery.requestStatus();
    }

    @Override
    public final void onGiveUp() {
        loading = true;
        stopQuery();
    }

    @Override
    public final void onDataReceived(String zdf, String zxj, String hsl, String jkw, String zjkw) {
        // The next round is requested before the listener runs.
        requestHelper.subscribeNext();
        listener.onQuoteChanged(zdf, zxj, hsl, jkw, zjkw);
    }

    @Override
    public final void onDataLoaded(ArrayList<StockItem> watchlists) {
        // An empty or missing list sends all nulls so the listener can clear its display.
        if (watchlists == null || watchlists.isEmpty()) {
            listener.onQuoteChanged(null, null, null, null, null);
        } else {
            quoteQuery.setStockList(watchlists);
            if (!quoteQuery.isStockListChanged() && (quoteQuery.zxgId != null)) {
                requestHelper.setZxgId(quoteQuery.zxgId);
            } else {
                quoteQuery.requestStatus();
            }
        }
    }
}
