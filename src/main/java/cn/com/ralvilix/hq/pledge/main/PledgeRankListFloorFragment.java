/*
 * Shows the pledge rank list as one floor of a page. The view model and adapter are made in
 * onAttach, so onCreate can observe the view model's rankListData with the fragment as owner. Each
 * non-empty list is handed to the adapter, and the container is made visible. start asks the view
 * model to load, and refresh clears its rankList before asking again. The floor title opens
 * PledgeRankListActivity, and a row tap opens PledgeDetailActivity for that stock.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.PledgeDetailActivity;
import cn.com.ralvilix.hq.pledge.PledgeRankListActivity;
import cn.com.ralvilix.hq.pledge.data.PledgeRankField;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;
import java.util.List;

public class PledgeRankListFloorFragment extends BaseFloorFragment implements PledgeRankAdapter.RankItemClickListener {
    private PledgeRankViewModel viewModel;
    private View containerView;
    private PledgeRankAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here because onCreate, which runs after onAttach, already observes it.
        viewModel = new PledgeRankViewModel();
        adapter = new PledgeRankAdapter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment, not the view lifecycle, owns this observer, so it stays registered when
        // the view is re-created.
        viewModel.rankListData.observe(this, new Observer<List<EnumMap<PledgeRankField, Object>>>() {
            @Override
            public void onChanged(List<EnumMap<PledgeRankField, Object>> enumMaps) {
                // A null or empty list is ignored, which leaves the container and the last rows as
                // they were.
                if (enumMaps != null && enumMaps.size() > 0) {
                    containerView.setVisibility(View.VISIBLE);
                    adapter.list = enumMaps;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pledge_rank_list_floor_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = view.findViewById(R.id.container);
        RecyclerView recyclerView = view.findViewById(R.id.pledge_rank_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        view.findViewById(R.id.floor_title).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                super.dispatchClick(v);
                Context context = getContext();
                Intent intent = new Intent(context, PledgeRankListActivity.class);
                // Starts the full list screen with no extras.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public final void start() {
        super.start();
        viewModel.start();
    }

    @Override
    public final void stop() {
        super.stop();
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Nulling rankList is the only step that differs from start().
        viewModel.rankList = null;
        viewModel.start();
    }

    @Override
    public final void onItemClick(EnumMap<PledgeRankField, Object> itemData) {
        // A row without StockCode does nothing; Exchid is passed when present and null otherwise.
        if (itemData != null && itemData.containsKey(PledgeRankField.StockCode)) {
            if (itemData.containsKey(PledgeRankField.Exchid)) {
                PledgeDetailActivity.start(getContext(), itemData.get(PledgeRankField.StockCode).toString(),
                        itemData.get(PledgeRankField.Exchid).toString());
            } else {
                PledgeDetailActivity.start(getContext(), itemData.get(PledgeRankField.StockCode).toString(), null);
            }
        }
    }
}
