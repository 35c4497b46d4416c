/*
 * Supplies the financing screen's pieces to SearchBaseFragment: its layout, search type "3", the
 * SearchHistory singleton as completion callback, and three lists for recent browsing, search
 * results and hotspots. initViews builds the three adapters, which all share the inherited
 * itemClickListener, so it must run before the show methods. Results and hotspots arrive as
 * SearchProductEntity objects, and each one's detailItems list replaces the matching adapter's
 * items. onHotSpotLoaded fills the recent list straight from SearchHistory. It hides that list
 * when it is empty and offers a fold toggle when it has more than three entries.
 */
package cn.com.ralvilix.search.financing;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.search.R;
import cn.com.ralvilix.search.SearchBaseFragment;
import cn.com.ralvilix.search.SearchCompletionCallback;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class FinancingSearchFragment extends SearchBaseFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.financing_search_fragment;
    }

    @Override
    public final SearchCompletionCallback createAdapter() {
        // SearchResultAdapter adds to this same singleton on click, so when its onFinished clears
        // the list, the recent list shown here is emptied too.
        return SearchHistory.getInstance();
    }

    @Override
    public final void initViews(View view) {
        recentBrowseAdapter = new RecentBrowseAdapter(itemClickListener);
        recentBrowseRecycler.setAdapter(recentBrowseAdapter);
        RecyclerView searchResultRecycler = view.findViewById(R.id.searchResultRcv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        searchResultRecycler.setLayoutManager(linearLayoutManager);
        searchResultRecycler.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        searchResultAdapter = new SearchResultAdapter(itemClickListener);
        searchResultRecycler.setAdapter(searchResultAdapter);

        // A fresh manager is needed because one LinearLayoutManager can be attached to only one
        // RecyclerView at a time.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        hotSpotRecycler.setLayoutManager(linearLayoutManager);
        hotspotAdapter = new HotspotAdapter(itemClickListener);
        hotSpotRecycler.setAdapter(hotspotAdapter);
    }

    @Override
    public final void showSearchResult(SearchProductEntity searchProductEntity) {
        // The list is assigned by reference, not copied. A null detailItems just shows zero rows,
        // because getItemCount guards against null.
        searchResultAdapter.items = searchProductEntity.detailItems;
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public final String getSearchType() {
        return "3";
    }

    @Override
    public final void showHotSpot(SearchProductEntity searchProductEntity) {
        this.hotspotAdapter.items = searchProductEntity.detailItems;
        this.hotspotAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onHotSpotLoaded() {
        ArrayList<SearchProductEntity.ProductDetailItem> items = SearchHistory.getInstance().getRecent();
        // A null or empty history hides the whole recent-browse section and skips the adapter
        // setup below.
        if ((items == null) || items.size() <= 0) {
            recentBrowseLayout.setVisibility(View.GONE);
            return;
        }
        recentBrowseLayout.setVisibility(View.VISIBLE);
        // With more than three entries a toggle switches between collapsed (first three) and full.
        // searchEnabled holds the expanded state, and the adapter is set to match it here.
        if (items.size() > 3) {
            recentBrowseAdapter.setExpanded(searchEnabled);
            expandTextView.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on every call. Example: with five entries and
            // searchEnabled false, the first tap sets the label to foldup, stores true and shows
            // all five rows; the next tap restores show_more and three rows.
            expandTextView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (!searchEnabled) {
                        expandTextView.setText(getString(R.string.foldup));
                        searchEnabled = true;
                        recentBrowseAdapter.setExpanded(true);
                    } else {
                        expandTextView.setText(getString(R.string.show_more));
                        searchEnabled = false;
                        recentBrowseAdapter.setExpanded(false);
                    }
                }
            });
        } else {
            // Three or fewer entries always show in full, so the toggle is hidden.
            recentBrowseAdapter.setExpanded(true);
            expandTextView.setVisibility(View.GONE);
        }
        // This is SearchHistory's own list, so later addRecent or onFinished calls change what the
        // adapter holds before the next notify.
        recentBrowseAdapter.items = items;
        recentBrowseAdapter.notifyDataSetChanged();
    }

    /**
     * All three adapters stay null until initViews runs.
     */
    private RecentBrowseAdapter recentBrowseAdapter;

    private SearchResultAdapter searchResultAdapter;

    private HotspotAdapter hotspotAdapter;
}
