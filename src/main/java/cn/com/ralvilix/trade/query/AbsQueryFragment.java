/*
 * Base screen for paged trade queries: it inflates a layout with an optional date tab strip and a
 * vertical list, then calls loadData on start, on resume or when the page becomes visible.
 * loadData clears the retry and no-data views, asks the subclass through canQuery, may show a
 * loading view, and marks a request as in flight. The OrderCallback results onResponse and onFail
 * clear that mark, hide progress and show a throttled error toast. When getDataCount is zero they
 * hide the list and show a retry view that calls loadData(true). Scrolling near the end calls
 * loadData(false), and expanding a row scrolls to it.
 */
package cn.com.ralvilix.trade.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.OrderCallback;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.DateTabLayout;

import com.talvirex.net.ErrorKind;

import java.util.Calendar;

public abstract class AbsQueryFragment extends BasePageFragment implements OrderCallback,
        ExpandableViewHolder.OnExpandChangeListener, DateTabLayout.DateRangeCallback {
    public LegacyInteractiveView interactiveHelper = new DefaultInteractiveView();
    public ViewGroup backContainer;
    protected RecyclerView mRecyclerView;
    protected DateTabLayout dateTabLayout;
    protected Calendar startCalendar = Calendar.getInstance();
    protected Calendar endCalendar = Calendar.getInstance();
    protected HorizontalDividerDecoration itemDecoration;

    /**
     * Only the error toasts pass through this gate; the rest of onResponse and onFail runs on
     * every call.
     */
    protected ThrottleGate requestHelper = new ThrottleGate();

    /**
     * While either this flag or requestInFlight is true, loadData returns at once; clear() resets
     * both.
     */
    protected boolean pendingRefresh = false;
    protected boolean requestInFlight = false;
    /**
     * Set in onStart after loading there, so onResume and setUserVisibleHint skip a second load
     * unless isRefreshOnResume returns true.
     */
    protected boolean loadedOnStart = false;

    /**
     * Loads the next page without the full-screen loading view; loadData's guards drop the call
     * while a request is in flight.
     */
    protected EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        public final void onLoadMoreRequested() {
            loadData(false);
        }
    };

    /**
     * Default page size of 20 rows; subclasses may override it.
     */
    protected int getPageCount() {
        return 20;
    }

    protected int getLayoutId() {
        return R.layout.trade_query_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        backContainer = (ViewGroup)view.findViewById(R.id.back);

        dateTabLayout = (DateTabLayout) view.findViewById(R.id.dateView);
        // The date tab strip is optional, so layouts without R.id.dateView skip its setup.
        if (dateTabLayout != null)
            dateTabLayout.setup(getFragmentManager(), (DateTabLayout.DateRangeCallback) AbsQueryFragment.this);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.rcvView);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemDecoration = new HorizontalDividerDecoration(getActivity());
        mRecyclerView.addItemDecoration(itemDecoration);
        // Attached once per view creation, so the list triggers loadData(false) as it scrolls
        // toward the end.
        mRecyclerView.addOnScrollListener(loadMoreListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads here only when the subclass does not refresh on resume, so that onResume does not
        // load a second time.
        if (!isRefreshOnResume() && getCondition() != null && !AccountManager.isVerified()) {
            loadedOnStart = true;
            loadData(true);
        }
    }

    protected boolean isRefreshOnResume() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With isRefreshOnResume false and a load done in onStart, loadedOnStart is true and this
        // block is skipped; if onStart did not load, the page loads here when it is visible.
        if ((isRefreshOnResume() || !loadedOnStart) && getUserVisibleHint()) {
            // Resets both guard flags first; otherwise a requestInFlight left over from an earlier
            // call would make loadData return without loading.
            clear();
            if (getCondition() != null && !AccountManager.isVerified())
                loadData(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Uses the same test as onResume, so a page becoming visible reloads under the same rules
        // as a resumed one.
        if ((isRefreshOnResume() || !loadedOnStart) && isVisibleToUser) {
            clear();
            if (getCondition() != null && !AccountManager.isVerified())
                loadData(true);
        }
    }

    protected abstract int getDataCount();
    protected abstract boolean canQuery(AccountInfo condition);

    /**
     * The guards run in order: pending refresh, request in flight, then canQuery; any early return
     * leaves requestInFlight unchanged.
     */
    public void loadData(boolean showLoading) {
        if (pendingRefresh)
            return;

        if (requestInFlight)
            return;

        interactiveHelper.hideRetry();
        interactiveHelper.hideNoData();

        // getCondition can return null, so canQuery must accept a null condition.
        if (!canQuery(getCondition()))
            return;

        if (showLoading)
            interactiveHelper.showLoading(getActivity(), backContainer);

        // Set last, so a call refused by canQuery leaves the flag false and a later call can still
        // run.
        requestInFlight = true;
    }

    @Override
    public void onResponse(ErrorKind e) {
        // Cleared first so that the retry button and load-more can call loadData again.
        requestInFlight = false;
        interactiveHelper.hideLoading();
        interactiveHelper.dismissProgress();
        if (requestHelper.tryAcquire())
            interactiveHelper.toastNetError(getContext(), e);

        // When rows are already present the list stays as it is; the retry view appears only when
        // there is no data at all.
        if (getDataCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);

            interactiveHelper.showRetry(getContext(), backContainer, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
        }
    }

    @Override
    public void onFail(String errMsg) {
        requestInFlight = false;
        interactiveHelper.hideLoading();
        interactiveHelper.dismissProgress();
        if (requestHelper.tryAcquire())
            interactiveHelper.showToast(getContext(), errMsg);

        if (getDataCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);

            interactiveHelper.showRetry(getContext(), backContainer, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
        }
    }

    protected void clear() {
        pendingRefresh = false;
        requestInFlight = false;
    }

    /**
     * Removes the divider added in onCreateView; it needs the view, so call it only after
     * onCreateView.
     */
    public final void detachDecoration() {
        mRecyclerView.removeItemDecoration(itemDecoration);
    }

    @Override
    public final void onExpandChanged(int position, boolean isExpanded) {
        // Posted so the scroll runs after the list has laid out the row's new height; scrolling at
        // once could use the old layout.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(position);
            }
        });
    }

    public AccountInfo getCondition() {
        return AccountManager.findPage(loginType);
    }
}
