/*
 * Shows one fund order's details and lets the user cancel it. onCreate creates a
 * FundCancelDetailRequest with this fragment as its listener and reads the order reference from
 * the "data" argument. onViewCreated builds the views and calls loadDetail, whose request answers
 * through onDetail, onFail or onError. The cancel button opens a confirmation, and onConfirm sends
 * a "fund_cancel" request with the same presenter, so success arrives in onCancelled, which
 * notifies the host and forwards a result summary. The host must implement CancelListener,
 * FundActionCallback and BasePageFragment.OnPageResumeListener.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.fund2.FundCancelDetailRequest;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.DualListAdapter;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FundCancelDetailFragment extends BaseTradeFragment implements View.OnClickListener, ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, FundCancelDetailRequest.CancelListener {
    private RecyclerView detailView;
    private View cancelBtn;
    private ViewGroup backContainer;

    /**
     * Order reference passed to cancelPresenter.request on the first load and on every retry.
     */
    private String cancelData;

    private DualListAdapter detailAdapter;
    /**
     * Columns of the loaded order, set by onDetail and read by the confirm and result steps
     * through ContractDataUtil.toColumnMap. Null until the first detail arrives.
     */
    private ArrayList<ColumnInfo> cancelItems;

    private FundCancelDetailFragment.CancelListener cancelListener;
    private FundActionCallback gotoResultListener;
    private FundCancelDetailRequest cancelPresenter;
    private BasePageFragment.OnPageResumeListener listener;
    /**
     * Handles progress, message and confirm dialogs, the retry view and toasts for this fragment.
     */
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    /**
     * Network-error toasts in onError appear only when this gate's tryAcquire returns true.
     */
    private ThrottleGate netHelper = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // All three casts must succeed, and any failure is rethrown with a message listing the
            // needed interfaces.
            cancelListener = (FundCancelDetailFragment.CancelListener)context;
            gotoResultListener = (FundActionCallback)context;
            listener = (BasePageFragment.OnPageResumeListener)context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement FundCancelListener, IGotoFundResultListener, BasePageFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelPresenter = new FundCancelDetailRequest(this);
        // The fragment must be created with arguments, since they are read without a null check.
        cancelData = getArguments().getString("data");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_fund_cancel_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView clientView = view.findViewById(R.id.rclView);
        detailAdapter = new DualListAdapter();
        clientView.setAdapter(detailAdapter);
        clientView.addItemDecoration(new HorizontalDividerDecoration(this.getActivity()));
        this.detailView = clientView;
        cancelBtn = view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        backContainer = view.findViewById(R.id.back);

        // The host is notified before the detail load starts.
        listener.onPageResume();
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(cancelBtn)) {
            // Six labels paired by position with the six values below. The last value is the fixed
            // cancel text, not a field of the order.
            String[] items = {getString(R.string.fundCode), getString(R.string.fundName), getString(R.string.sno_number), getString(R.string.orderamt), getString(R.string.orderAmount), getString(R.string.orderDirect)};

            // Missing fields come back as empty strings from getOrderValue, so the dialog still
            // opens with blanks.
            final HashMap<String, ColumnInfo> itemsMap = ContractDataUtil.toColumnMap(cancelItems);

            String fundCode = getOrderValue(itemsMap, TradeField.OF_CODE);
            String fundName = getOrderValue(itemsMap, TradeField.OF_NAME);
            String cancelCode = getOrderValue(itemsMap, TradeField.ORDERSNO3);
            String amount =  getOrderValue(itemsMap, TradeField.ORDERAMT1);
            String number =  getOrderValue(itemsMap, TradeField.ORDERQTY1);
            String[] values = {fundCode, fundName, cancelCode, amount, number, getString(R.string.openfund_cancel)};
            // Passes 1 with this fragment as callback, and onConfirm sends the cancel only for
            // index 1.
            dialogHelper.showChoiceConfirm(getString(R.string.orderConfirm), items, values, null, this, 1);
        }
    }

    /**
     * Returns the column value stored under field.key. It returns an empty string when the map or
     * field is null or the key is absent; for example, a missing ORDERDATE gives "".
     */
    private static String getOrderValue(Map<String, ColumnInfo> itemsMap, TradeField field) {
        if(itemsMap != null && field != null && itemsMap.containsKey(field.key)) {
            return itemsMap.get(field.key).columnValue;
        }
        return "";
    }

    @Override
    public final void onConfirm(int index) {
        if (index == 1) {
            final HashMap<String, ColumnInfo> itemsMap = ContractDataUtil.toColumnMap(cancelItems);
            // The account for loginType supplies comUrl, which is both checked and embedded in the
            // request parameters.
            final AccountInfo accountInfo = AccountManager.getPage(this.loginType);

            final String sno = getOrderValue(itemsMap, TradeField.ORDERSNO3);
            final String fundCode = getOrderValue(itemsMap, TradeField.OF_CODE);
            final String orderDate = getOrderValue(itemsMap, TradeField.ORDERDATE);
            // Milliseconds since device boot from SystemClock.elapsedRealtime, not a wall-clock
            // time.
            final String orderTime = String.valueOf(SystemClock.elapsedRealtime());
            // Cleared when the login check fails, so the progress dialog appears only after the
            // request is sent.
            boolean sent = true;
            // A non-empty check result is an error message; it is reported instead of sending the request
            final String checkError = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
            if (checkError != null && checkError.length() > 0) {
                if (cancelPresenter.listener != null) {
                    // Reported as a non-network failure through the presenter's listener.
                    cancelPresenter.listener.onFail(checkError, false);
                }
                sent = false;
            } else {
                final String params = "tc_mfuncno=1400&tc_sfuncno=37&" + accountInfo.comUrl
                        + "&sno=" + sno + "&ofcode=" + fundCode + "&orderdate=" + orderDate
                        + "&ordertime=" + orderTime;
                // Uncached request tagged "fund_cancel", with cancelPresenter as the receiver of
                // the response.
                EnoRequests.requestUncachedLegacy("fund_cancel", params, cancelPresenter);
            }
            if (sent) {
                dialogHelper.showProgressDialog(getActivity(), null);
            }
        }
    }

    @Override
    public final void onOkClicked(int mode) {
        if (mode == 2) {
            // Only a message dialog with mode 2 notifies the host; onFail's messages use 0 and do
            // nothing here.
            cancelListener.onCancelled();
        }
    }

    @Override
    public final void onDetail(ArrayList<ColumnInfo> items) {
        // Stored before the emptiness check, so an empty result also replaces the previous items.
        this.cancelItems = items;

        dialogHelper.dismissProgress();

        // On a null or empty list, the list and cancel button stay hidden as loadDetail left them.
        if (cancelItems != null && cancelItems.size() > 0) {
            detailView.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            // Names and values fill parallel arrays, one row per column, in the order received.
            String names[] = new String[cancelItems.size()];
            String texts[] = new String[cancelItems.size()];
            for (int i = 0; i < cancelItems.size(); i++) {
                final ColumnInfo item = cancelItems.get(i);
                names[i] = item.columnName;
                texts[i] = item.columnValue;
            }
            detailAdapter.setData(names, texts);
        }
    }

    @Override
    public final void onCancelled(String sno) {
        // Nothing is reported unless the FundActionCallback from onAttach is set.
        if (gotoResultListener != null) {
            cancelListener.onCancelled();

            final HashMap<String, ColumnInfo> itemsMap = ContractDataUtil.toColumnMap(cancelItems);
            final String amount = getOrderValue(itemsMap, TradeField.ORDERAMT1);

            // A positive amount is shown as money, e.g. "500" gives "500元". Otherwise the quantity
            // is shown with 份, e.g. amount "0" and quantity "1000" give "1000份".
            if(isPositiveNumber(amount)) {
                gotoResultListener.onSecondAction(getOrderValue(itemsMap, TradeField.TRDID_DESC), getOrderValue(itemsMap, TradeField.OF_NAME), amount + "元", sno);
            }else {
                gotoResultListener.onSecondAction(getOrderValue(itemsMap, TradeField.TRDID_DESC), getOrderValue(itemsMap, TradeField.OF_NAME), getOrderValue(itemsMap, TradeField.ORDERQTY1) + "份", sno);
            }
        }
    }

    @Override
    public final void onCancel(int dialogId) {

    }

    private static boolean isPositiveNumber(String num) {
        try {
            // True only for text that parses to a value above zero, e.g. "12.5". Null, "0", "-3"
            // and unparsable text give false.
            if(num != null && Double.parseDouble(num) > 0) {
                return true;
            }
        }catch(Exception e) {
            return false;
        }

        return false;
    }

    @Override
    public final void onFail(String result, boolean bNoNet) {
        dialogHelper.dismissProgress();
        // A non-network failure shows result in a message dialog with id 0. A no-network failure
        // puts a retry view in backContainer whose click calls loadDetail again.
        if (!bNoNet) {
            dialogHelper.showMessage(null, result, this, 0);
        } else {
            dialogHelper.showRetry(getContext(), backContainer, null, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    loadDetail();
                }
            });
        }
    }

    @Override
    public final void onError(ErrorKind errTyp, boolean showDialog) {
        dialogHelper.dismissProgress();
        // Without a dialog, only a toast is shown, and only if netHelper lets it through.
        // Otherwise a retry view reloads the detail.
        if (!showDialog) {
            if (netHelper.tryAcquire()) {
                dialogHelper.toastNetError(getContext(), errTyp);
            }
        } else {
            dialogHelper.showRetry(getContext(), backContainer, null, new View.OnClickListener() {
                public final void onClick(View v) {
                    loadDetail();
                }
            });
        }
    }

    private void loadDetail() {
        // Hides the list and button and clears any old progress and retry views, so a retry starts
        // from the same state as the first load.
        detailView.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        dialogHelper.dismissProgress();
        dialogHelper.hideRetry();

        final AccountInfo accountInfo = AccountManager.getPage(this.loginType);
        // Progress shows only when request returns true, and the answer then comes back through
        // onDetail, onFail or onError.
        if(cancelPresenter.request(accountInfo, cancelData)) {
            dialogHelper.showProgressDialog(getActivity(), null);
        }
    }

    /**
     * Implemented by the host and called after a successful cancel and when OK is clicked on a
     * mode 2 message.
     */
    public interface CancelListener {
        void onCancelled();
    }
}
