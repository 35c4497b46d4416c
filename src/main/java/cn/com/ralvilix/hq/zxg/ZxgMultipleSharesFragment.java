/*
 * Shows a watchlist as a grid of stock cards and fetches quotes only for the rows on screen.
 * Arguments set the column count, an optional sort and a start position. The first time the page
 * becomes visible, it loads the "default" favorites list. Without a sort, it builds the adapter at
 * once; with one, it first asks WatchlistSync and builds the adapter in onSuccess. Scroll ranges
 * are debounced and passed to quoteModel.load, and later visits re-request the last range instead
 * of reloading the list. Every adapter is cast to ZxgStockAdapter, so subclasses must return one.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.QuoteDataListener;
import cn.com.ralvilix.model.watchlist.SortedWatchlist;
import cn.com.ralvilix.model.watchlist.StockItem;
import cn.com.ralvilix.model.watchlist.WatchlistSync;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public abstract class ZxgMultipleSharesFragment extends BaseFragment
        implements ZxgViewModeListener, QuoteDataListener, SortedWatchlist.QuoteSetListener, WatchlistSync.SyncListener {

    /**
     * Grid span count, forced to at least 1 in onCreate and replaced by onViewModeSelected.
     */
    private int columnNum;
    /**
     * Chooses between the sorted path through WatchlistSync and the direct unsorted adapter setup
     * in onDataLoaded.
     */
    private boolean isOrder = false;
    private QuoteField orderField;
    private SortDirection orderType;
    /**
     * Adapter position scrolled to after an adapter is installed; 0 means no scroll.
     */
    private int visibleStart = 0;

    private RecyclerView recyclerView;
    /**
     * Once true, refreshData stops reloading the list and only re-requests quotes for the stored
     * range.
     */
    private boolean dataLoaded = false;
    /**
     * Last range actually sent to quoteModel; written inside the delayed runnable, so a range
     * dropped by the debounce is never stored.
     */
    private int visibleFirst, visibleLast;

    private InteractivePageHost toaster;
    /**
     * Passes each visible range from the RecyclerView into the debounced scrollToRange.
     */
    private VisibleRangeListener scrollListener = new VisibleRangeListener() {
        @Override
        final void onRangeChanged(int first, int last) {
            scrollToRange(first, last);
        }
    };
    /**
     * scrollToRange clears every pending callback on this handler, so anything else posted here
     * would be cancelled too.
     */
    protected Handler handler;
    protected WatchlistSync zxgModel;
    protected SortedWatchlist quoteModel;

    public ZxgMultipleSharesFragment() {
        super();
        toaster = Interactives.forFragment(this);
        // The no-argument Handler binds to the Looper of the thread that constructs the fragment.
        handler = new android.os.Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isOrder = args.getBoolean("isOrder");
            orderField = (QuoteField) args.getSerializable("orderField");
            orderType = (SortDirection) args.getSerializable("orderType");
            columnNum = args.getInt("columnNum");
            visibleStart = args.getInt("visibleStart");
        }
        // A missing or non-positive count falls back to 1, because GridLayoutManager throws for a
        // span count below 1.
        if (columnNum <= 0) {
            columnNum = 1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zxg_multiple_fragment, container, false);
        recyclerView = view.findViewById(R.id.stockRcv);
        // Each scroll reports the visible positions, which in turn drive the quote requests.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnNum));
        Resources res = getResources();
        int dividerWidth = res.getDimensionPixelSize(R.dimen.global_divider_bar);
        GridDividerDecoration gridDividerDecoration =
                new GridDividerDecoration(dividerWidth, dividerWidth);
        recyclerView.addItemDecoration(gridDividerDecoration);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The models are created with the view, so quoteModel is null before this point;
        // setUserVisibleHint and onDataLoaded check for that.
        zxgModel = new WatchlistSync(this, "0");
        quoteModel = new SortedWatchlist();

        quoteModel.sortListener = this;
        quoteModel.listener = this;
        // Each row asks for just these two quote fields.
        quoteModel.setFields(new QuoteField[]{QuoteField.ZJCJ, QuoteField.ZDF});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user is looking at refreshes; setUserVisibleHint covers pages switched
        // into view later.
        if (getUserVisibleHint()) {
            refreshData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible refreshes, and becoming hidden cancels outstanding quote requests so
        // off-screen pages stop fetching.
        if (isVisibleToUser) {
            refreshData();
        } else {
            if (quoteModel != null) {
                quoteModel.cancel();
            }
        }
    }

    /**
     * For example, after the user has seen rows 10 to 19, returning to the page calls load(10, 10)
     * instead of reloading the list.
     */
    private void refreshData() {
        if (!dataLoaded) {
            FavoriteStore.getInstance().load("default", this);
        } else {
            scrollToRange(visibleFirst, visibleLast);
        }
    }

    @Override
    public final void onDataLoaded(ArrayList<StockItem> stocks) {
        // Without a view there is nothing to fill, and dataLoaded stays false so the next refresh
        // loads again.
        if (quoteModel == null) {
            return;
        }
        dataLoaded = true;
        quoteModel.setStocks(stocks);
        // In the sorted path the adapter is built later, in onSuccess, once WatchlistSync answers.
        if (isOrder) {
            zxgModel.setStockList(stocks);
            zxgModel.requestStatus();
        } else {
            quoteModel.configure(false, null, null, 0, null);
            recyclerView.setAdapter(createAdapter());
            ((ZxgStockAdapter) recyclerView.getAdapter()).setViewMode(getSpanCount());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        if (visibleStart != 0) {
            recyclerView.scrollToPosition(visibleStart);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        quoteModel.cancel();
    }

    protected final void scrollToRange(int first, int last) {
        if (!getUserVisibleHint()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        // Debounce: only the last visible range within 30 ms is requested
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                visibleFirst = first;
                visibleLast = last;
                // The count is inclusive: first 4 and last 11 give load(4, 8).
                quoteModel.load(first, last - first + 1);
            }
        }, 30);
    }

    @Override
    public final void onSuccess(String message) {
        // Sorted setup takes the field and direction from the arguments plus maxStockNum and zxgId
        // gathered by WatchlistSync.
        quoteModel.configure(true, orderField, orderType, zxgModel.maxStockNum, zxgModel.zxgId);
        recyclerView.setAdapter(createAdapter());
        ((ZxgStockAdapter) recyclerView.getAdapter()).setViewMode(getSpanCount());
        recyclerView.getAdapter().notifyDataSetChanged();
        if (visibleStart != 0) {
            recyclerView.scrollToPosition(visibleStart);
        }
        // A non-empty message is still shown as an error after the adapter has been built.
        if (message != null && message.length() > 0) {
            toaster.showError(message);
        }
    }

    /**
     * The grid uses the exact spanCount, while the adapter mode is reduced by getSpanCount, so 3
     * columns give mode 2.
     */
    @Override
    public final void onViewModeSelected(int spanCount) {
        columnNum = spanCount;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnNum));
        } else {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(columnNum);
        }
        // A mode switch before the data arrives still gets an adapter to apply the mode to.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(createAdapter());
        }
        ((ZxgStockAdapter) recyclerView.getAdapter()).setViewMode(getSpanCount());
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public final void onComplete() {
        // These callbacks can arrive before an adapter is set, when getAdapter() returns null.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public final void onError8(String msg) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public final void onNetError6(ErrorKind e) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Drops the stored zxgId and repeats the status request, so onSuccess rebuilds the adapter
     * again.
     */
    @Override
    public final void onSortRetry() {
        zxgModel.zxgId = null;
        zxgModel.requestStatus();
    }

    /**
     * Only a single column maps to 1; any other count, such as 3, maps to 2.
     */
    private int getSpanCount() {
        return columnNum == 1 ? 1 : 2;
    }

    @Override
    public final void onError(String msg) {
    }

    /**
     * Called every time data or a sort setup arrives, and the result replaces the current adapter.
     */
    abstract ZxgStockAdapter createAdapter();

    @Override
    public final void onNetError(ErrorKind e) {
    }

    abstract static class VisibleRangeListener extends RecyclerView.OnScrollListener {
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // -1 matches RecyclerView.NO_POSITION, which the find methods return when no item is
            // visible; in that case, or with another layout manager, nothing is reported.
            int first = -1;
            int last = 0;
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linerMgr = (LinearLayoutManager) manager;
                first = linerMgr.findFirstVisibleItemPosition();
                last = linerMgr.findLastVisibleItemPosition();
            } else if (manager instanceof GridLayoutManager) {
                GridLayoutManager gridMgr = (GridLayoutManager) manager;
                first = gridMgr.findFirstVisibleItemPosition();
                last = gridMgr.findLastVisibleItemPosition();
            }
            if (first != -1) {
                onRangeChanged(first, last);
            }
        }

        abstract void onRangeChanged(int first, int last);
    }
}
