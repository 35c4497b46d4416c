/*
 * Shows a list of new-issue entries fetched by one query and passes the entry the user taps to the
 * host activity. Loading is lazy. When the fragment becomes visible, through setUserVisibleHint or
 * through onResume while visible, loadIfVisible queries only if no result has arrived and
 * otherwise redraws the cached titles and data. The cache and its hasData flag are saved in the
 * instance state and restored in onCreate, so a recreated fragment redraws without querying again.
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
import cn.com.ralvilix.model.ipo.IssueListQuery;
import cn.com.ralvilix.model.ipo.NewStockItem;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class NewStockFxdssFragment  extends BaseFragment implements IssueListQuery.IssueListCallback,FxdssAdapter.OnItemClickListener {

    /**
     * Host contract checked in onAttach; receives the tapped item with the title the adapter pairs
     * it with.
     */
    public interface FxdssListener {
        void onItemSelected(NewStockItem newStockItem, String title);
    }

    private LinearLayout rootLayout;
    private LegacyInteractiveView infoPanel = new DefaultInteractiveView();
    private RecyclerView recyclerView;
    FxdssAdapter adapter;
    /**
     * Set by onResult or by restored state; it decides whether loadIfVisible queries or redraws.
     */
    private boolean hasData = false;

    private IssueListQuery query;
    private FxdssListener listener;

    private ArrayList<String> titles;
    /**
     * Passed with titles to FxdssAdapter.setData; both are saved and restored together.
     */
    private ArrayList<ArrayList> data;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (FxdssListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnJjsgFraListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys here must match those written in onSaveInstanceState, and the casts rely on the
        // saved values having these types.
        if (savedInstanceState != null) {
            this.titles = (ArrayList<String>) savedInstanceState.getSerializable("title");
            this.data = (ArrayList<ArrayList>) savedInstanceState.getSerializable("data");
            this.hasData= savedInstanceState.getBoolean("hasdata");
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
        adapter = new FxdssAdapter(this);
        recyclerView.setAdapter(adapter);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The query exists only from here on, so a call to query() before this point shows loading
        // but sends no request.
        query = new IssueListQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads or redraws on resume only when the page is marked visible, so pages not marked
        // visible do not query.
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
        outState.putSerializable("title", this.titles);
        outState.putSerializable("data", this.data);
        outState.putBoolean("hasdata",this.hasData);
    }

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            query();
        }
    };

    @Override
    public void onNetError(ErrorKind msg) {
        infoPanel.hideLoading();
        infoPanel.toastNetError(getActivity(), msg);
        infoPanel.showRetry(getActivity(), rootLayout, null, refreshClickListener);
    }

    @Override
    public void onResult(ArrayList<String> title, ArrayList<ArrayList> result) {
        if (getContext() == null) {
            return;
        }
        infoPanel.hideLoading();
        this.titles = title;
        this.data = result;
        this.hasData =true;
        showData();
    }

    private void showData(){
        // setUserVisibleHint can run before onCreateView, when no list exists; the cache is then
        // drawn on a later visible onResume.
        if(recyclerView == null){
            return;
        }
        if (this.data == null || this.data.size() == 0) {
            infoPanel.showNoData(getActivity(), rootLayout, getString(R.string.newstockFxdssNoDataTip));
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(this.data, this.titles);
        }
    }

    @Override
    public void onItemClick(NewStockItem item, String title) {
        if (listener != null) {
            listener.onItemSelected(item, title);
        }
    }

}
