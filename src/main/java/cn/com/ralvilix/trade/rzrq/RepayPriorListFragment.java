/*
 * Lists margin contracts that already have a repayment order and lets the user give a selected
 * contract a new order number. Rows arrive in onData, which collects the contracts that have a
 * nonzero "prior" and builds the numbers still free for the picker dialog. A tap on a row goes
 * through onItemSelected to RzrqRepayPriorDialog, and the chosen number goes through onSelect to
 * the RepayPriorSet presenter. The presenter replies through one of three callbacks, and each one
 * hides the loading view. priorItems, priorOptions and groupedItems are shared between these
 * steps, and only refresh() empties them before it reloads.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.credit.RepayPrior;
import cn.com.ralvilix.model.trade.credit.RepayPriorSet;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.widget.RzrqRepayPriorDialog;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

public class RepayPriorListFragment extends AbsFlexibleFieldQueryFragment implements MessageDialogFragment.MessageResultListener, RepayPriorSet.RepayPriorSetListener, RepayPriorAdapter.RepayPriorItemListener, RzrqRepayPriorDialog.OnRepayPriorSelectListener {

    /**
     * The row last tapped in the list; onSelect sends only this one row with the chosen order
     * number.
     */
    private ArrayList<ColumnInfo> priorItems;
    /**
     * Order numbers not yet taken, rebuilt on each onData call and handed to the picker dialog.
     */
    private ArrayList<String> priorOptions = new ArrayList<>();
    /**
     * Taken from the host activity in onAttach and passed to the adapter in onViewCreated, so taps
     * on a group reach the activity.
     */
    private GroupedItemsAdapter.OnGroupSelectListener clickListener;

    public RepayPriorSet presenter;

    public ArrayList<ArrayList<ColumnInfo>> groupedItems = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the group-select listener; otherwise attaching
            // fails here with a ClassCastException.
            clickListener = (GroupedItemsAdapter.OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onViewCreated(View v, Bundle sis) {
        super.onViewCreated(v, sis);
        // The presenter is created once the view exists; it calls back into this fragment through
        // the RepayPriorSetListener methods.
        presenter = new RepayPriorSet(this);
        ((GroupedItemsAdapter) adapter).listener = clickListener;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // The adapter is built only once, so later calls return the same RepayPriorAdapter, which
        // reports taps to onItemSelected.
        if (adapter == null) {
            adapter = new RepayPriorAdapter(this);
        }
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        // The query model is created lazily and reused, so every page is loaded through the same
        // RepayPrior request.
        if (queryModel == null) {
            queryModel = new RepayPrior(this);
        }
        return queryModel;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.rzrq_repayprior_fragment;
    }


    @Override
    public final void onData(int total, String errorMsg, ArrayList<ArrayList<ColumnInfo>> gd) {
        super.onData(total, errorMsg, gd);
        // Rows whose "prior" is non-null and not "0" already have an order. Their numbers are
        // collected so the dialog can leave them out. groupedItems keeps growing across calls until
        // refresh() empties it; the options are rebuilt on each call from every number held so far.
        ArrayList<String> openedNum = new ArrayList<>();
        priorOptions.clear();
        for (ArrayList<ColumnInfo> held : groupedItems) {
            openedNum.add(ContractDataUtil.toColumnMap(held).get("prior").columnValue);
        }
        for (int i = 0; i < gd.size(); i++) {
            ArrayList<ColumnInfo> rows = gd.get(i);
            Map<String, ColumnInfo> map = ContractDataUtil.toColumnMap(rows);
            String prior = map.get("prior").columnValue;
            if (prior != null && !prior.equals("0")) {
                openedNum.add(prior);
                groupedItems.add(rows);
            }

        }
        // The loop runs from 0 to getDataCount() inclusive and offers each number not yet taken.
        // For example, with a count of 3 and taken {"1","3"}, the options are "0" and "2". "0" is
        // never added to openedNum, so it is always offered.
        for (int i = 0; i <= getDataCount(); i++) {
            String num = String.valueOf(i);
            if (!openedNum.contains(num)) {
                priorOptions.add(num);
            }
        }
    }

    @Override
    public final void onItemSelected(ArrayList<ColumnInfo> item) {
        priorItems = item;
        // The dialog opens only when a row was actually passed in.
        if (priorItems != null && priorOptions != null) {
            RzrqRepayPriorDialog.show(getActivity(), this, priorOptions);
        }
    }

    @Override
    public final void onSelect(String selectedItem) {
        AccountInfo accountInfo = getCondition();
        // Nothing is sent without account info or a selected row.
        if (accountInfo != null && priorItems != null) {
            ArrayList<ArrayList<ColumnInfo>> arrayList = new ArrayList<>();
            arrayList.add(priorItems);
            // The single row is wrapped in a list so it can reuse the batch parameter builder.
            String params = buildRepayPriorParams(arrayList, selectedItem);
            presenter.setRepayPrior(accountInfo.comUrl, params);
            // The loading view stays up until one of the three presenter callbacks hides it.
            interactiveHelper.showLoading(getActivity(), backContainer);
        }
    }

    @Override
    public final void onRepayPriorSetError(String errMsg) {
        interactiveHelper.hideLoading();
        // Request code 1 makes the OK button in onOkClicked reload the list after the error is
        // read.
        interactiveHelper.showMessage(null, errMsg, this, 1);
    }

    @Override
    public final void onRepayPriorSetResponse(ErrorKind errType) {
        interactiveHelper.hideLoading();
        interactiveHelper.toastNetError(getContext(), errType);
    }

    @Override
    public final void onRepayPriorSetLoaded(String successNUm, String failNum) {
        interactiveHelper.hideLoading();
        int failNumInt = 0;
        try {
            // If failNum is null or not numeric, the count stays 0 and the list simply refreshes.
            failNumInt = Integer.parseInt(failNum);

        } catch (Exception e) {
            // ignore
        }
        // When any contract failed, the dialog shows both the success and failure counts; the list
        // reloads only after OK, through request code 1.
        if (failNumInt > 0) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("合约偿还顺序调整成功").append(successNUm).append("笔，失败").append(failNum).append("笔");
            interactiveHelper.showMessage(null, msgBuilder.toString(), this, 1);
        } else {
            refresh();
        }
    }

    @Override
    public final void onOkClicked(int requestCode) {
        if (requestCode == 1) {
            refresh();
        }
    }

    /**
     * Builds one "sysdate,sno,prior" entry per row and joins the entries with "|". For example,
     * rows (d1, 7) and (d2, 9) with prior "3" give "d1,7,3|d2,9,3"; the last "|" is cut off. A
     * null or empty list gives "".
     */
    public static String buildRepayPriorParams(ArrayList<ArrayList<ColumnInfo>> groupedItem, String prior) {
        String params = "";
        if (groupedItem != null && groupedItem.size() > 0) {
            String joined = "";
            for (int i = 0; i < groupedItem.size(); i++) {
                ArrayList<ColumnInfo> itemData = groupedItem.get(i);
                Map<String, ColumnInfo> map = ContractDataUtil.toColumnMap(itemData);
                String sno = map.get("sno").columnValue;
                String sysDate = map.get("sysdate").columnValue;
                joined += sysDate + "," + sno + "," + prior + "|";
            }
            params = joined.substring(0, joined.length() - 1);
        }
        return params;
    }

    /**
     * Clears the picker options, the accumulated rows and the inherited list data. It also resets
     * the inherited pendingRefresh and requestInFlight flags before loadData(true) starts a fresh
     * query.
     */
    private void refresh() {
        priorOptions.clear();
        groupedItems.clear();
        clear();
        pendingRefresh = false;
        requestInFlight = false;
        loadData(true);
    }
}
