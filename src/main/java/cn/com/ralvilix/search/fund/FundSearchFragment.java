/*
 * Fund-specific screen built on SearchBaseFragment: it sets up three lists (recently viewed,
 * search results, hot spots), each with its own adapter sharing the inherited click listener, and
 * fills them when the base class calls its callbacks. The recently viewed list is not fetched but
 * read from the FundSearchStore singleton, whose items list SearchResultAdapter updates on every
 * result click. initViews must run before the show and loaded callbacks, since they dereference
 * the adapters it creates.
 */
package cn.com.ralvilix.search.fund;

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

public class FundSearchFragment extends SearchBaseFragment {
    private RecentBrowseAdapter recentAdapter2;
    private SearchResultAdapter searchResultAdapter;
    private HotspotAdapter hotspotAdapter;

    @Override public final int getLayoutId() {
        return R.layout.fund_search_fragment;
    }

    /**
     * The store singleton doubles as the completion callback handed to the base class; its
     * onFinished empties the recent list.
     */
    @Override public final SearchCompletionCallback createAdapter() {
        return FundSearchStore.getInstance();
    }

    @Override public final void initViews(View view) {
        // Only the search result recycler is looked up here; recentBrowseRecycler,
        // hotSpotRecycler, expandTextView, recentBrowseLayout and searchEnabled are inherited.
        recentAdapter2 = new RecentBrowseAdapter(itemClickListener);
        recentBrowseRecycler.setAdapter(recentAdapter2);

        RecyclerView searchResultRecycler = view.findViewById(R.id.searchResultRcv);
        searchResultRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchResultRecycler.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        searchResultAdapter = new SearchResultAdapter(itemClickListener);
        searchResultRecycler.setAdapter(searchResultAdapter);

        hotSpotRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        hotspotAdapter = new HotspotAdapter(itemClickListener);
        hotSpotRecycler.setAdapter(hotspotAdapter);
    }

    @Override public final void onHotSpotLoaded() {
        // This is the store's own list object, so assigning it to the adapter below makes the
        // adapter read the live store contents.
        ArrayList<SearchProductEntity.ProductItem> recentItems = FundSearchStore.getInstance().items;

        if (recentItems != null && recentItems.size() > 0) {
            recentBrowseLayout.setVisibility(View.VISIBLE);
            // Folding applies only above three entries, matching the adapter, which collapses
            // positions beyond 2; with one to three entries everything is shown and the toggle is
            // hidden.
            if (recentItems.size() > 3) {
                expandTextView.setVisibility(View.VISIBLE);
                // The inherited searchEnabled flag serves as the expanded state, so a reload keeps
                // the fold state the user last chose.
                expandTextView.setText(getString(searchEnabled ? R.string.foldup : R.string.show_more));
                recentAdapter2.setExpanded(searchEnabled);
                expandTextView.setOnClickListener(new ThrottledClickListener() {
                    @Override public void dispatchClick(View v) {
                        // Label, flag and adapter are flipped together so they never disagree.
                        if (searchEnabled) {
                            expandTextView.setText(getString(R.string.show_more));
                            searchEnabled = false;
                            recentAdapter2.setExpanded(false);
                        } else {
                            expandTextView.setText(getString(R.string.foldup));
                            searchEnabled = true;
                            recentAdapter2.setExpanded(true);
                        }
                    }
                });
            } else {
                recentAdapter2.setExpanded(true);
                expandTextView.setVisibility(View.GONE);
            }
            recentAdapter2.items = recentItems;
            recentAdapter2.notifyDataSetChanged();
        } else {
            recentBrowseLayout.setVisibility(View.GONE);
        }
    }

    @Override public final void showHotSpot(SearchProductEntity searchProductEntity) {
        // The reference is stored, not copied; a null list shows as empty because getItemCount
        // treats null as zero.
        hotspotAdapter.items = searchProductEntity.productItems;
        hotspotAdapter.notifyDataSetChanged();
    }

    @Override public final void showSearchResult(SearchProductEntity entity) {
        searchResultAdapter.items = entity.productItems;
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override public final String getSearchType() {
        return "2";
    }
}
