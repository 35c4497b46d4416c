/*
 * Lists seven groups of market-ranking entries, each in its own RecyclerView backed by a
 * MoreListAdapter built from a static MarketRankGroups getter. The recyclers are looked up in
 * onCreateView and the adapters bound in onViewCreated, so that order must hold. Every adapter
 * gets the same item-click listener, which is the host activity cast in onAttach. A host that
 * lacks OnMoreItemClickListener fails at attach time.
 */
package cn.com.ralvilix.hq.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;

import java.util.ArrayList;

public class MoreFragment extends BaseFragment {

    /**
     * Assigned in onAttach, which comes before onViewCreated, so it is already set when
     * bindAdapter hands it to each adapter.
     */
    private MoreListAdapter.OnMoreItemClickListener itemClickListener;

    private View rootView;
    private RecyclerView indexRecycler;
    private RecyclerView hushenRecycler;
    private RecyclerView gzRecycler;
    private RecyclerView hkRecycler;
    private RecyclerView hgtRecycler;
    private RecyclerView globalRecycler;
    private RecyclerView cdrRecycler;

    private MoreListAdapter globalAdapter;
    private MoreListAdapter indexAdapter;
    private MoreListAdapter hushenAdapter;
    private MoreListAdapter gzAdapter;
    private MoreListAdapter hkAdapter;
    private MoreListAdapter hgtAdapter;
    private MoreListAdapter cdrAdapter;

    private MarketRankGroups dataProvider;

    private ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.itemClickListener = (MoreListAdapter.OnMoreItemClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MoreItemAdapter.OnMoreItemClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(cn.com.ralvilix.hq.R.layout.main_fragment_more, container, false);
        indexRecycler = (RecyclerView) rootView.findViewById(cn.com.ralvilix.hq.R.id.indexRcv);
        hushenRecycler = (RecyclerView) rootView.findViewById(cn.com.ralvilix.hq.R.id.hushenRcv);
        gzRecycler = (RecyclerView) rootView.findViewById(cn.com.ralvilix.hq.R.id.gzRcv);
        hkRecycler = (RecyclerView) rootView.findViewById(cn.com.ralvilix.hq.R.id.hkRcv);
        hgtRecycler = (RecyclerView) rootView.findViewById(cn.com.ralvilix.hq.R.id.hgtRcv);
        globalRecycler = (RecyclerView) rootView.findViewById(cn.com.ralvilix.hq.R.id.globalRcv);
        cdrRecycler = (RecyclerView) rootView.findViewById(cn.com.ralvilix.hq.R.id.cdrRcv);
        // Cleared first because onCreateView runs again each time the view is recreated; without
        // this, the old recyclers would stay in the list. The order here is index, hushen, cdr,
        // gz, hk, hgt, global, which differs from the field order.
        recyclerViews.clear();
        recyclerViews.add(indexRecycler);
        recyclerViews.add(hushenRecycler);
        recyclerViews.add(cdrRecycler);
        recyclerViews.add(gzRecycler);
        recyclerViews.add(hkRecycler);
        recyclerViews.add(hgtRecycler);
        recyclerViews.add(globalRecycler);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataProvider = new MarketRankGroups();
        // Each recycler is paired with one group: primary with index, C with hushen, D with gz, E
        // with hk, F with hgt, section with global, and getKcbCdrGroup with cdr.
        indexAdapter = new MoreListAdapter(MarketRankGroups.getPrimaryGroup());
        bindAdapter(indexAdapter, indexRecycler);

        hushenAdapter = new MoreListAdapter(MarketRankGroups.getGroupC());
        bindAdapter(hushenAdapter, hushenRecycler);

        gzAdapter = new MoreListAdapter(MarketRankGroups.getGroupD());
        bindAdapter(gzAdapter, gzRecycler);

        hkAdapter = new MoreListAdapter(MarketRankGroups.getGroupE());
        bindAdapter(hkAdapter, hkRecycler);

        hgtAdapter = new MoreListAdapter(MarketRankGroups.getGroupF());
        bindAdapter(hgtAdapter, hgtRecycler);

        globalAdapter = new MoreListAdapter(MarketRankGroups.getSectionGroup());
        bindAdapter(globalAdapter, globalRecycler);

        cdrAdapter = new MoreListAdapter(MarketRankGroups.getKcbCdrGroup());
        bindAdapter(cdrAdapter, cdrRecycler);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    private void bindAdapter(MoreListAdapter adapter, RecyclerView target) {
        target.setAdapter(adapter);
        adapter.listener = itemClickListener;
        // OVER_SCROLL_NEVER removes the edge glow at both ends of each list.
        target.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

}
