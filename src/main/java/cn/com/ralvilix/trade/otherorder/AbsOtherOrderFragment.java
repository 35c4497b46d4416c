/*
 * Base fragment for an order form whose business type is set by a subclass. Typing a six-character
 * security code clears the form and asks the order task for a quote, and the task's callbacks fill
 * in the name, market, default price, maximum quantity and a shareholder-account spinner. The
 * fields stockCode, stockName, mMarket, secuId and fromSpinner are state shared by the text
 * watcher, the focus listener, the spinner and the task callbacks. Subclasses supply the view
 * setup, the task, the order request and the submit action, and onConfirm with tag 1 sends the
 * built request. Some dialog results bring the form back to an empty code field.
 */
package cn.com.ralvilix.trade.otherorder;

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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.trade.stock2.StockInfo;
import cn.com.ralvilix.model.trade.stock2.StockOrderParams;
import cn.com.ralvilix.model.trade.stock2.StockTradeTask;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托交易-其他
 */
public abstract class AbsOtherOrderFragment extends BaseTradeFragment
        implements View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener,
        ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener,
        SelectionListener,
        StockTradeTask.StockTradeListener {

    protected String bizType; // 业务类型.
    protected String stockCode; // 证券代码
    protected String mMarket; // 市场
    protected String stockName; // 证券名称
    protected String secuId; //一般代表股东账号
    /**
     * Set by any spinner selection and cleared by code edits or clearForm. While it is true,
     * onStockInfo keeps the entered price and the current spinner, and requestQuote skips the
     * querying toast.
     */
    public boolean fromSpinner;

    protected InteractivePageHost tradeMessenger;

    public EditText stockCodeEdit, amountEdit;

    public PlusMinusEdit priceEdit;

    public TextView priceLabel;

    public TextView maxHintLabel, maxDetailView;

    public Button orderButton;

    private TextView tipsView;

    private Spinner secuIdSpinner;

    /**
     * Gates the code watcher so that setText calls made in onFocusChange don't trigger a new
     * quote. It is true only while the code field has focus.
     */
    private boolean codeWatchEnabled;

    private StockTradeTask orderSender;

    /**
     * Account data for the current login type, used to query, to submit and to list shareholder
     * accounts per market. When it is null, requestQuote and onConfirm do nothing.
     */
    private AccountInfo secuRepository;

    protected SoftKeyboardManager softKeyboardHelper;

    /**
     * Clicks are throttled, and the keyboard manager gets a back press before the subclass's
     * submitOrder runs.
     */
    private ThrottledClickListener orderClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            if (v == orderButton) {
                if (softKeyboardHelper != null) {
                    softKeyboardHelper.handleBackPressed();
                }
                submitOrder(); // 提交委托
            }
        }
    };

    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // 当用户输入更多的字符时 同步取消原始证券名称与代码的bind
            if (codeWatchEnabled) {
                // Any code edit drops the previous security's name, market, account, price and
                // amount. A quote is requested only once the text has six characters, as
                // requestQuote checks.
                stockCode = stockCodeEdit.getText().toString();
                fromSpinner = false;
                clearForm();
                requestQuote(stockCode, null, null); // 查询证券名称、最大可买等信息
            }
        }
    };

    private TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            updateSubmitButton(); // 检查委托按钮激活状态
        }
    };


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == stockCodeEdit) { // 证券代码输入框
            if (hasFocus) {
                if (stockCode != null) {
                    // On focus gain the field shows only the bare code and is limited to six
                    // characters. The code is written with the watcher off, so restoring it
                    // doesn't clear the form.
                    codeWatchEnabled = false;
                    stockCodeEdit.setText(stockCode);
                }
                stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                codeWatchEnabled = true;

            } else {
                // On focus loss the watcher and the length filter are removed before the field
                // shows name, space and code. That text would not fit the six-character filter and
                // must not be read back as a new code.
                codeWatchEnabled = false;
                stockCodeEdit.setFilters(new InputFilter[]{});

                // 更新控件显示
                if (stockCode != null && stockName != null) { // 同时有代码与名称
                    stockCodeEdit.setText(stockName + " " + stockCode); // 刷新代码框
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tradeMessenger = Interactives.forFragment(this);
        // The subclass creates the task, and this fragment registers itself as the listener for
        // both quote and order callbacks.
        orderSender = createOrderSender();
        orderSender.listener = this;

        secuRepository = AccountManager.findPage(loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.other_order_fragment, container, false);

        stockCodeEdit = (EditText) rootView.findViewById(R.id.stkCode);
        stockCodeEdit.addTextChangedListener(codeTextWatcher);
        stockCodeEdit.setOnFocusChangeListener(this);

        secuIdSpinner = (Spinner) rootView.findViewById(R.id.secuidList);
        secuIdSpinner.setEnabled(false); // 初始不可选择股东账号
        secuIdSpinner.setOnItemSelectedListener(this);

        priceEdit = (PlusMinusEdit) rootView.findViewById(R.id.orderPrice);
        priceEdit.setPlusMinusVisible(false);
        EditText priceInput = priceEdit.getInputEdit();
        priceInput.addTextChangedListener(amountTextWatcher); // 留意委托按钮的有效性

        priceLabel = (TextView) rootView.findViewById(R.id.priceTv);

        amountEdit = (EditText) rootView.findViewById(R.id.orderAmount);
        amountEdit.addTextChangedListener(amountTextWatcher);
        amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        maxHintLabel = (TextView) rootView.findViewById(R.id.maxHintL);
        maxDetailView = (TextView) rootView.findViewById(R.id.maxDetail);
        tipsView = (TextView) rootView.findViewById(R.id.tips);
        tipsView.setVisibility(View.GONE);

        orderButton = (Button) rootView.findViewById(R.id.order);
        orderButton.setOnClickListener(orderClickListener);

        // A manager left from an earlier view creation is destroyed before a new one is bound to
        // the new views.
        if (softKeyboardHelper != null) {
            softKeyboardHelper.destroy();
        }
        softKeyboardHelper = new SoftKeyboardManager(getActivity());
        // Each field gets its own keyboard mode and previous/next neighbours, chaining code to
        // price to amount.
        softKeyboardHelper.attach(getActivity(), stockCodeEdit, KeyboardMode.MODE_5, null, priceInput, true);
        softKeyboardHelper.attach(getActivity(), priceInput, KeyboardMode.MODE_2, stockCodeEdit, amountEdit, true);
        softKeyboardHelper.attach(getActivity(), amountEdit, KeyboardMode.MODE_1, priceInput, null, true);

        setupViews();
        // The button starts disabled because stockCode is still null at this point.
        updateSubmitButton();
        return rootView;
    }

    /**
     * 价格输入框是否含有数据
     */
    protected boolean hasPrice() {
        String input = priceEdit.getText().toString();
        // Empty or unparseable text falls back to 0. So "", "abc" and "0" all count as no price,
        // and only a positive value counts.
        float v = NumberParser.parseFloat(input, 0f);
        return v > 0;
    }

    /**
     * Same rule as hasPrice, applied to the amount field.
     */
    private boolean hasAmount() {
        String input = amountEdit.getText().toString();
        float v = NumberParser.parseFloat(input, 0f);
        return v > 0;
    }

    @Override
    public void onStockInfo(StockInfo stockInfo) {
        // Callbacks can arrive after the fragment has lost its activity, and they are ignored
        // then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        tradeMessenger.dismissDialogs();

        stockName = stockInfo.stockName;
        mMarket = stockInfo.market;

        // 展示最大可买、卖信息
        if (!TextUtils.isEmpty(stockInfo.maxQty)) {
            maxDetailView.setText(stockInfo.maxQty);
        }

        // The account named in the quote wins; otherwise the repository's holder for the market is
        // used, if there is one.
        if (!TextUtils.isEmpty(stockInfo.secuId)) {
            secuId = stockInfo.secuId;
        } else {
            StockHolder stockHolder = secuRepository.findSecurity(mMarket);
            if (stockHolder != null) {
                secuId = stockHolder.secuid;
            }
        }

        // 更新股东号Spinner
        if (!fromSpinner) {
            // Only a lookup of a freshly typed code overwrites the price and rebuilds the spinner.
            // A quote requested after picking an account keeps the user's price and the spinner.
            priceEdit.setText(stockInfo.calcPrice); // 设置查询得来的默认价格

            List<StockHolder> shList = secuRepository.getSecuritiesByMarket(mMarket);
            if (shList.size() > 0) {
                ArrayAdapter<StockHolder> adapter = new ArrayAdapter<StockHolder>(getContext(), R.layout.spinner_item, shList);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                secuIdSpinner.setAdapter(adapter);

                List<String> secuIdList = new ArrayList<String>();
                for (StockHolder holder : shList) {
                    secuIdList.add(holder.secuid);
                }

                // If the current account is in the market's list it is selected; otherwise the
                // first listed account is used. For example, secuId null with holders A and B
                // gives A.
                if (secuIdList.contains(secuId)) { // 选中
                    secuIdSpinner.setSelection(secuIdList.indexOf(secuId));
                } else {
                    secuId = secuIdList.get(0);
                }
                secuIdSpinner.setEnabled(true);
            }
        }
        // The tips view carries the quote's errorInfo text.
        TextViewUtils.setTextOrHide(tipsView, stockInfo.errorInfo);

        priceEdit.requestFocus(); // 焦点在价格
    }

    @Override
    public void onQueryError(String errorInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        tradeMessenger.dismissDialogs();

        tradeMessenger.showError(errorInfo);
        // Failures clear the maximum-quantity text, so the previous security's value isn't left on
        // screen.
        maxDetailView.setText(null);
    }

    @Override
    public final void onQueryResponse(ErrorKind kind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        tradeMessenger.dismissDialogs();

        tradeMessenger.showNetError(kind);
        maxDetailView.setText(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any selection marks the spinner as the source, so the next quote leaves the price and
        // spinner alone.
        fromSpinner = true;
        StockHolder holder = (StockHolder) secuIdSpinner.getSelectedItem(); // 用户选择了某个股东号
        // A new quote is requested only when an account was already set and the selected one
        // differs. Reselecting the current account requests nothing.
        if (secuId != null && holder != null && !secuId.equals(holder.secuid)) { // 股东账号变化了
            secuId = holder.secuid;
            //重新请求证券信息
            requestQuote(stockCode, holder.secuid, mMarket);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Full reset: besides clearForm, it forgets the code, empties and refocuses the code field,
     * and gives the keyboard manager a back press.
     */
    private void resetForm() {
        stockCode = null;
        clearForm();
        stockCodeEdit.setText(null);
        stockCodeEdit.requestFocus();
        softKeyboardHelper.handleBackPressed();
    }

    /**
     * Clears per-security state and inputs but keeps stockCode, so the code watcher can call it
     * while the user types. The spinner gets an empty adapter and stays disabled until the next
     * quote.
     */
    public void clearForm() {
        stockName = null;
        mMarket = null;
        secuId = null;
        fromSpinner = false;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, new String[0]);
        secuIdSpinner.setAdapter(adapter);
        secuIdSpinner.setEnabled(false);

        priceEdit.clear(); // 清除价格
        amountEdit.setText(null); // 数量

        tipsView.setVisibility(View.GONE);
        maxDetailView.setText(null);
    }


    /*委托响应*/
    @Override
    public final void onFailure(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        tradeMessenger.dismissDialogs();

        tradeMessenger.showToastWithTitle(null, message, 0);
    }

    @Override
    public final void onOrderResult(ErrorKind kind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        tradeMessenger.dismissDialogs();

        tradeMessenger.showNetError(kind);
        // A NO_RESPONSE result also resets the whole form after the network error is shown.
        if (kind == ErrorKind.NO_RESPONSE) {
            resetForm();
        }
    }


    // asks the user to confirm the parameters before actual submission
    @Override
    public final void onConfirm(int tag) { // this callback runs on confirm of the dialog
        // The sending toast appears only when the task accepts the submission of the subclass's
        // request.
        if (tag == 1) { // submit
            if (secuRepository != null && orderSender.submitOrder(secuRepository, buildOrderRequest())) {
                tradeMessenger.showToastCode(getString(R.string.sendingOrder), 3);
            }
        }
    }

    @Override
    public final void onCancel(int tag) {

    }

    @Override
    public final void onOkClicked(int tag) {
        // Tags 2 and 4 here, and tag 3 in onSelected, reset the form. Other tags are ignored.
        if (tag == 2 || tag == 4) {
            resetForm();
        }
    }

    @Override
    public final void onSelected(int tag) {
        if (tag == 3) {
            resetForm();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboardHelper.destroy();
    }

    /*
    根据价格、数量等情况更新委托按钮的有效性   不认为股东号有可能为空
     */
    private void updateSubmitButton() {
        // The button needs a six-character code and a positive price and amount; the account is
        // not checked. For example, a six-character code with price 10.5 and amount 0 leaves it
        // disabled.
        boolean enabled = (stockCode != null && stockCode.length() == 6
                && hasPrice() && hasAmount());
        orderButton.setEnabled(enabled);
    }


    private void requestQuote(String code, String secuid, String market) {
        // Shorter partial codes request nothing and leave the form cleared.
        if (code != null && code.length() == 6 && secuRepository != null) { // 证券代码有效
            if (orderSender.queryStock(secuRepository, code, bizType, secuid, market)) {
                // The button is re-evaluated once the task accepts the query.
                updateSubmitButton();

                if (!fromSpinner) tradeMessenger.showToastCode(null, 0); // 正在查询
            }
        }
    }


    /**
     * Subclass hooks: setupViews runs at the end of onCreateView and createOrderSender in
     * onCreate. buildOrderRequest runs on a tag-1 confirmation, and submitOrder on an order-button
     * click.
     */
    public abstract void setupViews();

    public abstract void submitOrder();

    public abstract StockOrderParams buildOrderRequest();

    public abstract StockTradeTask createOrderSender();
}
