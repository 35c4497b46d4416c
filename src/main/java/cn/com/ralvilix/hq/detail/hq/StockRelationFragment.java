/*
 * Shows two lists for one stock, related stocks and related sections, each inflated from its own
 * ViewStub the first time data for it arrives. A presenter built in onCreate from the stock passed
 * via newInstance loads the pairs on resume, cancels its query on pause, and delivers results to
 * showPairs. Row clicks in both lists go to the host activity's ListCallback taken in onAttach.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.main.SectionListAdapter;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * 表述股票间相互关系界面包含相互关联的股票以及关联的板块
 **/
public class StockRelationFragment extends Fragment implements HqPairView {
    private OptionalListAdapter stockAdapter;
    private SectionListAdapter sectionAdapter;
    private ViewStub relationSectionStub;
    private ViewStub relationStubStub;
    private ListCallback stockListener;
    private AbhController relationPresenter;

    public StockRelationFragment() {
    }

    /**
     * Stores the stock under the "stock" key that onCreate reads back.
     */
    public static StockRelationFragment newInstance(StockItem stockItem) {
        StockRelationFragment fragment = new StockRelationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock", stockItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is null when no stock was passed, so nothing loads.
        if (relationPresenter != null) {
            relationPresenter.load();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.relationPresenter != null) {
            // Stops the pending query on pause; onResume loads again.
            this.relationPresenter.query.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.stockListener = (ListCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnStockItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires the arguments set by newInstance; a missing stock leaves relationPresenter
        // null.
        StockItem stockItem = args.getParcelable("stock");
        if (stockItem == null) {
            return;
        }
        relationPresenter = new AbhController(this, stockItem.stockCode, stockItem.exchangeId, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stock_relation_fragment, container, false);
        relationStubStub = rootView.findViewById(R.id.relationStock);
        relationSectionStub = rootView.findViewById(R.id.relationSection);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final boolean isReady() {
        // Ready only while the user-visible hint is set.
        return getUserVisibleHint();
    }

    @Override
    public final void showPairs(SparseArray<EnumMap<QuoteField, Object>> stocks, SparseArray<EnumMap<QuoteField, Object>> sections) {
        // Results can come back after the fragment has detached; with no context nothing is shown.
        if (getContext() == null) {
            return;
        }

        // Null or empty data leaves the list as it was. A ViewStub can be inflated only once, so a
        // null adapter marks the first call: that call inflates the stub and sets up the list, and
        // later calls only replace the data.
        if (stocks != null && stocks.size() > 0) {
            if (stockAdapter == null) {
                View stockView = relationStubStub.inflate();
                RecyclerView stockList = (RecyclerView) stockView.findViewById(R.id.rclView);

                stockAdapter = new OptionalListAdapter();
                stockAdapter.listener = stockListener;
                stockList.setAdapter(stockAdapter);
                // Nested scrolling is turned off so the list scrolls with its parent instead of on
                // its own.
                stockList.setNestedScrollingEnabled(false);
                stockList.addItemDecoration(new HorizontalDividerDecoration(getContext()));

                stockAdapter.setData(stocks);
            } else {
                stockAdapter.setData(stocks);
            }
        }

        if (sections != null && sections.size() > 0) {
            ArrayList<EnumMap<QuoteField, Object>> sectionItems = new ArrayList<>();
            // Looks up keys 0 to size()-1, so items come out in key order.
            for (int i = 0; i < sections.size(); i++) {
                EnumMap<QuoteField, Object> idx = sections.get(i);
                sectionItems.add(idx);
            }
            if (sectionAdapter == null) {
                View sectionView = relationSectionStub.inflate();
                RecyclerView sectionList = (RecyclerView) sectionView.findViewById(R.id.rclView);
                sectionAdapter = new SectionListAdapter(sectionItems);
                sectionAdapter.setStockItemListener(stockListener);
                sectionList.setAdapter(sectionAdapter);
                sectionList.setNestedScrollingEnabled(false);
                sectionList.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
            } else {
                // Unlike the stock adapter, the section adapter is given a new list and then told
                // to redraw explicitly.
                sectionAdapter.setItems(sectionItems);
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }
}
