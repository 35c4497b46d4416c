/*
 * Shows a paged list of stocks for the limit-up opening alert, fetched 50 at a time through
 * DayLimitUpQuery and returned through StockListCallback. Pulling down asks for the page 50 before
 * offset, and loading more asks for the page 50 after it, each after a 500 ms delay on handler.
 * loadingMore marks a pending pull-down and refreshing marks a pending load-more, so only one is
 * pending at a time. The response handlers clear that flag and end the matching gesture. Pages
 * also load on resume when visible, on becoming visible, on retry, and from 0 after a subscription
 * succeeds.
 */
package cn.com.ralvilix.quantitative.warning;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.ptr.OnLoadMoreListener;
import cn.com.ralvilix.ptr.PtrClassicFrameLayout;
import cn.com.ralvilix.ptr.ScrollTopChecker;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.warning2.DayLimitUpQuery;
import cn.com.ralvilix.quantitative.warning2.StockListCallback;
import cn.com.ralvilix.quantitative.warning2.StockListItem;
import cn.com.ralvilix.recyclerview.HeaderFooterAdapter;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class OpenCeilingStockListFragment extends AbsOpenCeilingFragment implements StockListCallback {
    /**
     * Offset of the page on display, taken from the first item of the last non-empty response;
     * loadPage's argument never changes it.
     */
    int offset = 0;
    boolean loadingMore = false;
    boolean refreshing = false;
    /**
     * True when the last response had fewer than 50 items; it blocks load-more until onSuccess
     * resets it.
     */
    boolean noMoreData = false;
    Handler handler = new Handler();
    protected View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Retries the page at the current offset.
            loadPage(offset);
        }
    };
    PtrClassicFrameLayout refreshLayout;
    private DayLimitUpQuery stockListRequester;

    public static OpenCeilingStockListFragment newInstance(String custId) {
        OpenCeilingStockListFragment result = new OpenCeilingStockListFragment();

        Bundle args = new Bundle();
        args.putString("warn_custid", custId);
        result.setArguments(args);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.openceiling_list_fragment, container, false);
        this.rootView = (ViewGroup) rootView.findViewById(R.id.rootView);
        recyclerView = rootView.findViewById(R.id.rclView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refreshLayout);
        OpenCeilingAdapter dataAdapter = new OpenCeilingAdapter(this);
        HeaderFooterAdapter mAdapter = new HeaderFooterAdapter(dataAdapter);
        recyclerView.setAdapter(mAdapter);

        refreshLayout.setPtrHandler(new ScrollTopChecker() {
            @Override
            public final void performRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // At offset 0 there is no earlier page, and a pending request blocks a
                        // second one; either way the gesture is just ended, and a negative offset
                        // is reset to 0.
                        if (offset <= 0 || refreshing || loadingMore) {
                            if (offset <= 0) offset = 0;
                            refreshLayout.refreshComplete();
                        } else {
                            loadingMore = true;
                            // Steps back one page of 50 and clamps at 0: offset 100 asks for 50,
                            // offset 30 asks for 0.
                            int requestStart = offset - 50;
                            loadPage(requestStart < 0 ? 0 : requestStart);
                        }
                    }
                }, 500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public final void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // Same guard as pull-down plus noMoreData; otherwise asks for the page
                        // after offset, for example 100 becomes 150.
                        if (refreshing || loadingMore || noMoreData) {
                            refreshLayout.loadMoreComplete();
                        } else {
                            refreshing = true;
                            loadPage(offset + 50);
                        }
                    }
                }, 500);
            }
        });


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stockListRequester = new DayLimitUpQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            loadPage(offset);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stockListRequester.cancel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadPage(offset);
        } else {
            // The null check covers calls that arrive before onViewCreated has created the
            // requester.
            if (stockListRequester != null) stockListRequester.cancel();
        }
    }

    final void loadPage(int offset) {
        pageStateHelper.hideNoData();
        // Before onViewCreated this only hides the no-data view.
        if (stockListRequester == null) return;
        stockListRequester.queryDayLimitUp(warnCustId, PushStateManager.getPushId(), offset);
    }

    @Override
    public final void onListNetError(ErrorKind k) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        finishPendingLoad();


        // Rows already shown are kept on failure; the retry view appears only for an empty list.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            pageStateHelper.showRetry(rootView, null, retryClickListener);
            if (permissionChecker.tryAcquire())
                pageStateHelper.showNetError(k);
        }
    }

    @Override
    public final void onError(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        finishPendingLoad();

        if (recyclerView.getAdapter().getItemCount() == 0) {
            pageStateHelper.showRetry(rootView, null, retryClickListener);
            if (permissionChecker.tryAcquire())
                pageStateHelper.showError(msg);
        }
    }

    /**
     * Ends whichever gesture is pending: a pull-down (loadingMore) with refreshComplete, a
     * load-more (refreshing) with loadMoreComplete.
     */
    private void finishPendingLoad() {
        if (loadingMore) {
            loadingMore = false;
            refreshLayout.refreshComplete();
        } else if (refreshing) {
            refreshing = false;
            refreshLayout.loadMoreComplete();
        }
    }

    @Override
    public final void onLoaded(ArrayList<StockListItem> stocks) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        int size = stocks.size();
        if (loadingMore) {
            loadingMore = false;
            refreshLayout.refreshComplete();
        } else if (refreshing) {
            refreshing = false;
            refreshLayout.loadMoreComplete();
            // After a load-more the list returns to its top row.
            recyclerView.smoothScrollToPosition(0);
        }
        // A page under 50 items is taken as the last one, so a response of 30 items disables
        // load-more.
        noMoreData = size < 50;
        if (size > 0) {
            ((OpenCeilingAdapter) ((HeaderFooterAdapter) recyclerView.getAdapter()).mAdapter).setData(stocks);
            // Only a non-empty page moves offset, so a failed or empty load leaves the next
            // gesture working from the previous position.
            offset = stocks.get(0).offset;
            refreshLayout.setLoadMoreEnable(!noMoreData);
        } else {
            if (recyclerView.getAdapter().getItemCount() == 0) {
                pageStateHelper.showLoadingText(rootView, null);
            }
            // An empty response turns load-more off whatever noMoreData says.
            refreshLayout.setLoadMoreEnable(false);
        }
    }

    @Override
    public final void onSuccess(String title, String msg) {
        super.onSuccess(title, msg);
        // Restarts from the first page and clears noMoreData, so load-more can be enabled again by
        // the next response.
        offset = 0;
        noMoreData = false;
        loadPage(offset);
    }
}
