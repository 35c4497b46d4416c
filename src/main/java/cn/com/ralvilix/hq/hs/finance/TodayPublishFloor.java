/*
 * Shows a floor with the number of stocks publishing today and a one-row grid of them, with data
 * taken from PublishViewModel. The view model is created and observed in onCreate, and a refresh
 * is requested once the views exist in onViewCreated and again each time refresh() is called.
 * Tapping the content area or an item opens the publish page through FinanceNavigator.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.finance.model.PublishStockList;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class TodayPublishFloor extends BaseFloorFragment implements TodayPublishAdapter.OnPublishClickListener {
    private PublishViewModel viewModel;
    private TextView stockCountText;
    private View emptyView;
    private RecyclerView mRecyclerView;
    private TodayPublishAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new PublishViewModel();
        viewModel.publishData.observe(this, new Observer<PublishStockList>() {
            @Override
            public void onChanged(PublishStockList list) {
                // A non-null list always updates the count, even when its stock list is empty;
                // only a null list goes straight to the empty view.
                if (list != null) {
                    stockCountText.setText(String.valueOf(list.stockCount));
                    processPublishData(list.stocks);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        viewModel.messageData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object message) {
            }
        });

        viewModel.errorData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object error) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_finance_today_publish_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stockCountText = view.findViewById(R.id.stockCountTv);
        emptyView = view.findViewById(R.id.listNoDataLl);
        adapter = new TodayPublishAdapter(this);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setAdapter(adapter);
        // The whole content area opens the publish page, the same target as an item tap.
        view.findViewById(R.id.contentLl).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                super.dispatchClick(v);
                FinanceNavigator.startPublish(getContext());
            }
        });
        loadData();
    }


    private void loadData() {
        // The null check keeps a refresh() call that comes before onCreate from sending a request
        // without a view model.
        if (this.viewModel != null) {
            this.viewModel.refresh();
        }
    }

    private void processPublishData(ArrayList<PublishStockList.PublishStock> items) {
        if (items != null && items.size() > 0) {
            // The span count equals the item count, so every item sits in one row of equal
            // columns; for example, 4 stocks give 4 spans with one stock each.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), items.size());
            mRecyclerView.setLayoutManager(gridLayoutManager);

            // The list is assigned straight to the adapter field, so notifyDataSetChanged is
            // needed to redraw it, and the empty view is hidden afterward.
            adapter.items = items;
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public final void stop() {
        super.stop();
    }

    @Override
    public void refresh() {
        loadData();
    }

    @Override
    public void onItemClick() {
        FinanceNavigator.startPublish(getContext());
    }
}
