/*
 * Base fragment for cancelling pending orders from a checkable list, with a bar that holds a
 * select-all box and a cancel button. The bar follows the adapter's selection through
 * onSelectionChanged. A cancel click opens a confirmation dialog under request code 1, and
 * onConfirm then hands off to the subclass's cancelSelectedOrders. The outcome comes back through
 * onError, onNetError or onMessage, which dismiss the progress dialog and show a message. Only the
 * result messages of onMessage use request code 2, so pressing OK on them triggers reloadData.
 * Subclasses supply the adapter, the detail rows for a single order, reloading and the actual
 * cancel.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.trade.TradeActionListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.widget.SelectALLActButton;
import cn.com.ralvilix.widget.ThrottledClickListener;

public abstract class AbsCancelOrderFragment extends BasePageFragment implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, TradeActionListener, CheckableAdapter.OnSelectionChangedListener {

    protected ViewGroup backContainer;
    protected RecyclerView mRecyclerView;
    protected SelectALLActButton selectAllButton;
    protected LegacyInteractiveView dialogManager = new DefaultInteractiveView();

    /**
     * Selects every row first, so showCancelConfirm sees the selected count equal to the item
     * count and, with two or more rows, shows the "cancel all" question; with one row it shows the
     * single-order details, and with none selected no dialog appears.
     */
    public final void cancelAll(){
        getOrderAdapter().selectAll(true);
        showCancelConfirm();
    }

    protected abstract CheckableAdapter getOrderAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.cancel_order_fragment, container, false);
        backContainer = (ViewGroup) view.findViewById(R.id.back);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listView);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

        selectAllButton = (SelectALLActButton) view.findViewById(R.id.selectAllActBtn);
        // Starts with the cancel button disabled at a count of 0 and the select-all box unchecked
        // and disabled, until a selection change updates them.
        selectAllButton.updateActButton(false, getString(R.string.cancelText), 0);
        selectAllButton.updateSelectAll(false, false);
        selectAllButton.setActBtnClickListener(cancelClickListener);
        selectAllButton.setSelectAllClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Applies the box's new checked state to every row, so one tap either selects or
                // clears the whole list.
                getOrderAdapter().selectAll(selectAllButton.getSelectAllChecked());
            }
        });

        return view;
    }

    @Override
    public final void onSelectionChanged() {
        // Example: with 3 rows and 2 selected, the button is enabled and shows 2, and the box is
        // enabled but unchecked; with 3 of 3 the box is checked; with 0 selected both are
        // disabled.
        final int selectedCount = getSelectedCount();
        final boolean enableBtn = selectedCount > 0;
        selectAllButton.updateActButton(enableBtn, getString(R.string.cancelText), selectedCount);
        // The total comes from the RecyclerView's adapter, while the selected count comes from
        // getOrderAdapter(), so the two must be the same adapter for the "all selected" check to
        // hold.
        final int count = mRecyclerView.getAdapter().getItemCount();
        selectAllButton.updateSelectAll(selectedCount == count, enableBtn);
    }

    /**
     * Resets only the bar to its initial state; subclasses extend this to clear their own list.
     */
    protected void clear() {
        selectAllButton.updateActButton(false, getString(R.string.cancelText), 0);
        selectAllButton.updateSelectAll(false, false);
    }

    /**
     * Exposed to subclasses as the click handler for a retry view.
     */
    protected ThrottledClickListener reloadListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(final View v) {
            reloadData();
        }
    };

    protected abstract void reloadData();

    private int getSelectedCount() {
        return getOrderAdapter().getSelectedPositions().length;
    }

    private ThrottledClickListener cancelClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(final View v) {
            showCancelConfirm();
        }
    };

    protected abstract String[] getOrderKeys();

    protected abstract String[] getOrderValues();

    /**
     * 弹出撤单确认框
     */
    private void showCancelConfirm() {

        // One selected shows the subclass's key/value details; all of several selected asks about
        // cancelling everything; some of several shows a two-row summary, e.g. 3 selected gives a
        // count of "3笔". Zero shows nothing.
        final int selectedCount = getSelectedCount();
        if (selectedCount == 1) {
            dialogManager.showChoiceConfirm(getString(R.string.cancel_confirm), getOrderKeys(), getOrderValues(), null, this, 1);
        } else if (selectedCount > 1) {
            if (selectedCount == mRecyclerView.getAdapter().getItemCount()) {
                dialogManager.showConfirmForResult(getString(R.string.cancel_confirm), "您确定要撤销全部委托吗？", null, null, this, 1);
            } else {
                final String cancel_num = getString(R.string.cancel_num);
                final String cancel_count = String.valueOf(selectedCount) + "笔";
                final String[] keys = {getString(R.string.order_type), getString(R.string.cancel_count)};
                final String[] values = {cancel_num, cancel_count};
                dialogManager.showChoiceConfirm(getString(R.string.cancel_confirm), keys, values, null, this, 1);
            }
        }
    }

    @Override
    public final void onConfirm(final int requestCode) {
        // Only request code 1 comes from the cancel confirmation, so other confirmations are
        // ignored.
        if (requestCode == 1) {
            cancelSelectedOrders();
        }
    }

    protected abstract void cancelSelectedOrders();

    /**
     * Declining the confirmation leaves the selection unchanged.
     */
    @Override
    public final void onCancel(final int requestCode) {
    }

    @Override
    public final void onError(final String msg) {
        // The callback can arrive after the fragment has left its activity, so UI work is skipped
        // then.
        if (getActivity() == null) {
            return;
        }
        dialogManager.dismissProgress();
        // Request code 0 keeps onOkClicked from reloading after an error message.
        dialogManager.showMessage(null, msg, this, 0);
    }

    @Override
    public final void onNetError(final ErrorKind err) {
        if (getActivity() == null) {
            return;
        }
        dialogManager.dismissProgress();
        dialogManager.toastNetError(getContext(), err);
    }

    /**
     * 撤单结果
     */
    @Override
    public final void onMessage(final String result) {
        if (getActivity() == null) {
            return;
        }
        dialogManager.dismissProgress();

        // With a single selection the result text is not inspected and success is always reported.
        if (getSelectedCount() == 1) {
            dialogManager.showMessage(null, getString(R.string.cancelOrdered), this, 2);
            return;
        }
        // The result is read as a count of failed requests; text that is not a number leaves it at
        // 0 and reports plain success, while "2" leads to the partial-failure message.
        int failureCount = 0;
        try {
            failureCount = Integer.parseInt(result);
        } catch (final NumberFormatException e) {
            // ignore.
        }

        if (failureCount == 0) {
            dialogManager.showMessage(null, getString(R.string.cancelOrdered), this, 2);
        } else {
            // The raw result string is shown, which matches the parsed count whenever parsing
            // succeeded.
            dialogManager.showMessage(null, "撤单请求已提交，其中有" + result + "笔请求提示失败，请核查。", this, 2);
        }
    }

    @Override
    public final void onOkClicked(final int requestCode) {
        // Code 2 marks the result messages, so the list is refreshed only after a cancel attempt
        // has finished.
        if (requestCode == 2) {
            reloadData();
        }
    }
}
