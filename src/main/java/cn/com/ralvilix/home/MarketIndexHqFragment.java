/*
 * Shows a horizontal row of market index quotes and requests quotes only for the items on screen.
 * HomeViewModel's dataLive pushes a title and a stock list into the views and the adapter. The
 * scroll listener turns the visible range into a code list for the quote request, or asks for the
 * whole index list while none is loaded. onResume, setUserVisibleHint and refresh drive that
 * listener directly with a zero scroll, and onPause or becoming hidden cancels the request.
 * firstLoad marks that the next resume must reload the index list.
 */
package cn.com.ralvilix.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.QuoteSnapshot;
import cn.com.ralvilix.navigation.StockNavigator;

public class MarketIndexHqFragment extends BaseHomeSubFragment implements MarketIndexAdapter.OnMarketIndexClickListener {
    private RecyclerView recyclerView;
    private MarketIndexAdapter marketIndexAdapter;
    // Reports the range of visible items whenever the list scrolls
    abstract static class ScrollListener extends RecyclerView.OnScrollListener {
        private ScrollListener() {
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Reads the first and last visible positions from the layout manager. The -1 start value
         * stays when the manager is of some other kind, and findFirstVisibleItemPosition also
         * returns -1 (RecyclerView.NO_POSITION) when nothing is laid out, so in both cases no
         * range is reported. The fragment also calls this with dx and dy of 0 to force a report.
         */
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int firstVisibleItemPosition = -1;
            int lastVisibleItemPosition = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }
            else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
                firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            }
            if (firstVisibleItemPosition != -1) {
                onVisibleRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition);
            }
        }

        /**
         * Both positions are inclusive and come straight from the layout, without being checked
         * against any list.
         */
        abstract void onVisibleRangeChanged(int firstVisibleItemPosition, int lastVisibleItemPosition);
    }
    private boolean firstLoad = true;
    private HomeViewModel viewModel;
    private ViewGroup rootView;
    private TextView marketStatusView;
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        final void onVisibleRangeChanged(int firstVisibleItemPosition, int lastVisibleItemPosition) {
            // Acts only while the fragment is visible to the user.
            if (getUserVisibleHint()) {
                HomeViewModel viewModel = MarketIndexHqFragment.this.viewModel;
                // Until a stock list has arrived there are no positions to map, so the else branch
                // asks for the whole index list instead.
                if (viewModel.marketData.stocks != null && !viewModel.marketData.stocks.isEmpty()) {
                    // Only quotes of the visible items are requested, as "code.market|code.market"
                    if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition < viewModel.marketData.stocks.size()) {
                        // A range that does not fit the current list sends no request. Items with
                        // a null stockCode are left out, and the bar goes only between kept
                        // entries: for positions 2..4 where item 3 has no code, the result is
                        // "c2.m2|c4.m4".
                        String marketIds = "";
                        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                            QuoteSnapshot stock = viewModel.marketData.stocks.get(i);
                            if (stock.stockCode != null) {
                                if (!marketIds.isEmpty()) {
                                    marketIds += "|";
                                }
                                marketIds += stock.stockCode + "." + stock.exchangeId;
                            }
                        }
                        // The built list is stored on the request before start(true) runs; if
                        // every visible item lacks a code, the string is empty.
                        viewModel.request.mCodeMarket = marketIds;
                        viewModel.request.start(true);
                    }
                }
                else {
                    viewModel.request.requestMarketIndex();
                }
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, before onCreateView; the observers use views set in onCreateView, which works
        // because LiveData delivers only to an owner that is at least started.
        viewModel = new HomeViewModel();
        viewModel.messageLive.observe(this, ret->{});
        viewModel.dataLive.observe(this, data->{
            // A null data value leaves the views as they were; otherwise the adapter takes the
            // list as given and is told the whole data set changed.
            if (data != null) {
                rootView.setVisibility(View.VISIBLE);
                marketStatusView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                marketStatusView.setText(data.title);
                marketIndexAdapter.stocks = data.stocks;
                marketIndexAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.marketindexhq_fragment, container, false);
        rootView = fragView.findViewById(R.id.root);
        marketStatusView = fragView.findViewById(R.id.marketStatusTv);
        marketIndexAdapter = new MarketIndexAdapter(this);
        recyclerView = fragView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(marketIndexAdapter);
        // Scrolling the row reports a new visible range, which triggers a quote request for the
        // newly shown indexes.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setNestedScrollingEnabled(false);
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewModel != null) {
            // On the first resume, or the first one after a refresh while hidden, the full index
            // list is requested and a zero scroll forces a visible-range report. Later resumes
            // only make the report, and only while the fragment is visible and the list is shown.
            if (firstLoad) {
                viewModel.request.requestMarketIndex();
                scrollListener.onScrolled(recyclerView, 0, 0);
                firstLoad = false;
            }
            else {
                if (getUserVisibleHint() && recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
                    scrollListener.onScrolled(recyclerView, 0, 0);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            // Pausing cancels the pending request; onResume issues a new one.
            viewModel.request.cancel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreate and onCreateView, hence the null checks on viewModel and
        // recyclerView. Becoming visible re-requests the index list while firstLoad is still set,
        // since only onResume clears it, and then reports the visible range. Becoming hidden
        // cancels the request.
        if (isVisibleToUser) {
            if (viewModel != null) {
                if (firstLoad) {
                    viewModel.request.requestMarketIndex();
                }
            }
            if (viewModel != null && recyclerView != null) {
                scrollListener.onScrolled(recyclerView, 0, 0);
            }
        }
        else {
            if (viewModel != null) {
                viewModel.request.cancel();
            }
        }
    }

    @Override
    public final void refresh() {
        // A hidden fragment only sets firstLoad, so its next onResume does the full reload.
        if (getUserVisibleHint()) {
            if (viewModel != null) {
                viewModel.request.requestMarketIndex();
                scrollListener.onScrolled(recyclerView, 0, 0);
            }
        }
        else {
            firstLoad = true;
        }
    }

    @Override
    public final void onItemClick(int position, QuoteSnapshot item) {
        // Items without a name are ignored. The reported position is 1-based, so the first item is
        // sent as "1".
        if (item != null && item.stockName != null) {
            StockNavigator.INSTANCE.openStockDetail(getActivity(), item);
            HomeClickTracker.reportClick(this.floorInfo, "股票", "1", "指数", "1", "1", String.valueOf(position + 1), item.stockName,null);
        }
    }
}
