/*
 * Shows the details of one conditional order and lets the user extend its expiry or cancel it.
 * onViewCreated binds the views and calls loadDetail, which queries ContractDetailQuery with the
 * contract id from the arguments. The result arrives in onDetailLoaded, which fills the views and
 * uses the trigger status to decide which action buttons appear. The delay button opens a
 * SelectDialog and sends a DelayConditionRequest; onDelayTips then reloads the details. The delete
 * button opens a confirm dialog with request id 1, and onConfirm sends a CancelConditionRequest;
 * onCancelTips then reports back through onCancelled. Error and response callbacks from all three
 * requests share one ThrottleGate, and the host activity must implement ConditionDetailListener.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.conorder.request.CancelConditionRequest;
import cn.com.ralvilix.quantitative.conorder.request.ConOrderField;
import cn.com.ralvilix.quantitative.conorder.request.ConditionType;
import cn.com.ralvilix.quantitative.conorder.request.ContractDetailQuery;
import cn.com.ralvilix.quantitative.conorder.request.DelayConditionRequest;
import cn.com.ralvilix.quantitative.widget.SelectDialog;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

public class ConditionListDetailFragment extends GlobalBaseTradeFragment implements View.OnClickListener,
        ConfirmDialogFragment.ConfirmCallback, CancelConditionRequest.CancelConditionCallback, DelayConditionRequest.DelayConditionCallback, ContractDetailQuery.Callback {
    /**
     * Callbacks the host activity provides. onFragmentReady fires from onCreate once the three
     * request objects exist, and onCancelled fires when a cancel request reports tips.
     */
    public interface ConditionDetailListener {
        void onCancelled();

        void onFragmentReady();
    }
    private ConditionDetailListener listener;

    private TextView stockName;
    private TextView stockCode;
    private TextView lastPrice;
    private TextView changeRate;
    private TextView alertPrice;
    private TextView orderPrice;
    private TextView orderCount;
    private TextView insertTime;
    private TextView status;
    private TextView updateTime;
    private TextView timeLabel;
    private PrimaryButton deleteButton;
    /**
     * Both the delay and delete buttons route their clicks through this one wrapper instead of
     * registering the fragment directly.
     */
    private ThrottledClickListener clickHandler = new ThrottledClickListener(this);
    private TextView delayButton;
    private TextView tunnel;
    private ContractDetailQuery detailPresenter;
    /**
     * The last loaded column list. It is null until the first onDetailLoaded. The delay and cancel
     * actions read the contract id and expiry time from it rather than from contractId.
     */
    private ArrayList<ColumnInfo> conditionList;
    private CancelConditionRequest cancelPresenter;
    private DelayConditionRequest expiryPresenter;
    private LinearLayout alertPriceLayout;
    private TextView productType;

    private LinearLayout retMsgLayout;
    private TextView retMsg;

    /**
     * Read from the "contractid" argument and used only for the detail query. It stays null when
     * the fragment has no arguments.
     */
    private String contractId;
    private TextView bsFlag;
    private InteractivePageHost dialogHelper = null;
    /**
     * Shared by every error and response callback of the three requests. When tryAcquire returns
     * false, the dialogs are still dismissed but the message is dropped.
     */
    private ThrottleGate sessionChecker = new ThrottleGate();//控制是否弹出错误提示
    /**
     * Labels for the expiry choices. SelectDialog passes back the chosen index, which
     * ConditionTextFormatter.monthsForPeriod turns into months, so this order must match that
     * mapping.
     */
    private String[] delayOptions = {"一月", "三月", "半年", "一年"};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast in onAttach if the host does not implement the listener. Because onAttach
            // runs before onCreate, the listener is already set when onFragmentReady is called.
            listener = (ConditionDetailListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ConditionDetailListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            contractId = args.getString("contractid");
        }
        // The fragment passes itself as the callback to all three requests, so their results come
        // back to the overridden methods below.
        detailPresenter = new ContractDetailQuery(this);
        cancelPresenter = new CancelConditionRequest(this);
        expiryPresenter = new DelayConditionRequest(this);
        dialogHelper = Interactives.forFragment(this);
        if (listener != null) {
            listener.onFragmentReady();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.conditionlist_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stockName = view.findViewById(R.id.stkNameTv);
        stockCode = view.findViewById(R.id.stkCodeTv);
        lastPrice = view.findViewById(R.id.zjcjTv);
        changeRate = view.findViewById(R.id.zdfTv);
        bsFlag = view.findViewById(R.id.bsFlagTv);
        productType = view.findViewById(R.id.prodtypeTv);
        alertPriceLayout = view.findViewById(R.id.alertPriceLL);
        alertPrice = view.findViewById(R.id.alertPriceTv);
        orderPrice = view.findViewById(R.id.orderPriceTv);
        orderCount = view.findViewById(R.id.orderCountTv);
        insertTime = view.findViewById(R.id.insertTimeTv);
        status = view.findViewById(R.id.statusTv);
        updateTime = view.findViewById(R.id.updateTimeTv);
        timeLabel = view.findViewById(R.id.timeTv);
        delayButton = view.findViewById(R.id.delayTv);
        delayButton.setOnClickListener(clickHandler);
        tunnel = view.findViewById(R.id.tunnelTv);
        retMsgLayout = view.findViewById(R.id.retMsgLL);
        retMsg = view.findViewById(R.id.retMsgTv);
        deleteButton = view.findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(clickHandler);
        // The query starts only after every view is found, because onDetailLoaded writes into
        // those fields.
        loadDetail();
    }

    /**
     * Called on first view creation and again after a delay succeeds. Without an account for
     * loginType nothing is requested and no indicator is shown.
     */
    private void loadDetail() {
        final AccountInfo account = AccountManager.getPage(loginType);
        if (account == null) {
            return;
        }
        detailPresenter.queryDetail(account, contractId);
        dialogHelper.showToastCode(null, 0);
    }

    @Override
    public final void onError(String errorInfo) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            if (false==sessionChecker.tryAcquire()) {
                return;
            }
            dialogHelper.showToastWithTitle(null, errorInfo, 0);
        }
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissDialogs();
        if (false==sessionChecker.tryAcquire()) {
            return;
        }
        dialogHelper.showErrorKind(errorKind);
    }

    @Override
    public final void onDetailLoaded(ArrayList<ColumnInfo> conditionList) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissDialogs();
        this.conditionList = conditionList;
        if (this.conditionList == null) {
            return;
        }
        stockName.setText("");
        stockCode.setText("");
        lastPrice.setText("");
        changeRate.setText("");
        productType.setText("");
        alertPrice.setText("");
        orderPrice.setText("");
        orderCount.setText("");
        insertTime.setText("");
        status.setText("");
        updateTime.setText("");
        timeLabel.setText("");
        delayButton.setVisibility(View.GONE);
        tunnel.setText("");
        deleteButton.setVisibility(View.GONE);
        // Builds the lookup from the keys listed in ConOrderField.getAllKeys. The code below reads
        // entries from this map by field key.
        Map<String, ColumnInfo> columnMap = ContractDataUtil.buildColumnMap(
                conditionList, ConOrderField.getAllKeys());
        ContractDataUtil.bindColumnText(stockName, columnMap, ConOrderField.STKNAME.key);
        ContractDataUtil.bindColumnText(stockCode, columnMap, ConOrderField.STKCODE.key);
        // Last price and change rate are filled only when the rate value exists. Both are colored
        // by the rate's sign. For example, "-1.25" shows as "-1.25%", and both views take the
        // coloring for a negative value.
        String rateStr = columnMap.get(ConOrderField.ZDF.key).columnValue;
        if (rateStr != null) {
            ContractDataUtil.bindColumnText(lastPrice, columnMap, ConOrderField.ZJCJ.key);
            QuoteFormatter.setColorBySign(lastPrice, rateStr);
            changeRate.setText(rateStr + "%");
            QuoteFormatter.setColorBySign(changeRate, rateStr);
        }
        ContractDataUtil.bindColumnText(productType, columnMap, ConOrderField.PRODTYPESTR.key);
        ContractDataUtil.bindColumnText(orderPrice, columnMap, ConOrderField.ORDERPRICE.key);
        ContractDataUtil.bindColumnText(orderCount, columnMap, ConOrderField.ORDERCOUNT.key);
        ContractDataUtil.bindColumnText(insertTime, columnMap, ConOrderField.ORDERTIME.key);
        ContractDataUtil.bindColumnText(tunnel, columnMap, ConOrderField.INSERTTUNNEL.key);
        // The return-message row is shown only for a non-empty value; a missing entry, a null
        // value or "" hides it.
        ColumnInfo regMsgInfo = columnMap.get(ConOrderField.REGMSG.key);
        if (regMsgInfo != null && regMsgInfo.columnValue != null && regMsgInfo.columnValue.length() > 0) {
            retMsgLayout.setVisibility(View.VISIBLE);
            ContractDataUtil.bindColumnText(retMsg, columnMap, ConOrderField.REGMSG.key);
        } else {
            retMsgLayout.setVisibility(View.GONE);
        }

        String prodType = columnMap.get(ConOrderField.PRODTYPE.key).columnValue;
        String bsChoice = columnMap.get(ConOrderField.ORDERBS.key).columnValue;
        // A product type of "3" hides the alert-price row. Any other value, including null, shows
        // it.
        if (prodType != null && prodType.equals("3")) {
            alertPriceLayout.setVisibility(View.GONE);
        } else {
            alertPriceLayout.setVisibility(View.VISIBLE);
        }
        ConditionTextFormatter.setColorByFlag(orderPrice, bsChoice);
        ConditionTextFormatter.setColorByFlag(orderCount, bsChoice);
        // The alert text is built from a fresh map made by toColumnMap over the whole list, not
        // from columnMap.
        if (this.conditionList != null && alertPrice != null) {
            ConditionTextFormatter.showAlertText(alertPrice, ContractDataUtil.toColumnMap(this.conditionList));
        }
        // Product type "1" uses NoticeConfig.redColor; every other value uses the theme's link
        // color.
        if (prodType != null && prodType.equals("1")) {
            productType.setTextColor(NoticeConfig.redColor);
        } else {
            productType.setTextColor(ThemeUtils.getAttrColor(productType.getContext(), R.attr.global_text_color_link));
        }
        ConditionTextFormatter.setColorByFlag(bsFlag, bsChoice);
        ContractDataUtil.bindColumnText(bsFlag, columnMap, ConOrderField.ORDERBSDESC.key);

        // Only the ZXZ status shows the delete button, plus the delay button when POSTPONE equals
        // "1", with the expiry time under its label. YZX shows the trigger time, and YSX shows the
        // update time with the status text wrapped in a fixed prefix. Any other status leaves the
        // time and status fields blank, as cleared above.
        String triggerStatus = columnMap.get(ConOrderField.TRIGGERSTATUS.key).columnValue;
        if (ConditionType.ZXZ.code.equals(triggerStatus)) {
            //可以修改与删除
            ColumnInfo delayValue = columnMap.get(ConOrderField.POSTPONE.key);
            if (delayValue.columnValue.equals("1")) {
                delayButton.setVisibility(View.VISIBLE);
            } else {
                delayButton.setVisibility(View.GONE);
            }
            deleteButton.setVisibility(View.VISIBLE);
            timeLabel.setText("有效期至");
            ContractDataUtil.bindColumnText(updateTime, columnMap, ConOrderField.EXPTIME.key);
            ContractDataUtil.bindColumnText(status, columnMap, ConOrderField.STATUS.key);
            // This early return keeps the two hide calls at the end from undoing the ZXZ buttons.
            return;
        } else if (ConditionType.YZX.code.equals(triggerStatus)) {
            timeLabel.setText("执行时间");
            ContractDataUtil.bindColumnText(updateTime, columnMap, ConOrderField.TRIGGERTIME.key);
            ContractDataUtil.bindColumnText(status, columnMap, ConOrderField.STATUS.key);
        }
        // This is a separate if, not an else-if. Both YZX and YSX fall through to the hide calls
        // below.
        if (ConditionType.YSX.code.equals(triggerStatus)) {
            timeLabel.setText("失效时间");
            ContractDataUtil.bindColumnText(updateTime, columnMap, ConOrderField.UPDATETIME.key);
            ColumnInfo statusValue = columnMap.get(ConOrderField.STATUS.key);
            status.setText("已失效(" + statusValue.columnValue + ")");
        }
        //不可修改与删除
        delayButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The selection callback reads conditionList when the option is chosen, so it uses
        // whatever detail was loaded most recently.
        if (v.equals(delayButton)) {
            SelectDialog.show(getChildFragmentManager(), getString(R.string.warn_delay_title),
                    getString(R.string.warn_delay_confirm), delayOptions, new SelectDialog.SelectCallback() {
                        @Override
                        public void onSelect(int option) {
                            // The request goes out only if the expiry key is present and an
                            // account and a contract id exist; otherwise the selection does
                            // nothing. It sends the months for the chosen index together with the
                            // current expiry value.
                            Map<String, ColumnInfo> columnMap = ContractDataUtil.toColumnMap(conditionList);
                            if (columnMap.containsKey(ConOrderField.EXPTIME.key)) {
                                final AccountInfo account = AccountManager.getPage(loginType);
                                if (account == null) {
                                    return;
                                }
                                ColumnInfo columnInfo = columnMap.get(ConOrderField.EXPTIME.key);
                                if (getContractId(conditionList) == null || columnInfo == null) {
                                    return;
                                }
                                expiryPresenter.delayCondition(account, getContractId(conditionList),
                                        ConditionTextFormatter.monthsForPeriod(option), columnInfo.columnValue);
                                dialogHelper.showToastCode(null, 0);
                            }
                        }
                    });
        } else if (v.equals(deleteButton)) {
            // Request id 1 is the value onConfirm checks before it cancels.
            dialogHelper.showConfirmDialog(null,
                    getString(R.string.condition_cancelConfirm),
                    getString(R.string.condition_confirmCancel),
                    getString(R.string.cancel),
                    1);
        }
    }

    @Override
    public final void onDelayError(String errorInfo) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            if (false==sessionChecker.tryAcquire()) {
                return;
            }
            dialogHelper.showToastWithTitle(null, errorInfo, 0);
        }
    }

    @Override
    public final void onDelaySuccess(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissDialogs();
        if (false==sessionChecker.tryAcquire()) {
            return;
        }
        dialogHelper.showErrorKind(errorKind);
    }

    @Override
    public final void onCancelError(String errorInfo) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            if (false==sessionChecker.tryAcquire()) {
                return;
            }
            dialogHelper.showToastWithTitle(null, errorInfo, 0);
        }
    }

    @Override
    public final void onCancelSuccess(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissDialogs();
        if (false==sessionChecker.tryAcquire()) {
            return;
        }
        dialogHelper.showErrorKind(errorKind);
    }

    @Override
    public final void onCancelTips(String tips) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

    @Override
    public final void onDelayTips(String tips) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            loadDetail();
        }
    }

    /**
     * The argument is only checked for null; the map is built from the conditionList field.
     * Returns null when the list is null, the key is absent, or its value is null.
     */
    private String getContractId(ArrayList<ColumnInfo> conditionList) {
        if (conditionList == null) {
            return null;
        }
        Map<String, ColumnInfo> columnMap = ContractDataUtil.toColumnMap(this.conditionList);
        if (!columnMap.containsKey(ConOrderField.CONTRACTID.key)) {
            return null;
        }
        ColumnInfo columnInfo = columnMap.get(ConOrderField.CONTRACTID.key);
        if (columnInfo == null || columnInfo.columnValue == null) {
            return null;
        }
        return columnInfo.columnValue;
    }

    @Override
    public final void onConfirm(int reqId) {
        if (reqId == 1) {
            final AccountInfo account = AccountManager.getPage(loginType);
            if (account == null) {
                return;
            }
            if (getContractId(conditionList) == null) {
                return;
            }
            cancelPresenter.cancelCondition(account, getContractId(conditionList));
            dialogHelper.showToastCode(null, 0);
        }
    }

    @Override
    public final void onCancel(int reqId) {
    }
}
