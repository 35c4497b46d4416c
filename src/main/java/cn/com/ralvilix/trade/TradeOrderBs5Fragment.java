/*
 * Drives a stock buy or sell order screen: a quote strip (last price, up and down limits), a
 * five-level book panel, an order-type spinner, price and quantity inputs and a selector for the
 * orderable amount. The presenter pushes data two ways, through LiveData observed in onViewCreated
 * (order types, quote map, holders) and through view callbacks such as onQuoteData, onAccountInfo,
 * showMaxAmount and onMessageUpdate. Edits to price or order type flow back through refreshCalc to
 * presenter.onTypeChanged, which recalculates the orderable amount. Refresh follows the lifecycle:
 * resume and unhide request it, pause and hide cancel it, and onDataRefresh returns every field to
 * its empty state. Submission goes from onSubtitleUpdate's confirm dialog to submitOrder and
 * presenter.placeOrder.
 */
package cn.com.ralvilix.trade;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.hq.widget.StockBS5DualView;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.trade.widget.MarginCalculator;
import cn.com.ralvilix.trade.widget.PositionSelector;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PlusMinusEdit;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单页面（带五档行情）
 */
public abstract class TradeOrderBs5Fragment extends TradeOrderFragment<TradeOrderPresenter> implements
        View.OnClickListener, StockBS5DualView.BS5SelectListener,
        TradeContract.TradeView,
        PositionSelector.OnPositionSelectListener,
        SoftKeyboardManager.FieldCallback
{
    /**
     * Passed to the presenter and compared with 0 here; any value other than 0 gets the sell
     * confirm text, a non-buy position selector and a non-buy margin calculation.
     */
    protected final int bsFlag;  // 0=买入, 1=卖出
    /**
     * Only forwarded to the presenter; this class does not read it otherwise.
     */
    protected final boolean creditMode;
    /**
     * Used only to debounce price recalculation; removeCallbacksAndMessages(null) in priceWatcher
     * drops every pending post, so nothing else should post on it.
     */
    private final Handler handler = new Handler();

    /**
     * Subclasses fix the side and credit mode at construction, before createPresenter reads them
     * in onCreate.
     */
    protected TradeOrderBs5Fragment(int bsFlag, boolean creditMode) {
        super();
        this.bsFlag = bsFlag;
        this.creditMode = creditMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist here, because onCreateView already calls
        // presenter.updateResumeRefresh.
        presenter = createPresenter();
    }

    /**
     * Overridable; builds the presenter from the subclass's createStockTrade and the superclass's
     * loginType.
     */
    protected TradeOrderPresenter createPresenter() {
        return new TradeOrderPresenter(this, createStockTrade(), loginType, bsFlag, creditMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View mainView = inflater.inflate(R.layout.trade_order_fragment, container, false);
        codeEdit = mainView.findViewById(R.id.stockCode);
        nameView = mainView.findViewById(R.id.stockExInfo);
        clearButton = mainView.findViewById(R.id.stocksLink);
        secuidRow = mainView.findViewById(R.id.secuidRow);
        secuidSpinner = mainView.findViewById(R.id.secuid);
        orderTypeSpinner = mainView.findViewById(R.id.orderType);
        orderTypeHintLeft = mainView.findViewById(R.id.orderTypeHintL);
        orderTypeHintLeft.setVisibility(View.GONE);
        orderTypeHintRight = mainView.findViewById(R.id.orderTypeHintR);
        orderTypeHintRight.setVisibility(View.GONE);
        priceLabel = mainView.findViewById(R.id.priceLabel);
        priceSpecial = mainView.findViewById(R.id.priceSpecial);
        priceEdit = mainView.findViewById(R.id.price);
        lastPriceRow = mainView.findViewById(R.id.lastPriceVG);
        upLimitRow = mainView.findViewById(R.id.upLimitVG);
        downLimitRow = mainView.findViewById(R.id.downLimitVG);
        lastPriceView = mainView.findViewById(R.id.lastPrice);
        upLimitView = mainView.findViewById(R.id.upLimit);
        downLimitView = mainView.findViewById(R.id.downLimit);
        expandBs5View = mainView.findViewById(R.id.expandBs5);
        bs5View = mainView.findViewById(R.id.bs5);
        // The panel's visibility and the presenter's resume-refresh flag are kept in step;
        // toggleBs5Panel and onDataRefresh always change both together.
        bs5View.setVisibility(View.GONE);
        // 默认不请求 Bs5 数据
        presenter.updateResumeRefresh(false);
        quantityEdit = mainView.findViewById(R.id.orderAmount);
        maxHintLeft = mainView.findViewById(R.id.maxHintL);
        maxHintRight = mainView.findViewById(R.id.maxHintR);
        maxAmountErrorView = mainView.findViewById(R.id.maxAmountErrorTv);
        // Hidden until onAccountInfo, onTitleUpdate or showOrderError has an error text to show.
        maxAmountErrorView.setVisibility(View.GONE);
        positionSelector = mainView.findViewById(R.id.positionSelector);
        positionSelector.setOnPositionSelectListener(this);
        tipsView = mainView.findViewById(R.id.tips);
        tipsView.setVisibility(View.GONE);
        tipsSecondary = mainView.findViewById(R.id.tipsSecondary);
        tipsSecondary.setVisibility(View.GONE);
        submitButton = mainView.findViewById(R.id.order);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null array becomes empty so an adapter can still be built; an empty list also clears
        // lastOrderType, so the first selection from the next non-empty list is taken as
        // initialisation and ignored.
        presenter.availableTypes.observe(this, new Observer<OrderType[]>() {
            @Override
            public void onChanged(OrderType[] orderTypes) {
                if (orderTypes == null) {
                    orderTypes = new OrderType[] {};
                }
                if (orderTypes.length == 0) {
                    lastOrderType = null;
                }
                // A fresh adapter replaces the old one each time, so the spinner's selection
                // resets and orderTypeSelectedListener fires again.
                ArrayAdapter<OrderType> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, orderTypes);
                orderTypeSpinner.setAdapter(arrayAdapter);
            }
        });
        orderTypeSpinner.setOnItemSelectedListener(orderTypeSelectedListener);
        // Null quote maps are skipped, so the strip keeps its last values until onDataRefresh
        // clears them.
        presenter.getHqData().observe(this, new Observer<EnumMap<QuoteField, Object>>() {
            @Override
            public void onChanged(EnumMap<QuoteField, Object> quoteFieldObjectEnumMap) {
                if (quoteFieldObjectEnumMap != null) {
                    updateQuote(quoteFieldObjectEnumMap);
                }
            }
        });
        lastPriceRow.setOnClickListener(this);
        upLimitRow.setOnClickListener(this);
        downLimitRow.setOnClickListener(this);
        expandBs5View.setOnClickListener(this);
        bs5View.setOnSelectItemListener(this);

        softKeyboard = new SoftKeyboardManager(getActivity());
        // The fourth and fifth arguments name the neighbouring fields, chaining code, price and
        // quantity in that order; each field gets its own keyboard mode.
        softKeyboard.attach(getActivity(), codeEdit, KeyboardMode.MODE_5, null, priceEdit.getInputEdit(), true);
        softKeyboard.attach(getActivity(), priceEdit.getInputEdit(), KeyboardMode.MODE_2, codeEdit, quantityEdit.getInputEdit(), true);
        softKeyboard.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.MODE_1, priceEdit.getInputEdit(), null, true);
        // Only the price field reports focus events, so onFieldShown, onFieldAction and
        // onFieldHidden only drive priceFieldActive for price input.
        softKeyboard.setCallback(priceEdit.getInputEdit(), this);
    }

    /**
     * 支持股东切换
     */
    protected final void initSecuidSpinner() {
        // Subclasses that allow switching the holder call this after the view exists, since it
        // observes with this fragment's lifecycle; without the call the row never becomes visible.
        secuidRow.setVisibility(View.VISIBLE);
        presenter.holderList.observe(this, new Observer<List>() {
            @Override
            public void onChanged(List holders) {
                // Null holder lists are ignored; an empty list (set by onDataRefresh) gives an
                // empty spinner.
                if (holders != null) {
                    ArrayAdapter<?> adapter = new ArrayAdapter<>(getContext(),
                            android.R.layout.simple_spinner_dropdown_item, TradeOrderPresenter.holderNames(holders));
                    secuidSpinner.setAdapter(adapter);
                }
            }
        });
        presenter.selectedHolder.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String holder) {
                // The presenter maps the holder string to its spinner index.
                secuidSpinner.setSelection(presenter.indexOfHolder(holder));
            }
        });
        secuidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen holder code is kept in secuId and sent to the presenter so the order
                // is placed under that holder.
                secuId = presenter.getHolderCode(position);
                presenter.updateOrderCode(secuId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each call flips the panel and tells the presenter whether to keep refreshing its data on
     * resume.
     */
    private void toggleBs5Panel() {
        if (bs5View.getVisibility() == View.GONE) {
            bs5View.setVisibility(View.VISIBLE);
            presenter.updateResumeRefresh(true);
        } else {
            bs5View.setVisibility(View.GONE);
            presenter.updateResumeRefresh(false);
        }
        // While bs5Expanded is set (from onQuoteData until onDataRefresh), the arrow is tinted
        // with the theme text colour; otherwise updateExpandArrow draws it untinted in the
        // secondary colour.
        if (bs5Expanded) {
            if (getContext() != null) {
                final int textColor = ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_theme);
                final int resId = bs5View.getVisibility() == View.VISIBLE ? R.drawable.arrow_up : R.drawable.arrow_down;
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // users of the same resource.
                Drawable d = DrawableCompat.wrap(getResources().getDrawable(resId)).mutate();
                DrawableCompat.setTint(d, textColor);
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's own minimum size.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                expandBs5View.setCompoundDrawables(null, null, d, null);
                expandBs5View.setTextColor(textColor);
            }
        } else {
            updateExpandArrow();
        }
    }

    private void updateExpandArrow() {
        if (getContext() != null) {
            // Arrow up means the panel is open, arrow down means closed.
            final int resId = bs5View.getVisibility() == View.VISIBLE ? R.drawable.arrow_up : R.drawable.arrow_down;
            Drawable d = getResources().getDrawable(resId);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            expandBs5View.setCompoundDrawables(null, null, d, null);
            expandBs5View.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With trading disabled, neither the refresh nor the submit-button update happens.
        if (!isTradeEnabled()) {
            return;
        }
        // A hidden fragment does not refresh on resume; onHiddenChanged starts it when the
        // fragment is shown.
        if (!isHidden()) {
            presenter.requestRefresh(true);
        }
        updateSubmitButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.cancelRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard was attached to views created in onViewCreated, so it is released with
        // them.
        softKeyboard.destroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            presenter.cancelRefresh();
        } else {
            presenter.requestRefresh(true);
        }
    }

    @Override
    protected final boolean hasValidQuantity() {
        OrderType orderType = (OrderType) orderTypeSpinner.getSelectedItem();
        // The price is only checked when the selected type's category is 2, and then it must parse
        // as a positive number; other categories rely on the superclass check alone.
        return super.hasValidQuantity() && (orderType.getCategory()!=2 || InputValidator.isPositiveFloat(priceEdit.getText().toString()));
    }

    @Override
    public final void onQuoteData(EnumMap<QuoteField, Object> quoteData) {
        // Late callbacks arriving after the activity closes are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.onQuoteData(quoteData);
        // A non-empty KC_JGDW sets the price step directly; otherwise an Integer PRECISION sets
        // it; with neither, the previous step stays.
        Object priceStep = quoteData.get(QuoteField.KC_JGDW);
        if (priceStep!=null && priceStep.toString().length()>0) {
            priceEdit.setStepSize(priceStep.toString());
        } else {
            if (quoteData.get(QuoteField.PRECISION) instanceof Integer) {
                priceEdit.setStepByPrecision(((Integer) quoteData.get(QuoteField.PRECISION)));
            }
        }
        updateLimits();
        // 默认打开行情
        bs5Expanded = true;
        bs5View.setVisibility(View.GONE);
        toggleBs5Panel();
        updateQuote(quoteData);
    }

    private void updateLimits() {
        int stepSize;
        // Quantity steps by LOTSIZE when it is an Integer and by 100 otherwise.
        if (((TradeOrderPresenter) presenter).quoteData.get(QuoteField.LOTSIZE) instanceof Integer) {
            stepSize = (Integer) ((TradeOrderPresenter) presenter).quoteData.get(QuoteField.LOTSIZE);
        } else {
            stepSize = 100;
        }
        quantityEdit.setStepSize(stepSize);

        Object minQty = null;
        // A minimum quantity only applies on the board that isKcbBoard matches; on other boards no
        // minimum is set on the edit and the selector gets 0.
        if (MarketBoard.isKcbBoard(((TradeOrderPresenter) presenter).classId)) {
            // 科创板
            OrderType orderType = (OrderType) orderTypeSpinner.getSelectedItem();
            // A non-price order reads KC_SJ_LOWQTY; a price order, or no selection, reads
            // KC_LOWQTY.
            if (orderType != null && !orderType.isPriceOrder()) {
                // 市价委托
                minQty = ((TradeOrderPresenter)presenter).quoteData.get(QuoteField.KC_SJ_LOWQTY);
            } else {
                // 保护限价委托、限价委托
                minQty = ((TradeOrderPresenter)presenter).quoteData.get(QuoteField.KC_LOWQTY);
            }
        }
        if (minQty != null) {
            quantityEdit.setMinValue(minQty.toString());
        }
        int min = 0;
        if (minQty != null) {
            // An unparsable minimum leaves min at 0 for the selector while the edit still gets the
            // raw text; for example "200" gives 200, but "200.0" gives 0 here.
            try {
                min = Integer.parseInt(minQty.toString());
            } catch (Exception ignored) { }
        }
        // The selector gets minimum, lot step and whether this is a buy.
        positionSelector.setParams(min, stepSize, bsFlag==0);
    }

    protected void updateQuote(final EnumMap<QuoteField, Object> quoteData) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        lastPriceView.setText( QuoteFormatter.formatField(quoteData, QuoteField.ZJCJ) );
        upLimitView.setText( QuoteFormatter.formatField(quoteData, QuoteField.LIMUP) );
        downLimitView.setText( QuoteFormatter.formatField(quoteData, QuoteField.LIMDOWN) );
        int zdSign = 0;
        // A missing or non-integer ZDSYMBOL throws inside the try and leaves zdSign at 0, so the
        // last-price colour is left unchanged.
        try { zdSign = Integer.parseInt(quoteData.get(QuoteField.ZDSYMBOL).toString()); } catch (Exception ignored) { }
        if (zdSign != 0) {
            QuoteFormatter.setColorByZdSign(lastPriceView, zdSign);
        }
        // The limit prices take fixed colours by passing a positive and a negative value.
        QuoteFormatter.setColorByValue(upLimitView, 1.0F);
        QuoteFormatter.setColorByValue(downLimitView, -1.0F);
        bs5View.bindQuotes(quoteData);
    }

    /**
     * 委托参数更新回调
     * @param accountInfo 委托参数（报价、可委托数量）
     */
    @Override
    public void onAccountInfo(final EnumMap<TradeField, String> accountInfo) {
        // Fills the form from the presenter's account result: error text, calculated price,
        // orderable amount and an optional tip.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.dismissLoading();
        // A null or empty ERROR_INFO hides the error line and clears its text.
        if (accountInfo.get(TradeField.ERROR_INFO)!=null && accountInfo.get(TradeField.ERROR_INFO).length()>0) {
            maxAmountErrorView.setText( accountInfo.get(TradeField.ERROR_INFO) );
            maxAmountErrorView.setVisibility(View.VISIBLE);
        } else {
            maxAmountErrorView.setText( "" );
            maxAmountErrorView.setVisibility(View.GONE);
        }
        // The price is written before the watcher is added, so when the watcher is not yet
        // attached, filling CALC_PRICE does not start a debounced recalculation; onDataRefresh
        // removes the watcher again.
        priceEdit.setText( accountInfo.get(TradeField.CALC_PRICE) );
        priceEdit.getInputEdit().addTextChangedListener(priceWatcher);
        priceEdit.requestFocus();

        // The maximum amount goes to the position selector, which reports chosen quantities back
        // through onSelect.
        positionSelector.setAmount(accountInfo.get(TradeField.MAX_AMOUNT));
        if (accountInfo.get(TradeField.TIP)!=null
                && accountInfo.get(TradeField.TIP).length()>0) {
            // A tip is only shown when it is non-empty.
            loadingHelper.showMessage(null, accountInfo.get(TradeField.TIP), 0);
        }
    }

    @Override
    public final void onTitleUpdate(String title) {
        // The title text is shown both in the inline error line and in a message, and the max
        // hints are cleared.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.dismissLoading();
        maxAmountErrorView.setText( title );
        maxAmountErrorView.setVisibility(View.VISIBLE);
        maxHintLeft.setText( null );
        maxHintRight.setText( null );
        // A failed request is reported as message 1; its OK restarts the refresh (onOkClicked).
        loadingHelper.showMessage(null, title, 1);
    }

    @Override
    public void showMaxAmount(String maxAmount) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A successful max-amount result also clears any earlier error.
        maxAmountErrorView.setText(null);
        maxAmountErrorView.setVisibility(View.GONE);
        positionSelector.setAmount(maxAmount);
    }

    @Override
    public void showOrderError(String errorMessage) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        maxAmountErrorView.setText(errorMessage);
        maxAmountErrorView.setVisibility(View.VISIBLE);
        // After an error the selector is reset to zero orderable.
        positionSelector.setAmount("0");
    }

    @Override
    public final void onSelect(long amount) {
        // Called by the position selector with a computed amount, which replaces the quantity
        // text.
        quantityEdit.setText(String.valueOf(amount));
    }

    @Override
    public final void onSubtitleUpdate(String holder) {
        // LinkedHashMap keeps insertion order, so the label and value arrays stay index-aligned in
        // the dialog.
        Map<String, String> map = buildConfirmFields(holder);
        String[] labels = map.keySet().toArray(new String[]{});
        String[] values = map.values().toArray(new String[]{});
        // The title is this page's title followed by the confirm word.
        String title = getString(getTitleResId()) + getString(R.string.confirm);
        String submitText;
        if (bsFlag == 0) {
            submitText = getString(R.string.confirm) + getString(R.string.buy);
        } else {
            submitText = getString(R.string.confirm) + getString(R.string.sell);
        }
        loadingHelper.showConfirm(title, labels, values, submitText, 1);
    }

    /**
     * Overridable; rows are inserted in display order, and a repeated label would overwrite the
     * earlier row's value.
     */
    protected Map<String,String> buildConfirmFields(String holder) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put(getString(R.string.stockHolder), holder);
        result.put(getString(R.string.stockCode), stockCode);
        result.put(getString(R.string.stockName), stockName);
        result.put(getString(R.string.orderBsFlag), orderTypeSpinner.getSelectedItem().toString());
        // Price orders show the typed price; non-price orders show the typed protection price on
        // the isKcbBoard board and a fixed market-order text elsewhere.
        if  ( ((OrderType)orderTypeSpinner.getSelectedItem()).isPriceOrder()) {
            result.put(getString(R.string.orderPrice), priceEdit.getText().toString());
        } else {
            if (MarketBoard.isKcbBoard(((TradeOrderPresenter) presenter).classId)) {
                result.put("保护限价", priceEdit.getText().toString());
            } else {
                result.put(getString(R.string.orderPrice), "市价委托");
            }
        }
        result.put(getString(R.string.orderAmount), quantityEdit.getText().toString());
        return result;
    }

    @Override
    protected final void submitOrder() {
        // A missing selection makes submit a no-op, so no loading dialog appears.
        OrderType orderType = (OrderType) orderTypeSpinner.getSelectedItem();
        if (orderType == null) {
            return;
        }
        loadingHelper.showLoading(getString(R.string.sendingOrder), 3);
        // Raw price and quantity text are passed on; netAddress comes from the superclass.
        presenter.placeOrder(orderType, priceEdit.getText().toString(), quantityEdit.getText().toString(), netAddress);
    }

    @Override
    public final void onMessageUpdate(String orderId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A successful order replaces the loading dialog with a message carrying the returned
        // order id.
        loadingHelper.dismissLoading();
        loadingHelper.showMessage(null, "委托申请已提交，序号为" + orderId + "。", 2);
    }

    @Override
    public void onDataRefresh() {
        // Returns the form to its empty state before new data loads.
        super.onDataRefresh();
        // Setting empty values fires the observers, which empty both spinners; the empty type list
        // also clears lastOrderType.
        presenter.holderList.setValue(Collections.emptyList());
        presenter.availableTypes.setValue(new OrderType[]{});
        priceLabel.setText("价格");
        // The watcher is removed before clearing, so emptying the price does not schedule a
        // recalculation.
        priceEdit.getInputEdit().removeTextChangedListener(priceWatcher);
        priceEdit.setHint( getString(R.string.hintInputPrice) );
        priceEdit.clear();
        priceSpecial.setVisibility(View.GONE);
        priceEdit.setVisibility(View.VISIBLE);
        lastPriceView.setText( null );
        upLimitView.setText( null );
        downLimitView.setText( null );

        // Clearing the flag means later toggles draw the untinted arrow until the next
        // onQuoteData.
        bs5Expanded = false;
        bs5View.setVisibility(View.GONE);
        presenter.updateResumeRefresh(false);
        updateExpandArrow();
        bs5View.clear();

        maxHintLeft.setText( null );
        maxHintRight.setText( null );
        positionSelector.clear();
        maxAmountErrorView.setText(null);
        maxAmountErrorView.setVisibility(View.GONE);
    }

    /**
     * Null means the next type selection is taken as the spinner's initial setup and not acted on.
     */
    private OrderType lastOrderType = null;
    private AdapterView.OnItemSelectedListener orderTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections before any quote data has arrived are ignored entirely, without updating
            // lastOrderType.
            if (((TradeOrderPresenter) presenter).quoteData == null) {
                return;
            }
            final OrderType selectedOrderType = (OrderType) orderTypeSpinner.getSelectedItem();
            // The first selection after a reset is only recorded, so the price filled by
            // onAccountInfo is not overwritten.
            if (lastOrderType == null) {
                // 第一次初始化，不处理
                lastOrderType = selectedOrderType;
                return;
            } else {
                lastOrderType = selectedOrderType;
            }
            // On the isKcbBoard board the price field stays visible: price orders clear it, and
            // other types prefill a protection price from MarginCalculator using ZRSP and the buy
            // flag.
            if (MarketBoard.isKcbBoard(((TradeOrderPresenter) presenter).classId)) {
                priceSpecial.setVisibility(View.GONE);
                priceEdit.setVisibility(View.VISIBLE);
                if (selectedOrderType == null || selectedOrderType.isPriceOrder()) {
                    priceLabel.setText("价格");
                    priceEdit.setHint(getString(R.string.hintInputPrice));
                    priceEdit.setText(null);
                } else {
                    priceLabel.setText("保护\n限价");
                    priceEdit.setHint(getString(R.string.hintProtectPrice));
                    priceEdit.setValue(MarginCalculator.calcMargin(((TradeOrderPresenter) presenter).quoteData.get(QuoteField.ZRSP), bsFlag==0));
                }
                // The minimum quantity depends on the order type on this board, so the limits are
                // recomputed.
                updateLimits();
            } else {
                // On other boards a non-price order hides the price edit and shows a fixed
                // market-order text instead.
                if (selectedOrderType==null || selectedOrderType.isPriceOrder()) {
                    priceSpecial.setVisibility(View.GONE);
                    priceEdit.setVisibility(View.VISIBLE);
                } else {
                    priceSpecial.setText("市价委托");
                    priceSpecial.setVisibility(View.VISIBLE);
                    priceEdit.setVisibility(View.GONE);
                }
            }
            // Any type change asks the presenter for a new calculation with the current price.
            refreshCalc();
            updateSubmitButton();
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // While the keyboard is on the price field, typing does not recalculate; onFieldAction
            // does so when the user finishes.
            if (!priceFieldActive) {
                // Each change cancels the pending run and reposts it, so typing "10.5" quickly
                // produces one refreshCalc 600 ms after the last key.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCalc();
                    }
                }, 600);
            }
            // The submit button state is updated on every change, without waiting for the
            // debounce.
            updateSubmitButton();
        }
    };

    /**
     * Called from createPresenter during onCreate, so it must not depend on views.
     */
    protected abstract BaseStockTrade createStockTrade();

    @Override
    public final void onPriceSelected(String price) {
        // Prices picked from the book are ignored while the price edit is hidden for a market
        // order.
        if (priceEdit.getVisibility() == View.VISIBLE) {
            priceEdit.setText(price);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a quote row copies its displayed text into the price, unless the price edit is
        // hidden.
        if (v == expandBs5View) {
            toggleBs5Panel();
        } else if (v == lastPriceRow) {
            if (priceEdit.getVisibility() == View.VISIBLE) {
                priceEdit.setText(lastPriceView.getText());
            }
        } else if (v == upLimitRow) {
            if (priceEdit.getVisibility() == View.VISIBLE) {
                priceEdit.setText(upLimitView.getText());
            }
        } else if (v == downLimitRow) {
            if (priceEdit.getVisibility() == View.VISIBLE) {
                priceEdit.setText(downLimitView.getText());
            }
        }
    }

    @Override
    public final void onFieldShown(EditText field) {
        if (field == priceEdit.getInputEdit()) {
            // Suppresses the debounced recalculation in priceWatcher while the price keyboard is
            // shown.
            priceFieldActive = true;
        }
    }

    @Override
    public final void onFieldAction(EditText field) {
        if (field == priceEdit.getInputEdit()) {
            // Finishing price input clears the flag and recalculates at once instead of waiting
            // for the debounce.
            priceFieldActive = false;
            refreshCalc();
        }
    }

    @Override
    public final void onFieldHidden() {
        // Called for any field, so closing the keyboard always re-enables the debounced
        // recalculation.
        priceFieldActive = false;
    }

    /***** private functions *****/

    private void refreshCalc() {
        // A null selection (empty type list) skips the presenter call.
        OrderType orderType = (OrderType) orderTypeSpinner.getSelectedItem();
        if (orderType != null) {
            presenter.onTypeChanged(orderType, priceEdit.getText().toString());
        }
    }

    /**
     * Created in onViewCreated and destroyed in onDestroyView.
     */
    private SoftKeyboardManager softKeyboard;

    // 委托类别控件
    protected Spinner orderTypeSpinner;
    protected TextView orderTypeHintLeft;
    protected TextView orderTypeHintRight;
    private PositionSelector positionSelector;
    private TextView priceLabel;
    private TextView priceSpecial;
    /**
     * Shown or hidden by the order-type listener; several handlers write to it only while it is
     * visible.
     */
    protected PlusMinusEdit priceEdit;

    // 行情
    private View lastPriceRow;
    private View upLimitRow;
    private View downLimitRow;
    private TextView lastPriceView;
    private TextView upLimitView;
    private TextView downLimitView;

    private TextView expandBs5View;
    private StockBS5DualView bs5View;
    /**
     * bs5Expanded picks the arrow style in toggleBs5Panel; priceFieldActive is true only while the
     * keyboard shows the price field.
     */
    private boolean bs5Expanded, priceFieldActive;

    protected TextView maxHintLeft;
    protected TextView maxHintRight;
    /**
     * Shared by account errors, title errors and order errors; the latest call wins.
     */
    private TextView maxAmountErrorView;

    protected TextView tipsView;
    protected TextView tipsSecondary;

    /**
     * Made visible only by initSecuidSpinner.
     */
    private View secuidRow;
    private Spinner secuidSpinner;

    /**
     * Supplies the page title that onSubtitleUpdate puts in front of the confirm word.
     */
    protected abstract int getTitleResId();
}
