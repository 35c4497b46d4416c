/*
 * Concrete cancel screen built on three subclass-made parts: a TradeRecordAdapter for rows, a
 * TradeRecordRequest for loading them and a TradeListBase for submitting cancellations.
 * onViewCreated must create these before clear or reloadData run. Loading is attempted on start
 * and on resume when an account page exists and AccountManager.isVerified() is false. Results
 * arrive through RecordListener callbacks, which hide the loading view and then show the rows, a
 * no-data view or a retry view.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.TradeListBase;
import cn.com.ralvilix.model.trade.TradeRecordRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.util.ThrottleGate;

public abstract class AbsFixedFieldCancelOrderFragment extends AbsCancelOrderFragment implements TradeRecordRequest.RecordListener {

    /**
     * Set when onStart has already started a load, so the onResume that follows skips its own
     * clear and reload.
     */
    protected boolean pendingLoad = false;

    protected TradeRecordAdapter orderAdapter;
    protected TradeRecordRequest orderPresenter;
    protected List<EnumMap<TradeField, Object>> orderRows;
    protected ThrottleGate netHelper = new ThrottleGate();

    protected TradeListBase cancelModel;

    /**
     * When this returns null, onStart and onResume skip loading.
     */
    public AccountInfo getLoginEntity() {
        return AccountManager.findPage(loginType);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached here, so getOrderAdapter() and onSelectionChanged read the same
        // instance from now on.
        orderAdapter = createAdapter();
        mRecyclerView.setAdapter(orderAdapter);

        orderPresenter = createPresenter();

        cancelModel = createCancelModel();
    }

    protected abstract TradeRecordAdapter createAdapter();

    protected abstract TradeRecordRequest createPresenter();

    protected abstract TradeListBase createCancelModel();

    @Override
    public void onStart() {
        super.onStart();
        if (getLoginEntity() != null) {
            if (!AccountManager.isVerified()) {
                pendingLoad = true;
                reloadData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed here, so only the first resume after a loading onStart is skipped;
        // a later resume clears and reloads again.
        final boolean loadStarted = pendingLoad;
        pendingLoad = false;
        if (!loadStarted) {
            clear();
            if (getLoginEntity() != null) {
                if (!AccountManager.isVerified()) {
                    reloadData();
                }
            }
        }
    }


    /**
     * 清空table列表
     */
    @Override
    protected final void clear() {
        super.clear();
        dialogManager.hideRetry();
        dialogManager.hideNoData();
        // The old rows are emptied and dropped, then the adapter receives null records.
        if (orderRows != null) {
            orderRows.clear();
            orderRows = null;
        }
        // Needs orderAdapter, so this must not run before onViewCreated has created it.
        orderAdapter.setRecords(orderRows);
    }

    @Override
    public void onStop() {
        super.onStop();
        clear();
    }

    /**
     * 重新加载数据
     */
    @Override
    protected final void reloadData() {
        clear();
        final AccountInfo entity = getLoginEntity();
        // The adapter's account and the loading overlay are set only when checkParams returns
        // true; otherwise the list stays cleared.
        if (orderPresenter.checkParams(entity)) {
            orderAdapter.setAccount(entity);
            dialogManager.showLoading(getActivity(), backContainer);
        }
    }

    @Override
    public final void onFail(final String msg) {
        // Ignores late results once the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogManager.hideLoading();
            dialogManager.showRetry(getActivity(), backContainer, null, reloadListener);
        }
    }

    @Override
    public final void onResponse(final ErrorKind err) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogManager.hideLoading();
            // The gate limits how often the network-error toast appears, while the retry view is
            // shown on every failure.
            if (netHelper.tryAcquire()) {
                dialogManager.toastNetError(getActivity(), err);
            }
            dialogManager.showRetry(getActivity(), backContainer, null, reloadListener);
        }
    }

    @Override
    public final void onRecords(final List<EnumMap<TradeField, Object>> records) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogManager.hideLoading();
            orderAdapter.setRecords(records);
            // An empty result shows the no-data view instead of a blank list.
            if (records.size() == 0) {
                dialogManager.showNoData(getContext(), backContainer, null);
            } else {
                dialogManager.hideNoData();
            }
        }
    }

    @Override
    protected final CheckableAdapter getOrderAdapter() {
        // Creates the adapter on demand if it is asked for before onViewCreated.
        if (orderAdapter == null) {
            orderAdapter = createAdapter();
        }
        return orderAdapter;
    }

    @Override
    protected final void cancelSelectedOrders() {
        final AccountInfo entity = getLoginEntity();
        final TradeListBase presenter = cancelModel;
        final TradeRecordAdapter adapter = orderAdapter;
        final List<EnumMap<TradeField, Object>> orders = new ArrayList<>();
        // Collects the records at the selected positions in the order the adapter reports them;
        // the progress dialog opens only if parseRecords returns true.
        for (final int position : adapter.getSelectedPositions()) {
            orders.add(adapter.getRecord(position));
        }
        if (presenter.parseRecords(entity, orders)) {
            dialogManager.showProgressDialog(getActivity(), null);
        }
    }
}
