/*
 * Shows market index quotes in a three-column grid inside a floor fragment.
 * PlateListViewModel.indexList pushes SparseArray rows into MarketIndexAdapter, and start() and
 * refresh() reload its indexRepository while stop() cancels it. Tapping the title bar opens the
 * market data screen for the "index" range, and tapping a grid item opens that stock from its
 * quote fields.
 */
package cn.com.ralvilix.hq.hs.main;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.ThemedInflater;
import cn.com.ralvilix.hq.hs.marketdata.MarketDataNavigator;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.HqTitleBar;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

public class HqHsMainIndexFragment
        extends BaseFloorFragment
        implements MarketIndexAdapter.OnItemClickListener {

    private PlateListViewModel plateListViewModel;
    private MarketIndexAdapter marketIndexAdapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate; start, stop and refresh check it for null because they may run
        // before it exists.
        plateListViewModel = new PlateListViewModel();

        // The adapter is created only in onViewCreated, so this observer relies on index data
        // arriving after the view exists.
        plateListViewModel.indexList.observe(this, new Observer<SparseArray<EnumMap<QuoteField, Object>>>() {
            @Override
            public void onChanged(SparseArray<EnumMap<QuoteField, Object>> items) {
                // A null update is ignored and the adapter keeps its previous rows.
                if (items != null) {
                    marketIndexAdapter.indexData = items;
                    marketIndexAdapter.notifyDataSetChanged();
                }
            }
        });

        // The error message and network error are observed, but neither observer changes the UI.
        plateListViewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {

            }
        });
        plateListViewModel.networkError.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind errorKind) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return ThemedInflater.inflateWithTheme(getActivity(), inflater)
                .inflate(R.layout.hq_hs_main_index_fragment, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final HqTitleBar titleBar = view.findViewById(R.id.titleBar);
        marketIndexAdapter = new MarketIndexAdapter(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Horizontal and vertical gaps come from dimension resources in pixels and are drawn by
        // GridDividerDecoration.
        int hspacing = getContext().getResources().getDimensionPixelOffset(R.dimen.hs_market_grid_horizon_width);
        int vspacing = getContext().getResources().getDimensionPixelOffset(R.dimen.hs_market_grid_vertical_width);
        recyclerView.addItemDecoration(new GridDividerDecoration(hspacing, vspacing));
        recyclerView.setAdapter(marketIndexAdapter);
        titleBar.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Opens the market data screen with the range "index" and a null third argument.
                MarketDataNavigator.openWithRange(getActivity(), "index",null);
            }
        });
    }

    @Override
    public void start() {
        super.start();
        // Each start triggers a full reload of the index repository.
        if (null != plateListViewModel) plateListViewModel.indexRepository.reload();
    }

    @Override
    public void stop() {
        super.stop();
        // Cancels the pending index load while the floor is stopped.
        if (null != plateListViewModel) plateListViewModel.indexRepository.cancel();
    }

    @Override
    public void refresh() {
        // Same reload as start(), without calling super.start().
        if (null != plateListViewModel) plateListViewModel.indexRepository.reload();
    }

    @Override
    public void onItemClick(EnumMap<QuoteField, Object> item) {
        // The clicked row's quote fields are passed straight to the stock navigator.
        StockNavigator.openStockFromFields(getContext(), item);
    }


}
