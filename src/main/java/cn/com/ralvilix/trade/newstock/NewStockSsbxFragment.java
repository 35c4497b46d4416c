/*
 * Shows two lists of stock details as sections, keeping each list only when it is non-empty. The
 * lists are fetched through a RealtimeSubscriptionQuery that reports back through onResult or
 * onNetError. A query starts when the fragment resumes while visible or when it becomes visible,
 * and is cancelled on pause or when it is hidden. The last lists are saved in the instance state
 * and restored in onCreate, so refreshList can redraw them before a new result arrives.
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
import cn.com.ralvilix.model.ipo.RealtimeSubscriptionQuery;
import cn.com.ralvilix.model.ipo.StockDetail;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.R;

import java.util.ArrayList;

public class NewStockSsbxFragment extends BaseFragment implements RealtimeSubscriptionQuery.RealtimeSubscriptionCallback, NewStockSsbxAdapter.PositionListener {

    private RealtimeSubscriptionQuery presenter;
    private NewStockSsbxAdapter adapter;

    private OnSsStockClickListener listener;

    private ArrayList<StockDetail> ssList;
    private ArrayList<StockDetail> fsList;

    private LinearLayout rootLayout;
    private LegacyInteractiveView tipHelper = new DefaultInteractiveView();

    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnSsStockClickListener fails here with a
            // ClassCastException that names the context.
            listener = (OnSsStockClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSsStockClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState. On a first creation, both
            // lists stay null.
            ssList = (ArrayList<StockDetail>) savedInstanceState.getSerializable("srlist");
            fsList = (ArrayList<StockDetail>) savedInstanceState.getSerializable("fsrlist");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.newstock_ssbx_fragment, container, false);
        recyclerView = rootLayout.findViewById(R.id.rclView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new NewStockSsbxAdapter(this);
        // Gives the adapter the host's OnSsStockClickListener, so stock actions in the list reach
        // the activity.
        adapter.actionListener = listener;
        recyclerView.setAdapter(adapter);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The query is built only after the view exists. Calls that can come earlier must
        // therefore check it for null.
        presenter = new RealtimeSubscriptionQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when visible. refreshList still redraws any restored lists in either case.
        if (getUserVisibleHint()) {
            loadData();
        }
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.cancel();
        tipHelper.hideLoading();
        tipHelper.hideNoData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadData();
        } else {
            // setUserVisibleHint can run before onViewCreated has created the query, so the query
            // may still be null here.
            if (presenter != null) {
                presenter.cancel();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("srlist", ssList);
        outState.putSerializable("fsrlist", fsList);
    }

    private void loadData() {
        // The loading tip appears only when both lists are empty. When old data is already on
        // screen, it stays in place while the new query runs.
        if (ssList == null || ssList.size() == 0) {
            if (fsList == null || fsList.size() == 0) {
                tipHelper.showLoading(getActivity(), rootLayout);
            }
        }
        if (presenter != null) {
            presenter.startQuery();
        }
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    @Override
    public final void onNetError() {
        tipHelper.hideLoading();
        tipHelper.hideRetry();
        tipHelper.showRetry(getActivity(), rootLayout, null, retryListener);
    }

    @Override
    public final void onResult(ArrayList<StockDetail> ssStocks, ArrayList<StockDetail> fsStocks) {
        // A result that arrives after the fragment has detached is dropped, because getString and
        // the tip views need an activity.
        if (getActivity() == null) {
            return;
        }
        tipHelper.hideLoading();

        ssList = ssStocks;
        fsList = fsStocks;
        refreshList();
    }

    private void refreshList() {
        // Does nothing until onCreateView has built the list; onResume calls this again later.
        if (recyclerView == null) {
            return;
        }
        // When both lists are empty, the no-data tip replaces the list entirely.
        if ((ssList == null || ssList.size() == 0) && (fsList == null || fsList.size() == 0)) {
            tipHelper.showNoData(getActivity(), rootLayout, getString(R.string.newstockSsbxNoDataTip));
            recyclerView.setVisibility(View.GONE);
        } else {
            tipHelper.hideNoData();
            recyclerView.setVisibility(View.VISIBLE);
            ArrayList<ArrayList> sectionItems = new ArrayList<>();
            ArrayList<String> sectionTitles = new ArrayList<>();
            // Sections and titles are appended in pairs, so an empty list drops both its section
            // and its title and the indexes stay aligned. If only the second list has items, it
            // becomes section 0.
            if (ssList != null && ssList.size() > 0) {
                sectionItems.add(ssList);
                sectionTitles.add(getString(R.string.newstockJsss));
            }
            if (fsList != null && fsList.size() > 0) {
                sectionItems.add(fsList);
                sectionTitles.add(getString(R.string.newstockYss));
            }
            adapter.setData(sectionItems, sectionTitles);
        }
    }

    @Override
    public final void onItemSelected(final int position) {
        // Posting defers the scroll until the RecyclerView has handled pending updates, so the
        // target position exists after a data change.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(position);
            }
        });
    }

    public interface OnSsStockClickListener {
        void onStockClick(StockDetail stock);

        void onStockClickWithReason(StockDetail stock, String reason);
    }
}
