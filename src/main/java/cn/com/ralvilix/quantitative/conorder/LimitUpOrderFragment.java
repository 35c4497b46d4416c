/*
 * Lets the user set up a condition order that sells a stock when its limit-up board opens. The
 * user types a six-digit code, and the fragment queries the stock's quote, sellable quantity and
 * trade unit to fill the price, change and amount fields. The add button is enabled only when the
 * code, the agreement checkbox, a price type and a positive amount are all set; ticking the box
 * first fetches a contract id through the agreement request. Confirming builds a query string from
 * the loaded fields and submits it, reporting a stat event on submit and on each result. The
 * loaded stock fields are shared state that resetFields clears before every lookup.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.conorder.request.ConditionCheckRequest;
import cn.com.ralvilix.quantitative.conorder.request.ConditionKeys;
import cn.com.ralvilix.quantitative.conorder.request.ConditionStockInfo;
import cn.com.ralvilix.quantitative.conorder.request.LimitUpQueryRequest;
import cn.com.ralvilix.quantitative.conorder.request.LimitUpStock;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.trade.widget.PositionSelector;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment itself is the listener for its widgets, dialogs and both request objects, so all
 * the callbacks below run here and share its fields.
 */
public class LimitUpOrderFragment extends GlobalBaseTradeFragment implements View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener,
        SelectionListener,
        ConditionConfirmDialog.ConditionConfirmListener,
        ConditionCheckRequest.ConditionCheckCallback,
        LimitUpQueryRequest.LimitUpQueryCallback,
        PositionSelector.OnPositionSelectListener {

    /**
     * The host activity must implement this; onAttach throws ClassCastException otherwise.
     */
    public interface LimitUpOrderListener {
        void onAccountReady();

        /**
         * Called with "tjd" and the limit-up agreement key when the agreement text is tapped.
         */
        void onConditionSelected(String type, String key);
    }

    private SoftKeyboardManager softKeyboard;
    private EditText stockCodeEdit;
    private TextView warnTipTv;
    private TextView latestPriceTv;
    private TextView changePercentTv;
    private TextView maxAmountTv;
    private Spinner orderTypeSp;
    private PlusMinusEdit orderAmountEdit;
    private Button addButton;
    public CheckBox acceptedCb;
    private InfoMsgViewStatic tipView;
    private TextView agreementTv;
    private PositionSelector positionSelector;
    private LimitUpOrderListener listener;
    /**
     * Comes first from the "stkcode" argument, then from the code field; any value that is not six
     * characters long blocks both the lookup and the add button.
     */
    private String stockCode;
    private String stockName;
    /**
     * secuId comes from the arguments and is passed to the lookup; stockSecuId is returned by the
     * lookup and is the one that gets submitted and shown.
     */
    private String secuId;
    private String stockSecuId;
    private String latestPrice;
    private String market;
    /**
     * Set by onContractId once the agreement check succeeds; while it is null, ticking the
     * checkbox requests it, and when it is non-empty it is sent as contid.
     */
    public String contractId;
    private LimitUpQueryRequest stockPresenter;
    private ConditionCheckRequest agreementPresenter;
    private InteractivePageHost dialogHelper;

    /**
     * Gates stockCodeWatcher so that text set by the code (such as "name code") does not start a
     * new lookup; it is true only while the code field has focus.
     */
    private boolean watchEnabled;
    private String pageId;

    /**
     * Holds the submitted order's fields from onConfirm until a result callback adds addResult
     * (and failureReason on failure) and reports it.
     */
    protected Map<String, String> statMap = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast once here, so every later listener call can assume an implementing
        // activity.
        try {
            listener = (LimitUpOrderListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LimitUpOrderListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockPresenter = new LimitUpQueryRequest(this);
        agreementPresenter = new ConditionCheckRequest(this);
        // Arguments must be set before onCreate; a six-character "stkcode" is looked up as soon as
        // the view is created.
        stockCode = getArguments().getString("stkcode");
        pageId = getArguments().getString("pageid");
        secuId = getArguments().getString("secuid");
        dialogHelper = Interactives.forFragment(this);
        softKeyboard = new SoftKeyboardManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.condition_limitup_order_fragment, container, false);
        stockCodeEdit = (EditText) view.findViewById(R.id.stkCodeTv);
        stockCodeEdit.addTextChangedListener(stockCodeWatcher);
        stockCodeEdit.setOnFocusChangeListener(this);
        latestPriceTv = (TextView) view.findViewById(R.id.zjcjTv);
        changePercentTv = (TextView) view.findViewById(R.id.zdfTv);
        maxAmountTv = (TextView) view.findViewById(R.id.maxAmountTv);
        warnTipTv = (TextView) view.findViewById(R.id.warnTip);
        orderTypeSp = (Spinner) view.findViewById(R.id.orderTypeSp);
        // Index 0 is only a prompt and keeps the order invalid; indexes 1 to 3 are sent as
        // ordertype, so "即时买一价" submits ordertype=2.
        String[] orderTypes = new String[]{"选择委托价格", "打开涨停板当日跌停价", "即时买一价", "即时买五价"};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(),
                R.layout.spinner_item,
                orderTypes);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        orderTypeSp.setAdapter(spinnerArrayAdapter);
        orderTypeSp.setSelection(0);
        orderTypeSp.setOnItemSelectedListener(this);
        orderAmountEdit = (PlusMinusEdit) view.findViewById(R.id.orderAmount);
        orderAmountEdit.setPlusMinusVisible(true);
        // Precision 0 keeps the amount to whole shares.
        orderAmountEdit.setPrecision(0);
        orderAmountEdit.getInputEdit().addTextChangedListener(amountWatcher);
        // The amount stays disabled until onLimitUpStock has loaded a stock, and it is disabled
        // again after a lookup error.
        orderAmountEdit.getInputEdit().setEnabled(false);
        addButton = (Button) view.findViewById(R.id.addBtn);
        addButton.setOnClickListener(clickListener);
        addButton.setEnabled(false);
        agreementTv = (TextView) view.findViewById(R.id.agreement);
        // OR-ing the flag adds an underline and keeps the paint flags already set.
        agreementTv.getPaint().setFlags(agreementTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        agreementTv.setOnClickListener(clickListener);
        acceptedCb = (CheckBox) view.findViewById(R.id.acceptedCb);
        acceptedCb.setOnCheckedChangeListener(this);
        positionSelector = (PositionSelector) view.findViewById(R.id.positionSelector);
        positionSelector.setOnPositionSelectListener(this);
        tipView = (InfoMsgViewStatic) view.findViewById(R.id.tip);
        tipView.setInfoKey("tjd_dkztb_wt");
        // Each field is attached with its own keyboard mode and is given the other field as its
        // neighbour, the code field first and the amount field second.
        softKeyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.MODE_5, null,
                                orderAmountEdit.getInputEdit(), true);
        softKeyboard.attach(getActivity(), orderAmountEdit.getInputEdit(), KeyboardMode.MODE_1,
                                stockCodeEdit, null, true);
        // Uses the code from the arguments; if it is not six characters long, this only resets the
        // fields.
        loadStockInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an account page for this login type, the banner is not shown and the host is not
        // told that the account is ready.
        if (!AccountManager.hasPage(loginType))
            return;
        FundAccountHelper.showFundAccount(getView(), loginType, getString(R.string.sell));
        if (listener != null) {
            listener.onAccountReady();
        }
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            if (v == addButton) {
                if (softKeyboard != null) {
                    softKeyboard.handleBackPressed();
                }
                // The fragment is both the host and the listener, so confirming lands in onConfirm
                // with actionId 1.
                ConditionConfirmDialog.showConditionConfirm(getString(R.string.condition_addConfirm),
                        LimitUpOrderFragment.this, getString(R.string.condition_confirmAdd),
                        getString(R.string.cancel), LimitUpOrderFragment.this);
            } else if (v.equals(agreementTv)) {
                LimitUpOrderFragment.this.listener.onConditionSelected("tjd", ConditionKeys.dkztbmcKey);
            }
        }
    };

    private TextWatcher stockCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (watchEnabled) {
                // While the field has focus, a six-character length filter is active, so the text
                // read here is the raw code.
                stockCode = stockCodeEdit.getText().toString();
                loadStockInfo();
            }
        }
    };

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cap the order amount at one million
            float value = ConditionTextFormatter.parseFloatOrZero(orderAmountEdit.getText().toString());
            // Setting the text fires this watcher again, but then 1000000 is not greater than the
            // cap, so the recursion stops after one step; for example, typing 1500000 becomes
            // 1000000.
            if (value > 1000000) {
                orderAmountEdit.setText("1000000");
            }
            refreshAddButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void refreshAddButton() {
        addButton.setEnabled(isOrderValid());
    }

    /**
     * The checks run in order, and the first one that fails returns false. With code "123456", the
     * box ticked, type 2 and amount "100", the result is true; an amount of "0" gives false, and a
     * non-numeric amount throws and also gives false.
     */
    private boolean isOrderValid() {
        if (stockCode == null || stockCode.length() != 6) {
            return false;
        }
        if (!acceptedCb.isChecked()) {
            return false;
        }
        if (orderTypeSp.getSelectedItemPosition() == 0) {
            return false;
        }
        try {
            if (Float.parseFloat(orderAmountEdit.getText().toString()) > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onCancel(int actionId) {
    }

    @Override
    public void onConfirm(int actionId) {
        // Only action 1 submits; other actions are ignored.
        if (actionId == 1) {
            AccountInfo accountInfo = AccountManager.getPage(LimitUpOrderFragment.this.loginType);
            ConditionStockInfo stockInfo = new ConditionStockInfo();
            // Some ConditionStockInfo fields are used as carriers: boardName holds the spinner
            // index, accountId the push id and priceTickSize the page id, which are sent as
            // ordertype, id and pageid.
            stockInfo.secuId = stockSecuId;
            stockInfo.market = market;
            stockInfo.stockCode = stockCode;
            stockInfo.stockName = stockName;
            stockInfo.tradeUnit = orderAmountEdit.getText().toString();
            stockInfo.boardName = orderTypeSp.getSelectedItemPosition() + "";
            stockInfo.accountId = PushStateManager.getPushId();
            stockInfo.priceTickSize = pageId;
            // Clearing first removes addResult and failureReason left over from the previous
            // submission.
            statMap.clear();
            statMap.put("bondID", stockCode);
            statMap.put("bondName", stockName);
            statMap.put("entrustPrice", orderTypeSp.getSelectedItem() + "");
            statMap.put("entrustNumbers", stockInfo.tradeUnit);
            statMap.put("conditionSheetType", "打开涨停板卖出");
            // The submit event is reported even when no account page exists and nothing is sent.
            UacReportKt.reportEvent("conditionSheet_SubmitConditionSheet", statMap);
            if (accountInfo != null) {
                // Build the order request parameters, skipping empty values
                String params = "tc_mfuncno=1400&tc_sfuncno=437&" + accountInfo.comUrl;
                // Each optional field adds its own key=value pair, for example "&stkcode=123456"
                // when the code is set.
                if (stockInfo.secuId != null && stockInfo.secuId.length() > 0) {
                    params = params + "&secuid=" + stockInfo.secuId;
                }
                if (stockInfo.market != null && stockInfo.market.length() > 0) {
                    params = params + "&market=" + stockInfo.market;
                }
                if (stockInfo.stockCode != null && stockInfo.stockCode.length() > 0) {
                    params = params + "&stkcode=" + stockInfo.stockCode;
                }
                if (stockInfo.stockName != null && stockInfo.stockName.length() > 0) {
                    params = params + "&stkname=" + stockInfo.stockName;
                }
                if (stockInfo.tradeUnit != null && stockInfo.tradeUnit.length() > 0) {
                    params = params + "&ordercount=" + stockInfo.tradeUnit;
                }
                if (stockInfo.boardName != null && stockInfo.boardName.length() > 0) {
                    params = params + "&ordertype=" + stockInfo.boardName;
                }
                if (stockInfo.accountId != null && stockInfo.accountId.length() > 0) {
                    params = params + "&id=" + stockInfo.accountId;
                }
                // Unlike the fields above, clientfrom and pageid are appended every time.
                params = params + "&clientfrom=12";
                params = params + "&pageid=" + stockInfo.priceTickSize;
                if (contractId != null && contractId.length() > 0) {
                    params = params + "&contid=" + contractId;
                }
                // stockPresenter, the same request object used for the stock lookup, receives the
                // response.
                EnoRequests.submit("limitup_order", params, stockPresenter);
                dialogHelper.showToastCode(getString(R.string.sendingOrder), 3);
            }
        }
    }

    private void loadStockInfo() {
        // Resetting before the length check clears stale data even for an incomplete code;
        // deleting one digit of "123456" empties the quote fields and returns.
        resetFields();
        if (stockCode == null || stockCode.length() != 6)
            return;
        AccountInfo accountInfo = AccountManager.getPage(LimitUpOrderFragment.this.loginType);
        if (accountInfo != null) {
            if (stockPresenter.queryLimitUp(accountInfo, stockCode, this.secuId)) {
                // This always disables the button, because resetFields has just put the spinner
                // back on its prompt.
                refreshAddButton();
                dialogHelper.showToastCode(null, 0);
            }
        }
    }

    @Override
    public void onLimitUpError(String message) {
        // Callbacks that arrive after the activity has gone or is finishing are dropped, so no
        // views or dialogs are touched.
        if(getActivity() == null || getActivity().isFinishing())
            return;
        // After a failed lookup, the amount cannot be edited until a later lookup succeeds.
        orderAmountEdit.getInputEdit().setEnabled(false);
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, message, 0);
    }

    @Override
    public void onLimitUpNetError(ErrorKind errorKind) {
        if(getActivity() == null || getActivity().isFinishing())
            return;
        orderAmountEdit.getInputEdit().setEnabled(false);
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(errorKind);
    }

    @Override
    public void onLimitUpStock(LimitUpStock limitUpStock) {
        if(getActivity() == null || getActivity().isFinishing())
            return;
        dialogHelper.dismissDialogs();

        stockName = limitUpStock.stockName;
        stockSecuId = limitUpStock.secuId;
        market = limitUpStock.market;
        latestPrice = limitUpStock.currentPrice;
        // The field's text is only replaced when it is not focused, so typing is never
        // overwritten; watchEnabled is false then, so the setText does not start another lookup.
        if (!stockCodeEdit.hasFocus()) {
            if (stockCode != null && stockName != null) {
                stockCodeEdit.setText(stockName + " " + stockCode);
            }
        }
        if (limitUpStock.changeRate != null && limitUpStock.changeRate.toString().length() > 0) {
            changePercentTv.setText(limitUpStock.changeRate + "%");
        }
        if (limitUpStock.currentPrice != null && limitUpStock.currentPrice.length() > 0) {
            latestPriceTv.setText(limitUpStock.currentPrice);
        }
        latestPriceTv.setText(limitUpStock.currentPrice);
        QuoteFormatter.setColorBySign(latestPriceTv, limitUpStock.currentPrice);
        QuoteFormatter.setColorBySign(changePercentTv, String.valueOf(limitUpStock.changeRate));
        if (limitUpStock.maxQty != null && limitUpStock.maxQty.length() > 0) {
            maxAmountTv.setText("最大可卖：" + limitUpStock.maxQty);
        }
        // The step is 0 when there is no unit and 1 when the unit does not parse; for example,
        // unit "100" gives 100 and "abc" gives 1.
        int amountStep = 0;
        String unit = limitUpStock.unit;
        if (unit != null && unit.length() > 0) {
            amountStep = 1;
            try {
                amountStep = Integer.parseInt(unit.trim());
            } catch (Exception e) {
            }
        }
        // The step field gets the raw unit string, while the position selector gets the parsed
        // integer.
        orderAmountEdit.setStepSize(unit);
        orderAmountEdit.getInputEdit().setEnabled(true);
        if (!TextUtils.isEmpty(limitUpStock.lowQty)) {
            orderAmountEdit.setMinValue(limitUpStock.lowQty);
        }
        // The selector is sized from the maximum sellable quantity in steps of amountStep.
        positionSelector.setAmountWith(limitUpStock.maxQty, amountStep, true);
        TextViewUtils.setTextOrHide(warnTipTv, limitUpStock.errorInfo);
        // Moves the input to the amount once the stock data is shown.
        orderAmountEdit.requestFocus();
    }

    /**
     * Handles a submission failed by the server: it shows the message and reports the failure with
     * that message as the reason.
     */
    @Override
    public void onQueryError(String message) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, message, 0);
        statMap.put("addResult", "失败");
        statMap.put("failureReason", message);
        UacReportKt.reportEvent("conditionSheet_ResultOfConditionSheet", statMap);
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(errorKind);
        // With no response at all, the code field is cleared and refocused so the user enters it
        // again.
        if (errorKind == ErrorKind.NO_RESPONSE) {
            clearStockCode();
        }
        statMap.put("addResult", "失败");
        statMap.put("failureReason", "网络错误");
        UacReportKt.reportEvent("conditionSheet_ResultOfConditionSheet", statMap);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        refreshAddButton();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Switches the code field between editing the raw code and showing "name code".
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == stockCodeEdit) {
            if (hasFocus) {
                if (stockCode != null) {
                    // Watching is turned off during this setText so that showing the raw code does
                    // not reload the stock.
                    watchEnabled = false;
                    stockCodeEdit.setText(stockCode);
                }
                stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                watchEnabled = true;
            } else {
                watchEnabled = false;
                // The filter is removed before setText, because TextView applies input filters to
                // setText and a six-character limit would cut "ABC 123456" short.
                stockCodeEdit.setFilters(new InputFilter[0]);
                if (stockCode != null && stockName != null) {
                    stockCodeEdit.setText(stockName + " " + stockCode);
                }
            }
        }
    }

    @Override
    public void onSelected(int selectableIndex) {
        // Only selection index 3 clears the entered stock.
        if (selectableIndex == 3) {
            clearStockCode();
        }
    }

    @Override
    public void onQueryTips(String tips) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The result event marks success and reuses the fields stored by onConfirm.
        statMap.put("addResult", "成功");
        UacReportKt.reportEvent("conditionSheet_ResultOfConditionSheet", statMap);
        dialogHelper.showToastWithTitle(null, tips, 2);
    }

    @Override
    public void bindLeftCell(int position, TextView cell) {
        // The labels match the positions of bindRightCell; the last one (sell account) is shown
        // only when getCount returns 8.
        String[] strings = new String[]{getString(R.string.stockHolder), getString(R.string.stockCode),
                getString(R.string.stockName), getString(R.string.condition_currentprice),
                getString(R.string.orderDirect), getString(R.string.orderPrice),
                getString(R.string.orderAmount),
                getString(R.string.sell) + "账户"
        };
        cell.setText(strings[position]);
    }

    @Override
    public int getCount() {
        // With an available fund, the count is 8 and includes the account row; otherwise it is 7
        // and that row is dropped.
        AccountInfo info = AccountManager.getPage(loginType);
        if (info.hasAvailableFund()) {
            return 8;
        } else {
            return 7;
        }
    }

    @Override
    public void bindRightCell(int position, TextView cell) {
        switch (position) {
            case 0:
                cell.setText(stockSecuId);
                break;
            case 1:
                cell.setText(stockCode);
                break;
            case 2:
                cell.setText(stockName);
                break;
            case 3:
                cell.setText(latestPrice);
                QuoteFormatter.setColorBySign(cell, latestPrice);
                break;
            case 4:
                cell.setText("卖出");
                cell.setTextColor(ThemeUtils.getThemeColor(cell.getContext(), R.attr.global_stock_color_zd_green));
                break;
            case 5:
                // The price row shows the selected spinner text, not a number.
                cell.setText(orderTypeSp.getSelectedItem() + "");
                cell.setTextColor(ThemeUtils.getThemeColor(cell.getContext(), R.attr.global_stock_color_zd_green));
                break;
            case 6:
                cell.setText(orderAmountEdit.getText().toString());
                cell.setTextColor(ThemeUtils.getThemeColor(cell.getContext(), R.attr.global_stock_color_zd_green));
                break;
            // Shows the default fund's display name only when an account page with a default fund
            // exists.
            case 7: {
                AccountInfo info = AccountManager.getPage(loginType);
                if (info != null) {
                    if (info.defaultFund != null) {
                        cell.setText(TradeTextUtils.formatDisplayName(info.defaultFund));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onOkClicked(int buttonId) {
        // Only button 2 clears the entered stock.
        if (buttonId == 2) {
            clearStockCode();
        }
    }

    @Override
    public void onSelect(long position) {
        // Writing the quantity fires amountWatcher, which applies the cap and refreshes the add
        // button.
        orderAmountEdit.setText(String.valueOf(position));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(acceptedCb)) {
            // Ticking the box with no contract id yet starts the agreement check; its callbacks
            // then untick the box or store the id.
            if (isChecked && contractId == null) {
                requestAgreement();
            } else {
                refreshAddButton();
            }
        }
    }

    @Override
    public void onCheckSuccess(ErrorKind errorKind) {
        // Shows the network error and unticks the box; the uncheck comes back through
        // onCheckedChanged with isChecked false, which only refreshes the button.
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(errorKind);
        acceptedCb.setChecked(false);
    }

    @Override
    public void onCheckError(String errorMsg) {
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, errorMsg, 0);
        acceptedCb.setChecked(false);
    }

    @Override
    public void onContractId(String contractId) {
        dialogHelper.dismissDialogs();
        LimitUpOrderFragment.this.contractId = contractId;
        // The box is normally already ticked, and setChecked does not notify when the state does
        // not change, which is why the button is refreshed explicitly.
        acceptedCb.setChecked(true);
        refreshAddButton();
    }

    public void requestAgreement() {
        AccountInfo info = AccountManager.findPage(loginType);
        // The result comes back through onContractId, onCheckError or onCheckSuccess.
        agreementPresenter.sendCheckRequest(info, "tjd", ConditionKeys.dkztbmcKey);
        dialogHelper.showToastCode(null, 0);
    }

    private void clearStockCode() {
        // stockCode is cleared before resetFields, so any lookup the watcher triggers from
        // setText(null) stops at the length check.
        stockCode = null;
        resetFields();
        stockCodeEdit.setText(null);
        stockCodeEdit.requestFocus();
        softKeyboard.handleBackPressed();
    }

    /**
     * Clears every field loaded by a lookup and puts the spinner back on its prompt, which keeps
     * the add button disabled until a new type is chosen.
     */
    private void resetFields() {
        stockName = null;
        stockSecuId = null;
        market = null;
        latestPrice = null;
        orderAmountEdit.clear();
        latestPriceTv.setText(null);
        changePercentTv.setText(null);
        maxAmountTv.setText(null);
        orderTypeSp.setSelection(0);
        positionSelector.clear();
    }
}
