/*
 * Sortable list of index quotes backed by MarketValViewModel rather than the paged rank base. The
 * view model reports a row count; that count sizes the adapter and is used to request the rows,
 * and each refresh redraws the list. Rows are read from the view model by absolute position. A
 * header tap changes the order and requests the rows again. Loading is cancelled on pause, and
 * rows are requested again on resume once a count is known.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.hq.hs.marketval.MarketValViewModel;
import cn.com.ralvilix.hq.hs.marketval.MarketValueAdapter;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.util.SortHeaderController;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import java.util.EnumMap;

public class CommonIndexListFragment<T> extends BaseFragment implements SortHeaderController.SortListener<T> {
    protected RecyclerView recyclerView;
    public MarketValViewModel viewModel;
    protected MarketValueAdapter adapter;
    protected SortHeaderController sortHelper;
    /**
     * Row count last reported by progressData. Zero means no count has arrived yet, and in that
     * case no row request is sent.
     */
    protected int selectedCount;

    public CommonIndexListFragment() {
        // Built in the constructor so it exists before bindColumns binds the headers to it.
        sortHelper = new SortHeaderController<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hq_hs_marketvalue_index_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new MarketValViewModel();
        // The callback uses adapter, which bindColumns creates a few lines below. LiveData
        // delivers only once the owner is started, which is after this method returns.
        viewModel.progressData.observe(this, (count) -> {
            selectedCount = count;
            adapter.setItemCount(count);
            viewModel.requestPage(count);
        });
        viewModel.refreshData.observe(this, state -> {
            adapter.notifyDataSetChanged();
        });

        bindColumns(view);
        // Clears any rows held from before, then starts loading from zero.
        viewModel.items = null;
        viewModel.loader.load(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until a count is known, because requestPage is given that count.
        if (selectedCount > 0)
            viewModel.requestPage(selectedCount);
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.loader.cancel();
    }

    @Override
    public final void onSortChanged(T field, SortDirection sortBy) {
        // The order is set on the model first, so the repeated request comes back in the new
        // order. The list then scrolls to the top to show the first rows.
        viewModel.sortBy((QuoteField) field, sortBy);
        if (selectedCount > 0)
            viewModel.requestPage(selectedCount);

        recyclerView.scrollToPosition(0);
    }

    protected void bindColumns(View view) {
        TextView priceText = view.findViewById(R.id.columnZjcj);
        TextView changeAmountView = view.findViewById(R.id.columnZd);
        TextView changePercentView = view.findViewById(R.id.columnZdf);
        sortHelper.bindSortView(priceText, QuoteField.ZJCJ, null);
        sortHelper.bindSortView(changeAmountView, QuoteField.ZHD, null);
        sortHelper.bindSortView(changePercentView, QuoteField.ZDF, SortDirection.DESCEND);

        adapter = new MarketValueAdapter() {
            @Override
            public final EnumMap<QuoteField, Object> getRow(int absPosition) {
                // Returns null for any position whose item the view model does not hold yet.
                QuoteItem2 item = viewModel.getItem(absPosition);
                return item == null ? null : item.fields;
            }
        };
        // Column order matches the three headers bound above.
        adapter.columns = new QuoteField[]{QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF};
        recyclerView.setAdapter(adapter);
        // This default matches the DESCEND start bound to the ZDF header, so the list and the
        // header agree before any tap.
        viewModel.sortBy(QuoteField.ZDF, SortDirection.DESCEND);
    }
}
