/*
 * Shows one fixed-investment plan's detail and lets the user cancel it. onViewCreated hides the
 * list and cancel button and calls requestDetail, which sends an "investment_detail" request with
 * the model as receiver. The model's callbacks onDetailLoaded, onCancelSubmitted, onError and
 * onNetError then drive the UI. The cancel button opens a confirm dialog (tag 1), and onConfirm
 * sends an "investment_cancel" request built from the loaded detail. Closing the success message
 * (tag 2) notifies the host's DetailListener; the host Context must also implement
 * BasePageFragment.PageListener.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.login.LoginState;
import cn.com.ralvilix.model.request.RequestSender;
import cn.com.ralvilix.model.request.StockInfo;
import cn.com.ralvilix.model.request.StockInfoRegistry;
import cn.com.ralvilix.model.trade.field.CancelItem;
import cn.com.ralvilix.model.trade.field.ContractItem;
import cn.com.ralvilix.model.trade.fund.FundInvestmentDetailModel;
import cn.com.ralvilix.model.util.PhoneNumUtil;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.util.FieldMapUtil;
import cn.com.ralvilix.widget.LabelValueAdapter;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

public class FundInvestmentDetailFragment extends BaseTradeFragment implements View.OnClickListener,
        FundInvestmentDetailModel.Listener, ConfirmDialogFragment.OnConfirmListener, MessageDialogFragment.OnMessageListener {
    /**
     * Owns the loading indicator and the message, confirm and network-error dialogs; the int tags
     * given to dialogs here (0 error, 1 cancel confirmation, 2 submit success) come back through
     * onConfirm and onMessageClosed.
     */
    private LegacyInteractiveView dialogManager = new DefaultInteractiveView();
    /**
     * Read only in onNetError, so network errors are not displayed while isActive() is false.
     */
    private LoginState sessionChecker = new LoginState();
    /**
     * Raw "data" argument, appended unchanged after "&poststr=" in the detail request.
     */
    private String requestData;
    private FundInvestmentDetailModel presenter;
    private RecyclerView recyclerView;
    private View cancelButton;
    /**
     * Last list passed to onDetailLoaded, including fields hidden from the screen; onClick and
     * onConfirm take the cancel parameters from it, and the cancel button only becomes visible
     * once it is non-empty.
     */
    private ArrayList<ContractItem> detailList;
    private LabelValueAdapter detailAdapter;
    private BasePageFragment.PageListener pageListener;
    private DetailListener detailListener;

    /**
     * requestDetail, called from onViewCreated, depends on requestData and presenter being set
     * here first.
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestData = arguments.getString("data");
        presenter = new FundInvestmentDetailModel(this);
    }

    @Override
    public final void onDetailLoaded(ArrayList<ContractItem> arrayList) {
        detailList = arrayList;
        dialogManager.hideLoading();
        if (detailList != null && detailList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            for (int i = 0; i < detailList.size(); i++) {
                ContractItem contractItem = detailList.get(i);
                // overkind, actionmode and sendday are kept out of the displayed rows but stay in
                // detailList for the cancel request; for example, items ofcode, overkind and
                // orderamt give two rows.
                if (contractItem.fieldName.equals(CancelItem.OVERKIND.key)) {
                    continue;
                }
                if (contractItem.fieldName.equals(CancelItem.ACTIONMODE.key)) {
                    continue;
                }
                if (contractItem.fieldName.equals("sendday")) {
                    continue;
                }
                labels.add(contractItem.label);
                data.add(contractItem.value);
            }
            detailAdapter.setData(labels.toArray(new String[labels.size()]), data.toArray(new String[data.size()]));
        }
    }

    @Override
    public final void onCancelSubmitted(String sno) {
        dialogManager.hideLoading();
        dialogManager.showMessage(getString(R.string.messageTip), "定投撤销委托已提交，合同编号" + sno + "。", this, 2);
    }

    /**
     * Any earlier loading indicator is dismissed before the request, and a new one is shown only
     * if the request was actually sent.
     */
    private final void requestDetail() {
        dialogManager.hideLoading();
        StockInfo stockInfo = StockInfoRegistry.get(accountType);
        FundInvestmentDetailModel presenter = this.presenter;
        String str = this.requestData;
        // The request is only sent when the account parameters pass validation
        String errText = PhoneNumUtil.validate(stockInfo == null ? "" : stockInfo.accountParams);
        boolean sent;
        if (errText == null || errText.length() <= 0) {
            // With accountParams "a=1" and requestData "x" the body becomes
            // tc_mfuncno=1400&tc_sfuncno=1627&a=1&requestdetail=1&poststr=x.
            str = "tc_mfuncno=1400&tc_sfuncno=1627&" + stockInfo.accountParams + "&requestdetail=1" + "&poststr=" + str;
            RequestSender.send("investment_detail", str, presenter);
            sent = true;
        } else {
            // When validation returns a non-empty text, that text goes to the model's listener
            // instead of a request being sent, and no loading indicator appears.
            if (presenter.listener != null) {
                presenter.listener.onError(errText);
            }
            sent = false;
        }
        if (sent) {
            dialogManager.showLoading(getHostActivity(), null);
        }
    }

    @Override
    public final void onError(String errText) {
        // Tag 0 has no branch in onMessageClosed, so closing an error message triggers nothing
        // further.
        dialogManager.hideLoading();
        dialogManager.showMessage(null, errText, this, 0);
    }

    @Override
    public final void onMessageClosed(int tag) {
        // Only the success message of a submitted cancel reports back to the host; other tags are
        // ignored.
        if (tag == 2) {
            if (detailListener != null) {
                detailListener.onInvestmentCancelled();
            }
        }
    }

    @Override
    public final void onConfirm(int tag) {
        if (tag == 1) {
            Map<String, ContractItem> contractMap = FieldMapUtil.toMap(detailList);
            StockInfo stockInfo = StockInfoRegistry.get(accountType);

            FundInvestmentDetailModel presenter = this.presenter;
            String ofCode = lookupValue(contractMap, CancelItem.OF_CODE);
            String orderamt = lookupValue(contractMap, CancelItem.ORDERAMT1);
            String overkind = lookupValue(contractMap, CancelItem.OVERKIND);
            String actionmode = lookupValue(contractMap, CancelItem.ACTIONMODE);
            String sendday = lookupValue(contractMap, CancelItem.SENDDAY);
            String begindate = lookupValue(contractMap, CancelItem.BEGINDATE);
            String enddate = lookupValue(contractMap, CancelItem.ENDDATE);
            String sendsn = lookupValue(contractMap, CancelItem.SENDSN);
            String overparamamt = lookupValue(contractMap, CancelItem.OVERPARAMAMT);
            // ordertime is milliseconds since device boot as a decimal string, not a wall-clock
            // time.
            String ordertime = String.valueOf(SystemClock.elapsedRealtime());
            String orderdate = lookupValue(contractMap, CancelItem.ORDERDATE);
            String ordersno = lookupValue(contractMap, CancelItem.ORDERSNO3);
            String errText = PhoneNumUtil.validate(stockInfo == null ? "" : stockInfo.accountParams);
            boolean sent;
            if (errText == null || errText.length() <= 0) {
                // The body follows the same pattern as the detail request, with function number
                // 1645 and action=D, then each looked-up field appended as name=value.
                String inputData = "tc_mfuncno=1400&tc_sfuncno=1645" + "&" + stockInfo.accountParams + "&action=D";
                inputData += "&ofcode=" + ofCode;
                inputData += "&orderamt=" + orderamt;
                inputData += "&overkind=" + overkind;
                inputData += "&actionmode=" + actionmode;
                inputData += "&sendday=" + sendday;
                inputData += "&begindate=" + begindate;
                inputData += "&enddate=" + enddate;
                inputData += "&sendsn=" + sendsn;
                inputData += "&overparamamt=" + overparamamt;
                inputData += "&ordertime=" + ordertime;
                inputData += "&orderdate=" + orderdate;
                inputData += "&sno=" + ordersno;
                RequestSender.send("investment_cancel", inputData, presenter);
                sent = true;
            } else {
                if (presenter.listener != null) {
                    presenter.listener.onError(errText);
                }
                sent = false;
            }
            if (sent) {
                dialogManager.showLoading(getHostActivity(), null);
            }
        }
    }

    @Override
    public final void onCancel(int tag) {

    }

    /**
     * Returns the value stored under the item's key, or "" when the map, the item or the key is
     * absent; for example, a map without the OVERKIND key yields "", which onClick then treats as
     * not equal to "0".
     */
    private static String lookupValue(Map<String, ContractItem> contractMap, CancelItem cancelItem) {
        if (contractMap != null && cancelItem != null && contractMap.containsKey(cancelItem.key)) {
            ContractItem contractItem = contractMap.get(cancelItem.key);
            return contractItem.value;
        }
        return "";
    }

    public void onClick(View v) {
        if (v.equals(cancelButton)) {
            Map<String, ContractItem> contractItemMap = FieldMapUtil.toMap(detailList);
            String[] label;
            String[] data;
            // Overkind "0" shows start and end dates (ten rows); any other value, including a
            // missing one, shows the limit quantity instead (nine rows).
            if (lookupValue(contractItemMap, CancelItem.OVERKIND).equals("0")) {
                label = new String[]{getString(R.string.fundCode),
                        getString(R.string.fundName),
                        getString(R.string.applyTime),
                        getString(R.string.openfund_fixedInvestmentOrderType),
                        getString(R.string.openfund_fixedInvestmentStartDate),
                        getString(R.string.openfund_fixedInvestmentEndDate),
                        getString(R.string.openfund_fixedInvestmentChargPeriod),
                        getString(R.string.sno_number),
                        getString(R.string.orderamt),
                        getString(R.string.orderDirect)
                };
                data = new String[]{lookupValue(contractItemMap, CancelItem.OF_CODE),
                        lookupValue(contractItemMap, CancelItem.OF_NAME),
                        lookupValue(contractItemMap, CancelItem.ORDERDATE),
                        lookupValue(contractItemMap, CancelItem.OVERKIND_DESC),
                        lookupValue(contractItemMap, CancelItem.BEGINDATE),
                        lookupValue(contractItemMap, CancelItem.ENDDATE),
                        lookupValue(contractItemMap, CancelItem.DTZQ),
                        lookupValue(contractItemMap, CancelItem.ORDERSNO3),
                        lookupValue(contractItemMap, CancelItem.ORDERAMT1),
                        getString(R.string.openfund_fixedInvestmentCancel)
                };

            } else {
                // The map is rebuilt here and the item read directly, so a missing overparamamt
                // shows as "", the same as lookupValue would give.
                ContractItem contractItem = FieldMapUtil.toMap(detailList).get(CancelItem.OVERPARAMAMT.key);
                label = new String[]{getString(R.string.fundCode),
                        getString(R.string.fundName),
                        getString(R.string.applyTime),
                        getString(R.string.openfund_fixedInvestmentOrderType),
                        getString(R.string.openfund_fixedInvestmentLimitQty),
                        getString(R.string.openfund_fixedInvestmentChargPeriod),
                        getString(R.string.sno_number),
                        getString(R.string.orderamt),
                        getString(R.string.orderDirect)
                };
                data = new String[]{lookupValue(contractItemMap, CancelItem.OF_CODE),
                        lookupValue(contractItemMap, CancelItem.OF_NAME),
                        lookupValue(contractItemMap, CancelItem.ORDERDATE),
                        lookupValue(contractItemMap, CancelItem.OVERKIND_DESC),
                        contractItem == null ? "" : contractItem.value,
                        lookupValue(contractItemMap, CancelItem.DTZQ),
                        lookupValue(contractItemMap, CancelItem.ORDERSNO3),
                        lookupValue(contractItemMap, CancelItem.ORDERAMT1),
                        getString(R.string.openfund_fixedInvestmentCancel)
                };

            }
            // Tag 1 routes the user's confirmation to onConfirm; onCancel ignores a dismissal.
            dialogManager.showConfirm(getString(R.string.orderConfirm), label, data, null, this, 1);
        }
    }

    @Override
    public final void onNetError(ErrorKind error) {
        dialogManager.hideLoading();
        if (sessionChecker.isActive()) {
            dialogManager.showNetError(getContext(), error);
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_fund_investment_detail_fragment, container, false);
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is held in a local variable while it is configured and stored in the field only
        // afterwards.
        RecyclerView recyclerView = view.findViewById(R.id.rclView);
        detailAdapter = new LabelValueAdapter();
        recyclerView.setAdapter(detailAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getHostActivity()));
        this.recyclerView = recyclerView;


        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        // The host is told the page exists before the detail request starts.
        pageListener.onPageCreated();

        // The list and cancel button stay hidden until onDetailLoaded receives a non-empty list,
        // so the button cannot be pressed before detailList holds the cancel parameters.
        recyclerView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        requestDetail();
    }

    /**
     * Both casts run at attach time, so a host missing either interface fails immediately with a
     * message naming the interface, before onViewCreated uses pageListener.
     */
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            detailListener = (DetailListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FundInvestmentDetailListener");
        }
        try {
            pageListener = (BasePageFragment.PageListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BasePageFragmentListener");
        }
    }

    /**
     * Implemented by the host Context; onInvestmentCancelled runs after the user closes the
     * message confirming a submitted cancel.
     */
    public interface DetailListener {
        void onInvestmentCancelled();
    }
}
