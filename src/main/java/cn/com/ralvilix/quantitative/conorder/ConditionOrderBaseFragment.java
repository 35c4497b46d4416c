/*
 * An abstract fragment that drives a conditional-order entry form, with subclasses supplying the
 * order parameters, the buy or sell side and the reaction to condition edits. Typing or setting a
 * six-character stock code sends a stock query through ConditionRequest. onConditionQueried then
 * fills the name, price, change rate and input steps, and enables the price and amount fields.
 * Ticking the agreement box sends a check request through ConditionCheckRequest, and the returned
 * contract id is kept in pendingOrderId. The add button is enabled only when isOrderValid passes,
 * and watchers and callbacks re-run that test. The suppressWatcher and clearing flags keep
 * programmatic text changes from re-triggering the watchers, and eventParams collects the
 * analytics fields that the result callbacks report.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.conorder.request.ConditionCheckRequest;
import cn.com.ralvilix.quantitative.conorder.request.ConditionRequest;
import cn.com.ralvilix.text.DecimalDigitsFilter;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is itself the click, focus, checkbox and dialog listener and the callback for both
 * requests, so every result lands in one of the methods below.
 */
public abstract class ConditionOrderBaseFragment extends GlobalBaseTradeFragment implements View.OnClickListener, View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener, ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        ConditionConfirmDialog.ConditionConfirmListener, ConditionCheckRequest.ConditionCheckCallback, ConditionRequest.Callback {

    protected TextView accountView;
    protected TextView latestPriceView, changeRateView;
    protected EditText conditionInput;
    protected PlusMinusEdit priceInput, amountInput;
    protected View addButton;
    protected TextView warnTipView;
    protected TextView conditionTipView;
    protected InfoMsgViewStatic tipView;
    protected EditText stockInput;
    /**
     * Raised around each programmatic setText on stockInput so stockWatcher neither queries nor
     * clears the form; it must drop back to false right after, or typed codes are ignored.
     */
    protected boolean suppressWatcher;
    protected View selectButton;
    protected TabLayout timeTabLayout;
    protected TextView agreementView; // 开启和查看协议
    protected CheckBox acceptCheckBox;


    protected SoftKeyboardManager softKeyboard;

    protected String pageId;
    protected InteractivePageHost dialogHelper;
    // 报查成功返回的编号，非空时视为已接受协议
    protected String pendingOrderId;

    protected String stockName;
    /**
     * stockCode starts from the arguments or setStockCode and is overwritten with the code
     * returned by the stock query; isOrderValid needs it to be exactly 6 characters. secuId comes
     * from the arguments and is passed along with every stock query.
     */
    protected String stockCode, secuId;
    // 查询股票返回的字段
    protected String resultSecuId, mMarket;
    /**
     * Set in onAttach from the host Context; the select, agreement and listener calls in onClick
     * go through it.
     */
    protected ConditionOrderListener orderListener;

    /**
     * Sends the agreement check request; its outcome arrives in onContractId, onCheckError or
     * onCheckSuccess.
     */
    protected ConditionCheckRequest orderRequester;
    /**
     * Runs the stock query; its results arrive in onConditionQueried, or in onError on failure.
     */
    protected ConditionRequest orderValidator;

    // 为 true 时委托数量的输入监听不响应
    protected boolean clearing = false;


    /**
     * 股票输入监听，输入满6位时查询股票信息
     */
    private TextWatcher stockWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Programmatic updates such as showing "name code" must not start a query or wipe the
            // form.
            if(suppressWatcher) {
                return;
            }
            String txt = stockInput.getText().toString();
            // Only an exact length of 6 queries; any other length, for example deleting one digit
            // of "600000" to leave 5, clears everything except the stock text.
            if(txt.length() == 6) {
                requestStockInfo(txt);
            }
            else  {
                clear();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Passes every edit of the condition field to the subclass through onConditionChanged.
     */
    private TextWatcher conditionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onConditionChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Attached to both the condition and the price field, so each edit re-evaluates whether the
     * add button may be used.
     */
    private TextWatcher confirmWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateAddButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Called when a successful order returns empty tips; it does the same work as clear.
     */
    protected void reset() {
        clear();
    }

    /**
     * 清空除股票代码以外的所有数据
     */
    protected void clear() {
        // Clearing the condition text fires conditionWatcher and confirmWatcher, so the subclass
        // and the add button both see the empty value.
        conditionInput.setText(null);
        priceInput.setText(null);
        priceInput.getInputEdit().setText(null);
        // The price and amount editors stay disabled until a later stock query succeeds and
        // onConditionQueried re-enables them.
        priceInput.getInputEdit().setEnabled(false);
        priceInput.clear();
        // clearing is raised only around the amount edit so amountWatcher skips it; the price
        // edits above still fire their own watchers.
        clearing = true;
        amountInput.getInputEdit().setText(null);
        amountInput.getInputEdit().setEnabled(false);
        amountInput.clear();
        clearing = false;
        // 默认选中左侧
        timeTabLayout.getTabAt(0).select();
        // Drops the secuid and market from the previous query so they cannot carry over to a new
        // stock.
        resultSecuId = null;
        mMarket = null;
        warnTipView.setText(null);
        warnTipView.setVisibility(View.GONE);
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(clearing) {
                return;
            }
            // 验证最大委托数量
            String amountText = amountInput.getText().toString();
            // parseFloatOrZero turns unparsable text into 0; for example, "1500000" parses to
            // 1.5e6, which is above the cap, so the text is replaced with "1000000". clearing
            // makes this watcher ignore any change event that the replacement fires.
            if(ConditionTextFormatter.parseFloatOrZero(amountText) > 1000000) {
                clearing = true;
                amountInput.setText("1000000");
                clearing = false;
            }
            updateAddButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 发送报查请求
     */
    private void requestAddOrder() {
        // The account page is looked up from the inherited loginType and sent with the "tjd" type
        // and the subclass's order parameters.
        AccountInfo page = AccountManager.findPage(this.loginType);
        orderRequester.sendCheckRequest(page, "tjd", getOrderParams());
        // The check callbacks all call dismissDialogs, which closes whatever is shown here.
        dialogHelper.showToastCode(null, 0);
    }

    /**
     * 已有报查结果时直接勾选协议，否则发送报查请求
     */
    public final void onAddOrderRequested() {
        // With a contract id already held, ticking the box sends onCheckedChanged into its else
        // branch, which only refreshes the add button.
        if(this.pendingOrderId != null) {
            // 接受协议
            acceptCheckBox.setChecked(true);
        }
        else {
            requestAddOrder();
        }
    }

    /**
     * 设置或修改委托股票
     * 1.设置股票代码，代码非空时填入输入框，并查询股票信息
     */
    public final void setStockCode(String stockCode) {
        // Clearing runs first so fields from a previous stock never mix with the new one.
        clear();
        this.stockCode = stockCode;
        if (this.stockCode != null && this.stockCode.length() > 0) {
            // Until the query returns, the name is just the code, so the focus handler shows the
            // code twice; onConditionQueried replaces it with the real name.
            this.stockName = this.stockCode;
            suppressWatcher = true;
            this.stockInput.setText(this.stockName);
            suppressWatcher = false;
            // The watcher was suppressed for the setText above, so the query is issued here
            // explicitly and runs once.
            requestStockInfo(this.stockCode);
        }
    }

    /**
     * 条件单查询
     * @param stkCode 股票代码
     */
    protected final void requestStockInfo(String stkCode) {
        AccountInfo page = AccountManager.getPage(this.loginType);
        // Without an account page no query is sent and the user gets no feedback.
        if(page != null) {
            // The toast is shown only when queryCondition reports true.
            if (orderValidator.queryCondition(page, stkCode, secuId)) {
                dialogHelper.showToastCode(null, 0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host Activity must implement ConditionOrderListener; otherwise the cast fails
            // and is rethrown with a message naming the requirement.
            this.orderListener = (ConditionOrderListener)context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement ConditionOrderFragment.ConditionOrderListener");
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Both requests take this fragment as their callback. The arguments Bundle must be
        // present, because the three lookups below read it directly.
        this.orderValidator = new ConditionRequest(this);
        this.orderRequester = new ConditionCheckRequest(this);
        this.stockCode = getArguments().getString("stock_item");
        this.secuId = getArguments().getString("SecuId");
        this.pageId = getArguments().getString("pageid");

        this.dialogHelper = Interactives.forFragment(this);
        // The keyboard manager lives from onCreate and is destroyed in onDestroyView.
        this.softKeyboard = new SoftKeyboardManager(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.softKeyboard.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns whatever view the superclass creates; this class only looks views up in
        // onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accountView = view.findViewById(R.id.account);
        // The greeting is written only when an account is found for loginType.
        AccountInfo accountInfo = AccountManager.findPage(this.loginType);
        if(accountInfo != null) {
            String txt = "尊敬的" + accountInfo.custName + "，您好！";
            accountView.setText(txt);
        }
        latestPriceView = view.findViewById(R.id.zjcj);
        changeRateView = view.findViewById(R.id.zdf);
        stockInput = view.findViewById(R.id.stock);
        selectButton = view.findViewById(R.id.select);
        timeTabLayout = view.findViewById(R.id.timeSelect);
        agreementView = view.findViewById(R.id.agreement);
        acceptCheckBox = view.findViewById(R.id.acceptedCb);

        conditionInput = view.findViewById(R.id.orderCondition);
        priceInput = view.findViewById(R.id.orderPrice);
        amountInput = view.findViewById(R.id.orderAmount);
        addButton = view.findViewById(R.id.addBtn);

        warnTipView = view.findViewById(R.id.warnTip);
        tipView = view.findViewById(R.id.tip);
        conditionTipView = view.findViewById(R.id.tipCondition);

        warnTipView.setVisibility(View.GONE);
        addButton.setOnClickListener(this);
        addButton.setEnabled(false);

        // The condition field is limited by DecimalDigitsFilter with 4 as its argument.
        conditionInput.setFilters(new InputFilter[] { new DecimalDigitsFilter(4)});
        this.acceptCheckBox.setOnCheckedChangeListener(this);

        // The existing paint flags are OR-ed with the underline flag, so the agreement text keeps
        // its other flags.
        agreementView.getPaint().setFlags(agreementView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        agreementView.setOnClickListener(this);

        {
            final String[] timeRange = new String[]{"1个月", "3个月", "半年", "1年"};
            int resSize = getContext().getResources().getDimensionPixelSize(R.dimen.global_textsize_primary_dp);
            // Four period tabs are created; clear() reselects index 0.
            TradeTypeTabView.setupTabs(timeTabLayout, resSize, timeRange);

            selectButton.setOnClickListener(this);
            // 输入框获得焦点时显示股票代码，失去焦点时显示股票名字和代码
            stockInput.setOnFocusChangeListener(this);

            {
                // 股票按键5
                softKeyboard.attach(getActivity(), stockInput, KeyboardMode.MODE_5, null, conditionInput, true);
                // 条件按键2
                softKeyboard.attach(getActivity(), conditionInput, KeyboardMode.MODE_2, stockInput, priceInput.getInputEdit(), true);
                // 委托价格2
                softKeyboard.attach(getActivity(), priceInput.getInputEdit(), KeyboardMode.MODE_2, conditionInput, amountInput.getInputEdit(), true);
                // 委托数量1
                softKeyboard.attach(getActivity(), amountInput.getInputEdit(), KeyboardMode.MODE_1, priceInput.getInputEdit(), null, true);
            }

            {
                // 关闭除股票代码以外的所有输入框，查询完股票后再设置
                conditionInput.setEnabled(false);
                // The condition field gets no editor reference because it is a plain EditText.
                priceInput.getInputEdit().setEnabled(false);
                amountInput.getInputEdit().setEnabled(false);
            }
            {
                // Precision 0 keeps the amount a whole number.
                amountInput.setPrecision(0);
                stockInput.addTextChangedListener(stockWatcher);
                conditionInput.addTextChangedListener(conditionWatcher);
                conditionInput.addTextChangedListener(confirmWatcher);
                amountInput.getInputEdit().addTextChangedListener(amountWatcher);
                priceInput.getInputEdit().addTextChangedListener(confirmWatcher);
                // Price warning: "12000" shows the warning, while empty or unparsable text throws
                // NumberFormatException, which is swallowed, and the warning is hidden. Exactly
                // 10000 shows no warning, yet isOrderValid still rejects it because it requires a
                // price below 10000.
                priceInput.getInputEdit().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String txt = priceInput.getText().toString();
                        try {
                            if (Float.parseFloat(txt) > 10000) {
                                warnTipView.setText("请输入正确的委托价格");
                                warnTipView.setVisibility(View.VISIBLE);
                                return;
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        warnTipView.setVisibility(View.GONE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }

        // When stock selection is not allowed, the code can only come from the arguments.
        if (!canSelectStock()) {
            stockInput.setEnabled( false);
            selectButton.setVisibility(View.GONE);
        }
        else {
            selectButton.setVisibility(View.VISIBLE);
        }
        // A code passed in the arguments is queried once the views exist, because the query result
        // writes into them.
        boolean setCode = this.stockCode != null && this.stockCode.length() > 0;
        if(setCode) {
            // 查询股票信息
            requestStockInfo(this.stockCode);
        }
    }

    /**
     * 报查请求所需的参数
     */
    protected abstract String getOrderParams();

    /**
     * canSelectStock controls whether the stock field and select button are usable.
     * getConditionParams feeds the agreement click. onConditionChanged runs on every condition
     * edit, and isBuy picks the label of the last row.
     */
    protected abstract boolean canSelectStock();
    abstract String getConditionParams();
    protected abstract void onConditionChanged();
    protected abstract boolean isBuy();

    @Override
    public final void bindLeftCell(int index, TextView cell) {
        // The array is rebuilt on each call and holds nine labels, so index must be 0 to 8; any
        // other index throws ArrayIndexOutOfBoundsException.
        String[] items = new String[] {
                getString(R.string.stockHolder),
                getString(R.string.stockName),
                "当前价格",
                "触发价格",
                getString(R.string.orderDirect),
                getString(R.string.orderPrice),
                getString(R.string.orderAmount),
                "有效期限",
                (isBuy() ? getString(R.string.buy) : getString(R.string.sell)) + "账户",};
        cell.setText(items[index]);
    }

    protected final void updateAddButton() {
        // This runs on condition, price or amount edits, agreement changes and contract ids.
        if(isOrderValid()) {
            addButton.setEnabled(true);
        }
        else {
            addButton.setEnabled(false);
        }
    }

    /**
     * 判断按钮能否点击
     * @return 能否点击
     */
    protected boolean isOrderValid() {
        /*
         * 点击加入条件单要校验：
         * <li>股票代码为6位</li>
         * <li>委托价格大于0且小于10000</li>
         * <li>委托数量大于0</li>
         * <li>已勾选协议</li>
         */
        if(this.stockCode == null || this.stockCode.length() != 6) {
            return false;
        }
        String txt;
        float price = 0, amount = 0;
        {
            txt = priceInput.getText().toString();
            price = ConditionTextFormatter.parseFloatOrZero(txt);
            if(price <= 0 || price >= 10000) {
                return false;
            }
        }

        {
            txt = amountInput.getText().toString();
            amount = ConditionTextFormatter.parseFloatOrZero(txt);
            if(amount <= 0) {
                return false;
            }
        }
        return acceptCheckBox.isChecked();
    }

    /**
     * 查询股票信息成功回调
     * @param map 返回的字段
     */
    @Override
    public void onConditionQueried(Map<String,FieldInfo> map) {
        // Any waiting dialog is closed first. A null map leaves the form unchanged.
        dialogHelper.dismissDialogs();
        if(map == null) {
            return;
        }
        String warnInfo = HqValueText.getValueText(map, "errinfo");
        // A non-empty errinfo is shown as a warning and the method stops, so the fields stay
        // disabled and no stock values are stored.
        if(warnInfo != null && warnInfo.length() > 0) {
            warnTipView.setText(warnInfo);
            warnTipView.setVisibility(View.VISIBLE);
            return;
        }
        warnTipView.setVisibility(View.GONE);
        // The stored code now comes from the response, not from what was typed or passed in.
        this.stockCode = HqValueText.getValueText(map, "stkcode");
        this.stockName = HqValueText.getValueText(map, "stkname");
        this.resultSecuId = HqValueText.getValueText(map, "secuid");
        this.mMarket = HqValueText.getValueText(map, "market");
        suppressWatcher = true;

        this.stockInput.setText(this.stockName + " " + this.stockCode);
        suppressWatcher = false;
        String text = HqValueText.getValueText(map, "now");
        FieldInfo changeRate = map.get("zdf");

        // The latest price is shown only when a zdf value exists. That value is cast to Double, so
        // any other type throws ClassCastException.
        if(changeRate != null && changeRate.value != null) {
            float value = (float)((Double)changeRate.value).doubleValue();
            latestPriceView.setText(text);
            QuoteFormatter.setColorByZdSign(latestPriceView, value);
            changeRateView.setText(new Amount(value, 2).toString() + "%");
            QuoteFormatter.setColorByZdSign(changeRateView, value);
        }
        {
            {
                try {
                    // A missing or non-numeric precision makes parseInt throw
                    // NumberFormatException, which is ignored, and the step stays as it was; unit
                    // below is handled the same way.
                    int precision = Integer.parseInt(HqValueText.getValueText(map, "precision"));
                    priceInput.setStepByPrecision(precision);
                }
                catch (NumberFormatException ignored) {
                }
                try {
                    int unit = Integer.parseInt(HqValueText.getValueText(map, "unit"));
                    amountInput.setStepSize(unit);
                }
                catch (NumberFormatException ignored) {

                }
                amountInput.getInputEdit().setEnabled(true);
                // lowqty, when present, becomes the minimum amount.
                String amountCapacity = HqValueText.getValueText(map,"lowqty");
                if(!TextUtils.isEmpty(amountCapacity)) {
                    amountInput.setMinValue(amountCapacity);
                }
            }
            {
                String priceCapacity = HqValueText.getValueText(map, "jgdw");
                // 有价格单位时按价格单位设置步长，否则按精度设置
                if(!TextUtils.isEmpty(priceCapacity)) {
                    // A price unit replaces the precision-based step set a few lines earlier.
                    priceInput.setStepSize(priceCapacity);
                }
                else {
                    priceCapacity = HqValueText.getValueText(map, "precision");
                    if(!TextUtils.isEmpty(priceCapacity)) {
                        // NumberParser falls back to 0 when the precision text cannot be parsed.
                        priceInput.setStepByPrecision(NumberParser.parseNumber(priceCapacity, 0).intValue());
                    }
                }
            }
            priceInput.getInputEdit().setEnabled(true);
        }
        // Emptying the fields fires their watchers, so the add button is re-evaluated and stays
        // disabled. Moving focus to the condition field makes stockInput lose focus, and
        // onFocusChange then shows "name code".
        conditionInput.setEnabled(true);
        conditionInput.setText("");
        priceInput.getInputEdit().setText("");
        amountInput.getInputEdit().setText("");
        conditionInput.requestFocus();
    }

    /**
     * 请求失败
     * @param error 错误信息
     */
    @Override
    public void onError(String error) {
        // The same failure path is used for stock queries and for order errors through
        // onOrderError.
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, error, 0);
    }

    /**
     * 获得焦点时显示股票代码，失去焦点时显示股票名字和代码
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When stockCode is null, focus changes leave the text untouched.
        if(hasFocus && this.stockCode != null) {
            // 选中的时候显示股票代码，不能触发查询
            suppressWatcher = true;
            this.stockInput.setText(this.stockCode);
            suppressWatcher = false;
        }
        else if(!hasFocus && this.stockCode != null) {
            // 失去焦点时显示股票名字和代码
            suppressWatcher = true;
            this.stockInput.setText(this.stockName + " " + this.stockCode);
            suppressWatcher = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(selectButton)) {
            this.orderListener.onSelectStock();
        }
        else if (v.equals(agreementView)) {
            // Opening the agreement passes the "tjd" type and the subclass's condition parameters
            // to the host.
            this.orderListener.onConditionSelected("tjd", getConditionParams());
        }
        else if(v.equals(addButton)) {
            // The fragment is passed as the confirm listener, so the user's choice comes back
            // through the ConditionConfirmListener methods.
            ConditionConfirmDialog.showConditionConfirm(getString(R.string.condition_addConfirm), this, getString(R.string.condition_confirmAdd), getString(R.string.cancel), this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.equals(this.acceptCheckBox)) {
            // Ticking while no contract id is held starts the check and leaves the add button as
            // it was; a failed check unticks the box. Unticking, or ticking with an id already
            // held, goes to the else branch and re-tests the button.
            if(isChecked && this.pendingOrderId == null) {
                //没有pending的订单就开始请求，等待回调与pendingOrderId匹配
                requestAddOrder();
            }
            else {
                updateAddButton();
            }
        }
    }

    @Override
    public void onOkClicked(int which) {
        // Choice 1 clears the form and the stock text, choice 2 does nothing, and choice 3
        // re-queries the current code when it is 6 characters long.
        if(which == 1) {
            clear();
            suppressWatcher = true;
            this.stockInput.setText(null);
            suppressWatcher = false;
        }
        else if(which == 2) {
        }
        else if (which == 3) {
            if(this.stockCode != null && this.stockCode.length() == 6) {
                suppressWatcher = true;
                this.stockInput.setText(this.stockCode);
                suppressWatcher = false;
                requestStockInfo(this.stockCode);
            }

        }
    }

    // ------------------------条件单请求结果反馈------------------------

    /**
     * 条件查询返回码
     * @param error
     */
    @Override
    public final void onOrderResponse(ErrorKind error) {
        // The net-error display goes through onCountResponse, which subclasses may override. The
        // failure report carries whatever fillSheetParams last stored plus the two keys set here.
        onCountResponse(error);
        eventParams.put("addResult", "失败");
        eventParams.put("failureReason", "网络错误");
        UacReportKt.reportEvent("conditionSheet_ResultOfConditionSheet", eventParams);
    }

    @Override
    public void onCountResponse(ErrorKind error) {
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(error);
    }

    @Override
    public final void onOrderError(String error) {
        // Shows the message through onError, then reports the failure with the message as the
        // reason.
        onError(error);
        eventParams.put("addResult", "失败");
        eventParams.put("failureReason", error);
        UacReportKt.reportEvent("conditionSheet_ResultOfConditionSheet", eventParams);
    }

    /**
     * 条件单报参调用成功后添加返回成功提示
     */
    @Override
    public final void onOrderTips(String tips) {
        // Empty tips reset the form without reporting. Non-empty tips report success and are
        // shown, but the form is not cleared.
        if(tips == null || tips.length() == 0) {
            reset();
        }
        else {
            eventParams.put("addResult", "成功");
            UacReportKt.reportEvent("conditionSheet_ResultOfConditionSheet", eventParams);
            dialogHelper.showToastWithTitle(null, tips, 1);
        }
    }

    // ------------------------条件单报查请求反馈------------------------

    /**
     * 报查请求返回码
     * @param error
     */
    @Override
    public final void onCheckSuccess(ErrorKind error) {
        // It receives an ErrorKind and handles it as a failed check: the error is shown and the
        // agreement box is unticked.
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(error);
        acceptCheckBox.setChecked(false);
    }

    /**
     * 条件单报查错误信息，提示后取消勾选
     * @param error
     */
    @Override
    public final void onCheckError(String error) {
        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, error, 0);
        // With no contract id held, unticking goes through onCheckedChanged to updateAddButton,
        // which disables the add button.
        acceptCheckBox.setChecked(false);
    }

    /**
     * 报查成功回调，记录返回的编号并勾选协议
     * @param contractId
     */
    @Override
    public final void onContractId(String contractId) {
        dialogHelper.dismissDialogs();
        // The box is usually already ticked by the user, so setChecked(true) does not change the
        // state and updateAddButton must be called directly to enable the button.
        pendingOrderId = contractId;
        acceptCheckBox.setChecked(true);
        updateAddButton();
    }

    /**
     * Replaces the whole event snapshot. triggerPart "0" maps to automatic; otherwise
     * entrustPriceStatus "0" maps to greater-or-equal, and any other value or null maps to
     * less-or-equal. A null triggerPart adds no triggerCondition key, and effPeriod values other
     * than "1", "3", "6" and "12" add no effectiveTime key.
     */
    protected final void fillSheetParams(String bondId, String bondName, String triggerPart, String entrustPriceStatus,
                                                 String triggerPrice, String entrustPrice, String entrustAmount, String effPeriod,
                                                 String conditionSheetType) {
        // 清空快照
        eventParams.clear();
        eventParams.put("bondID", bondId);
        eventParams.put("bondName", bondName);
        if (triggerPart != null) {
            // equals compares contents, so the newly built "0" string matches any "0".
            if (triggerPart.equals(new String("0"))) {
                eventParams.put("triggerCondition", "自动选择");
            } else {
                if (entrustPriceStatus != null) {
                    if (entrustPriceStatus.equals(new String("0"))) {
                        eventParams.put("triggerCondition", "手动大于等于");
                    } else {
                        eventParams.put("triggerCondition", "手动小于等于");
                    }
                } else {
                    eventParams.put("triggerCondition", "手动小于等于");
                }

            }
        }
        eventParams.put("triggerPrice", triggerPrice);
        eventParams.put("entrustPrice", entrustPrice);
        eventParams.put("entrustNumbers", entrustAmount);
        if (effPeriod != null) {
            switch (effPeriod) {
                case "1":
                    eventParams.put("effectiveTime", "一个月");
                    break;
                case "3":
                    eventParams.put("effectiveTime", "三个月");
                    break;
                case "6":
                    eventParams.put("effectiveTime", "半年");
                    break;
                case "12":
                    eventParams.put("effectiveTime", "一年");
                    break;
            }
        }
        eventParams.put("conditionSheetType", conditionSheetType);
    }

    /**
     * One map is shared by fillSheetParams and the result callbacks, so a report sent after a new
     * fillSheetParams carries the new values.
     */
    protected Map<String, String> eventParams = new HashMap<>();

    /**
     * The host Activity implements this interface. This class calls only onSelectStock and
     * onConditionSelected.
     */
    public interface ConditionOrderListener {
        void onSelectStock();

        void onConditionSelected(String conditionId, String condParams);

        void onOpenSheetList();

        void onOpenSheetDetail();
    }

}
