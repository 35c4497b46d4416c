/*
 * Shows a paged history list for one product code taken from the "prdcode" argument. onCreate
 * builds the view model, the adapter and the account request, and it observes four LiveData
 * streams. onViewCreated wires the RecyclerView and issues the first query. The endless-scroll
 * listener asks for another page only while hasMore, the last Boolean emitted by the loading
 * stream, is true. An error or a network failure clears the list and shows a retry overlay whose
 * click runs the query again.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

/**
 * 查看历史
 */

public class FortuneStarHistoryFragment extends GlobalBaseTradeFragment {

    /**
     * Controls the loading and retry overlays that are drawn over contentView.
     */
    private InteractivePageHost loadingHelper = Interactives.forFragment(this);
    private String productCode;
    private StarHistoryViewModel viewModel;
    private AccountInfo request;
    private HistoryListAdapter adapter;
    private boolean loadingShown;
    private boolean emptyViewShown;
    private ViewGroup contentView;
    /**
     * Stays null until the loading stream first emits, and null counts as no further pages.
     */
    private Boolean hasMore;
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public final void onLoadMoreRequested() {
            super.onLoadMoreRequested();
            // The null check comes first because hasMore is a Boolean and unboxing a null would
            // throw.
            if (null != hasMore && hasMore) {
                viewModel.queryHistory(request, productCode);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (null != args) {
            productCode = args.getString("prdcode");
        }

        viewModel = new StarHistoryViewModel();
        adapter = new HistoryListAdapter(getContext());

        // Built once from the login type and reused for the first query, every later page and
        // every retry.
        request = AccountManager.getLegacyPage(super.loginType);

        viewModel.historyList.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                List lists = (List) o;
                loadingHelper.hideRetry();

                // A null or empty result leaves the adapter's current rows in place instead of
                // clearing them.
                if (null != lists && lists.size() > 0) {
                    adapter.setData(lists);
                }
            }
        });
        viewModel.loading.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                hasMore = (Boolean) o;
            }
        });
        viewModel.errorMessage.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                // The error and network-failure observers do the same thing: they clear the rows,
                // hide any earlier retry overlay and show a fresh one.
                adapter.setData(null);
                loadingHelper.hideRetry();
                showRetryView();
            }
        });
        viewModel.netError.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                adapter.setData(null);
                loadingHelper.hideRetry();
                showRetryView();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fortune_star_history_fragmen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.contentView);
        RecyclerView recyclerView = view.findViewById(R.id.history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        requestHistory();
    }

    private void requestHistory() {
        // queryHistory returns a boolean, and the loading view is shown only when it returns true.
        if (null != viewModel && viewModel.queryHistory(request, productCode)) {
            showLoadingView();
        }
    }

    private void showLoadingView() {
        // loadingShown is only ever set to true in this class, so the loading view appears at most
        // once per fragment instance.
        if (!loadingShown) {
            loadingHelper.showNoDataText(contentView, null);
            loadingShown = true;
        }
    }

    public final void showRetryView() {
        // emptyViewShown stops repeated failures from stacking retry overlays; the click handler
        // clears it so a later failure can show the overlay again.
        if (!emptyViewShown) {
            emptyViewShown = true;
            loadingHelper.showRetry(contentView, (String) null, (View.OnClickListener) new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    super.dispatchClick(v);
                    requestHistory();
                    emptyViewShown = false;
                    loadingHelper.hideNoData();
                }
            });
            scrollListener.clear();
        }
    }
}
