/*
 * Drives a screen for a paired buy-and-sell conditional order on one stock, with abstract hooks
 * that subclasses fill in for the order direction, labels, hints, layout, price texts and
 * validation. The stock identity comes from the fragment arguments. Position, quote, maximum
 * quantity, estimate, message and error data arrive through LiveData on a ViewModel shared with
 * the activity, and each observer pushes its value into the views. Every edit of a price or amount
 * field rebuilds an OrderInput through buildOrderInput, schedules a delayed estimate request, and
 * refreshes the limit bubbles and the add button. Submission runs through onAddClicked, an
 * optional warning dialog, the confirm dialog, and finally onConfirm, which builds and sends the
 * subscription request.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.ViewModelProviders;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.trade.TradeOption;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.conorder.request.EstimateInfo;
import cn.com.ralvilix.quantitative.conorder.request.StockPosition;
import cn.com.ralvilix.quantitative.conorder.request.TradeDirection;
import cn.com.ralvilix.quantitative.widget.BubbleLabelView;
import cn.com.ralvilix.quantitative.widget.ConditionProfitView;
import cn.com.ralvilix.hq.widget.StockBS5DualView;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.trade.widget.PositionSelector;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PlusMinusEdit;

import com.ralvilix.softkeyboard.KeyboardMode;

import java.util.EnumMap;

/**
 * Taps on a level in the five-level quote view arrive through onPriceSelected. Dialog results
 * arrive through onConfirm and onCancel, keyed by request code.
 */
public abstract class ConditionT0Fragment extends AbsConditionOrderFragment
        implements StockBS5DualView.BS5SelectListener, ConfirmDialogFragment.ConfirmCallback, ConditionT0ConfirmDialog.ViewCallback {

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the fragment. It is used only to post the two query runnables with a 600 ms delay.
     */
    protected Handler mHandler = new Handler();
    protected String stockCode;
    protected String exchangeId;
    protected String secuId;
    protected String stockName;
    /**
     * Read from the arguments. When it is non-null, its optionType and optionValue are appended to
     * the subscription parameters in onConfirm.
     */
    protected TradeOption t0OrderInfo;
    /**
     * Holds the last non-null map given to showQuote, and bindStock resets it to null.
     * updateBubbles does nothing while it is null.
     */
    private EnumMap<QuoteField, Object> quoteData; // 股票行情
    /**
     * Stays null until setStockInfo receives a position, and bindStock resets it. isInputValid,
     * onConfirm, both query runnables and the max-quantity observer all return early while it is
     * null.
     */
    protected StockPosition stockInfo; // 股票情况
    // views
    protected TextView firstLabelView;
    protected TextView secondLabelView;
    protected EditText stockView; // 名称
    protected TextView latestPriceView; // 最新
    protected TextView changePercentView; // 涨幅
    protected TextView limitUpView; // 涨停价
    protected TextView limitDownView; // 跌停价
    protected TextView qtyView; // 可用股数
    protected TextView fundAvlView; // 可用资金
    protected TextView maxQtyView; //可用量
    protected TextView maxQtyLabelView; // 可用量标签
    protected TextView costView; // 当前成本
    protected TextView profitText; // 预估盈亏
    protected TextView referenceCostView; // 参考成本
    protected PlusMinusEdit firstPriceInput;
    protected PlusMinusEdit secondPriceInput;
    protected PlusMinusEdit orderAmountInput;
    private TextView amountTypeView; // 分别设置买卖/合并设置
    protected PlusMinusEdit buyAmountInput;
    protected PlusMinusEdit sellAmountInput;
    private ConditionProfitView profitView;
    private TextView expandBs5View; // 买卖盘
    private StockBS5DualView bs5View;
    private View ratioView;
    protected PositionSelector positionSelector;
    /**
     * Each selector writes its chosen quantity into the matching amount field. positionSelector
     * feeds the single combined field; the other two feed the separate buy and sell fields.
     */
    protected PositionSelector buyPositionSelector, sellPositionSelector;
    protected BubbleLabelView firstBubble, secondBubble;
    private View holdingView;
    /**
     * The visibility of orderAmountBg doubles as the amount-mode flag that isMergedAmount reads.
     * onClick always toggles all three backgrounds together.
     */
    private View orderAmountBg, buyAmountBg, sellAmountBg;
    protected View fundAvlBg;

    // ui定义
    protected int tipColor;
    /**
     * warnColor backs bubbles for prices outside the limit range; tipColor backs the bubble that
     * reports the percentage gap between the buy and sell prices.
     */
    protected int warnColor;

    /**
     * Built in setStockInfo as the quote's code and exchange joined by a dot. bindStock resets it
     * to null, and onStart requests the condition list only while it is non-empty.
     */
    protected String mCodeMarket;

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance and
     * share its LiveData and request objects.
     */
    protected ConditionOrderViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present; a null bundle makes the next line throw.
        Bundle bundle = getArguments();
        stockCode = bundle.getString("stock_item");
        exchangeId = bundle.getString("Exchid");
        secuId = bundle.getString("SecuId");
        stockName = bundle.getString("stkname");
        t0OrderInfo = bundle.getParcelable("t0_order_info");

        Resources res = getResources();
        tipColor = res.getColor(R.color.condition_t0_tip_color);
        warnColor = res.getColor(R.color.condition_t0_warn_color);

        viewModel = ViewModelProviders.of(getActivity()).get(ConditionOrderViewModel.class);
        // A position response ends the loading indicator that requestStockData shows.
        viewModel.dataLiveData.observe(this, position -> {
            interactiveHelper.hideLoading();
            setStockInfo(position);
        });
        // Quote maps delivered here go through the same showQuote path used for the quote fields
        // inside a position.
        viewModel.holdingsLiveData.observe(this, data -> showQuote(data));
        viewModel.pairLiveData.observe(this, data -> ConditionT0SubscribeResultDialog.show(this, data.first, data.second));
        // The value is only applied when a position is loaded, it parses to a positive number, and
        // the position already carries a maxQty. For example, "500" replaces stockInfo.maxQty and
        // is passed to onQuantityChanged, while "0" changes nothing.
        viewModel.statusLiveData.observe(this, extData -> {
            if (stockInfo != null) {
                int maxQty = NumberParser.parse(extData, 0);
                if (maxQty > 0 && stockInfo.maxQty != null) {
                    stockInfo.maxQty = extData;
                    onQuantityChanged(extData, stockInfo);
                }
            }
        });
        viewModel.listLiveData.observe(this, info -> updateProfitInfo(info));
        viewModel.messageLiveData.observe(this, message -> {
            interactiveHelper.hideLoading();
            interactiveHelper.showMessage(null, message, 0);
        });
        viewModel.errorLiveData.observe(this, error -> {
            interactiveHelper.hideLoading();
            interactiveHelper.showNetError(error);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first time the fragment starts, mCodeMarket is still null and setStockInfo issues
        // the request instead. Later starts re-request the list, which onStop halted.
        if (!TextUtils.isEmpty(mCodeMarket)) {
            AccountInfo manager = AccountManager.getPage(loginType);
            if (manager != null)
                viewModel.requestConditionList(manager.comUrl, stockCode, exchangeId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Halts listApi while the fragment is stopped; onStart requests the list again if the
        // stock is known.
        viewModel.listApi.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the fund-account display for the current loginType on every resume.
        FundAccountHelper.showFundAccount(getView(), loginType, "交易");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout comes from the subclass and must contain every id looked up below; a missing
        // one leaves a null field that fails on first use.
        View root = inflater.inflate(getLayout(), container, false);

        firstLabelView = root.findViewById(R.id.firstLabel);
        secondLabelView = root.findViewById(R.id.secondLabel);
        firstLabelView.setText(getFirstLabel());
        secondLabelView.setText(getSecondLabel());

        latestPriceView = root.findViewById(R.id.zjcj);
        changePercentView = root.findViewById(R.id.zdf);

        stockView = root.findViewById(R.id.stock);
        // The stock field is display-only; changing the stock goes through bindStock.
        stockView.setEnabled(false);
        stockView.setText(stockName + " " + stockCode);

        profitView = root.findViewById(R.id.profitView);
        profitView.setBuyFirst(getOrderType() == TradeDirection.Buy_Sell);

        firstPriceInput = root.findViewById(R.id.firstPrice);
        secondPriceInput = root.findViewById(R.id.secondPrice);
        orderAmountInput = root.findViewById(R.id.orderAmount);
        buyAmountInput = root.findViewById(R.id.buyAmount);
        sellAmountInput = root.findViewById(R.id.sellAmount);
        // The two price fields are linked to each other in the keyboard helper, and so are the
        // separate buy and sell amount fields. The combined amount field has no neighbours.
        softKeyboardHelper.attach(getActivity(), firstPriceInput.getInputEdit(), KeyboardMode.PRICE, null,
                secondPriceInput.getInputEdit(), true);
        softKeyboardHelper.attach(getActivity(), secondPriceInput.getInputEdit(), KeyboardMode.PRICE,
                firstPriceInput.getInputEdit(), null, true);
        softKeyboardHelper.attach(getActivity(), orderAmountInput.getInputEdit(), KeyboardMode.QUANTITY, null, null, true);
        softKeyboardHelper.attach(getActivity(), buyAmountInput.getInputEdit(), KeyboardMode.QUANTITY, null,
                sellAmountInput.getInputEdit(), true);
        softKeyboardHelper.attach(getActivity(), sellAmountInput.getInputEdit(), KeyboardMode.QUANTITY,
                buyAmountInput.getInputEdit(), null, true);
        // All inputs start disabled; setStockInfo enables them once a position has arrived, so
        // nothing can be typed before prices and lot sizes are known.
        firstPriceInput.getInputEdit().setEnabled(false);
        secondPriceInput.getInputEdit().setEnabled(false);
        orderAmountInput.getInputEdit().setEnabled(false);
        buyAmountInput.getInputEdit().setEnabled(false);
        sellAmountInput.getInputEdit().setEnabled(false);
        // All five fields share one watcher, so any edit rebuilds the whole order input.
        firstPriceInput.getInputEdit().addTextChangedListener(inputWatcher);
        secondPriceInput.getInputEdit().addTextChangedListener(inputWatcher);
        orderAmountInput.getInputEdit().addTextChangedListener(inputWatcher);
        buyAmountInput.getInputEdit().addTextChangedListener(inputWatcher);
        sellAmountInput.getInputEdit().addTextChangedListener(inputWatcher);

        firstPriceInput.getInputEdit().setHint(getFirstHint());
        secondPriceInput.getInputEdit().setHint(getSecondHint());
        // Precision 0 keeps the share quantities whole numbers.
        orderAmountInput.setPrecision(0);
        buyAmountInput.setPrecision(0);
        sellAmountInput.setPrecision(0);

        orderAmountBg = root.findViewById(R.id.orderAmountBg);
        buyAmountBg = root.findViewById(R.id.buyAmountBg);
        sellAmountBg = root.findViewById(R.id.sellAmountBg);

        positionSelector = root.findViewById(R.id.positionSelector);
        buyPositionSelector = root.findViewById(R.id.buyPositionSelector);
        sellPositionSelector = root.findViewById(R.id.sellPositionSelector);
        // Setting the text fires inputWatcher, so picking a position fraction immediately
        // revalidates the order and schedules an estimate.
        positionSelector.setOnPositionSelectListener(qty ->
                orderAmountInput.getInputEdit().setText(String.valueOf(qty)));
        buyPositionSelector.setOnPositionSelectListener(qty ->
                buyAmountInput.getInputEdit().setText(String.valueOf(qty)));
        sellPositionSelector.setOnPositionSelectListener(qty ->
                sellAmountInput.getInputEdit().setText(String.valueOf(qty)));

        firstBubble = root.findViewById(R.id.firstBubble);
        secondBubble = root.findViewById(R.id.secondBubble);
        costView = root.findViewById(R.id.cost);
        profitText = root.findViewById(R.id.profit);
        referenceCostView = root.findViewById(R.id.referenceCost);

        holdingView = root.findViewById(R.id.holding);
        holdingView.setOnClickListener(clickListener);
        qtyView = root.findViewById(R.id.qty);
        fundAvlView = root.findViewById(R.id.fundavl);
        fundAvlBg = root.findViewById(R.id.fundavlBg);

        limitUpView = root.findViewById(R.id.zgj);
        limitDownView = root.findViewById(R.id.zdj);
        maxQtyLabelView = root.findViewById(R.id.maxQtyLabel);
        maxQtyView = root.findViewById(R.id.maxqty);
        ratioView = root.findViewById(R.id.ratio);
        ratioView.setOnClickListener(clickListener);

        bs5View = root.findViewById(R.id.bs5);
        expandBs5View = root.findViewById(R.id.expandBs5);
        expandBs5View.setOnClickListener(clickListener);
        // Sets the initial arrow direction from the visibility the layout gives the bs5 view.
        updateExpandArrow();
        amountTypeView = root.findViewById(R.id.amountType);
        amountTypeView.setOnClickListener(clickListener);
        return root;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // If isMergedAmount is true, the separate buy and sell fields are showing and are swapped
        // for the single field; otherwise the reverse happens. The label then names the mode the
        // next tap will switch to. updateAddButton runs because buildOrderInput now reads
        // different fields.
        if (v.equals(amountTypeView)) { // 合并/分别设置
            if (isMergedAmount()) {
                orderAmountBg.setVisibility(View.VISIBLE);
                sellAmountBg.setVisibility(View.GONE);
                buyAmountBg.setVisibility(View.GONE);
                amountTypeView.setText("分别设置买卖数量");
            } else {
                orderAmountBg.setVisibility(View.GONE);
                sellAmountBg.setVisibility(View.VISIBLE);
                buyAmountBg.setVisibility(View.VISIBLE);
                amountTypeView.setText("合并设置买卖数量");
            }
            updateAddButton();
        } else if (v.equals(expandBs5View)) { // 买卖盘
            if (bs5View.getVisibility() == View.GONE) {
                bs5View.setVisibility(View.VISIBLE);
            } else {
                bs5View.setVisibility(View.GONE);
            }
            updateExpandArrow();
        } else if (v.equals(holdingView)) { // 刷新
            // Setting a null value on refreshLiveData serves only as a refresh signal to its
            // observers.
            viewModel.refreshLiveData.setValue(null);
        } else if (v.equals(ratioView)) {
            onRatioClick();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Publishes the order direction to the shared ViewModel before the position request is
        // made.
        viewModel.conditionLiveData.setValue(getOrderType());
        requestStockData();
    }

    /**
     * Stops the old stock's list request and clears its identity, inputs, position, quote and
     * displayed values before applying the new identity. The inputs are not disabled again here.
     */
    public final void bindStock(final String name, final String code, final String secuId, final String market) {
        viewModel.listApi.stop();
        stockCode = "";
        stockName = "";
        this.secuId = "";
        exchangeId = "";
        mCodeMarket = null;
        firstPriceInput.clear();
        secondPriceInput.clear();
        orderAmountInput.clear();
        buyAmountInput.clear();
        sellAmountInput.clear();
        stockInfo = null;
        quoteData = null;
        limitUpView.setText("--");
        latestPriceView.setText("--");
        limitUpView.setText("--");
        changePercentView.setText("--");
        limitDownView.setText("--");
        qtyView.setText("--");
        maxQtyView.setText("--");

        stockCode = code;
        stockName = name;
        this.secuId = secuId;
        exchangeId= market;
        stockView.setText(stockName + " " + stockCode);

        // Drops the estimate that belonged to the previous stock.
        updateProfitInfo(null);
        requestStockData();
    }

    /**
     * Silently does nothing unless the code, security id and exchange are all non-empty and an
     * account page exists for loginType. The loading indicator it shows is hidden by the data,
     * message or error observers.
     */
    private void requestStockData() {
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(secuId) || TextUtils.isEmpty(exchangeId))
            return;
        AccountInfo manager = AccountManager.getPage(loginType);
        if (manager == null)
            return;
        viewModel.requestConditionOrder(manager.comUrl, stockCode, exchangeId, secuId);
        interactiveHelper.showLoading(null, 0);
    }

    /**
     * A null estimate resets the reference cost and profit texts to "--" and clears the profit
     * chart.
     */
    private void updateProfitInfo(@Nullable EstimateInfo info) {
        if (info == null) {
            referenceCostView.setText("--");
            profitText.setText("--");
            profitView.setValues(null, null, null);
        } else {
            referenceCostView.setText(info.estimatePrice);
            profitText.setText(info.estimateProfit);
            profitView.setValues(info.estimatePrice, info.buyPrice, info.sellPrice);
        }
    }

    @Override
    protected final void onAddClicked() {
        OrderInput info = buildOrderInput();
        if (info == null) return;
        if (info.buyPrice > info.sellPrice) {
            interactiveHelper.showConfirmDialog(null, getString(R.string.condition_t0_order_tip),
                    "确认提交", "返回修改", 1);
            return;
        }
        ConditionT0ConfirmDialog.show(ConditionT0Fragment.this, this);
    }

    @Override
    protected final boolean isInputValid() {
        if (stockInfo == null) return false;
        OrderInput inputInfo = buildOrderInput();
        return inputInfo != null;
    }

    @Override
    public final void onConfirm(int reqCode) {
        if (reqCode == 1) {
            ConditionT0ConfirmDialog.show(this, this);
        } else if (reqCode == 2) {
            if (stockInfo != null) {
                OrderInput inputInfo = buildOrderInput();
                if (inputInfo != null) {
                    AccountInfo manager = AccountManager.getPage(loginType);
                    if (manager != null) {
                        // Prices are floats and amounts are ints concatenated as text, so a buy
                        // price of 10.5f is sent as "10.5". The market comes from the loaded
                        // position, and the identity fields come from the current stock.
                        String params = "tc_mfuncno=1400&tc_sfuncno=444&" + manager.comUrl
                                + "&pushid=" + PushStateManager.getPushId()
                                + "&ordertype=" + getOrderType().code
                                + "&secuid=" + secuId
                                + "&stkcode=" + stockCode
                                + "&stkname=" + stockName
                                + "&market=" + stockInfo.market
                                + "&borderprice=" + inputInfo.buyPrice
                                + "&borderqty=" + inputInfo.buyAmount
                                + "&sorderprice=" + inputInfo.sellPrice
                                + "&sorderqty=" + inputInfo.sellAmount;
                        if (t0OrderInfo != null) {
                            params = params + "&type=" + t0OrderInfo.optionType
                                    + "&addvalue=" + t0OrderInfo.optionValue;
                        }
                        // The reply is handled through viewModel.orderRequest, the same request
                        // object used by the estimate and cost queries.
                        EnoRequests.send("condition_t0_subscribe", params, viewModel.orderRequest);
                    }
                }
            }
        } else if (reqCode == 3) {
            getActivity().finish();
        }
    }

    @Override
    public final void onCancel(int reqCode) {
    }

    /**
     * This method never writes the prices itself, so buyPrice and sellPrice hold whatever
     * validateInput set, or 0. A false result from validateInput returns null without touching the
     * warning.
     */
    protected final OrderInput buildOrderInput() {
        OrderInput info = new OrderInput();
        if (!validateInput(info)) {
            return null;
        }
        // True means the separate buy and sell fields are showing, so each leg takes its own
        // quantity. Otherwise the single amount field is copied to both legs.
        if (isMergedAmount()) {
            info.buyAmount = NumberParser.parse(buyAmountInput.getText().toString(), 0);
            info.sellAmount = NumberParser.parse(sellAmountInput.getText().toString(), 0);
        } else {
            info.buyAmount = NumberParser.parse(orderAmountInput.getText().toString(), 0);
            info.sellAmount = info.buyAmount;
        }
        // An empty or zero quantity on either leg rejects the input silently, without a warning.
        if (info.buyAmount == 0 || info.sellAmount == 0) {
            return null;
        }
        // Quantities of 1,000,000 or more and prices of 10000 or more are rejected with a warning.
        // For example, a buy amount of 1000000 fails, while 999999 passes this check.
        if (info.buyAmount >= 1000000 || info.sellAmount >= 1000000) {
            showWarning("请输入正确的委托数量");
            return null;
        }
        if (info.buyPrice >= 10000.0f || info.sellPrice >= 10000.0f) {
            showWarning("请输入正确的委托价格");
            return null;
        }
        hideWarning();
        return info;
    }

    /**
     * A plain holder created fresh on each build; nothing keeps it after the caller uses it.
     */
    protected final class OrderInput {
        public float buyPrice;
        public float sellPrice;
        public int buyAmount;
        public int sellAmount;
    }

    /**
     * stockInfo is assigned first because the setText calls below fire the watchers, which read
     * it. A null position is ignored and leaves the previous state in place.
     */
    protected void setStockInfo(final StockPosition position) {
        if (position == null) {
            return;
        }
        stockInfo = position;
        qtyView.setText(position.availableQty);
        // When the position has no price unit, the step comes from the quote's PRECISION field,
        // defaulting to 2. For example, a PRECISION of "3" gives a step at three decimal places.
        if (!TextUtils.isEmpty(position.priceUnit)) {
            firstPriceInput.setStepSize(position.priceUnit);
            secondPriceInput.setStepSize(position.priceUnit);
        } else {
            int scale = 2;
            if (position.quoteFields != null && position.quoteFields.containsKey(QuoteField.PRECISION)) {
                scale = NumberParser.parse(position.quoteFields.get(QuoteField.PRECISION).toString(), 2);
            }
            firstPriceInput.setStepByPrecision(scale);
            secondPriceInput.setStepByPrecision(scale);
        }
        costView.setText(position.profitPrice);

        firstPriceInput.getInputEdit().setEnabled(true);
        secondPriceInput.getInputEdit().setEnabled(true);
        orderAmountInput.getInputEdit().setEnabled(true);
        buyAmountInput.getInputEdit().setEnabled(true);
        sellAmountInput.getInputEdit().setEnabled(true);
        // The dot keeps this string non-empty, so the list request below runs whenever an account
        // page exists.
        mCodeMarket = position.getQuoteField(QuoteField.CODE) + "." +
                position.getQuoteField(QuoteField.EXCHID);

        if (!TextUtils.isEmpty(mCodeMarket)) {
            AccountInfo manager = AccountManager.getPage(loginType);
            if (manager != null)
                viewModel.requestConditionList(manager.comUrl, stockCode, exchangeId);
        }

        // 设置合理的步长
        final int lotSize = position.getLotSize();
        orderAmountInput.setStepSize(lotSize);
        buyAmountInput.setStepSize(lotSize);
        sellAmountInput.setStepSize(lotSize);
        // The minimum quantity is applied only when the position supplies lowQty; otherwise the
        // fields keep their earlier minimum.
        if (!TextUtils.isEmpty(position.lowQty)) {
            orderAmountInput.setMinValue(position.lowQty);
            buyAmountInput.setMinValue(position.lowQty);
            sellAmountInput.setMinValue(position.lowQty);
        }

        // When the buy leg comes first, the buy selector is bounded by maxQty. When the sell leg
        // comes first, it is bounded by the available holding, as the sell selector always is.
        if (getOrderType() == TradeDirection.Buy_Sell) {
            buyPositionSelector.setAmountWith(position.maxQty, lotSize, true);
        } else {
            buyPositionSelector.setAmountWith(position.availableQty, lotSize, true);
        }
        sellPositionSelector.setAmountWith(position.availableQty, lotSize, false);

        showQuote(position.quoteFields);

        // Seeds the first price with the latest trade price, or clears it if the quote lacks one.
        // This fires inputWatcher and so may schedule an estimate.
        firstPriceInput.getInputEdit().setText(
                stockInfo.quoteFields != null && stockInfo.quoteFields.containsKey(QuoteField.ZJCJ)
                        ? stockInfo.quoteFields.get(QuoteField.ZJCJ).toString() : null);
    }

    /**
     * A null map is ignored, keeping the previous quote both on screen and for the bubble checks.
     */
    protected final void showQuote(EnumMap<QuoteField, Object> quoteData) {
        if (quoteData == null) {
            return;
        }
        this.quoteData = quoteData;
        bs5View.bindQuotes(quoteData);

        final int color = ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_primary);
        QuoteFormatter.setPriceAndColor(latestPriceView, quoteData, QuoteField.ZJCJ);
        QuoteFormatter.setTextAndColor(changePercentView, quoteData, QuoteField.ZDF, color);
        QuoteFormatter.setTextAndColor(limitUpView, quoteData, QuoteField.LIMUP, color);
        QuoteFormatter.setTextAndColor(limitDownView, quoteData, QuoteField.LIMDOWN, color);
    }

    /**
     * Skipped when the fragment has no context. mutate() keeps the tint from changing other users
     * of the same arrow drawable.
     */
    private void updateExpandArrow() {
        if (getContext() != null) {
            final int color = ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_theme);
            Drawable arrow = DrawableCompat.wrap(getResources().getDrawable(isBs5Visible() ?
                    R.drawable.arrow_up : R.drawable.arrow_down)).mutate();
            DrawableCompat.setTint(arrow, color);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            expandBs5View.setCompoundDrawables(null, null, arrow, null);
            expandBs5View.setTextColor(color);
        }
    }

    /**
     * Prices come from the subclass texts, and the limits are parsed back from the limit-up and
     * limit-down views that showQuote filled.
     */
    protected final void updateBubbles() {
        float buyPrice = NumberParser.parse(getPriceText(), 0.0f);
        float sellPrice = NumberParser.parse(getSecondPriceText(), 0.0f);
        float limUp = NumberParser.parse(limitUpView.getText().toString(), 0.0f);
        float limDown = NumberParser.parse(limitDownView.getText().toString(), 0.0f);
        if (quoteData == null) {
            return;
        }
        // A LIMFLAG that parses to 1 hides both bubbles.
        boolean lim = quoteData.containsKey(QuoteField.LIMFLAG) &&
                NumberParser.parse(quoteData.get(QuoteField.LIMFLAG).toString(), 0) == 1;
        BubbleLabelView firstV = null, secondV = null;
        // Only Buy_Sell and Sell_Buy assign the bubbles, so getOrderType must return one of them.
        // With Sell_Buy, the buy price is shown in the second bubble.
        switch (getOrderType()) {
            case Buy_Sell:
                firstV = firstBubble;
                secondV = secondBubble;
                break;
            case Sell_Buy:
                firstV = secondBubble;
                secondV = firstBubble;
                break;
        }
        // The checks run in order: above limit-up, below limit-down, then the gap hint. Only the
        // first match is shown.
        if (buyPrice <= 0F || lim) {
            firstV.setVisibility(View.GONE);
        } else {
            if (buyPrice > limUp) {
                firstV.setVisibility(View.VISIBLE);
                firstV.setBgColor(warnColor);
                firstV.setText("买入价不能高于涨停价");
            } else if (buyPrice < limDown) {
                firstV.setVisibility(View.VISIBLE);
                firstV.setBgColor(warnColor);
                firstV.setText("买入价不能低于跌停价");
            } else if (buyPrice > sellPrice && sellPrice > 0f && getOrderType() == TradeDirection.Sell_Buy) {
                firstV.setVisibility(View.VISIBLE);
                firstV.setBgColor(tipColor);
                // The sell price is checked to be positive just above, so this division cannot be
                // by zero. For example, buy 10.5 and sell 10.0 give (0.5 / 10.0) * 100 = 5,
                // formatted by Amount at scale 2.
                float offset = (buyPrice - sellPrice) / sellPrice * 100;
                firstV.setText("高于卖出价" + new Amount(offset, 2).toString() + "%");
            } else {
                firstV.setVisibility(View.GONE);
            }
        }

        if (sellPrice <= 0f || lim) {
            secondV.setVisibility(View.GONE);
        } else {
            if (sellPrice > limUp) {
                secondV.setVisibility(View.VISIBLE);
                secondV.setBgColor(warnColor);
                secondV.setText("卖出价不能高于涨停价");
            } else if (sellPrice < limDown) {
                secondV.setVisibility(View.VISIBLE);
                secondV.setBgColor(warnColor);
                secondV.setText("卖出价不能低于跌停价");
            } else if (buyPrice > sellPrice && getOrderType() == TradeDirection.Buy_Sell) {
                secondV.setVisibility(View.VISIBLE);
                secondV.setBgColor(tipColor);
                // Here buyPrice exceeds a positive sellPrice, so the divisor is positive. For
                // example, buy 10.0 and sell 9.5 give (0.5 / 10.0) * 100 = 5.
                float offset = (buyPrice - sellPrice) / buyPrice * 100;
                secondV.setText("低于买入价" + new Amount(offset, 2).toString() + "%");
            } else {
                secondV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posted only by buyPriceWatcher in Buy_Sell mode. It sends the raw buy-price text with a
     * fixed bsflag and version, and returns early without a position or a positive price.
     */
    private final Runnable queryCostRunnable = new Runnable() {
        @Override
        public void run() {
            if (stockInfo == null)
                return;
            String price = getPriceText();
            float fp = NumberParser.parse(price, 0.0f);
            if (fp <= 0f)
                return;
            AccountInfo manager = AccountManager.getPage(loginType);
            if (manager != null)
                EnoRequests.send("condition_t0_query_amount",
                        "tc_mfuncno=1400&tc_sfuncno=1015&" + manager.comUrl + "&stkcode=" + stockCode
                                + "&market=" + stockInfo.market + "&secuid=" + secuId
                                + "&bsflag=0B&price=" + price + "&version=1",
                        viewModel.orderRequest);
        }
    };

    /**
     * Rebuilds the order input when it runs, not when it was posted, so input that became invalid
     * during the delay sends nothing. It combines the position's quantity and cost price with both
     * legs.
     */
    private final Runnable queryAmountRunnable = new Runnable() {
        @Override
        public void run() {
            if (stockInfo == null)
                return;
            OrderInput orderInput = buildOrderInput();
            if (orderInput == null)
                return;
            AccountInfo manager = AccountManager.getPage(loginType);
            if (manager != null)
                EnoRequests.send("condition_t0_estimate",
                        "tc_mfuncno=1400&tc_sfuncno=443&" + manager.comUrl
                                + "&stkqty=" + stockInfo.stockQty
                                + "&profitprice=" + stockInfo.profitPrice
                                + "&buyprice=" + orderInput.buyPrice
                                + "&buyqty=" + orderInput.buyAmount
                                + "&sellprice=" + orderInput.sellPrice
                                + "&sellqty=" + orderInput.sellAmount,
                        viewModel.orderRequest);
        }
    };

    /**
     * Removing the callback before posting debounces typing: entering "10.25" quickly sends a
     * single estimate 600 ms after the last keystroke. Invalid input does not cancel a pending
     * run, but that run rebuilds the input itself and then stops.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            OrderInput info = buildOrderInput();
            if (info != null) {
                mHandler.removeCallbacks(queryAmountRunnable);
                mHandler.postDelayed(queryAmountRunnable, 600);
            }
            updateBubbles();
            updateAddButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Not attached to any field here. An empty price reports a null quantity to the subclass, with
     * stockInfo possibly null. The negated comparison also rejects NaN.
     */
    protected TextWatcher buyPriceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String price = getPriceText();
            if (TextUtils.isEmpty(price)) {
                onQuantityChanged(null, stockInfo);
                return;
            }
            float fp = NumberParser.parse(price, 0.0f);
            if (!(fp >= 0.0f))
                return;
            if (getOrderType() == TradeDirection.Buy_Sell) {
                mHandler.removeCallbacks(queryCostRunnable);
                mHandler.postDelayed(queryCostRunnable, 600);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    /**
     * Called when the ratio view is tapped.
     */
    protected abstract void onRatioClick();

    /**
     * Must return Buy_Sell or Sell_Buy, because updateBubbles handles only those two values.
     */
    protected abstract TradeDirection getOrderType();

    protected abstract String getFirstLabel();

    protected abstract String getSecondLabel();

    protected abstract String getFirstHint();

    protected abstract String getSecondHint();

    /**
     * Must set buyPrice and sellPrice on the given input and return false to reject it.
     */
    protected abstract boolean validateInput(OrderInput info);

    protected abstract int getLayout();

    /**
     * The text treated as the buy price by updateBubbles, buyPriceWatcher and the cost query.
     */
    protected abstract String getPriceText();

    /**
     * The text treated as the sell price by updateBubbles.
     */
    protected abstract String getSecondPriceText();

    /**
     * Receives a null quantity when the buy price is cleared, and the new maximum from
     * statusLiveData.
     */
    protected abstract void onQuantityChanged(String qty, StockPosition position);

    /**
     * True while the single amount field is hidden, meaning the separate buy and sell fields are
     * in use.
     */
    private boolean isMergedAmount() {
        return orderAmountBg.getVisibility() == View.GONE;
    }

    @Override
    protected String getTipKey() {
        return null;
    }

    private boolean isBs5Visible() {
        return bs5View.getVisibility() == View.VISIBLE;
    }

    /**
     * Writing the chosen price into the first field fires inputWatcher, like typing would.
     */
    @Override
    public final void onPriceSelected(String price) {
        firstPriceInput.getInputEdit().setText(price);
    }

}
