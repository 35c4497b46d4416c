/*
 * Base for paged list screens backed by a ContractListPresenter. onCreate reads the query type
 * from the arguments and builds the presenter and the account condition. onCreateView inflates the
 * subclass layout, finds the list and the empty container, and attaches the adapter and the scroll
 * listener. onViewCreated starts the first load. The presenter reports back through the
 * QueryCallback methods, which either fill the list or show an empty view, and onScroll asks for
 * the next page near the bottom of a paging list.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.account.LoginState;
import cn.com.ralvilix.model.account.StockInfo;
import cn.com.ralvilix.model.trade.common.QueryResult.QueryRecord;
import cn.com.ralvilix.model.trade.query.QueryType;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ReportLimiter;

import com.talvirex.net.k;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础列表，含一个paging的ListView
 */
public abstract class BaseListFragment extends BaseTradeFragment
        implements AbsListView.OnScrollListener, QueryCallback {

    /**
     * Drives the loading, message, empty and login views. Subclasses may replace it.
     */
    protected LegacyInteractiveView interactionHelper = new DefaultInteractiveView();
    protected QueryType queryType;
    protected ListView listView;
    protected StockInfo queryCondition;
    protected ContractListPresenter presenter;
    protected ContractListAdapter adapter;
    protected LinearLayout rootView;
    private ViewGroup emptyContainer;
    /**
     * Gates the error pop-ups in showError and showNetError through shouldReport. The list still
     * switches to the empty view when a report is held back.
     */
    private ReportLimiter loginChecker = new ReportLimiter();

    /**
     * Runs in onCreate before any view exists. The arguments must hold a QueryType under
     * "querytype", and the account is turned into the query condition that loadData checks for
     * null.
     */
    protected void initParams() {
        queryType = (QueryType) arguments.getSerializable("querytype");
        presenter = new ContractListPresenter(queryType, this);
        queryCondition = LoginState.toStockInfo(account);
    }

    protected void initAdapter() {
        adapter = new ContractListAdapter(queryType);
        listView.setAdapter(adapter);
    }

    /**
     * The default adds nothing. Subclasses return extra query text, which is passed to
     * queryContracts along with the account id.
     */
    protected String getExtraParams() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load passes true so the login view may be shown. Scroll-triggered loads pass
        // false.
        loadData(true);
    }

    protected abstract int getLayoutId();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyContainer = (ViewGroup) rootView.findViewById(R.id.backGround);
        initAdapter();
        listView.setOnScrollListener(this);
    }

    /**
     * Does nothing without a presenter. With no account condition it shows the tradeLogineError
     * message. Otherwise it queries only when LoginState.needsLogin is false, and it shows the
     * login view in emptyContainer only when queryContracts returns true and showLoginView is set.
     */
    protected void loadData(boolean showLoginView) {
        if (presenter != null) {
            if (queryCondition != null) {
                interactionHelper.showLoading();
                interactionHelper.hideLoading();
                if (queryCondition != null && !LoginState.needsLogin()) {
                    if (presenter.queryContracts(queryCondition.accountId, getExtraParams())) {
                        if (showLoginView) {
                            interactionHelper.showLoginView(getHostContext(), emptyContainer);
                        }
                    }
                }
            } else{
                interactionHelper.showMessage(getContext(),getString(R.string.tradeLogineError), null);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        interactionHelper.clearViewState();
        // Leaves no loading indicator or view state behind once the view hierarchy is gone.
        interactionHelper.hideLoading();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Paging stops once the presenter sets allLoaded, or when the query type does not support
        // paging at all.
        boolean needLoadMore = presenter.queryType.supportsPaging()
                && !presenter.allLoaded;
        if (!needLoadMore) {
            return;
        }
        // An empty list never triggers paging; the first page comes from onViewCreated.
        if (totalItemCount == 0){
            return;
        }
        // 距离列表底部不足10条时加载下一页
        if (totalItemCount - firstVisibleItem - visibleItemCount <= 10) {
            // Example: with 30 rows, first visible 12 and 8 visible, 10 rows remain below, so the
            // next page is requested. With first visible 11, 11 rows remain and nothing loads.
            loadData(false);
        }
    }

    @Override
    public final void onDataLoaded(List<ArrayList<QueryRecord>> orders) {
        // Results that arrive when no presenter exists are ignored.
        if(presenter == null){
            return;
        }
        interactionHelper.clearViewState();

        //数据加载完成
        if (orders != null && orders.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            // A non-empty result is handed to the adapter. A null or empty result hides the list
            // and shows the empty view instead.
            adapter.setData(orders);
        }else{
            listView.setVisibility(View.GONE);
            interactionHelper.showEmptyView(getContext(), emptyContainer,null);
        }
    }

    @Override
    public final void showError(String message) {
        interactionHelper.clearViewState();
        if (loginChecker.shouldReport()) {
            interactionHelper.showMessage(getContext(), message, null);
        }

        // The list is swapped for an empty view with a retry click only when the type does not
        // page or nothing has loaded yet, so a failed later page keeps the rows already shown.
        if (!queryType.supportsPaging() || listView.getAdapter().getCount() == 0) {
            listView.setVisibility(View.GONE);
            interactionHelper.showEmptyView(getContext(), emptyContainer,null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads with the login view allowed.
                    loadData(true);
                }
            });
        }
    }

    @Override
    public final void showNetError(k error) {
        interactionHelper.clearViewState();
        if (loginChecker.shouldReport()) {
            interactionHelper.showNetError(getContext(), error);
        }

        // Same rule as in showError: rows from earlier pages stay visible after a network failure.
        if (!queryType.supportsPaging() || listView.getAdapter().getCount() == 0) {
            listView.setVisibility(View.GONE);
            interactionHelper.showEmptyView(getContext(), emptyContainer, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
        }
    }
}
