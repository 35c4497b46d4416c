/*
 * Handles buying a fund product, either as an immediate order or as a pre-booked appointment,
 * chosen by the buyType argument. onCreate reads the product from the arguments. Each resume or
 * account change calls MaxBuyQuery; its result fills fundInfo, secuId and the screen, and enables
 * the order button once the amount is positive. The order button opens a confirmation list with
 * reqCode 2; onConfirm builds the request string and sends it through AppointmentSubmitQuery. A
 * success toast with reqCode 3 leads to onOkClicked, which clears the amount and queries again.
 * fundInfo is shared state: null until a load succeeds, and reset on failure.
 */
package cn.com.ralvilix.trade.jzl;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.query.AppointmentSubmitQuery;
import cn.com.ralvilix.model.trade.query.MaxBuyInfo;
import cn.com.ralvilix.model.trade.query.MaxBuyQuery;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.InfoTextView;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public class JzlBuyFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, AppointmentSubmitQuery.SubmitCallback,
        MaxBuyQuery.MaxBuyCallback, FundAccountSelectLayout.OnAccountSelectListener {

    /**
     * The host receives the product name and last rate twice: first from the arguments in
     * onCreate, then from server data in onMaxBuyLoaded.
     */
    public interface OnBuyInfoListener {
        void onProductInfo(String name, KeyValue lastRate);
    }

    private String stkCode;
    private String stkName;
    private String prodCode;
    private KeyValue lastRate;
    private String secuId;

    private String netAddr;
    private Account selectedAccount;

    private SoftKeyboardManager softKeyboard;

    private String buyType;
    private MaxBuyQuery orderChecker;
    private AppointmentSubmitQuery orderSubmitter;
    private InteractivePageHost dialogHelper;
    private OnBuyInfoListener listener;

    /**
     * Makes the server tip toast in onMaxBuyLoaded appear only on the first successful load for
     * this fragment instance.
     */
    private boolean isFirstSuccessFetch = true;

    /**
     * Non-null only after a successful max-buy load. It gates the order button, and the confirm
     * dialog and onConfirm read it without a null check.
     */
    private MaxBuyInfo fundInfo;

    private TextView flexibleLabelView;
    private TextView flexibleValueView;
    private TextView availableView;
    private InfoTextView limitTipView;
    private PlusMinusEdit orderAmountEdit;
    private TextView fundAvlView;
    private TextView maxAmountView;

    private ViewGroup autoFlagRootView;
    private ToggleButton autoBuyToggle;

    private InfoTextView errorTipView;
    private Button orderButton;
    private FundAccountSelectLayout accountLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnBuyInfoListener; otherwise attaching throws at once.
            listener = (OnBuyInfoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement JzlBuyFragment.FraListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, every product field stays null and is sent to the queries as null.
        if (bundle != null) {
            stkCode = bundle.getString("stkcode");
            netAddr = bundle.getString("netaddr");
            stkName = bundle.getString("stkname");
            prodCode = bundle.getString("prodcode");
            lastRate = bundle.getParcelable("lastRate");
            buyType = bundle.getString("buyType");
        }
        orderChecker = new MaxBuyQuery(this);
        orderSubmitter = new AppointmentSubmitQuery(this);
        dialogHelper = Interactives.forFragment(this);
        softKeyboard = new SoftKeyboardManager(getActivity());
        // This call is safe here because Android runs onAttach, which sets listener, before
        // onCreate.
        listener.onProductInfo(stkName, lastRate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jzl_buy_fragment, container, false);

        flexibleLabelView = view.findViewById(R.id.flexibleLbl);
        flexibleValueView = view.findViewById(R.id.flexibleValue);
        availableView = view.findViewById(R.id.availableTv);
        limitTipView = view.findViewById(R.id.limitTip);
        orderAmountEdit = view.findViewById(R.id.orderAmount);
        // Every edit of the amount re-evaluates whether the order button is enabled.
        orderAmountEdit.getInputEdit().addTextChangedListener(amountWatcher);
        fundAvlView = view.findViewById(R.id.fundAvlTv);
        maxAmountView = view.findViewById(R.id.maxAmountTv);
        autoFlagRootView = view.findViewById(R.id.autoFlagRootView);
        autoBuyToggle = view.findViewById(R.id.autoBuy_tb);
        errorTipView = view.findViewById(R.id.errorTip);

        orderButton = view.findViewById(R.id.orderBtn);
        orderButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                AccountInfo pageInfo = AccountManager.getPage(loginType);
                // If no account page exists for this login, the tap does nothing.
                if (pageInfo == null) {
                    return;
                }
                Context context = JzlBuyFragment.this.getContext();
                // The items and values lists are parallel: entry i of items titles entry i of
                // values. There are six base rows, one extra row when the product allows auto-buy,
                // and one more when a fund account is known, so up to eight rows in all.
                List<String> items = new ArrayList<>();
                items.add(context.getString(R.string.stockHolder));
                items.add(context.getString(R.string.ttlProductName));
                items.add(fundInfo.lastRate.desc);
                items.add(context.getString(R.string.deadline));
                // The deadline title pairs with ghDays plus a day suffix, and remainDays.desc
                // pairs with remainDays.value, so the order of these adds must match the order of
                // the value adds.
                items.add(fundInfo.remainDays.desc);
                items.add(context.getString(R.string.ttlOrderAmount));

                List<String> values = new ArrayList<>();
                values.add(secuId);
                values.add(fundInfo.pdctName);
                values.add(fundInfo.lastRate.value);
                values.add(fundInfo.ghDays+"天");
                values.add(fundInfo.remainDays.value);
                values.add(orderAmountEdit.getText().toString());
                if (fundInfo.isAutoBuy()) {
                    items.add(context.getString(R.string.ttlIsAutoBuy));
                    values.add(autoBuyToggle.isChecked() ? "是" : "否");
                }

                // An account picked explicitly wins. Otherwise the page's default fund is used,
                // but only when hasAvailableFund() is true; if neither applies, the row is
                // omitted.
                Account fundAccount = selectedAccount != null ? selectedAccount
                        : (pageInfo.hasAvailableFund() ? pageInfo.defaultFund : null);
                if (fundAccount != null) {
                    items.add(getString(R.string.buyFundAccount));
                    values.add(TradeTextUtils.formatDisplayName(fundAccount));
                }

                String[] titles = new String[items.size()];
                String[] contents = new String[values.size()];
                items.toArray(titles);
                values.toArray(contents);
                // The submit label joins the confirm string with the current button text, so it
                // follows whichever button label onMaxBuyLoaded set.
                String submit = context.getString(R.string.confirm) + orderButton.getText().toString();
                // Request code 2 identifies this dialog; onConfirm acts only on that code.
                dialogHelper.showListDialog("金自来"+orderButton.getText().toString()+context.getString(R.string.confirm), titles, contents, submit, 2);
            }
        });

        accountLayout = view.findViewById(R.id.accountLayout);
        AccountInfo page = AccountManager.getPage(loginType);
        accountLayout.bindAccount(page, getString(R.string.buyFundAccount), this);


        // Attaches the custom soft keyboard in MODE_6 to the amount field; softKeyboard.destroy in
        // onDestroy is its counterpart.
        softKeyboard.attach(getActivity(), orderAmountEdit.getInputEdit(), KeyboardMode.MODE_6, null, null, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When trading is disabled, resuming leaves the screen as it was, with no query and no
        // button update.
        if (!isTradeEnabled())
            return;

        refreshAvailable();

        updateButtonState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    private void refreshAvailable() {
        String accountId = getAccountId();
        // A true result from queryMaxBuy shows a toast-code dialog, which onMaxBuyLoaded,
        // onNetError or onFailure later dismiss.
        if (orderChecker.queryMaxBuy(accountId, stkCode, prodCode, buyType))
            dialogHelper.showToastCode(null, 0);
    }

    @Override
    public final void onMaxBuyLoaded(MaxBuyInfo info, String title, String tip) {
        // Storing info here is what allows updateButtonState to enable ordering.
        fundInfo = info;
        listener.onProductInfo(info.pdctName,info.lastRate);

        dialogHelper.dismissDialogs();
        errorTipView.setVisibility(View.GONE);

        flexibleLabelView.setText(info.remainDays.desc);
        flexibleValueView.setText(info.remainDays.value);

        availableView.setText(info.bondAvlAmt);

        orderAmountEdit.getInputEdit().setHint(info.buyUnitDesc);
        orderAmountEdit.getInputEdit().setHintTextColor(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_secondary));

        // Plus and minus buttons step by the product's buy unit, and precision 0 keeps amounts
        // whole.
        orderAmountEdit.setStepSize(info.buyUnit);
        orderAmountEdit.setPrecision(0);


        fundAvlView.setText("可用资金 "+info.fundAvl);
        maxAmountView.setText("最大可买 "+info.maxStkQty);


        // isBuy equal to "1" labels the button as an appointment purchase; any other value,
        // including null, gives the plain buy label.
        boolean isBuy = info.isBuy != null && info.isBuy.equals("1");

        if (isBuy) {
            orderButton.setText("预约买入");
        } else {
            orderButton.setText("买入");
        }

        secuId = info.secuId;
        // When the server gives no secuId, it falls back to the stock holder for the product's
        // market on the current page, or to "" if there is none.
        if (secuId == null || secuId.length() == 0) {
            AccountInfo pageInfo = AccountManager.getPage(loginType);
            StockHolder stockHolder = pageInfo != null ? pageInfo.findSecurity(info.market) : null;
            secuId = stockHolder != null ? stockHolder.secuid : "";
        }


        // The auto-buy row appears only for auto-buy products, and it starts checked in that case.
        autoFlagRootView.setVisibility(info.isAutoBuy() ? View.VISIBLE : View.GONE);
        autoBuyToggle.setChecked(info.isAutoBuy());

        Notice avaTip = TipCache.getTip(TipType.JZL_AVAILABLE_TIP);
        limitTipView.setText(avaTip != null ? avaTip.content : null);

        // The tip is shown only when both it and the first-fetch flag are set; the flag is cleared
        // only after the toast is actually shown.
        if (null != tip && tip.length() > 0 && isFirstSuccessFetch) {
            dialogHelper.showToastWithTitle(title, tip, 0);
            isFirstSuccessFetch = false;
        }
    }



    @Override
    public final void onNetError(ErrorKind e) {
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(e);
        // Clearing fundInfo and secuId disables the order button, and the labels go back to their
        // bare captions with no figures.
        fundInfo = null;
        secuId = null;
        updateButtonState();
        fundAvlView.setText("可用资金");
        maxAmountView.setText("最大可买");
    }

    @Override
    public final void onFailure(String reason) {
        dialogHelper.dismissDialogs();
        // Unlike a network error, a server rejection is shown inline in errorTipView rather than
        // as a dialog.
        errorTipView.setText(reason);
        errorTipView.setVisibility(View.VISIBLE);
        fundInfo = null;
        secuId = null;
        updateButtonState();
        fundAvlView.setText("可用资金");
        maxAmountView.setText("最大可买");
    }

    /**
     * Only afterTextChanged matters: once the edit is applied, it recomputes the button state.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    };

    private void updateButtonState() {
        String amount = orderAmountEdit.getText().toString();
        // The button is enabled only with loaded product data and an amount that
        // InputValidator.isPositiveFloat accepts. For example, "100" after a load enables it,
        // while an empty field keeps it disabled.
        orderButton.setEnabled(fundInfo != null && InputValidator.isPositiveFloat(amount));
    }

    @Override
    public final void onNetError12(ErrorKind e) {
        // Unlike onNetError, this handler leaves fundInfo and the displayed figures as they are.
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(e);
    }

    @Override
    public final void onFailure3(String reason) {
        // onConfirm also calls this method directly, through querier.listener, when the login
        // check fails.
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, reason, 0);
    }

    @Override
    public final void onSuccess(String orderId) {
        dialogHelper.dismissDialogs();
        // Request code 3 on this toast is the code onOkClicked handles to reset the form.
        dialogHelper.showToastWithTitle(null, "委托已提交，序号"+orderId, 3);
    }

    @Override
    public final void onSelected(Account account) {
        // Switching the fund account re-queries the maximum buy for the new account.
        this.selectedAccount = account;
        refreshAvailable();
    }

    /**
     * Builds the account URL for the selected fund account, or uses the page's common URL when
     * none has been chosen.
     */
    private String getAccountId() {
        AccountInfo page = AccountManager.getPage(loginType);
        if (selectedAccount != null) {
            return page.buildFundUrl(selectedAccount);
        } else {
            return page.comUrl;
        }
    }

    @Override
    public final void onConfirm(int reqCode) {
        if (reqCode == 2) {
            // autoFlag is 1 only when the product supports auto-buy and the toggle is checked;
            // otherwise it is 0.
            int autoFlag = fundInfo.isAutoBuy() && autoBuyToggle.isChecked() ? 1 : 0;

            // These values are copied into locals before the request string is built. stkCode and
            // prodCode come from fundInfo, not from the arguments.
            AppointmentSubmitQuery querier = orderSubmitter;
            String accountId = getAccountId();
            String stkCode = fundInfo.pdctCode;
            String prodCode = fundInfo.prodCode;
            String orderQty = orderAmountEdit.getText().toString();
            String secuId = this.secuId;
            String market = fundInfo.market;
            String buyType = this.buyType;
            String endDate = fundInfo.endDate;
            String beginDate = fundInfo.beginDate;
            String netAddr = this.netAddr;

            boolean ok;
            String loginError = LoginUtil.checkLoginInfo(accountId);
            // A null or empty result from checkLoginInfo means the login is usable; any other text
            // is reported as a failure and nothing is sent.
            if (loginError == null || loginError.length() <= 0) {
                ok = true;
            } else {
                ok = false;
                if (querier.listener != null) {
                    querier.listener.onFailure3(loginError);
                }
            }

            if (ok) {
                String url;
                // buyType "1" places a pre-booked (appointment) purchase
                if (buyType != null && buyType.equals("1")) {
                    // The appointment order uses sub-function 1722 and sends matchqty,
                    // prebooktype=1 and execdate (taken from beginDate). The end date is added
                    // only when autoFlag is 1.
                    url = "tc_mfuncno=1400&tc_sfuncno=1722&" + LoginUtil.appendNetAddr(accountId, netAddr);
                    url += "&prebooktype=1";
                    url += "&stkcode=" + stkCode;
                    url += "&matchqty=" + orderQty;
                    url += "&secuid=" + secuId;
                    url += "&market=" + market;
                    url += "&autoflag=" + autoFlag;
                    url += "&prodcode="+prodCode;
                    url += "&execdate="+beginDate;
                    if (autoFlag != 0) {
                        url += "&enddate="+endDate;
                    }
                    // ordertime is SystemClock.elapsedRealtime(), milliseconds since boot, so its
                    // value differs on each submission.
                    url += "&ordertime="+String.valueOf(SystemClock.elapsedRealtime());
                    EnoRequests.requestUncached(querier.requestHelper.withSequence("jzlBuy"), url, querier);
                } else {
                    // The immediate order uses sub-function 1703 and sends qty instead of
                    // matchqty, with no execdate or prebooktype; enddate is again sent only for
                    // auto-buy.
                    url = "tc_mfuncno=1400&tc_sfuncno=1703&" + LoginUtil.appendNetAddr(accountId, netAddr);
                    url += "&stkcode=" + stkCode;
                    url += "&qty=" + orderQty;
                    url += "&secuid=" + secuId;
                    url += "&market=" + market;
                    url += "&autoflag=" + autoFlag;
                    if (autoFlag != 0) {
                        url += "&enddate="+endDate;
                    }
                    url += "&prodcode="+prodCode;
                    url += "&ordertime="+String.valueOf(SystemClock.elapsedRealtime());
                    EnoRequests.requestUncached(querier.requestHelper.withSequence("jzlBuy"), url, querier);
                }
            }

            // The waiting indicator is shown only when a request was actually sent.
            if (ok) {
                dialogHelper.showToastCode(null, 0);
            }
        }
    }

    @Override
    public final void onOkClicked(int reqCode) {
        // Only the success toast's code 3 resets the amount and refreshes the available figures.
        if (reqCode == 3) {
            orderAmountEdit.getInputEdit().setText(null);
            refreshAvailable();
        }
    }

    @Override
    public final void onCancel(int reqCode) {
    }
}
