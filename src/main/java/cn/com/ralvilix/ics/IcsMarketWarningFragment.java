/*
 * Shows a stock's market warnings in one of two modes chosen by the "icsMarketWarningType"
 * argument: a short list of three under a header with a "more" link, or a full list of ten per
 * request that pages in more on scroll. The stock code and market come from the arguments, or from
 * stockItem when the base class provides one. Requests go through RequirementViewModel, and four
 * LiveData observers turn its results into list, empty, error and retry states. Loading starts
 * from onResume or setUserVisibleHint once the fragment is visible, and each load hides both views
 * first.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.ics.notice.NewsItem;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * Also acts as the adapter's click listener, so tapping a warning opens the detail pager at that
 * entry.
 */
public class IcsMarketWarningFragment extends BaseIcsFragment implements WarningAdapter.WarningListener {

    WarningAdapter adapter;
    ViewGroup containerView;
    ViewGroup errorView;

    // true shows the short list under a header, false the full list
    boolean isWarningType = true;
    private String stockCode;
    private String market;

    /**
     * Created at field initialisation, so it is already in place when onCreate registers the
     * observers that call it.
     */
    InteractivePageHost interactiveHelper = Interactives.forFragment(this);
    private RequirementViewModel viewModel;
    /**
     * Set from finishLiveData; while it holds true, the scroll listener makes no further page
     * requests.
     */
    private Boolean isLoadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ics_market_warning_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            isWarningType = data.getBoolean("icsMarketWarningType", true);
            stockCode = data.getString("stkcode");
            market = data.getString("market");
        }
        // stockItem wins over the arguments, so a fragment given both "stkcode" and a stockItem
        // uses the stockItem's code and its exchangeId as the market.
        if (stockItem != null) {
            stockCode = stockItem.stockCode;
            market = String.valueOf(stockItem.exchangeId);
        }
        viewModel = new RequirementViewModel();
        // Only full-list mode calls showToastCode up front; every observer below calls
        // dismissDialogs when a result arrives.
        if (!isWarningType) {
            interactiveHelper.showToastCode(null, 0);
        }
        viewModel.dataLiveData.observe(this, new Observer<ArrayList<NewsItem>>() {
            @Override
            public void onChanged(ArrayList<NewsItem> newsItems) {
                interactiveHelper.dismissDialogs();
                // A non-empty result replaces the adapter's whole list. An empty one hides the
                // section in short mode and shows a no-data text in full mode.
                if (newsItems != null && newsItems.size() > 0) {
                    containerView.setVisibility(View.VISIBLE);
                    adapter.items = newsItems;
                    adapter.notifyDataSetChanged();
                } else if (isWarningType) {
                    containerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    interactiveHelper.showLoadingText(errorView, "暂无数据");
                }
            }
        });
        viewModel.messageLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                interactiveHelper.dismissDialogs();
                containerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                // Only full-list mode offers a retry button; short mode just hides the list and
                // leaves the error view without a button.
                if (!isWarningType)
                    interactiveHelper.showRetry(errorView, null, new ThrottledClickListener() {
                        @Override
                        public void dispatchClick(View v) {
                            interactiveHelper.hideNoData();
                            refreshWarnings();
                        }
                    });
            }
        });
        viewModel.errorLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind error) {
                interactiveHelper.dismissDialogs();
                containerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                // Same handling as for a message: show the error view, and in full-list mode add a
                // retry that clears the no-data state and reloads.
                if (!isWarningType)
                    interactiveHelper.showRetry(errorView, null, new ThrottledClickListener() {
                        @Override
                        public void dispatchClick(View v) {
                            interactiveHelper.hideNoData();
                            refreshWarnings();
                        }
                    });
            }
        });
        viewModel.finishLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                isLoadingMore = aBoolean;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = view.findViewById(R.id.containerView);
        errorView = view.findViewById(R.id.errorView);

        interactiveHelper.hideNoData();
        // In short mode the list stays hidden until data arrives, so an empty result never leaves
        // an empty header on screen.
        if (isWarningType)
            containerView.setVisibility(View.GONE);

        View more = view.findViewById(R.id.icsMarketWarning);
        View topView = view.findViewById(R.id.icsMarketWarningLl);
        View headerView = view.findViewById(R.id.header_view);
        headerView.setFocusable(true);
        headerView.setFocusableInTouchMode(true);

        // The adapter receives the mode as well, so it can render the short and full lists
        // differently.
        adapter = new WarningAdapter(this, isWarningType);
        RecyclerView recyclerView = view.findViewById(R.id.market_warning_rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setAdapter(adapter);

        topView.setVisibility(isWarningType ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("stkcode", stockCode);
                bundle.putString("market", market);
                // The "more" link reopens this screen in full-list mode (type false) for the same
                // stock, through the "market_warning" entry of IcsMarketAndInfomationActivity.
                bundle.putBoolean("icsMarketWarningType", false);
                IcsMarketAndInfomationActivity.launch(getActivity(), "market_warning", bundle);
            }
        });

        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMoreRequested() {
                // Further pages always ask for 10 items through warnLoader, whatever the mode, and
                // are skipped while isLoadingMore is true.
                if (!isLoadingMore) {
                    viewModel.warnLoader.requestPage(stockCode, market, 10);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The viewModel check skips calls made before onCreate. Both onResume and a visibility
        // change reload, so a page shown by swiping also refreshes.
        if (getUserVisibleHint() && viewModel != null) {
            refreshWarnings();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && viewModel != null) {
            refreshWarnings();
        }
    }

    void refreshWarnings() {
        // With no stock code or market nothing is requested, and the current views stay as they
        // are.
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(market))
            return;
        // Both views are hidden before the request, so a stale list or error does not stay on
        // screen while the new result loads.
        containerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Short mode passes 3 and full mode passes 10 as the last argument of requestPage.
        if (isWarningType) {
            viewModel.requestPage(stockCode, market, 3);
        } else
            viewModel.requestPage(stockCode, market, 10);

    }

    @Override
    public void onWarningClick(ArrayList<NewsItem> items, int position) {
        IcsMarketWarningActivity.launch(getContext(), items, position);
    }
}
