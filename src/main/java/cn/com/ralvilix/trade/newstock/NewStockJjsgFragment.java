/*
 * Shows subscription entries grouped by date, fetched by one query, and hands the entry the user
 * taps to the host activity. When the page becomes visible, loadIfVisible queries only while no
 * result is cached and otherwise redraws. The dates, the date-to-entries map and the hasData flag
 * survive recreation through the instance state. showData flattens the map into a list of groups
 * plus a matching list of date titles for the adapter.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.ipo.FundSubscriptionQuery;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

public class NewStockJjsgFragment extends BaseFragment implements FundSubscriptionQuery.FundSubscriptionCallback, JjsgAdapter.OnItemClickListener {

    /**
     * Host contract checked in onAttach; receives the tapped entry.
     */
    public interface JjsgListener {
        void onItemSelected(StockInfo info);
    }

    private LegacyInteractiveView infoPanel = new DefaultInteractiveView();
    private LinearLayout rootLayout;

    private RecyclerView recyclerView;
    private JjsgAdapter adapter;
    private boolean hasData = false;

    private FundSubscriptionQuery query;

    private JjsgListener listener;

    //数据
    private String[] dates;
    /**
     * Entries for each date string in dates; the order of dates sets the display order.
     */
    private HashMap<String, ArrayList<StockInfo>> dataMap;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (JjsgListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnJjsgFraListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys "date", "map" and "dataflag" must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            dates = savedInstanceState.getStringArray("date");
            dataMap = (HashMap<String, ArrayList<StockInfo>>) savedInstanceState.getSerializable("map");
            hasData = savedInstanceState.getBoolean("dataflag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.newstock_ssbx_fragment, container, false);

        recyclerView = rootLayout.findViewById(R.id.rclView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new JjsgAdapter(this);
        recyclerView.setAdapter(adapter);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The query exists only from here on, so query() before this point shows loading without
        // sending a request.
        query = new FundSubscriptionQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads or redraws on resume only when the page is marked visible.
        if (getUserVisibleHint()) {
            loadIfVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfVisible();
        }
    }

    private void loadIfVisible(){
        if(!hasData) {
            query();
        }else{
            showData();
        }
    }

    private void query() {
        infoPanel.showLoading(getActivity(), rootLayout);
        infoPanel.hideRetry();
        if (query != null) {
            query.startQuery();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        infoPanel.hideLoading();
        infoPanel.hideRetry();
        infoPanel.hideNoData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("map", dataMap);
        outState.putStringArray("date", dates);
        outState.putBoolean("dataflag", hasData);
    }

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            query();
        }
    };

    @Override
    public void onNetError(ErrorKind msg) {
        if (getContext() == null) {
            return;
        }
        infoPanel.hideLoading();
        infoPanel.toastNetError(getActivity(), msg);
        infoPanel.showRetry(getActivity(), rootLayout, null, refreshClickListener);
    }

    @Override
    public void onResult(String[] dates, HashMap<String, ArrayList<StockInfo>> dataMap) {
        if (getContext() == null) {
            return;
        }
        infoPanel.hideLoading();

        this.dataMap = dataMap;
        this.dates = dates;
        hasData = true;
        showData();
    }

    private void showData() {
        // setUserVisibleHint can run before onCreateView, when no list exists yet; the cache is
        // drawn on a later visible onResume.
        if (recyclerView == null) {
            return;
        }
        // Emptiness is judged by dates alone, so a non-empty dates array is drawn even if dataMap
        // lacks some of those dates.
        if (dates == null || dates.length == 0) {
            infoPanel.showNoData(getActivity(), rootLayout, getString(R.string.newstockJjsgNoDataTip));
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            int count = dates.length;
            ArrayList items = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            // Builds both lists in step: dates {"d1","d2"} gives items [dataMap.get("d1"),
            // dataMap.get("d2")] and titles ["d1","d2"]. A date absent from the map adds a null
            // group.
            for (int i = 0; i < count; i++) {
                items.add(dataMap.get(dates[i]));
                titles.add(dates[i]);
            }
            adapter.setData(items, titles);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(StockInfo info) {
        if (listener != null) {
            listener.onItemSelected(info);
        }
    }
}
