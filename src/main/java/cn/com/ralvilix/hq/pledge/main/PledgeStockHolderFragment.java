/*
 * Lists pledge holders with a load-more button and an expanded flag for each row. The presenter
 * and adapter are made in onViewCreated, and each non-empty list from the presenter replaces the
 * adapter's holders. The observer keeps adapter.expandedStates at one flag per holder. After a
 * load-more it keeps the old flags and appends collapsed ones; after a refresh or on the first
 * list it resets them all. A row tap opens PledgeDetailActivity for that holder's stock and
 * market.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.PledgeDetailActivity;
import cn.com.ralvilix.hq.pledge.data.PledgeHolderInfo;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public class PledgeStockHolderFragment extends BaseFloorFragment implements PledgeStockHolderAdapter.ItemClickListener {
    private PledgeListViewModel presenter;
    /**
     * True from refresh() until the next non-empty list arrives, and while true it makes the
     * observer reset every flag.
     */
    private boolean refreshing;
    private PledgeStockHolderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_pledge_stock_holder_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new PledgeListViewModel();
        presenter.dataLiveData.observe(getViewLifecycleOwner(), new Observer<List<PledgeHolderInfo>>() {
            @Override
            public void onChanged(List<PledgeHolderInfo> holderInfos) {
                if (holderInfos != null && holderInfos.size() > 0) {
                    // one collapsed flag per row that is new to the adapter
                    if (adapter.holders.size() > 0 && !refreshing) {
                        // For example, 20 old rows and 30 new ones add flags for rows 20 to 29,
                        // while rows 0 to 19 keep their state.
                        for (int i = adapter.holders.size(); i < holderInfos.size(); i++) {
                            adapter.expandedStates.add(Boolean.FALSE);
                        }
                    } else {
                        // The first list, when holders is still empty, also takes this branch: 15
                        // rows give 15 collapsed flags.
                        adapter.expandedStates.clear();
                        for (int i = 0; i < holderInfos.size(); i++) {
                            adapter.expandedStates.add(Boolean.FALSE);
                        }
                    }
                    // Holders are replaced only after the flags, because the branch above reads
                    // the old size.
                    adapter.holders.clear();
                    adapter.holders.addAll(holderInfos);
                    adapter.notifyDataSetChanged();
                    // An empty list never reaches this line, so refreshing stays true until real
                    // data arrives.
                    if (refreshing)
                        refreshing = false;
                }
            }
        });

        TextView addMore = view.findViewById(R.id.addMore);
        addMore.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (presenter != null) {
                    presenter.fetcher.loadMore();
                }
            }
        });

        // The observer above can rely on adapter, because LiveData delivers only once the view
        // lifecycle is started, which happens after this method returns.
        adapter = new PledgeStockHolderAdapter(getContext());
        adapter.itemClickListener = this;

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void start() {
        super.start();
        if (presenter != null)
            presenter.start();
    }

    @Override
    public final void refresh() {
        super.refresh();
        if (presenter != null) {
            refreshing = true;
            presenter.refresh();
        }
    }

    @Override
    public final void onItemClick(PledgeHolderInfo holder) {
        if (holder != null) {
            PledgeDetailActivity.start(getContext(), holder.stockCode, holder.market);
        }
    }
}
