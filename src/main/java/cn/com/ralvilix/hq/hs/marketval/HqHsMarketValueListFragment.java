/*
 * A floor fragment that picks one of three loaders by its listType argument, observes the loader's
 * LiveData for a list of QuoteItem2 rows, and lets MarketValueAdapter pull each row's field map by
 * index. The floor's start, stop and refresh calls go straight to the loader, and the title bar
 * opens the full list for the same valuation field.
 */
package cn.com.ralvilix.hq.hs.marketval;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.hq.hs.ThemedInflater;
import cn.com.ralvilix.hq.hs.marketdata.MarketDataNavigator;
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;
import java.util.List;

/**
 * Valuation floor of the PE/PB pages: the first rows of the index list ("main_index"), the industry
 * list ("main_industry") or the stock list ("stock_value"), ordered by the page's valuation field.
 * The title opens the whole list.
 */
public class HqHsMarketValueListFragment extends BaseFloorFragment {
    private String listType;
    private ValuationType sortField;
    private BaseViewModel presenter;
    /**
     * Replaced whole on each LiveData change; the adapter reads it lazily through getRow, so the
     * count set in the observer has to match it.
     */
    private List<QuoteItem2> items;
    private MarketValueAdapter adapter;

    /**
     * The arguments outlive recreation, so onCreate reads both values back from them rather than
     * from fields.
     */
    public static HqHsMarketValueListFragment newInstance(String listType, ValuationType sortField) {
        HqHsMarketValueListFragment fragment = new HqHsMarketValueListFragment();
        Bundle args = new Bundle();
        args.putString("listType", listType);
        args.putSerializable("FIELD", sortField);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = getArguments().getString("listType");
        sortField = (ValuationType) getArguments().getSerializable("FIELD");
        // Any name other than the two known ones, null included, falls to the stock loader; the
        // index loader is the one that is not given the sort field.
        if ("main_index".equals(listType)) {
            presenter = new MarketValListController();
        } else if ("main_industry".equals(listType)) {
            presenter = new IndustryMarketValPresenter(sortField);
        } else {
            presenter = new MarketValueListLoader(sortField);
        }
        // Bound to the fragment as lifecycle owner, so values arrive only while it is at least
        // started, and observation ends on destroy.
        presenter.dataLiveData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object list) {
                items = (List<QuoteItem2>) list;
                // A null list shows zero rows. The adapter exists by now because onViewCreated
                // runs before the fragment reaches started, when LiveData first delivers.
                adapter.setItemCount(items == null ? 0 : items.size());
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
        View titleBar = view.findViewById(R.id.titleBar);
        ((TextView) titleBar.findViewById(R.id.firstTitle)).setText("main_index".equals(listType) ? "指数估值"
                : "main_industry".equals(listType) ? "行业估值" : "个股估值");
        // Opens the full list sorted by the same field: index and stock lists through
        // MarketDataNavigator with their page keys, industries through IndustryValActivity with
        // the field in "SortField".
        titleBar.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if ("main_index".equals(listType)) {
                    MarketDataNavigator.openWithOrder(getContext(), "indexMarketValue", sortField.fieldType);
                } else if ("main_industry".equals(listType)) {
                    startActivity(new Intent(getContext(), IndustryValActivity.class).putExtra("SortField", sortField.fieldType));
                } else {
                    MarketDataNavigator.openWithOrder(getContext(), "stockMarketValue", sortField.fieldType);
                }
            }
        });
        adapter = new MarketValueAdapter() {
            @Override
            public EnumMap<QuoteField, Object> getRow(int index) {
                // Rows not loaded yet or past the end give null, e.g. index 5 when there are 3
                // items.
                return items == null || index >= items.size() ? null : items.get(index).fields;
            }
        };
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The loader's polling follows the floor's visibility: start begins it and stop halts it.
     */
    @Override
    public void start() {
        super.start();
        presenter.start();
    }

    @Override
    public void stop() {
        super.stop();
        presenter.stop();
    }

    @Override
    public void refresh() {
        presenter.refresh();
    }
}
