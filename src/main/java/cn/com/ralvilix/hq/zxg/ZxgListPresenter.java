/*
 * Drives the watchlist quote table. It loads the "default" favorites, feeds them to the sorted
 * list model and to a WatchlistSync, and asks the model to load only the rows in the visible
 * window. Sorting needs a server-side status first, so toggleSort either applies a sort at once or
 * parks the requested column and waits for onSuccess. When a reload was waiting on that status,
 * onError and onNetError fall back to an unsorted list. onComplete pushes filtered quote rows to
 * the view and refreshes it.
 */
package cn.com.ralvilix.hq.zxg;

import android.widget.TextView;

import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.hq.list.BaseListPresenter;
import cn.com.ralvilix.hq.list.ListContract;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.QuoteDataListener;
import cn.com.ralvilix.model.watchlist.SortedWatchlist;
import cn.com.ralvilix.model.watchlist.WatchlistSync;
import cn.com.ralvilix.uac.UacReportKt;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

public final class ZxgListPresenter extends BaseListPresenter<ZxgListPresenter.ZxgListView, SortedWatchlist> implements HqDataSource.Listener, QuoteDataListener, SortedWatchlist.QuoteSetListener, WatchlistSync.SyncListener {

    /**
     * Current sort direction; null means unsorted. It is set before the server confirms a first
     * sort, and onSuccess reads null as a cancelled sort.
     */
    SortDirection sortOrder;

    /**
     * Column currently applied to the model; it stays null until onSuccess commits pendingSortKey.
     */
    QuoteField sortKey;
    /**
     * lastSortView is the header showing the active sort; prevSortView keeps the old one so the
     * view can unmark it.
     */
    private TextView lastSortView, prevSortView;
    int cachedStart;
    /**
     * Column and header chosen while the first sort's status request is outstanding.
     */
    private QuoteField pendingSortKey;
    private TextView pendingSortView;
    /**
     * True while a reload of an already sorted list waits on requestStatus. It tells onSuccess not
     * to commit the pending column, and tells the error paths to reset sorting.
     */
    private boolean pendingRefresh = false;
    private WatchlistSync quoteQuery;

    public ZxgListPresenter(ZxgListView view, SortedWatchlist list) {
        super(view, list);
        list.sortListener = this;
        quoteQuery = new WatchlistSync(this, "0");
    }

    public interface ZxgListView extends ListContract.ListDisplay {
        void showQuotes(ArrayList<EnumMap<QuoteField, Object>> list);

        void showSortState(boolean hasSort, TextView targetViewStrong, SortDirection direction, TextView prevViewStrong);

        void showWatchlist(ArrayList<cn.com.ralvilix.model.watchlist.StockItem> stockItems);

        void showMessage(String errorMsg);
    }

    /**
     * Only the change from an empty window to a non-empty one triggers a load here. For example,
     * (0, 0) then (0, 12) loads rows 0 to 11, while a later (5, 12) only records the new window.
     */
    @Override
    public final void onVisibleRangeChanged(int start, int count) {
        int preCount = visibleCount;
        this.firstVisible = start;
        this.visibleCount = count;
        if (preCount == 0 && count > 0) {
            model.load(start, count);
        }
    }

    /**
     * Reloads the last known window when the page returns, but only if a window was ever measured.
     */
    @Override
    public final void onShow() {
        cachedStart = firstVisible;
        if (visibleCount > 0) {
            model.load(firstVisible, visibleCount);
        }
    }

    @Override
    public final void onColumnsChanged(QuoteField[] columns) {
        model.setFields(columns);
    }

    /**
     * Rebuilds stock items for the visible rows and passes the list, with the clicked item's index
     * in it, to the callback. Rows lacking a code or exchange are skipped, so the index can shift:
     * with rows 10 to 14 visible, row 11 unusable and row 13 clicked, the list holds rows 10, 12,
     * 13 and 14 and the index is 2. A click outside the window or on an unusable row reports
     * nothing.
     */
    public final void reportElementClick(ListCallback callback, int position) {
        if (callback == null) {
            return;
        }
        int start = this.firstVisible;
        int end = this.visibleCount + this.firstVisible;
        ArrayList<StockItem> moveToStocks = new ArrayList<>();
        StockItem clickItem = null;
        for (int i = start; i < end; i++) {
            EnumMap<QuoteField, Object> map = model.getRow(i);
            StockItem item = null;
            if (map != null) {
                Object name = map.get(QuoteField.NAME);
                Object ahA = map.get(QuoteField.AH_A);
                // For rows carrying an AH_A sub-map, the code, exchange and class come from that
                // sub-map while the name still comes from the outer row.
                if (ahA instanceof EnumMap<?, ?>) {
                    map = (EnumMap<QuoteField, Object>) ahA;
                }
                Object code = map.get(QuoteField.CODE);
                Object exchangeId = map.get(QuoteField.EXCHID);
                Object classId = map.get(QuoteField.CLASSID);
                if (code != null && exchangeId != null) {
                    item = new StockItem();
                    item.stockCode = code.toString();
                    item.stockName = name == null ? "" : name.toString();
                    if (exchangeId instanceof Number) {
                        item.exchangeId = ((Number) exchangeId).intValue();
                    }
                    if (classId instanceof Number) {
                        item.classId = ((Number) classId).intValue();
                    }
                }
            }
            if (position == i) {
                clickItem = item;
            }
            if (item != null) {
                moveToStocks.add(item);
            }
        }
        if (clickItem != null) {
            int moveTo = moveToStocks.indexOf(clickItem);
            if (moveTo == -1) {
                return;
            }
            callback.onListLoaded(moveTo, moveToStocks);
            HashMap<String, String> params = ZxgAnalytics.buildElementParams("个股", "页中中部");
            params.put("stockCode", clickItem.stockCode);
            params.put("stockName", clickItem.stockName);
            UacReportKt.reportEvent("zx_FirstPage_ElementClick", params);
        }
    }

    @Override
    public final void start() {
        // The store reports back through onDataLoaded.
        FavoriteStore.getInstance().load("default", this);
    }

    @Override
    public final void onDataLoaded(ArrayList<cn.com.ralvilix.model.watchlist.StockItem> watchlists) {
        view.showWatchlist(watchlists);
        model.setStocks(watchlists);
        quoteQuery.setStockList(watchlists);
        // A sorted list must refresh its server status before reloading. pendingRefresh sends the
        // answer to a plain reload in onSuccess, or to resetSort on failure.
        if (model.sorted) {
            pendingRefresh = true;
            quoteQuery.requestStatus();
        } else {
            model.load(firstVisible, visibleCount);
        }
    }


    @Override
    public final void stop() {
        model.cancel();
    }

    /**
     * Reports whether the model is in sorted mode.
     */
    public final boolean isBatchPending() {
        return model.sorted;
    }

    @Override
    public final void onSortChanged(QuoteField field, SortDirection direction) {
    }

    /**
     * Does nothing when the default favorites list is empty or missing. Clicks on one column cycle
     * descending, ascending, then off, and a new column starts descending. The very first sort
     * waits on a status request instead of configuring the model directly.
     */
    public final void toggleSort(TextView targetView, QuoteField sortField) {
        ArrayList<cn.com.ralvilix.model.watchlist.StockItem> stocks = FavoriteStore.getInstance().getList("default");
        if (stocks != null && stocks.size() != 0) {
            if (sortKey == null) {
                this.pendingSortKey = sortField;
                this.pendingSortView = targetView;
                sortOrder = SortDirection.DESCEND;
                // sortOrder is set before the request so that onSuccess does not treat the answer
                // as belonging to a cancelled sort.
                quoteQuery.requestStatus();
            } else {
                prevSortView = lastSortView;
                if (sortKey == sortField) {
                    // Cancelling scrolls back to the top and passes the old header so the view can
                    // clear its mark.
                    if (sortOrder == SortDirection.ASCEND) {    //升序再次点击则取消排序
                        sortKey = null;
                        sortOrder = null;
                        firstVisible = 0;
                        model.configure(false, null, null, 0, null);
                        model.load(firstVisible, visibleCount);
                        view.showSortState(false, null, null, prevSortView);
                        prevSortView = null;
                        return;
                    } else if (sortOrder == SortDirection.DESCEND) {
                        sortOrder = SortDirection.ASCEND;
                    }
                } else {
                    sortKey = sortField;
                    sortOrder = SortDirection.DESCEND;
                }
                // Sorted loading needs the stock limit and id held by the sync object.
                model.configure(true, sortKey, sortOrder, quoteQuery.maxStockNum, quoteQuery.zxgId);
                model.load(firstVisible, visibleCount);
                view.showSortState(true, targetView, sortOrder, prevSortView);
                lastSortView = targetView;
            }
        }
    }

    /**
     * Shows only non-empty messages, then drops back to unsorted if a sorted reload was waiting.
     */
    @Override
    public final void onError(String errorMsg) {
        if (errorMsg != null && errorMsg.length() > 0) {
            view.showMessage(errorMsg);
        }
        refreshIfPending();
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        refreshIfPending();
    }

    @Override
    public final void onNetError6(ErrorKind errorKind) {

    }

    /**
     * Clears the stored id before asking for status again.
     */
    @Override
    public final void onSortRetry() {
        quoteQuery.zxgId = null;
        quoteQuery.requestStatus();
    }

    @Override
    public final void onSuccess(String noticeMsg) {
        if (sortOrder == null) { //排序已取消
            return;
        }
        // With no pending reload, this answers a first toggleSort: it commits the parked column
        // and header and restarts from the top row.
        if (!pendingRefresh) {
            view.showSortState(true, pendingSortView, sortOrder, lastSortView);
            sortKey = pendingSortKey;
            lastSortView = pendingSortView;
            model.configure(true, sortKey, sortOrder, quoteQuery.maxStockNum, quoteQuery.zxgId);
            firstVisible = 0;
        }
        pendingRefresh = false;
        model.load(firstVisible, visibleCount);
        if (noticeMsg != null && noticeMsg.length() > 0) {
            view.showMessage(noticeMsg);
        }
    }

    /**
     * When the model has a code filter, rows are collected in filter order and codes without data
     * are skipped; without a filter the view receives null.
     */
    @Override
    public final void onComplete() {
        ZxgListView listView = this.view;
        SortedWatchlist source = model;
        ArrayList<EnumMap<QuoteField, Object>> list;
        if (source.codeFilterParts != null) {
            list = new ArrayList<>();
            String[] codes = source.codeFilterParts;
            for (String code : codes) {
                EnumMap<QuoteField, Object> map = source.getByKey(code);
                if (map != null) {
                    list.add(map);
                }
            }
        } else {
            list = null;
        }
        listView.showQuotes(list);
        // The view refreshes only while a window is visible.
        if (visibleCount != 0) {
            this.view.update();
        }
    }

    @Override
    public final void onError8(String errorMsg) {

    }

    /**
     * Shared by both error paths; it leaves sorting alone unless a sorted reload was waiting.
     */
    private void refreshIfPending() {
        if (pendingRefresh) {
            resetSort();
        }
    }

    /**
     * Drops back to an unsorted list from the top and unmarks the last sorted header.
     */
    private void resetSort() {
        sortKey = null;
        sortOrder = null;
        model.configure(false, null, null, 0, null);
        view.showSortState(false, null, null, lastSortView);
        firstVisible = 0;
        model.load(firstVisible, visibleCount);
    }

    public final int getCurrentStart() {
        return firstVisible;
    }
}
