/*
 * Lists the rows of one margin order query type, taken from the "Function" argument, and runs the
 * request through an OrderQueryRequester that answers via onDataLoaded, onNetError or showError.
 * onCreate builds the presenter and finds login info. onCreateView inflates the subclass layout
 * and wires the adapter, scroll listener and optional date tabs before calling initViews.
 * onViewCreated starts the first load. Scrolling near the end fetches further pages for query-key
 * types, and a date range change clears everything and reloads.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.DateTabLayout;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class BaseListFragment extends BaseTradeFragment
        implements AbsListView.OnScrollListener, OrderQueryListener,
        DateTabLayout.DateRangeCallback {
    protected LegacyInteractiveView statusView;

    protected OrderQueryRequester presenter;
    protected LinearLayout rootLayout;
    private ViewGroup backGroundView;

    protected ListView listView;
    protected OrderQueryAdapter adapter;

    protected String mType;

    /**
     * Gates error toasts: both error callbacks toast only when tryAcquire returns true, while the
     * retry view is handled either way.
     */
    private ThrottleGate sessionChecker;

    protected AccountInfo loginInfo;

    /**
     * Both start at the current time and are overwritten in place by onDateRangeChanged;
     * subclasses read them in getQueryParams.
     */
    protected Calendar startCalendar, endCalendar;

    public BaseListFragment() {
        statusView = new DefaultInteractiveView();
        sessionChecker = new ThrottleGate();
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
    }

    /**
     * Runs from onCreate, so presenter, mType and loginInfo exist before any view is built. With
     * no arguments mType stays null, yet the presenter is still built with it. A null loginInfo
     * makes every loadData show the login error toast.
     */
    protected void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString("Function");
        }
        presenter = new OrderQueryRequester(mType, this);

        loginInfo = AccountManager.findPage(loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a LinearLayout and must contain R.id.listView; R.id.backGround
        // is the container the status overlays are drawn into.
        rootLayout = (LinearLayout) inflater.inflate(getLayoutId(), container, false);
        DateTabLayout dateTabLayout = (DateTabLayout) rootLayout.findViewById(R.id.date);
        if (dateTabLayout != null) {
            dateTabLayout.setup(getFragmentManager(), this);
        }
        listView = (ListView) rootLayout.findViewById(R.id.listView);
        backGroundView = (ViewGroup) rootLayout.findViewById(R.id.backGround);

        // The adapter is created before initViews so subclass click handlers can read rows from
        // it.
        initAdapter();

        listView.setOnScrollListener(this);

        initViews();

        return rootLayout;
    }

    protected void initAdapter() {
        adapter = new OrderQueryAdapter(mType);
        listView.setAdapter(adapter);
    }

    abstract void initViews();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext();
        statusView.hideLoading();
        getContext();
        statusView.hideRetry();
    }

    protected abstract int getLayoutId();

    /**
     * firstLoad only decides whether the loading indicator appears; paging loads from onScroll
     * pass false and fetch silently. A request is sent only while AccountManager.isVerified() is
     * false. The indicator shows only if requestPage returns true, so a rejected request leaves no
     * spinner behind.
     */
    protected void loadData(boolean firstLoad) {
        if (null == presenter) {
            return;
        }
        if (loginInfo == null) {
            statusView.showToast(getContext(), getString(R.string.tradeLogineError));
            return;
        }

        getContext();
        statusView.hideNoData();
        getContext();
        statusView.hideRetry();
        if (loginInfo != null && !AccountManager.isVerified()) {
            if (presenter.requestPage(loginInfo.comUrl, getQueryParams()) && firstLoad) {
                statusView.showLoading(getActivity(), backGroundView);
            }
        }
    }

    protected String getQueryParams() {
        return null;
    }

    /**
     * Results arriving after the activity is gone or finishing are dropped. Null or empty data
     * hides the list and shows the no-data view; otherwise the list is shown and the adapter takes
     * the rows.
     */
    @Override
    public void onDataLoaded(List<ArrayList<TypedDataQuery.QueryItem>> datas) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getContext();
            statusView.hideLoading();
            if (datas == null || datas.size() == 0) {
                listView.setVisibility(View.GONE);
                statusView.showNoData(getContext(), backGroundView, null);
            } else {
                listView.setVisibility(View.VISIBLE);
                adapter.setData(datas);
            }
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getContext();
            statusView.hideLoading();
            if (sessionChecker.tryAcquire()) {
                statusView.toastNetError(getContext(), errorKind);
            }
            // The retry view replaces the list when the type is not a query key or the list has no
            // rows. A paged query that already shows rows keeps them and only toasts, so a failed
            // next page leaves earlier pages in place.
            if (!OrderQueryTypes.isQueryKey(mType) || listView.getAdapter().getCount() == 0) {
                listView.setVisibility(View.GONE);
                statusView.showRetry(getContext(), backGroundView, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                });
            }
        }
    }

    @Override
    public final void showError(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getContext();
            statusView.hideLoading();
            if (sessionChecker.tryAcquire()) {
                statusView.showToast(getContext(), msg);
            }
            if (!OrderQueryTypes.isQueryKey(mType) || listView.getAdapter().getCount() == 0) {
                listView.setVisibility(View.GONE);
                statusView.showRetry(getContext(), backGroundView, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                });
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int first, int visible, int total) {
        // Load the next page when an unfinished paged query is scrolled near its end
        if (OrderQueryTypes.isQueryKey(presenter.mType) && !presenter.finished) {
            // With total 50, first 35 and visible 6, 50 - 35 - 6 = 9 rows remain below the window,
            // which is at most 10, so the next page is requested. total 0 is excluded so an empty
            // list never pages.
            if (total != 0 && total - first - visible <= 10) {
                loadData(false);
            }
        }
    }

    @Override
    public final void onDateRangeChanged(Calendar start, Calendar end) {
        startCalendar.setTime(start.getTime());
        endCalendar.setTime(end.getTime());
        presenter.clear();
        OrderQueryAdapter rangedQueryAdapter = (OrderQueryAdapter) listView.getAdapter();
        if (rangedQueryAdapter != null) {
            rangedQueryAdapter.setData(null);
        }
        loadData(true);
    }
}
