/*
 * Base for paged market lists. It wires a RecyclerView to a rank view model, sets the first page
 * when the view is created and loads further windows as the list scrolls. Subclasses create the
 * model in initViewModel, may set recyclerView in onCreateView, and receive each result's item
 * count through updateCount. Queries start in onResume, and the pending request is cancelled in
 * onPause.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.recyclerview.LinearScrollListener;

public abstract class BaseMarketDataListFragment extends BaseFragment {
    /**
     * Size of the first page set before any scrolling; it is static, so every instance shares it.
     */
    private static int pageSize = 30;

    protected RecyclerView recyclerView;
    protected MarketDataAdapter adapter;
    protected BaseRankViewModel listModel;

    protected LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // listModel stays null until initViewModel fills it, so this call must come before any use
        // of listModel below.
        initViewModel();
        listModel.loadPage(0, pageSize);

        adapter = createAdapter();
        // Each result carries the total item count and a map of loaded rows; the adapter is sized
        // by the count and filled from the map.
        listModel.resultLive.observe(getViewLifecycleOwner(), data -> {
            adapter.setData(data.itemCount, data.dataMap);
            updateCount(data.itemCount);
        });

        // Skipped when the subclass never set recyclerView; results still reach the adapter, but
        // no list is attached to it.
        if (this.recyclerView != null) {
            RecyclerView recyclerView = this.recyclerView;
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new LinearScrollListener() {
                @Override
                public void onScrolled(int firstItem, int endItem) {
                    // Sets the window reported by the scroll listener and queries it at once, so
                    // rows load as they scroll into view.
                    listModel.loadPage(firstItem, endItem);
                    listModel.startQuery();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so the first query goes out with the page set there. It also
        // restarts updates after onPause cancelled the request.
        listModel.startQuery();
    }

    @Override
    public void onPause() {
        super.onPause();
        listModel.request.cancel();
    }

    /**
     * The distribution subclasses cast this result to DistributeAdapter and rely on this default.
     */
    protected MarketDataAdapter createAdapter() {
        return new DistributeAdapter();
    }

    protected abstract void initViewModel();

    protected abstract void updateCount(int itemCount);
}
