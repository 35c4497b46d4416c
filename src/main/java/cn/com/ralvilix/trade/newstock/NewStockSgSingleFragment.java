/*
 * Drives a single new-stock subscription screen. The stock comes from the fragment arguments. A
 * quota query (SubscriptionLimitQuery) fills sgedView, and a max-amount query
 * (BatchMaxAmountQuery) fills the maximum-quantity views and can prefill the amount. The submit
 * button is enabled only while the entered amount parses to a positive long and an account exists.
 * Submitting opens a confirm dialog with flag 1. onConfirm then sends a one-item
 * BatchOrderRequest, and onBatchResult reports the outcome in message dialogs flagged 2 for
 * success and 3 for failure. The query callbacks and getTradeCode share the cached maps statusMap
 * and myedMap, and the host activity must implement SgSingleListener.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.ipo.CustomerQuota;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.model.ipo.SubscriptionLimitQuery;
import cn.com.ralvilix.model.trade.stock.BatchMaxAmountQuery;
import cn.com.ralvilix.model.trade.stock.BatchOrderItem;
import cn.com.ralvilix.model.trade.stock.BatchOrderRequest;
import cn.com.ralvilix.model.trade.stock.StandardOrderType;
import cn.com.ralvilix.model.trade.stock.StockDetail;
import cn.com.ralvilix.model.trade.stock.StockLimit;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新股发行 - 单只申购
 */

public class NewStockSgSingleFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, SubscriptionLimitQuery.SubscriptionLimitCallback, BatchMaxAmountQuery.MaxAmountListener, BatchOrderRequest.BatchOrderListener {
    /**
     * Stock to subscribe, read from the "sgEntity" argument; when it is null the activity is
     * finished in onCreate and no view is built.
     */
    private StockInfo stockEntity;
    private TextView stockNameView;
    private TextView priceView;
    private TextView maxAmountView;
    private TextView maxAmountErrorView;
    private TextView stockCodeView;
    private TextView sgedView;
    private TextView sgsxView;
    private EditText amountEdit;
    private Button submitButton;

    /**
     * Keyed by the stock's sectorCode; stays null until onMaxAmounts runs, which is what makes
     * onResume keep issuing the max-amount query.
     */
    private HashMap<String, StockLimit> statusMap;   //缓存每只股票的数量限制
    private BatchMaxAmountQuery sgSubmitter;
    private BatchOrderRequest orderSubmitter;
    /**
     * Keyed by stockEntity.market; filled either from the "myed" argument or by sgQueryClient, and
     * a non-empty secuId in it overrides the holder's secuid in getTradeCode.
     */
    private HashMap<String, CustomerQuota> myedMap;   //缓存额度信息
    private SubscriptionLimitQuery sgQueryClient;

    private SgSingleListener listener;

    /**
     * The int flags passed to its confirm and message dialogs come back in onConfirm and
     * onOkClicked, which act on them.
     */
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    //数字软键盘管理
    private SoftKeyboardManager softKeyboard;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement SgSingleListener; any other host fails at once with
            // a ClassCastException naming the context.
            listener = (NewStockSgSingleFragment.SgSingleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSgSingleListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            stockEntity = (StockInfo) arguments.getSerializable("sgEntity");
            myedMap = (HashMap<String, CustomerQuota>) arguments.getSerializable("myed");
        }

        // Without a stock nothing on this screen can work, so the user is told and the activity is
        // finished; onCreateView returns null for the same case.
        if (stockEntity == null) {
            DefaultInteractiveView dv = new DefaultInteractiveView();
            dv.toastMsg(getActivity(), "没有指定申购股票的信息");
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no view returned, onViewCreated and its query-client setup never run for a missing
        // stock.
        if (stockEntity == null) return null;
        View rootView = inflater.inflate(R.layout.newstock_sgsingle_fragment, container, false);

        stockCodeView = rootView.findViewById(R.id.stockCodeTv);
        stockNameView = rootView.findViewById(R.id.stockNameTv);
        priceView = rootView.findViewById(R.id.sgPriceTv);
        sgedView = rootView.findViewById(R.id.sgedTv);
        sgsxView = rootView.findViewById(R.id.sgsxTv);

        maxAmountView = rootView.findViewById(R.id.maxAmountTv);
        maxAmountErrorView = rootView.findViewById(R.id.maxAmountErrorTv);
        amountEdit = rootView.findViewById(R.id.amountEt);
        // Every edit re-evaluates the submit button through amountTextWatcher.
        amountEdit.addTextChangedListener(amountTextWatcher);

        submitButton = rootView.findViewById(R.id.sgBtn);
        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Null means no account exists for loginType; an empty string still goes on to the
                // confirm dialog.
                String secId = getTradeCode();
                if (secId == null) {
                    dialogHelper.toastMsg(getContext(), getString(R.string.noTradeEntityTip));
                    return;
                }
                // headers and values are paired by index, so their order must stay in step; flag 1
                // is the only one onConfirm acts on.
                String[] headers = new String[]{getString(R.string.stockHolder), getString(R.string.shengouCode), getString(R.string.stockName),
                        getString(R.string.shengouPrice),
                        getString(R.string.newstockamount), getString(R.string.orderType)};
                String[] values = new String[]{secId, stockEntity.sectorCode, stockEntity.stockName,
                        stockEntity.listingDate,
                        amountEdit.getText().toString(), getString(R.string.newstockSg)};
                String title = getContext().getString(R.string.orderConfirm);
                String buttonText = getContext().getString(R.string.confirm);
                dialogHelper.showChoiceConfirm(title, headers, values, buttonText,
                        NewStockSgSingleFragment.this,
                        1);
            }
        });

        InfoMsgViewStatic tipView = rootView.findViewById(R.id.tipInfoTv);
        tipView.setInfoKey("zqjk_fxts");
        tipView.clearDrawables();

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stockCodeView.setText(stockEntity.sectorCode);
        stockNameView.setText(stockEntity.stockName);

        priceView.setText(stockEntity.listingDate);
        sgsxView.setText(stockEntity.spellCode);

        // The three query clients are created after the views exist, because their callbacks write
        // into those views.
        sgSubmitter = new BatchMaxAmountQuery(this);
        orderSubmitter = new BatchOrderRequest(this);
        sgQueryClient = new SubscriptionLimitQuery(this);

        //数字软键盘
        if (softKeyboard != null) softKeyboard.destroy();
        // Any manager left from an earlier view is destroyed just above, so only one stays
        // attached to amountEdit.
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), amountEdit, KeyboardMode.MODE_1, null, null, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            // The host is told on every resume, even before the stock check below.
            listener.onPageResumed();
        }
        if (stockEntity == null) return;
        // Quotas are fetched only when none were passed in and the page is visible; their onResult
        // re-runs checkOrderEntry so the max-amount query can use the quota's secuId.
        if (myedMap == null && getUserVisibleHint()) {
            //如果没有查询到缓存的额度信息
            if (sgQueryClient != null) {
                AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
                if (accountInfo != null)
                    sgQueryClient.query(accountInfo);
            }
        } else if (myedMap != null && myedMap.size() > 0) {
            showMyedText();
        }
        // Issued on each visible resume until a max-amount result has been cached, and it may run
        // alongside the one onResult starts.
        if (statusMap == null && getUserVisibleHint())
            checkOrderEntry();

        // Rechecked on resume because isAmountValid depends on the account for loginType as well
        // as on the text.
        updateSubmitButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // softKeyboard is created in onViewCreated, so it is null if no view was ever created.
        if (softKeyboard != null) softKeyboard.destroy();
    }

    /*
    检测当前的指令的合法性，发出可申购数量查询
     */
    private void checkOrderEntry() {
        // A null code means no account; the toast is shown and no query is sent.
        String secId = getTradeCode();
        if (secId == null) {
            dialogHelper.toastMsg(getContext(), getString(R.string.noTradeEntityTip));
            return;
        }
        AccountInfo tradeEntity = AccountManager.getLegacyPage(loginType);
        ArrayList<BatchOrderItem> batchlist = new ArrayList<>();
        // Builds a single-item batch whose fields come from stockEntity, the account and the trade
        // code exactly as assigned below; the reply arrives in onMaxAmounts or onError.
        BatchOrderItem item = new BatchOrderItem();
        item.secuAccount = "B";
        item.stockCode = stockEntity.sectorCode;
        item.price = stockEntity.listingDate;
        item.accountNo = tradeEntity.comUrl;
        item.market = secId;
        item.quantity = stockEntity.market;
        batchlist.add(item);

        if (batchlist.size() > 0) sgSubmitter.queryMaxAmount(batchlist, tradeEntity);
    }

    /**
     * onPageResumed fires on every resume, and onOrderConfirmed fires after the user acknowledges
     * a successful order.
     */
    public interface SgSingleListener {
        void onPageResumed();

        void onOrderConfirmed();
    }

    /**
     * Shows kcCustQuota for warrants and custQuota otherwise, taken from the quota for
     * stockEntity.market; a missing or empty value leaves sgedView unchanged.
     */
    private void showMyedText() {
        if (myedMap != null) {
            CustomerQuota customerQuota = myedMap.get(stockEntity.market);
            if (stockEntity != null) {
                if (stockEntity.isWarrant()) {
                    if (customerQuota != null && !TextUtils.isEmpty(customerQuota.kcCustQuota))
                        sgedView.setText(customerQuota.kcCustQuota);
                } else {
                    if (customerQuota != null && !TextUtils.isEmpty(customerQuota.custQuota))
                        sgedView.setText(customerQuota.custQuota);
                }
            }
        }
    }

    //当输入数量变更时，动态更新
    protected TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitButton();
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    };

    /*
        根据各方面的条件，动态设置SUBMIT按钮的状态
         */
    protected final void updateSubmitButton() {
        // Enabled exactly when isAmountValid holds; called from the text watcher and from
        // onResume.
        if (isAmountValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 当子OP查询合法性完成后回调
     */
    @Override
    public final void onMaxAmounts(HashMap<String, StockLimit> lists) {
        // Cached before the lookup, so onResume stops re-querying even when this stock is absent
        // from the result.
        statusMap = lists;  //记录下来
        StockLimit status = lists.get(stockEntity.sectorCode);
        if (status == null)
            return;    //板块码不存在

        // A non-empty errorInfo is shown in place of the maximum, and the method stops, leaving
        // maxAmountView unchanged.
        if (status.errorInfo != null && status.errorInfo.length() > 0) {    //加载数量限制出错
            maxAmountErrorView.setText(status.errorInfo);
            maxAmountErrorView.setVisibility(View.VISIBLE);
            return;
        } else if (maxAmountErrorView != null) {
            maxAmountErrorView.setVisibility(View.GONE);
        }

        String maxq = status.maxQuantity;
        maxAmountView.setText(maxq);
        // The maximum is prefilled only into an empty field, so a typed value is kept; setText
        // fires the watcher, and the cursor moves to the end, e.g. index 4 after "1000".
        if (amountEdit.getText().toString().length() == 0) {
            amountEdit.setText(maxq);
            amountEdit.setSelection(maxq.length());
        }
    }

    @Override
    public final void onBatchNetError(ErrorKind errorKind) {
        // Dismisses any progress dialog before the toast so it does not stay on screen.
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public final void onError(String error) {
        // Failures of the max-amount query use the same error view as per-stock errorInfo.
        maxAmountErrorView.setText(error);
        maxAmountErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onQuotaError(String message) {
        // A quota failure message is written into the quota view itself.
        sgedView.setText(message);
    }

    @Override
    public final void onResult(HashMap<String, CustomerQuota> list) {
        // Ignored once detached, since the follow-up query and the views need an activity.
        if (getActivity() == null) return;
        // Stored first so checkOrderEntry picks up the quota's secuId through getTradeCode.
        myedMap = list;
        checkOrderEntry();
        showMyedText();
    }

    @Override
    public final void onQuotaNetError(ErrorKind errorKind) {
        dialogHelper.toastNetError(getActivity(), errorKind);
    }

    /*
    返回当前输入框的数量是否合法
     */
    private boolean isAmountValid() {
        // Valid only when an account exists and the text parses as a long above zero: "100"
        // passes, while "0", "-5", "1.5", empty text or a value beyond the long range all give
        // false.
        AccountInfo tradeEntity = AccountManager.getLegacyPage(loginType);
        if (tradeEntity == null) return false;
        String amountStr = amountEdit.getText().toString();
        long q;
        if (amountStr.length() > 0) {
            try {
                q = Long.parseLong(amountStr);
                return q > 0;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private String getTradeCode() {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (accountInfo == null) return null;
        // With no holder for the stock's market, an empty string is returned rather than null.
        StockHolder stockHolder = accountInfo.findSecurity(stockEntity.market);
        if (stockHolder == null) return "";
        CustomerQuota quota = null;
        if (myedMap != null) {
            quota = myedMap.get(stockEntity.market);
        }
        // A non-empty secuId in the cached quota takes precedence over the holder's secuid.
        if (quota != null && quota.secuId != null && quota.secuId.length() > 0) {
            return quota.secuId;
        } else {
            return stockHolder.secuid;
        }
    }

    @Override
    public final void onConfirm(int flag) {
        // Only the order-confirm dialog uses flag 1; any other flag is ignored.
        if (flag != 1) return;
        String secId = getTradeCode();
        if (secId == null) {
            dialogHelper.toastMsg(getContext(), getString(R.string.noTradeEntityTip));
            return;
        }

        AccountInfo tradeEntity = AccountManager.getLegacyPage(loginType);
        // Without a non-empty comUrl nothing is sent and no progress dialog is shown.
        if (tradeEntity != null && tradeEntity.comUrl != null && tradeEntity.comUrl.length() != 0) {
            dialogHelper.showProgressDialog(getActivity(), getString(R.string.sendingOrder));
            ArrayList<StockOrderItem> list = new ArrayList<>();
            // One buy item is built from the entered amount, stockEntity fields and the trade
            // code, assigned as written below; the reply arrives in onBatchResult or
            // onBatchFailed.
            StockOrderItem item = new StockOrderItem();
            item.amount = amountEdit.getText().toString();
            item.bsType = StandardOrderType.BUY;
            item.bpv = stockEntity.market;
            item.funcParams = tradeEntity.comUrl;
            item.price = stockEntity.listingDate;
            item.stockCode = stockEntity.sectorCode;
            item.secuid = secId;
            list.add(item);
            orderSubmitter.submitBatchOrder(list, tradeEntity);
        }
    }

    @Override
    public final void onCancel(int whichButton) {
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
    }

    @Override
    public final void onBatchFailed(String error) {
        dialogHelper.dismissProgress();
        // Flag 3 marks a failure message, which onOkClicked ignores, so the page stays open.
        dialogHelper.showMessage(null, error, this, 3);
    }

    @Override
    public final void onBatchResult(int successCount, int failedCount, HashMap<String, StockDetail> list) {
        if (getContext() == null) return;
        dialogHelper.dismissProgress();
        // Results are keyed by sectorCode; with no entry the progress is dismissed and nothing
        // else is shown.
        StockDetail orderStatus = list.get(stockEntity.sectorCode);
        if (orderStatus == null) return;
        StringBuilder builder = new StringBuilder();
        if (orderStatus.enabled) {
            // Success shows orderStatus.market after the label, with flag 2 so that OK notifies
            // the host.
            builder.append("委托已提交，合同号：").append(orderStatus.market);
            dialogHelper.showMessage(null, builder.toString(), this, 2);
        } else {
            builder.append("委托失败").append("\n").append(orderStatus.errorInfo);
            dialogHelper.showMessage(null, builder.toString(), this, 3);
        }
    }

    @Override
    public final void onOkClicked(int flag) {
        // Only the success message (flag 2) ends the flow through onOrderConfirmed; failure
        // messages (flag 3) just close.
        if (flag == 2) {
            listener.onOrderConfirmed();
        }
    }
}
