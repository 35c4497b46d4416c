/*
 * Lists OTC orders that can be cancelled and runs a cancel for the one the user picks. A row click
 * reaches onOrderClick, which checks the order's fields, stores it in pendingOrder and shows a
 * confirm dialog on channel 1. onConfirm builds a query-string request from the account's comUrl
 * and the order's fields, shows progress, and sends it through OtcRequests with the
 * CancelQueryTask query model as the callback. That task then calls onCancelError, which shows the
 * message, or onCancelOrderNo, which clears the list and passes the result to the hosting
 * context's CancelOrderListener.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.os.SystemClock;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.otc.CancelQueryTask;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

public class OtcCancelOrderFragment extends AbsFixedFieldQueryFragment
        implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, CancelQueryTask.CancelListener, OtcOrderQueryAdapter.OnOrderClickListener {
    /**
     * Set from the context in onAttach, which throws when the context does not implement
     * CancelOrderListener.
     */
    private CancelOrderListener cancelListener;
    /**
     * Written only in onOrderClick and read in onConfirm and onCancelOrderNo. It is never reset,
     * so it holds the last clicked order. onCancelOrderNo reads it without a null check, so it
     * relies on a click having come first.
     */
    private EnumMap<TradeField, Object> pendingOrder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            cancelListener = (CancelOrderListener)context;
        }
        catch(ClassCastException ex) {
            throw new ClassCastException(context.toString()+" must implement OtcCancelOrderSuccessListener");
        }
    }

    @Override
    public SelectableEnumMapAdapter createAdapter() {
        return new OtcOrderQueryAdapter(this);
    }

    @Override
    public EnumListRequest createQueryModel() {
        return new CancelQueryTask(this);
    }

    @Override
    public void onOkClicked(int channel) {}

    @Override
    public void onCancel(int channel) {}

    @Override
    public void onCancelError(String err) {
        getContext();
        // Closes the progress dialog opened in onConfirm before showing the error on message
        // channel 0.
        interactiveHelper.dismissProgress();
        interactiveHelper.showMessage(null, err, this, 0);
    }

    @Override
    public void onCancelOrderNo(String cancelOrderNo) {
        getContext();
        interactiveHelper.dismissProgress();
        clear();
        String prdId = "";
        String prdName = "";
        String ordersNo = "";

        // Each absent field is sent as an empty string, so the listener always receives non-null
        // text.
        if(pendingOrder.get(TradeField.BIZCODE_DESC) != null) {
            prdId = pendingOrder.get(TradeField.BIZCODE_DESC).toString(); // its desc
        }
        if(pendingOrder.get(TradeField.PRDNAME) != null) {
            prdName = pendingOrder.get(TradeField.PRDNAME).toString();
        }
        if(pendingOrder.get(TradeField.ORDERNUMBER) != null) {
            ordersNo = pendingOrder.get(TradeField.ORDERNUMBER).toString();
        }
        cancelListener.submitCancel(prdId, prdName, ordersNo, cancelOrderNo);
    }

    @Override
    public void onOrderClick(EnumMap<TradeField, Object> order) {
        // Orders missing any of these four keys are ignored without feedback.
        if(order != null && order.containsKey(TradeField.PRDNAME) && order.containsKey(TradeField.ORDERSNO)
                && order.containsKey(TradeField.ORDERNUMBER) && order.containsKey(TradeField.ORDERNUMBERTITLE)) {
            // Four label and value pairs for the dialog. The third label comes from the order's
            // own ORDERNUMBERTITLE, so it names whatever kind of number the order carries.
            String[] labels = new String[4];
            String[] vals = new String[4];
            labels[0] = getString(R.string.productName);
            labels[1] = getString(R.string.snoNumber);
            labels[2] = order.get(TradeField.ORDERNUMBERTITLE).toString();
            labels[3] = getString(R.string.orderType);
            vals[0] = order.get(TradeField.PRDNAME).toString();
            vals[1] = order.get(TradeField.ORDERSNO).toString();
            vals[2] = order.get(TradeField.ORDERNUMBER).toString();
            vals[3] = getString(R.string.otcCancel);
            pendingOrder = order;
            // Channel 1 is the value onConfirm checks before it sends the cancel.
            interactiveHelper.showChoiceConfirm(getString(R.string.cancel_confirm),
                    labels, vals, null, this, 1);
        }
    }

    @Override
    public AccountInfo getCondition() {
        // The account for the current loginType serves as the query condition.
        return AccountManager.getPage(loginType);
    }

    @Override
    public void onConfirm(int channel) {
        if(channel == 1) {
            // This checks a different key set from onOrderClick, so a clicked order without
            // ISSUEOGNO or ORDERDATE is dropped here, with no progress dialog and no message.
            if(pendingOrder != null && pendingOrder.containsKey(TradeField.ISSUEOGNO)
                    && pendingOrder.containsKey(TradeField.ORDERSNO) && pendingOrder.containsKey(TradeField.ORDERDATE)) {
                AccountInfo account = AccountManager.getPage(loginType);
                if (account != null) {
                    String prdCode = pendingOrder.get(TradeField.ISSUEOGNO).toString();
                    String ordersNo = pendingOrder.get(TradeField.ORDERSNO).toString();
                    String orderDate = pendingOrder.get(TradeField.ORDERDATE).toString();
                    // The progress dialog opened here is closed by onCancelError or
                    // onCancelOrderNo.
                    interactiveHelper.showProgressDialog(getActivity(), null);
                    // queryModel is the CancelQueryTask made in createQueryModel, and it delivers
                    // the cancel result back to this fragment.
                    CancelQueryTask task = (CancelQueryTask) queryModel;
                    String request = "tc_mfuncno=1700&tc_sfuncno=18&" + account.comUrl;
                    request += "&oprusercode=wwyh&bizcode=052";
                    request += "&issueorgno=" + prdCode;
                    request += "&ordersno=" + ordersNo;
                    request += "&orderdate=" + orderDate;
                    // elapsedRealtime gives milliseconds since device boot, not a wall-clock time.
                    request += "&ordertime=" + SystemClock.elapsedRealtime();
                    OtcRequests.send("otc_cancel", request, task);
                }
            }
        }
    }

    /**
     * The first argument receives the BIZCODE_DESC text, despite its name. The last is the cancel
     * number the server returned.
     */
    public interface CancelOrderListener {
        void submitCancel(String prdCode, String prdName, String ordersNo, String cancelOrderNo);
    }
}
