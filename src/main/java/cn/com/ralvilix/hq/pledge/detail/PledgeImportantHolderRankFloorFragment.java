/*
 * Floor fragment that lists the pledge holders of one stock, ranked, in a RecyclerView, with a
 * "see more" button that loads the next page. A PledgeRankViewModel built in onCreate from the
 * base class's stock code and exchange id supplies pages through dataLiveData and a loading flag.
 * The fragment observes both on its own lifecycle. The floor calls start, stop and refresh, and
 * each is passed on to the view model.
 */
package cn.com.ralvilix.hq.pledge.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

/**
 * The fragment passes itself to the adapter as the listener for clicks on rank items.
 */
public class PledgeImportantHolderRankFloorFragment extends PledgeDetailBaseFragment  implements PledgeHolderRankAdapter.OnRankItemClickListener{
    private PledgeHolderRankAdapter rankAdapter;
    private PledgeRankViewModel viewModel;
    private View contentView;
    private View noDataView;
    private View seeMoreView;
    private String stockCode;
    private String exchId;


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The adapter is created on attach, before onCreate and onViewCreated, so the observers
        // and the RecyclerView can both use it.
        rankAdapter = new PledgeHolderRankAdapter(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockCode = argStockCode;
        exchId = argExchId;
        viewModel = new PledgeRankViewModel(stockCode, exchId);
        // The observers use the fragment, not its view, as lifecycle owner. The view fields they
        // touch are only assigned in onViewCreated, so updates are expected after the view exists.
        viewModel.dataLiveData.observe(this, new Observer<List>() {
            @Override
            public void onChanged(List value) {
                // A null or empty page leaves both the no-data and content views as they were.
                if (value != null && value.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    // The adapter's list is replaced with each delivered value, then the whole
                    // list is redrawn.
                    rankAdapter.list = value;
                    rankAdapter.notifyDataSetChanged();
                }
            }
        });
        viewModel.loadingState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // True hides the "see more" button. False does nothing, so only refresh shows it
                // again.
                if(value)
                    seeMoreView.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
        return layoutInflater.inflate(R.layout.pledge_importent_holder_rank_floor_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.content_view);
        noDataView = view.findViewById(R.id.no_data);

        //Rank List
        final RecyclerViewIgnoreSizeHint recyclerView = view.findViewById(R.id.pledge_rank_list_rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(rankAdapter);

        final Context context = getContext();
        final HorizontalDividerDecoration decoration = new HorizontalDividerDecoration(context);
        recyclerView.addItemDecoration(decoration);

        seeMoreView = view.findViewById(R.id.see_more);
        seeMoreView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                super.dispatchClick(v);
                // Asks the view model's loader for the next page; the result comes back through
                // dataLiveData.
                viewModel.dataLoader.loadMore();
            }
        });
    }

    @Override
    public final void start(){
        super.start();
        viewModel.start();
    }

    @Override
    public final void stop() {
        super.stop();
        viewModel.stop();
    }

    @Override
    public final void refresh() {
        super.refresh();
        viewModel.refresh();
        // The button is shown again because a refresh starts paging over from the beginning.
        seeMoreView.setVisibility(View.VISIBLE);
    }

}
