/*
 * Shows the pledgor distribution: a DistributeRangeView lets the user pick a pledgor type, and a
 * RecyclerView lists the matching rows with endless paging. A PledgeViewModel feeds both through
 * LiveData: pledgorNames fills the range choices, holderPages fills the adapter and totalCount
 * goes to the range view's count. onViewCreated starts by querying the finance dictionary for
 * getTitleKey. Selecting a range reloads the rank and resets the list, scroll position, count and
 * paging state.
 */
package cn.com.ralvilix.hq.pledge;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.hs.marketdata.DistributeRangeView;
import cn.com.ralvilix.hq.hs.rank2.FinanceDicLoader;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import java.util.HashMap;

public class PledgePartyDistriListFragment extends BaseFragment implements DistributeRangeView.RangeListener {
    private PledgeViewModel viewModel;
    private PledgePartyAdapter adapter;
    protected DistributeRangeView rangeView;
    protected RecyclerView recyclerView;
    /**
     * Optional "defaultRange" argument, handed to the range view as its initial key.
     */
    protected String defaultRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            defaultRange = bundle.getString("defaultRange");
        }

        // The observers use the fragment as owner, so LiveData delivers to them only once the
        // fragment is started, by which time rangeView and adapter have been assigned.
        viewModel = new PledgeViewModel();
        viewModel.pledgorNames.observe(this, names -> rangeView.setRangeItems(names));
        viewModel.holderPages.observe(this, data -> adapter.setData(data));
        viewModel.totalCount.observe(this, count -> rangeView.setCount(count));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hq_hs_marketdata_distribute_fragment, container, false);
        ViewStub headerStub = root.findViewById(R.id.listHeader);
        headerStub.setLayoutResource(R.layout.hq_hs_pledge_partyrank_listtitle);
        headerStub.inflate();
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter that is actually used is created and attached in onViewCreated, which also
        // replaces this layout manager.
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

        rangeView = root.findViewById(R.id.rangeView);
        rangeView.setListener(this);
        rangeView.setDefaultKey(defaultRange);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new PledgePartyAdapter();
            recyclerView.setAdapter(adapter);
        }

        // The dictionary loader is created once per view model, constructed with viewModel, and
        // reused on later view creations.
        if (viewModel.hsRequest == null)
            viewModel.hsRequest = new FinanceDicLoader(viewModel);
        viewModel.hsRequest.queryFinanceDic(getTitleKey());
    }

    @Override
    public final String getTitleKey(){
        return "hqsy_pledgortype";
    }

    @Override
    public final String getSelectLabel() {
        return getString(R.string.hq_hs_pledge_distribution_select_pledgeparty);
    }

    @Override
    public final String getRangeTitle() {
        return getString(R.string.hq_hs_pledge_distribution_rangeTitle_pledgeparty);
    }

    /**
     * Paging requests go to partyRankRequest for the current stockCode; onRangeSelected calls
     * clear so paging starts over for the new range.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMoreRequested() {
            // continue from the "poststr" marker of the last loaded row
            SparseArray<HashMap<String, Object>> pages = viewModel.holderPages.getValue();
            String postString = null;
            // With no rows yet, postString stays null and the first page is requested. With 20
            // rows loaded, for example, the marker comes from the entry at key 19.
            if (pages != null && pages.size() > 0) {
                Object postObject = pages.get(pages.size() - 1).get("poststr");
                if (postObject != null) {
                    postString = postObject.toString();
                }
            }
            viewModel.partyRankRequest.load(viewModel.stockCode, postString);
        }
    };

    @Override
    public final void onRangeSelected(String range) {
        // The new request is issued first; then the old rows are dropped, the list is scrolled to
        // the top, the count is set to -1 and the paging state is cleared, so the next load-more
        // starts fresh.
        viewModel.loadPledgorRank(range);
        adapter.setData(null);
        recyclerView.scrollToPosition(0);
        rangeView.setCount(-1);
        scrollListener.clear();
    }

}
