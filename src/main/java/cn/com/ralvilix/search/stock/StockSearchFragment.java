/*
 * Stock tab of the search screen on top of SearchBaseFragment: it wires three lists to the
 * inherited views and fills them from the overridden callbacks. Recently browsed stocks come from
 * RecentStockStore, hotspots and search results arrive as SearchProductEntity objects, and each
 * list's taps go to the inherited itemClickListener. The hotspot model's request is cancelled when
 * the page is hidden or paused, or when search results or the no-data state arrive.
 */
package cn.com.ralvilix.search.stock;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.search.R;
import cn.com.ralvilix.search.SearchBaseFragment;
import cn.com.ralvilix.search.SearchCompletionCallback;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class StockSearchFragment extends SearchBaseFragment {

    private SearchStockAdapter resultAdapter;
    private HotspotAdapter hotspotAdapter;
    private RecentBrowseAdapter recentAdapter3;

    @Override
    public final int getLayoutId() {
        return R.layout.stock_search_fragment;
    }

    /**
     * Returns the shared recent stock store as the completion callback.
     */
    @Override
    public final SearchCompletionCallback createAdapter() {
        return RecentStockStore.INSTANCE;
    }

    @Override
    public final void initViews(View view) {
        recentAdapter3 = new RecentBrowseAdapter(itemClickListener);
        recentBrowseRecycler.setAdapter(recentAdapter3);
        final ListView resultList = view.findViewById(R.id.searchResultList);
        resultAdapter = new SearchStockAdapter();
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Passes only the visible slice of results, with the tap position made relative to
                // it, e.g. first visible 5 and a tap on 7 gives index 2.
                final ArrayList<StockItem> stocksInRange = resultAdapter.getStocksInRange(resultList.getFirstVisiblePosition(),
                        resultList.getLastVisiblePosition());
                // The tapped stock is recorded as recently browsed before the quote list is
                // opened.
                RecentStockStore.INSTANCE.addRecent(resultAdapter.getStockAt(position));
                itemClickListener.onQuoteListResult(stocksInRange, position - resultList.getFirstVisiblePosition(), "搜索结果");
            }
        });
        // Hotspots show three per row; the decoration gets twice the global divider size for both
        // of its arguments.
        hotSpotRecycler.setLayoutManager(new GridLayoutManager(StockSearchFragment.this.getActivity(), 3));
        hotspotAdapter = new HotspotAdapter(itemClickListener);
        hotSpotRecycler.setAdapter(hotspotAdapter);
        final int dividerWidth = getResources().getDimensionPixelSize(R.dimen.global_divider_bar);
        hotSpotRecycler.addItemDecoration(new GridDividerDecoration(dividerWidth * 2, dividerWidth * 2));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page cancels the hotspot model's request.
        if (!isVisibleToUser) {
            if (hotSpotModel != null) {
                hotSpotModel.cancelRequest();
            }
        }
    }

    @Override
    public final void onHotSpotLoaded() {
        final ArrayList<SearchProductEntity.StockItem> recentStocks = RecentStockStore.INSTANCE.getRecentStocks();
        if (recentStocks != null && recentStocks.size() > 0) {
            recentBrowseLayout.setVisibility(View.VISIBLE);
            // With more than three recent stocks the list can fold; the fold state lives in
            // searchEnabled, whose current value decides the starting state.
            if (recentStocks.size() > 3) {
                recentAdapter3.setExpanded(searchEnabled);
                expandTextView.setVisibility(View.VISIBLE);
                expandTextView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(final View v) {
                        // Each tap flips searchEnabled and the adapter together, and the label
                        // switches between the show-more and fold-up strings.
                        if (searchEnabled) {
                            expandTextView.setText(StockSearchFragment.this.getString(R.string.show_more));
                            searchEnabled = false;
                            recentAdapter3.setExpanded(false);
                        } else {
                            expandTextView.setText(StockSearchFragment.this.getString(R.string.foldup));
                            searchEnabled = true;
                            recentAdapter3.setExpanded(true);
                        }
                    }
                });
            } else {
                // Three or fewer fit unfolded, so the toggle is hidden.
                recentAdapter3.setExpanded(true);
                expandTextView.setVisibility(View.GONE);
            }
            // Items are assigned after setExpanded, so this explicit notify is what binds the new
            // list.
            recentAdapter3.items = recentStocks;
            recentAdapter3.notifyDataSetChanged();
        } else {
            recentBrowseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showHotSpot(final SearchProductEntity products) {
        // The adapter shares the entity's list reference rather than a copy.
        hotspotAdapter.items = products.stockItems;
        hotspotAdapter.notifyDataSetChanged();
    }

    @Override
    public final void showSearchResult(final SearchProductEntity products) {
        // Arriving search results cancel the hotspot request before the result list is swapped in.
        if (hotSpotModel != null) {
            hotSpotModel.cancelRequest();
        }
        resultAdapter.stockList = products.stockItems;
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public final void showNoData() {
        super.showNoData();
        if (hotSpotModel != null) {
            hotSpotModel.cancelRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hotSpotModel != null) {
            hotSpotModel.cancelRequest();
        }
    }

    /**
     * "1" is the value ProductSearchHandler parses as stock rows and SearchTypes labels as stocks.
     */
    @Override
    public final String getSearchType() {
        return "1";
    }


}
