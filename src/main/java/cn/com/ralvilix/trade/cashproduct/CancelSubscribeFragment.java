/*
 * Lists pending subscriptions that can be withdrawn and cancels one on request. onViewCreated
 * sends a "query" request whose rows reach onOrders and fill the adapter. A row's cancel action
 * saves that row and its position and opens a confirm dialog, and onConfirm then sends a "cancel"
 * request for the row. Both requests report to the same CancelOrderHandler, and every one of its
 * callbacks dismisses the progress dialog first. A login-info error skips the request and hands
 * the error to CancelOrderFailTask, which runs after 500 ms.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.cash.CancelOrderHandler;
import cn.com.ralvilix.model.trade.cash.CancelOrderFailTask;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class CancelSubscribeFragment extends BaseTradeFragment
        implements ConfirmDialogFragment.ConfirmCallback, CancelOrderHandler.CancelOrderCallback, CancelSubscribeAdapter.OnCancelListener {
    private LegacyInteractiveView dialogManager;
    private CancelOrderHandler queryHandler;
    /**
     * These hold the single pending cancellation, set in the row onCancel and read by onConfirm
     * and onCancelSuccess; a newer row choice overwrites them.
     */
    private EnumMap<TradeField, Object> rowData;
    private int position;
    private ListView listView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the callback for both the query and the cancel requests.
        queryHandler = new CancelOrderHandler(this);
        dialogManager = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cancel_subscribe_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list);
        listView.setAdapter(new CancelSubscribeAdapter(this));
        AccountInfo pageInfo = AccountManager.getLegacyPage(loginType);
        // With no page info for this login type, only a toast is shown and the list stays empty.
        if (pageInfo == null) {
            dialogManager.showToast(getContext(), getString(R.string.tradeLogineError));
        } else {
            dialogManager.showProgressDialog(getActivity(), null);
            String comUrl = pageInfo.comUrl;
            String requestError = LoginUtil.checkLoginInfo(comUrl);
            if (requestError != null && requestError.length() > 0) {
                // The request is not sent; the progress dialog shown above stays up until a
                // handler callback dismisses it.
                new Handler().postDelayed(new CancelOrderFailTask(queryHandler, requestError), 500L);
                return;
            }
            // comUrl, already checked by checkLoginInfo, is spliced unencoded between the fixed
            // parameters.
            EnoRequests.requestUncached("query", "tc_mfuncno=1400&tc_sfuncno=213&" + comUrl + "&ofcode=AA0007&status=0", queryHandler);
        }
    }

    /**
     * Null fields become empty strings. The six labels and six values pair by index, so the two
     * arrays must keep the same order.
     */
    @Override
    public final void onCancel(EnumMap<TradeField, Object> rowData, int position) {
        Object name = rowData.get(TradeField.OF_NAME);
        Object reserveDate = rowData.get(TradeField.RESERVEDATE);
        Object occurDate = rowData.get(TradeField.OCCURDATE);
        Object sno = rowData.get(TradeField.OF_SNO);
        Object amount = rowData.get(TradeField.CPTLAMT);

        this.rowData = rowData;
        this.position = position;

        Context context = getContext();
        String[] tips = new String[]{context.getString(R.string.operationType), context.getString(R.string.productName),
                context.getString(R.string.withdrawTime), context.getString(R.string.withdrawAmount),
                context.getString(R.string.applyTime), context.getString(R.string.sno)};
        String[] values = new String[]{context.getString(R.string.cancelSubscribe), name == null ? "" : name.toString(),
                reserveDate == null ? "" : reserveDate.toString(), amount == null ? "" : amount.toString(),
                occurDate == null ? "" : occurDate.toString(), sno == null ? "" : sno.toString()};

        // Request code 1 sends a positive answer to the cancel branch of onConfirm.
        dialogManager.showChoiceConfirm(context.getString(R.string.orderConfirm), tips, values, context.getString(R.string.confirm), this, 1);
    }

    @Override
    public final void onConfirm(int requestCode) {
        if (requestCode == 1) {
            // Returns when confirm arrives before any row was chosen.
            if (rowData == null)
                return;

            AccountInfo pageInfo = AccountManager.getLegacyPage(loginType);
            if (pageInfo == null) {
                dialogManager.showToast(getContext(), getString(R.string.tradeLogineError));
                return;
            }

            Object reserveDate = rowData.get(TradeField.RESERVEDATE);
            Object amount = rowData.get(TradeField.CPTLAMT);
            Object code = rowData.get(TradeField.OF_CODE);
            // All three values go into the cancel request, so a missing one stops it with the
            // generic login-error toast.
            if (reserveDate == null || amount == null || code == null) {
                dialogManager.showToast(getContext(), getString(R.string.tradeLogineError));
            } else {
                dialogManager.showProgressDialog(getActivity(), null);
                String comUrl = pageInfo.comUrl;
                String requestError = LoginUtil.checkLoginInfo(comUrl);
                if (requestError != null && requestError.length() > 0) {
                    new Handler().postDelayed(new CancelOrderFailTask(queryHandler, requestError), 500L);
                    return;
                }
                EnoRequests.requestUncached("cancel",
                        "tc_mfuncno=1400&tc_sfuncno=212&" + comUrl + "&ofcode=" + code.toString() + "&reservedate="
                        + reserveDate.toString() + "&cptlamt=" + amount.toString() + "&action=D", queryHandler);
            }
        }
    }

    /**
     * Declining the confirm dialog needs no action; the saved row stays until the next choice
     * replaces it.
     */
    @Override
    public final void onCancel(int requestCode) {
    }

    @Override
    public final void onCancelSuccess() {
        dialogManager.dismissProgress();
        // This fragment is passed with code 0, so acknowledging the message reaches onConfirm but
        // matches no branch.
        dialogManager.showMessage(null, getString(R.string.cancelSubscribeSuccess), this, 0);
        CancelSubscribeAdapter adapter = (CancelSubscribeAdapter)listView.getAdapter();
        // position is an int, so List.remove(int) drops the row at the index saved in onCancel.
        adapter.records.remove(position);
        adapter.notifyDataSetChanged();

        // When the last row is gone, the list is swapped for the no-data view.
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            dialogManager.showNoData(getContext(), (ViewGroup)getView(), null);
        }
    }

    @Override
    public final void onFail(String message) {
        dialogManager.dismissProgress();
        dialogManager.toastMsg(getContext(), message);
    }

    @Override
    public final void onResponse(ErrorKind error) {
        dialogManager.dismissProgress();
        dialogManager.toastNetError(getContext(), error);
    }

    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> list) {
        dialogManager.dismissProgress();
        // Otherwise the adapter takes this list object itself, so later removals in
        // onCancelSuccess change the same list.
        if (list.size() == 0) {
            dialogManager.showNoData(getContext(), (ViewGroup)getView(), null);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            CancelSubscribeAdapter adapter = (CancelSubscribeAdapter)listView.getAdapter();
            adapter.records = list;
            adapter.notifyDataSetChanged();
        }
    }
}
