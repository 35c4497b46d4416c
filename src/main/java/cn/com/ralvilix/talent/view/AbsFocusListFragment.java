/*
 * A base fragment that shows a paged list of items belonging to the accounts the signed-in
 * customer follows. Subclasses supply the FocusListManager, the PagedListLoader and the adapter.
 * The base class creates all three in onCreate and attaches the adapter once the view exists. The
 * flow runs in two stages: onLoaded gives a customer id to loadByCode, which asks the filter for
 * the followed uid list. onListLoaded then passes the joined uids to fetchByUidList, and onData
 * fills the adapter. Scrolling to the end calls loadData(false) for the next page, and each
 * network error offers a retry for the stage that failed.
 */
package cn.com.ralvilix.talent.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentFragmentCallback;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.BaseListAdapter;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public abstract class AbsFocusListFragment<D> extends BaseGetSignedAccFragment implements PagedListLoader.PagedListListener<D>,
        FocusListManager.FocusListListener {

    /**
     * Set in onCreate, so anything that shows or hides loading, retry or no-data overlays must run
     * after onCreate.
     */
    protected InteractivePageHost interactiveHelper = null;
    protected ThrottleGate stateHelper = new ThrottleGate();
    protected RecyclerView recyclerView;
    protected FocusListManager filter;
    protected PagedListLoader<D> dataSource;
    protected BaseListAdapter<D, BaseListAdapter.BaseViewHolder> adapter;
    protected ViewGroup emptyView;
    /**
     * The customer id from the last successful onLoaded. The retry in onNetworkError reuses it,
     * and subclasses reuse it when they reload.
     */
    protected String currentCode;
    protected TalentFragmentCallback checkSignListener;
    /**
     * Loading more pages passes isFirst as false, so a page that yields no request never hides the
     * list that is already on screen.
     */
    @SuppressWarnings("WeakerAccess")
    protected EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMoreRequested() {
            loadData(false);
        }
    };

    /**
     * Returns null before onCreate has created the data source.
     */
    public final ArrayList<D> getDataList() {
        if (dataSource != null)
            return dataSource.getItems();
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactiveHelper = Interactives.forFragment(this);
        // The filter, data source and adapter are built here, before any view exists. Subclass
        // factories can therefore depend on fields set in onAttach, but not on views.
        filter = createFilter();
        dataSource = createDataSource();
        adapter = createAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement TalentFragmentCallback. Otherwise attaching fails
            // with a ClassCastException that names the context.
            checkSignListener = (TalentFragmentCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CheckSignListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_focus_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        recyclerView = v.findViewById(R.id.rclView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        emptyView = v.findViewById(R.id.focusBack);
    }

    /**
     * Existing overlays are cleared first. The method does nothing until the filter holds uids,
     * and it stops once fetchByUidList returns true. When fetchByUidList returns false on a first
     * load, both the list and the empty view are hidden and the no-data text is shown instead.
     */
    protected final void loadData(boolean isFirst) {
        interactiveHelper.hideNoData();
        interactiveHelper.hideLoading();

        if (!filter.hasItems())
            return;

        String uidlist = filter.joinItems();
        if (fetchByUidList(uidlist))
            return;

        if (isFirst) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            interactiveHelper.showNoDataText((ViewGroup) getView(), null);
        }
    }

    protected void hideList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    protected void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only while the filter is empty, so an id is requested just once until a subclass clears
     * the filter. When requestFocusList returns true, the list and the empty view are hidden and
     * the no-data text is shown until a result arrives.
     */
    protected final void loadByCode(String custid) {
        if (filter.hasItems())
            return;

        if (filter.requestFocusList(custid)) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            interactiveHelper.showNoDataText((ViewGroup) getView(), null);
        }
    }

    @Override
    public final void onLoaded(SignedInfo info) {
        // A missing customer id, or an empty one, hides the list instead of requesting anything.
        if (info != null && info.custId.length() > 0) {
            currentCode = info.custId;
            loadByCode(info.custId);
        } else
            hideList();
    }

    @Override
    public final void onParseError(String info) {
        interactiveHelper.hideRetry();
        interactiveHelper.showToastWithTitle(null, info, Toast.LENGTH_SHORT);
    }

    @Override
    public final void onNetworkError(ErrorKind errorKind) {
        interactiveHelper.hideRetry();
        // A failed uid-list request is retried with the id saved in currentCode.
        interactiveHelper.showRetry((ViewGroup) getView(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadByCode(currentCode);
            }
        });
    }

    @Override
    public void onListLoaded(ArrayList<String> uidList) {
        if (uidList != null && uidList.size() > 0) {
            String uids = filter.joinItems();
            fetchByUidList(uids);
        } else {
            interactiveHelper.hideRetry();
            showEmptyState();
        }
    }

    @Override
    public final void onChecked(boolean isFocus) {
        interactiveHelper.hideRetry();
    }

    @Override
    public final void onEnd() {
        interactiveHelper.hideRetry();
    }

    @Override
    public void onData(ArrayList<D> list) {
        // Results that arrive after the host activity has gone or is finishing are dropped, so the
        // views are never touched at that point.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        interactiveHelper.hideRetry();
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(list);
        } else
            showEmptyState();
    }

    @Override
    public final void onFailure(String info) {
        interactiveHelper.hideRetry();
        interactiveHelper.showToastWithTitle(null, info, Toast.LENGTH_SHORT);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        interactiveHelper.hideRetry();
        // A failed item request is retried as a first load, so an empty result shows the no-data
        // text again.
        interactiveHelper.showRetry((ViewGroup) getView(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }

    protected abstract PagedListLoader<D> createDataSource();

    protected abstract BaseListAdapter<D, BaseListAdapter.BaseViewHolder> createAdapter();

    protected abstract FocusListManager createFilter();

    /**
     * The return value decides whether loadData stops or falls back to the no-data state. The
     * joined uids may arrive empty.
     */
    protected abstract boolean fetchByUidList(String uidList);
}
