/*
 * Abstract base of an open-fund order page. The user types or picks a six-character fund code, the
 * page asks an OpenFundPresenter for that fund, and onFundDetail fills in the name, net value and
 * tips. The order button is enabled only while the code has six characters and the amount is above
 * zero. Pressing it runs applyFund and then submitOrder, which either hands the order to the
 * host's OrderSubmitter for a check (answered in onResult) or calls the subclass's placeOrder
 * directly. onConfirm with 1 sends the request through the presenter's trade model, and the
 * outcome returns through onSerialNo, onFailure or onOrderResult; when the arguments carry a
 * tracking map, each step also reports a JSON event built from it.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.fund2.FundBrief;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundOrderRequest;
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import cn.com.ralvilix.model.trade.fund2.OpenFundInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开放式基金交易页基类
 */
public abstract class OpenFundOrderFragment extends BasePageFragment implements View.OnFocusChangeListener, ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, SelectionListener, SelectCallback, CodeSelectCallback, OpenFundView, ResultCallback {
    protected Button orderButton;
    protected PlusMinusEdit amountEdit;
    protected EditText fundCodeEdit;
    protected TextView navView, linkView;
    protected TextView tipsView;
    /**
     * fundCode holds the raw code the user is working on; fundName and bizCode come from the last
     * fund detail and are cleared by resetState.
     */
    protected String fundCode, fundName, bizCode;
    /**
     * productCode is an optional code from the arguments that is used only on the first resume;
     * netAddress is passed with every order submission.
     */
    private String productCode, netAddress;
    protected FundDetail fundInfo;
    protected SoftKeyboardManager keyboard;
    protected QueryCallback linkListener;
    private OrderSubmitter riskCheckListener;
    /**
     * Gates the code watcher, so that text the fragment writes itself (the restored code or the
     * "name code" label) does not start a new query.
     */
    private boolean fundCodeWatching;
    protected LegacyInteractiveView dialogHelper;
    protected OpenFundPresenter orderPresenter;
    /**
     * Token from a check result accepted in onResult, sent with the order in onConfirm; resetState
     * clears it.
     */
    private String verifyToken;
    /**
     * Tracking parameters from the arguments; putFundInfo writes fund fields into this map in
     * place, and queryFund drops the map after the first fund, so only that fund is reported.
     */
    private HashMap uacParams;
    /**
     * Stays true until the first sent query that keeps the tracking map.
     */
    private boolean firstLoad = true;
    /**
     * Set from the fund detail; while false, submitOrder skips the host check and calls placeOrder
     * at once.
     */
    protected boolean canPurchase = false;
    protected FundActionCallback gotoResultListener;

    //子类实现的的abstract方法
    protected abstract int getLayoutId();

    public abstract void updateViews();

    public abstract void placeOrder();

    public abstract FundOrderRequest getOrderParam();

    protected abstract void initViews(View rootView);

    protected abstract String getTradeAccount();

    protected abstract void openLinkPage();

    //各个子类实现的抽象方法
    protected abstract FundResponseHandler createTradeModel();

    @Override
    public void onAttach(Context context) {
        // The host activity must implement all three callback interfaces; a failed cast is
        // rethrown with a message naming them, so the fragment fails at attach rather than on
        // first use.
        super.onAttach(context);
        try {
            this.linkListener = (QueryCallback) context;
            this.riskCheckListener = (OrderSubmitter) context;
            this.gotoResultListener = (FundActionCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OpenFundLinkListener, OpenFundRiskSuitablyCheckListener, IGotoFundResultListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loginType is inherited from the base page and is also the key for the account lookups
        // further down.
        orderPresenter = new OpenFundPresenter(this, createTradeModel(), loginType);
        dialogHelper = new DefaultInteractiveView();

        // Arguments are optional; without them there is no initial code, no network address and no
        // tracking map.
        Bundle bundle = getArguments();
        if (null != bundle) {
            productCode = bundle.getString("prdcode");
            netAddress = bundle.getString("netaddr");
            uacParams = (HashMap) bundle.getSerializable("purchaseUacParam");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an account page for this login type, resume does nothing: the button is not
        // refreshed and no initial query is made.
        if (!AccountManager.hasPage(loginType)) {
            return;
        }

        //刷新委托按钮是否可用
        updateOrderButton();

        //如果有prdcode，立马查询
        if (productCode != null && productCode.length() == 6) {
            // The argument code is consumed on first use and set to null, so later resumes do not
            // query it again; codes other than six characters are ignored.
            fundCode = productCode;
            productCode = null;
            queryFund(fundCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(getLayoutId(), container, false);

        fundCodeEdit = rootView.findViewById(R.id.fundCode);
        fundCodeEdit.addTextChangedListener(fundCodeWatcher);
        fundCodeEdit.setOnFocusChangeListener(this);

        amountEdit = rootView.findViewById(R.id.orderAmount);
        // The amount field may be missing from a layout, so its setup is guarded.
        if (null != amountEdit) {
            amountEdit.setPlusMinusVisible(false);
            amountEdit.getInputEdit().addTextChangedListener(amountWatcher);
        }
        navView = rootView.findViewById(R.id.navHintL);
        navView.setText(getString(R.string.openfund_fundNav));
        linkView = rootView.findViewById(R.id.linkBtn);
        linkView.setOnClickListener(clickListener);
        tipsView = rootView.findViewById(R.id.tips);
        tipsView.setVisibility(View.GONE);
        orderButton = rootView.findViewById(R.id.order);
        orderButton.setOnClickListener(clickListener);

        initViews(rootView);
        // When the view is recreated, the previous keyboard manager is destroyed before a new one
        // is attached to the new fields.
        if (null != keyboard) {
            keyboard.destroy();
        }
        initKeyboard();
        // updateViews runs after initViews so that the subclass's views exist when they are
        // refreshed.
        updateViews();
        return rootView;
    }

    /**
     * Attaches the soft keyboard to the code field and to the amount input, passing each the other
     * as its neighbouring field; subclasses may override this to attach different fields.
     */
    protected void initKeyboard() {
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), fundCodeEdit, KeyboardMode.MODE_4, null, amountEdit.getInputEdit(), true);
        keyboard.attach(getActivity(), amountEdit.getInputEdit(), KeyboardMode.MODE_2, fundCodeEdit, null, true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus the field shows the bare code with a six-character limit; on losing focus it
        // shows "name code", for example "Alpha 000001", with no limit.
        if (v == fundCodeEdit) {
            if (hasFocus) {
                if (fundCode != null) {
                    // Watching is off while the code is restored, so setText does not start a
                    // second query; it is switched on only after the filter is set.
                    fundCodeWatching = false;
                    fundCodeEdit.setText(fundCode);
                }
                fundCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                fundCodeWatching = true;
            } else {
                // Watching goes off before the label is written; otherwise the watcher would store
                // "name code" as fundCode and query it.
                fundCodeWatching = false;
                fundCodeEdit.setFilters(new InputFilter[]{});
                if (fundCode != null && fundName != null) {
                    fundCodeEdit.setText(fundName + " " + fundCode);
                }
            }
        }
    }

    @Override
    public void onCodeSelected(OpenFundInfo fundInfo) {
        // Focus is taken first so that onFocusChange turns watching on; the setText that follows
        // then reaches the watcher and starts the query.
        fundCodeEdit.requestFocus();
        fundCodeEdit.setText(fundInfo.ofCode);
    }

    @Override
    public final void onSelected(FundBrief brief) {
        // Same path as onCodeSelected: the focus change enables the watcher, and setting the code
        // triggers queryFund.
        fundCodeEdit.requestFocus();
        fundCodeEdit.setText(brief.ofCode);
    }

    protected void updateOrderButton() {
        boolean validAmount = hasValidAmount();
        // Example: code "000001" with amount "100" enables the button; an empty or unparsable
        // amount parses to 0 and disables it, and so does a five-character code.
        boolean enabled = fundCode != null && fundCode.length() == 6 && validAmount;
        orderButton.setEnabled(enabled);
    }

    protected boolean hasValidAmount() {
        // Text that does not parse counts as 0, so it is never a valid amount.
        return NumberParser.parseOrDefault(amountEdit.getText().toString(), 0.0f).floatValue() > 0.0f;
    }

    @Override
    public void onFundDetail(FundDetail fund) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity();
        dialogHelper.dismissProgress();
        fundInfo = fund;
        fundName = fund.ofName;
        // taCode from the detail becomes bizCode, which submitOrder passes to the host and
        // onResult uses to match the check result.
        bizCode = fund.taCode;
        // While the field has focus it keeps the bare code; the label is applied later, when focus
        // is lost.
        if (!fundCodeEdit.hasFocus() && fundCode != null && fundName != null) {
            fundCodeEdit.setText(fundName + " " + fundCode);
        }

        if (fund != null && !TextUtils.isEmpty(fund.nav)) {
            navView.setText(getString(R.string.openfund_fundNav) + " " + fund.nav);
        }

        TextViewUtils.setTextOrHide(tipsView, fund.tips);
        if (amountEdit != null) {
            // Focus moves to the amount so the user can type it next.
            amountEdit.requestFocus();
        }

        // Decides in submitOrder whether the host check is used.
        canPurchase = fund.isCheckSdx();
    }

    @Override
    public void onError(String error) {
        // Clears the progress dialog, shows the message and restores the bare net value label;
        // fundCode is kept so the user can correct it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity();
        dialogHelper.dismissProgress();
        dialogHelper.toastMsg(getContext(), error);
        navView.setText(getString(R.string.openfund_fundNav));
        updateViews();
    }

    @Override
    public final void onQueryResult(ErrorKind errorKind) {
        // Same handling as onError, but for a network error kind.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity();
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);

        navView.setText(getString(R.string.openfund_fundNav));
        updateViews();
    }

    @Override
    public final void onResult(String errorCode, String errorMessage, boolean isValid, String token) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        final String fundCode = getFundCode();
        // The result is accepted only when errorCode equals the current fund code and errorMessage
        // equals bizCode, so an answer for a fund the user has since replaced is ignored; an
        // invalid result does nothing.
        if (errorCode != null && errorCode.equals(fundCode) && errorMessage != null && errorMessage.equals(bizCode)) {
            if (isValid) {
                verifyToken = token;
                placeOrder();
            }
        }
    }

    protected void applyFund() {
        // The keyboard manager handles a back press before the order is submitted.
        if (null != keyboard) {
            keyboard.handleBackPressed();
        }

        if (null != uacParams) {
            // Fund fields are written into the tracking map itself, so they remain in it for later
            // events.
            putFundInfo(uacParams);

            JSONObject json = new JSONObject(uacParams);
            try {
                json.put("purchaseAmount", amountEdit.getText().toString());
                json.put("purchaseAmount_Num", Double.parseDouble(amountEdit.getText().toString()));

                if (null != fundInfo) {
                    json.put("riskLevel", fundInfo.riskLevel);
                    json.put("chargeWay", fundInfo.chargeWay);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UacReportKt.reportEventJson("openFund_ApplyFund", json);
        }
        // submitOrder runs whether or not tracking is set.
        submitOrder();
    }

    protected final void submitOrder() {
        String tradeAccount = getTradeAccount();
        // The host check is used only when canPurchase is set, a non-empty trade account exists
        // and the presenter is present; otherwise placeOrder is called directly.
        if (canPurchase && null != tradeAccount && tradeAccount.length() > 0 && orderPresenter != null) {
            AccountInfo info = AccountManager.findPage(loginType);
            if (null != uacParams) {
                putFundInfo(uacParams);

                if (null != fundInfo) {
                    // Here riskLevel is stored in the tracking map itself, whereas applyFund puts
                    // it only into the JSON copy.
                    uacParams.put("riskLevel", fundInfo.riskLevel);
                }
                JSONObject json = new JSONObject(uacParams);
                try {
                    json.put("purchaseAmount", amountEdit.getText().toString());
                    json.put("purchaseAmount_Num", Double.parseDouble(amountEdit.getText().toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This fragment is passed as the ResultCallback, so the check answer comes back to
                // onResult.
                riskCheckListener.submitOpenFund(info, tradeAccount, getFundCode(), bizCode, this, json);
            } else {
                riskCheckListener.submitOpenFund(info, tradeAccount, getFundCode(), bizCode, this, null);
            }
        } else {
            placeOrder();
        }
    }

    protected String getFundCode() {
        return fundCode;
    }

    @Override
    public final void onConfirm(int which) {
        // Only which == 1 sends the order; any other value does nothing.
        if (which == 1) {
            FundOrderRequest request = getOrderParam();
            AccountInfo info = AccountManager.getPage(orderPresenter.loginType);
            boolean sendSuccess = false;
            if (info != null) {
                // 下单前检查账户是否被拒绝委托
                String rejectMessage = LoginUtil.checkLoginInfo(orderPresenter.getAccountParam());
                // A non-empty reject message goes to the presenter's resultListener as a failure,
                // and nothing is sent.
                if (rejectMessage != null && rejectMessage.length() > 0) {
                    orderPresenter.resultListener.onFailure(rejectMessage);
                } else {
                    // Sent with the token stored by onResult, which stays null when no check
                    // result was accepted, and with the network address from the arguments.
                    orderPresenter.tradeModel.submitOrder(orderPresenter.getAccountParam(), verifyToken, request, netAddress);
                    sendSuccess = true;
                }
            }
            if (sendSuccess) {
                // The progress dialog and the confirm event follow only a sent order; the dialog
                // gets request code 4, the same code on which onSelected(int) clears input.
                dialogHelper.showProgressWithCode(this, getString(R.string.sendingOrder), 4);
                if (null != uacParams) {
                    putFundInfo(uacParams);
                    JSONObject json = new JSONObject(uacParams);
                    try {
                        json.put("entrustAmount", amountEdit.getText().toString());
                        json.put("entrustAmount_Num", Double.parseDouble(amountEdit.getText().toString()));
                        json.put("entrustType", "申购");
                        if (null != fundInfo) {
                            json.put("riskLevel", fundInfo.riskLevel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UacReportKt.reportEventJson("openFund_ConfirmPurchase", json);
                }
            }
        }
    }

    @Override
    public void onOkClicked(int requestCode) {
        // Only request code 2 clears the input; onFailure shows its message with code 0, which
        // does not match.
        if (requestCode == 2) {
            clearInput();
        }
    }

    @Override
    public final void onSelected(int requestCode) {
        if (requestCode == 4) {
            clearInput();
        }
    }

    protected void clearInput() {
        // fundCode is cleared before resetState. If the field has focus, setText(null) also
        // reaches the watcher, which sets fundCode to "" and calls queryFund; that resets again
        // but sends nothing, because the code is not six characters.
        fundCode = null;
        resetState();
        fundCodeEdit.setText(null);
        fundCodeEdit.requestFocus();
        keyboard.handleBackPressed();
    }

    /**
     * Clears everything taken from the last fund, plus the amount, but keeps fundCode; queryFund
     * calls it before every query.
     */
    public void resetState() {
        fundName = null;
        bizCode = null;
        canPurchase = false;
        verifyToken = null;
        fundInfo = null;
        clearAmount();
        navView.setText(getString(R.string.openfund_fundNav));
        tipsView.setVisibility(View.GONE);
        updateViews();
    }

    protected void clearAmount() {
        if (amountEdit != null) {
            amountEdit.clear();
        }
    }

    @Override
    public final void onCancel(int requestCode) {
    }

    @Override
    public final void onFailure(String errInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity();
        // Shows the server message with request code 0 and reports a failure event that uses the
        // message as its reason.
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, errInfo, this, 0);
        recordPurchaseFailure(errInfo);
    }

    @Override
    public final void onOrderResult(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getContext();
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
        recordPurchaseFailure(errorKind.toString());
        // Only NO_RESPONSE clears the form; other network errors leave the code and amount in
        // place for a retry.
        if (errorKind == ErrorKind.NO_RESPONSE) {
            clearInput();
        }
    }

    @Override
    public void onSerialNo(final String serialNo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getContext();
        dialogHelper.dismissProgress();
        // Reports the success event; the amount is parsed with a default of 0.0, so bad text does
        // not throw.
        if (null != uacParams) {
            putFundInfo(uacParams);
            JSONObject json = new JSONObject(uacParams);
            try {
                json.put("entrustAmount", amountEdit.getText().toString());
                json.put("entrustAmount_Num", NumberParser.parseOrDefault(amountEdit.getText().toString(), 0.0));
                json.put("purchaseResult", "成功");
                if (null != fundInfo) {
                    json.put("riskLevel", fundInfo.riskLevel);
                    json.put("chargeWay", fundInfo.chargeWay);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UacReportKt.reportEventJson("openFund_PurchaseResult", json);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboard.destroy();
    }

    private TextWatcher fundCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit made while watching stores the text as fundCode and queries it; shorter
            // codes only reset the state.
            if (fundCodeWatching) {
                fundCode = fundCodeEdit.getText().toString();
                queryFund(fundCode);
            }
        }
    };

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Amount edits only re-evaluate the order button.
            updateOrderButton();
        }
    };

    public final void queryFund(final String fundCode) {
        // State is reset even when the code is invalid, so partial input clears the previous
        // fund's details.
        resetState();

        // The && short-circuits, so the presenter is asked only for six-character codes; a query
        // counts as sent only when submit also returns true.
        boolean success = (null != fundCode && fundCode.length() == 6) && orderPresenter.submit(fundCode);
        if (success) {
            // When a query is sent, every dialog fragment in this fragment manager is dismissed
            // before the progress dialog is shown.
            List<Fragment> fragments = getFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
            }

            updateOrderButton();
            dialogHelper.showProgressDialog(getActivity(), null);
            // Example: the first sent query with a tracking map keeps it and clears firstLoad; the
            // next sent query sets the map to null, so later funds produce no events.
            if (null != uacParams && firstLoad) {
                firstLoad = false;
                return;
            }

            uacParams = null;
        }
    }

    /**
     * Clicks are throttled by the listener before they reach handleClick, which subclasses can
     * extend for other views.
     */
    protected ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            handleClick(v);
        }
    };

    protected void handleClick(View v) {
        if (v == linkView) {
            openLinkPage();
        } else if (v == orderButton) {
            applyFund();
        }
    }

    /**
     * Writes the code, the name and the full net value label text (prefix included) into the map;
     * a null map is ignored.
     */
    private void putFundInfo(final HashMap param) {
        if (param != null) {
            param.put("fundID", fundCode);
            param.put("fundName", fundName);
            param.put("fundNetValue", navView.getText().toString());
        }
    }

    /**
     * Reports a failure event with its reason; the amount is parsed with a default of 0.0.
     */
    private void recordPurchaseFailure(final String errMsg) {
        if (null != uacParams) {
            putFundInfo(uacParams);
            JSONObject json = new JSONObject(uacParams);
            try {
                json.put("entrustAmount", amountEdit.getText().toString());
                json.put("entrustAmount_Num", NumberParser.parseOrDefault(amountEdit.getText().toString(), 0.0));
                json.put("purchaseResult", "失败");
                json.put("failureReason", errMsg);
                if (null != fundInfo) {
                    json.put("riskLevel", fundInfo.riskLevel);
                    json.put("chargeWay", fundInfo.chargeWay);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UacReportKt.reportEventJson("openFund_PurchaseResult", json);
        }
    }
}
