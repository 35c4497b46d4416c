/*
 * Abstract Android fragment for entering a share-transfer order: stock code, price, quantity, an
 * entrust type chosen from a spinner, and up to three extra text fields that are shown or hidden
 * per entrust type. User input goes to a ShareTransferOrderView presenter built in onCreate. The
 * presenter reports back through onOrderResult, onQuoteData, showMaxAmount, showOrderError and the
 * confirm and result callbacks. The entrustItems list is the shared state that drives the spinner
 * labels, row visibility, submit validation, the confirm dialog and the submitted entrust code.
 * Price edits trigger a 600 ms debounced price request unless the price keyboard is open, in which
 * case the keyboard action triggers it.
 */
package cn.com.ralvilix.trade.sharetransfer;

import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import cn.com.ralvilix.hq.widget.StockBS5DualView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.key.ShareTransferBase;
import cn.com.ralvilix.model.trade.key.TransferSeatInfo;
import cn.com.ralvilix.model.trade.key.TransferStockInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.trade.widget.PositionSelector;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;
import java.util.EnumMap;

public abstract class ShareTransferOrderFragment extends TradeOrderFragment<ShareTransferOrderView> implements StockBS5DualView.BS5SelectListener, ShareTransferSelectListener, ShareTransferContract.ShareTransferView, PositionSelector.OnPositionSelectListener, SoftKeyboardManager.FieldCallback {

    /**
     * Callback the host activity must implement; onAttach casts the context to it and stores it in
     * fragmentListener.
     */
    public interface FraListener {
        void onEntrustDone();
    }

    /**
     * Trade direction passed to the presenter; 0 selects the buy button texts in onSubtitleUpdate
     * and is passed as true to positionSelector.setAmountWith.
     */
    protected final int bsFlag;
    /**
     * Only forwarded to the presenter constructor.
     */
    protected final boolean allowMarketPrice;
    /**
     * Prefill data read from the "orderparam" argument or set by onItemSelected; onOrderResult
     * consumes it once and then sets it to null.
     */
    protected ShareTransferData orderParam;
    protected TextView methodTypeText, tipsText;
    /**
     * Backing list for the spinner, so a spinner position is an index into it; null until
     * onDataRefresh first creates it, and refilled by onOrderResult.
     */
    private ArrayList<TransferSeatInfo> entrustItems = null;
    private PositionSelector positionSelector;
    private PlusMinusEdit priceEdit;
    private StockBS5DualView bs5View;
    private TextView lastPriceText, upLimitText, downLimitText, expandBs5View;
    private View lastPriceRow, upLimitRow, downLimitRow, bs5Divider;
    private TextView maxAmountErrorText;
    protected TextView maxHintLeft, maxHintRight;
    private Handler handler;
    /**
     * Set by onQuoteData and cleared by onDataRefresh; toggleBs5 uses it to choose the
     * theme-tinted arrow over the secondary-colour arrow.
     */
    private boolean quoteReceived;
    /**
     * True while the soft keyboard is shown for the price field; while set, price edits schedule
     * no delayed quote request.
     */
    private boolean priceFocused;
    /**
     * True while a delayed quote request is scheduled; onPause cancels the callback but keeps the
     * flag, so onResume can issue the request at once.
     */
    private boolean priceQuotePending;

    protected Spinner entrustTypeSpinner;
    protected ViewGroup myPositionRow, methodTypeRow;
    private EditText ydhEdit, dfxwEdit, dfzhEdit;
    private ViewGroup ydhRow, dfxwRow, dfzhRow;
    protected FraListener fragmentListener;
    private SoftKeyboardManager keyboardHelper;
    private ViewGroup curPriceRow, positionSelectorRow;
    /**
     * One throttled listener serves four views and tells them apart by identity; the three quote
     * rows copy their displayed text into the price field.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            if (v == expandBs5View) {
                toggleBs5();
            } else if (v == lastPriceRow) {
                fillPrice(lastPriceText.getText().toString());
            } else if (v == upLimitRow) {
                fillPrice(upLimitText.getText().toString());
            } else if (v == downLimitRow) {
                fillPrice(downLimitText.getText().toString());
            }
        }
    };

    /**
     * The direction and market-price flag are fixed per subclass and are only read later, when
     * onCreate builds the presenter.
     */
    protected ShareTransferOrderFragment(int bsFlag, boolean allowMarketPrice) {
        super();
        this.bsFlag = bsFlag;
        this.allowMarketPrice = allowMarketPrice;
    }

    /**
     * 创建ShareTransferBase对象
     */
    protected ShareTransferBase createOrderModel() {
        return new ShareTransferBase();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without FraListener fails at attach time with a message naming the context,
        // rather than later.
        try {
            fragmentListener = (FraListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ShareTransferOrderFragment.FraListener");
        }
    }

    /**
     * Debounces price edits into presenter price requests through handler.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears any earlier schedule, so each keystroke restarts the 600 ms wait; typing
            // "1.25" quickly gives a single request 600 ms after the last character.
            handler.removeCallbacksAndMessages(null);
            priceQuotePending = false;
            // An empty price or an open price keyboard schedules nothing; in the keyboard case,
            // onFieldAction sends the request instead.
            if (s.length() > 0 && !priceFocused) {
                priceQuotePending = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        priceQuotePending = false;
                        requestPriceQuote();
                    }
                }, 600L);
            }
            // The submit state is re-evaluated on every change, even when no request is scheduled.
            updateSubmitButton();
        }
    };
    /**
     * 约定号、对方席位、对方账号输入框内容的改变监听器
     **/
    private TextWatcher inputWatcher = new TextWatcher() {
        // Needed because hasValidQuantity requires each visible extra field to be non-empty.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arg = getArguments();
        if (arg != null) {
            orderParam = arg.getParcelable("orderparam");
        }
        handler = new Handler();
        presenter = new ShareTransferOrderView(this, createOrderModel(), loginType, bsFlag, allowMarketPrice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View tradeView = inflater.inflate(R.layout.sharetransfer_order_fragment, container, false);

        codeEdit = (EditText) tradeView.findViewById(R.id.stockCode);
        nameView = (TextView) tradeView.findViewById(R.id.stockExInfo);
        clearButton = (TextView) tradeView.findViewById(R.id.stocksLink);
        myPositionRow = (ViewGroup) tradeView.findViewById(R.id.myPositionRow);
        methodTypeRow = (ViewGroup) tradeView.findViewById(R.id.methodTypeRow);
        methodTypeText = (TextView) tradeView.findViewById(R.id.methodTypeTv);
        entrustTypeSpinner = (Spinner) tradeView.findViewById(R.id.entrustTypeSp);
        //委托类型选择改变监听器
        entrustTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Guards against a position outside entrustItems before reading the selected
                // type's flags.
                if (position >= 0 && position < entrustItems.size()) {
                    final TransferSeatInfo item = entrustItems.get(position);
                    //按委托类型显示行情、五档及持仓选择区域
                    if (item.showWd) {
                        // The quote row, expand control, divider and position selector are shown
                        // only for a type with showWd.
                        curPriceRow.setVisibility(View.VISIBLE);
                        expandBs5View.setVisibility(View.VISIBLE);
                        bs5Divider.setVisibility(View.VISIBLE);
                        // This toggles rather than opens, so the depth panel flips between visible
                        // and hidden, along with presenter refresh, on each such selection.
                        toggleBs5();
                        positionSelectorRow.setVisibility(View.VISIBLE);
                    } else {
                        // For a type without showWd, the depth panel is forced hidden and the
                        // presenter is reset.
                        curPriceRow.setVisibility(View.GONE);
                        expandBs5View.setVisibility(View.GONE);
                        bs5Divider.setVisibility(View.GONE);
                        bs5View.setVisibility(View.GONE);
                        positionSelectorRow.setVisibility(View.GONE);
                        presenter.reset();
                    }
                    if (item.showYdh) {
                        ydhRow.setVisibility(View.VISIBLE);
                    } else {
                        ydhRow.setVisibility(View.GONE);
                    }
                    if (item.showDfxw) {
                        dfxwRow.setVisibility(View.VISIBLE);
                    } else {
                        dfxwRow.setVisibility(View.GONE);
                    }
                    if (item.showDfzh) {
                        dfzhRow.setVisibility(View.VISIBLE);
                    } else {
                        dfzhRow.setVisibility(View.GONE);
                    }

                    // Keyboard neighbours of hidden fields stay null, so field-to-field navigation
                    // skips rows that are not shown.
                    EditText ydhEditText = null;
                    EditText dfxwEditText = null;
                    EditText dfzhEditText = null;
                    //确定输入框获得焦点时光标跳转
                    EditText orderFromEditText = null;
                    EditText orderToEditText = null;
                    if (item.showYdh) {
                        ydhEditText = ydhEdit;
                        orderFromEditText = quantityEdit.getInputEdit();
                    }
                    if (item.showDfxw) {
                        dfxwEditText = dfxwEdit;
                    }
                    if (item.showDfzh) {
                        dfzhEditText = dfzhEdit;
                    }
                    // Re-attaches the quantity field and the three extra fields with neighbours
                    // for the current type, replacing the quantity chain set in onViewCreated;
                    // quantity leads to ydhEdit only when that row is visible.
                    keyboardHelper.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.AMOUNT, priceEdit.getInputEdit(), ydhEditText, true);
                    keyboardHelper.attach(getActivity(), ydhEdit, KeyboardMode.TEXT, orderFromEditText, dfxwEditText, true);
                    keyboardHelper.attach(getActivity(), dfxwEdit, KeyboardMode.TEXT, ydhEditText, dfzhEditText, true);
                    keyboardHelper.attach(getActivity(), dfzhEdit, KeyboardMode.TEXT, dfxwEditText, orderToEditText, true);
                }

                // Runs for every selection, including out-of-range positions, so the submit state
                // and the price request follow the newly selected entrust code.
                updateSubmitButton();
                requestPriceQuote();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        priceEdit = (PlusMinusEdit) tradeView.findViewById(R.id.price);
        curPriceRow = (ViewGroup) tradeView.findViewById(R.id.curPriceRoot);
        lastPriceRow = tradeView.findViewById(R.id.lastPriceVG);
        upLimitRow = tradeView.findViewById(R.id.upLimitVG);
        downLimitRow = tradeView.findViewById(R.id.downLimitVG);
        lastPriceText = (TextView) tradeView.findViewById(R.id.lastPrice);
        upLimitText = (TextView) tradeView.findViewById(R.id.upLimit);
        downLimitText = (TextView) tradeView.findViewById(R.id.downLimit);
        bs5Divider = tradeView.findViewById(R.id.bs5Divider);
        expandBs5View = (TextView) tradeView.findViewById(R.id.expandBs5);
        bs5View = (StockBS5DualView) tradeView.findViewById(R.id.bs5);
        // The depth panel starts hidden, which matches presenter refresh being disabled in
        // onDataRefresh.
        bs5View.setVisibility(View.GONE);
        quantityEdit = (PlusMinusEdit) tradeView.findViewById(R.id.orderAmount);
        maxHintLeft = (TextView) tradeView.findViewById(R.id.maxHintL);
        maxHintRight = (TextView) tradeView.findViewById(R.id.maxHintR);
        maxAmountErrorText = (TextView) tradeView.findViewById(R.id.maxAmountErrorTv);
        // The error line is hidden until showOrderError or onTitleUpdate fills it.
        maxAmountErrorText.setVisibility(View.GONE);
        positionSelectorRow = (ViewGroup) tradeView.findViewById(R.id.positionSelectorRoot);
        positionSelector = (PositionSelector) tradeView.findViewById(R.id.positionSelector);
        positionSelector.setOnPositionSelectListener(this);

        ydhRow = (ViewGroup) tradeView.findViewById(R.id.ydhRootView);
        ydhEdit = (EditText) tradeView.findViewById(R.id.ydhEt);
        ydhEdit.addTextChangedListener(inputWatcher);

        dfxwRow = (ViewGroup) tradeView.findViewById(R.id.dfxwRootView);
        dfxwEdit = (EditText) tradeView.findViewById(R.id.dfxwEt);
        dfxwEdit.addTextChangedListener(inputWatcher);
        dfzhRow = (ViewGroup) tradeView.findViewById(R.id.dfzhRootView);
        dfzhEdit = (EditText) tradeView.findViewById(R. id. dfzhEt);
        dfzhEdit.addTextChangedListener(inputWatcher);

        tipsText = (TextView) tradeView.findViewById(R.id.tips);
        tipsText.setVisibility(View.GONE);
        submitButton = (Button) tradeView.findViewById(R.id.order);
        return tradeView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached here rather than in onCreateView, after handler exists.
        priceEdit.getInputEdit().addTextChangedListener(priceWatcher);
        lastPriceRow.setOnClickListener(clickListener);
        upLimitRow.setOnClickListener(clickListener);
        downLimitRow.setOnClickListener(clickListener);
        expandBs5View.setOnClickListener(clickListener);
        bs5View.setOnSelectItemListener(this);

        // Spinner selections later re-attach fields through this same manager; the price field
        // starts with code before it and quantity after it.
        keyboardHelper = new SoftKeyboardManager(getActivity());
        keyboardHelper.attach(getActivity(), codeEdit, KeyboardMode.STOCK_CODE, null, priceEdit.getInputEdit(), true);
        keyboardHelper.attach(getActivity(), priceEdit.getInputEdit(), KeyboardMode.PRICE, codeEdit, quantityEdit.getInputEdit(), true);
        keyboardHelper.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.AMOUNT, priceEdit.getInputEdit(), null, true);
        // The callback is registered only for the price field. onFieldShown, onFieldAction and
        // onFieldHidden use it to manage priceFocused.
        keyboardHelper.setCallback(priceEdit.getInputEdit(), this);
        // Resets the form and creates entrustItems before any callback indexes it.
        onDataRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isTradeEnabled()) {
            return;
        }
        presenter.refreshQuote(false);
        if (priceQuotePending) {
            priceQuotePending = false;
            requestPriceQuote();
        }
        updateSubmitButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        presenter.reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the keyboard manager with the views it was attached to.
        keyboardHelper.destroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            presenter.reset();
        } else {
            presenter.refreshQuote(true);
        }
    }

    /**
     * Accepts only a positive number, so an empty quote row such as a last price before any quote
     * leaves the price unchanged; setting the text starts the price debounce.
     */
    private void fillPrice(String price) {
        if (InputValidator.isPositiveFloat(price)) {
            priceEdit.setText(price);
        }
    }

    /**
     * Panel visibility and presenter refresh always flip together; the arrow then points up when
     * the panel is open.
     */
    private void toggleBs5() {
        if (bs5View.getVisibility() == View.GONE) {
            bs5View.setVisibility(View.VISIBLE);
            presenter.setRefreshEnabled(true);
        } else {
            bs5View.setVisibility(View.GONE);
            presenter.setRefreshEnabled(false);
        }
        if (quoteReceived) {
            final int tintColor = ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_theme);
            // The drawable is wrapped and mutated so that tinting it does not change other users
            // of the same resource.
            final Drawable arrow = DrawableCompat.wrap(getResources().getDrawable(isBs5Visible() ? R.drawable.arrow_up : R.drawable.arrow_down)).mutate();
            DrawableCompat.setTint(arrow, tintColor);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            expandBs5View.setCompoundDrawables(null, null, arrow, null);
            expandBs5View.setTextColor(tintColor);
        } else {
            updateExpandArrow();
        }
    }

    /**
     * Untinted arrow with the secondary text colour, used before any quote has arrived.
     */
    private void updateExpandArrow() {
        final Drawable arrow = getResources().getDrawable(isBs5Visible() ? R.drawable.arrow_up : R.drawable.arrow_down);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        expandBs5View.setCompoundDrawables(null, null, arrow, null);
        expandBs5View.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
    }

    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        priceEdit.clear();
        lastPriceText.setText(null);
        upLimitText.setText(null);
        downLimitText.setText(null);
        quoteReceived = false;
        updateExpandArrow();
        bs5Divider.setVisibility(View.VISIBLE);
        bs5View.clear();
        maxHintLeft.setText(null);
        maxHintRight.setText(null);
        positionSelector.clear();

        // The old list is emptied and replaced; an empty array gives the spinner the single-item
        // layout and disables it.
        if (entrustItems != null) {
            entrustItems.clear();
        }
        entrustItems = new ArrayList<>();
        updateEntrustSpinner(null);
        // Restores the default layout: quote row and expand control shown, depth panel hidden with
        // refresh off, and extra rows hidden.
        curPriceRow.setVisibility(View.VISIBLE);
        expandBs5View.setVisibility(View.VISIBLE);
        bs5View.setVisibility(View.GONE);
        presenter.setRefreshEnabled(false);
        updateExpandArrow();
        positionSelectorRow.setVisibility(View.VISIBLE);
        ydhEdit.setText(null);
        ydhRow.setVisibility(View.GONE);
        dfxwEdit.setText(null);
        dfxwRow.setVisibility(View.GONE);
        dfzhEdit.setText(null);
        dfzhRow.setVisibility(View.GONE);

    }

    @Override
    public void showMaxAmount(final String errorMsg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        maxAmountErrorText.setText(null);
        maxAmountErrorText.setVisibility(View.GONE);
        positionSelector.setAmountWith(errorMsg, state, bsFlag == 0);
    }

    @Override
    public final void showOrderError(final String errorMsg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        maxAmountErrorText.setText(errorMsg);
        maxAmountErrorText.setVisibility(View.VISIBLE);
        positionSelector.setAmountWith("0", state, bsFlag == 0);
    }

    @Override
    public final void onOrderResult(TransferStockInfo info, ArrayList<TransferSeatInfo> items) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.dismiss();
        maxAmountErrorText.setText("");
        maxAmountErrorText.setVisibility(View.GONE);
        // Local entrust code to preselect; it shadows the int field and comes only from
        // orderParam.gotoBsFlag.
        String bsFlag = null;
        if (info != null) {
            if (orderParam != null) {
                //传递的委托价格
                priceEdit.setText(orderParam.price);
            } else {
                priceEdit.setText(info.price);
            }
            priceEdit.requestFocus();
            stockName = info.stockName;
            // The code field is rewritten as name plus code only while the user is not editing it.
            if (!codeEdit.hasFocus() && stockCode != null && stockName != null) {
                codeEdit.setText(stockName + " " + stockCode);
            }
            // The buy unit becomes both state and the quantity step.
            state = info.buyUnit;
            quantityEdit.setStepSize(state);

            final String exchName = info.exchangeName != null ? info.exchangeName : "";
            final String shname = info.shName != null ? info.shName : "";
            final String exname = exchName + "\u3000" + shname;
            nameView.setText(exname);
        }
        if (orderParam != null) {
            //传递的委托数量
            quantityEdit.getInputEdit().setText(orderParam.orderQty);
            //约定号
            ydhEdit.setText(orderParam.confirmNum);
            //对方席位
            dfxwEdit.setText(orderParam.seat);
            //委托类型选择状态数据
            bsFlag = orderParam.gotoBsFlag;
        }
        // An empty or null list keeps the current entrust types and selection.
        if (items != null && items.size() > 0) {
            entrustItems.clear();
            entrustItems.addAll(items);
            updateEntrustSpinner(bsFlag);
        }
        orderParam = null;
    }

    /**
     * Builds spinner labels from seatType and finds the item whose bsFlag equals entrustCode; with
     * bsFlags [a, b, c] and code b, position 1 is selected. With duplicates, the last match wins.
     */
    private void updateEntrustSpinner(String entrustCode) {
        String[] entrustTypesArray;
        entrustTypesArray = new String[entrustItems.size()];
        int index = 0;
        int entrustTypePos = 0;
        for (TransferSeatInfo item : entrustItems) {
            entrustTypesArray[index] = item.seatType;
            if (entrustCode != null && entrustCode.equals(item.bsFlag)) {
                entrustTypePos = index;
            }
            index++;
        }
        // More than one type uses the drop-down layout with the spinner enabled; zero or one type
        // disables it.
        int entrustTypeLayout = R.layout.sharetransfer_spinner_item_single;
        if (entrustTypesArray.length > 1) {
            entrustTypeLayout = R.layout.sharetransfer_spinner_item; //委托类型选择集合大于1，选择框下拉显示
            entrustTypeSpinner.setEnabled(true);
        } else {
            entrustTypeSpinner.setEnabled(false);//单个不下拉
        }
        ArrayAdapter<String> entrustTypeAdapter = new ArrayAdapter<>(getContext(), entrustTypeLayout, entrustTypesArray);
        entrustTypeSpinner.setAdapter(entrustTypeAdapter);
        entrustTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        entrustTypeAdapter.notifyDataSetChanged();
        // Position 0 is not set explicitly, because a new adapter already starts the spinner
        // there.
        if (entrustTypePos != 0) {
            entrustTypeSpinner.setSelection(entrustTypePos);
        }
    }

    /**
     * Sends the current price text and the selected entrust code; called from the debounce,
     * spinner selection, the price keyboard action and onResume.
     */
    final void requestPriceQuote() {
        final String entrustCode = getEntrustCode();
        presenter.updateOrderPrice(priceEdit.getText().toString(), entrustCode);
    }

    /**
     * Returns "" when nothing valid is selected, for example the -1 invalid position or an empty
     * list.
     */
    private String getEntrustCode() {
        int entrustTypePos = entrustTypeSpinner.getSelectedItemPosition();
        String entrustCode = "";
        if (entrustTypePos >= 0 && entrustTypePos < entrustItems.size()) {
            entrustCode = entrustItems.get(entrustTypePos).bsFlag;
        }
        return entrustCode;
    }

    @Override
    public void onQuoteData(EnumMap<QuoteField, Object> field) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (field.get(QuoteField.PRECISION) instanceof Integer) {
            priceEdit.setStepByPrecision((Integer) field.get(QuoteField.PRECISION));
        }
        quoteReceived = true;
        showOrderStatus(field);
    }

    @Override
    public final void onTitleUpdate(final String info) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.dismiss();
        maxAmountErrorText.setText(info);
        maxAmountErrorText.setVisibility(View.VISIBLE);
        maxHintLeft.setText(null);
        maxHintRight.setText(null);
    }

    public final boolean isBs5Visible() {
        return bs5View.getVisibility() == View.VISIBLE;
    }

    @Override
    public final boolean isSubmitEnabled() {
        return hasValidQuantity();
    }

    @Override
    public final void showOrderStatus(EnumMap<QuoteField, Object> field) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        lastPriceText.setText(quoteText(field, QuoteField.ZJCJ));
        upLimitText.setText(quoteText(field, QuoteField.LIMUP));
        downLimitText.setText(quoteText(field, QuoteField.LIMDOWN));
        // A missing or non-numeric ZDSYMBOL leaves 0, so the last-price colour stays unchanged;
        // "-1" selects the falling colour.
        int orderSign = 0;
        try {
            orderSign = Integer.parseInt(field.get(QuoteField.ZDSYMBOL).toString());
        } catch (Exception ignore) {
        }
        if (orderSign != 0) {
            final int lColorId = QuoteFormatter.getFixedZdColor(orderSign);
            lastPriceText.setTextColor(lColorId);
        }
        // The limit texts always use the fixed rising and falling colours.
        final int upColorId = QuoteFormatter.getFixedZdColor(1.f);
        upLimitText.setTextColor(upColorId);
        final int downColorId = QuoteFormatter.getFixedZdColor(-1.f);
        downLimitText.setTextColor(downColorId);
        bs5View.bindQuotes(field);
    }

    /**
     * A missing value shows as an empty string rather than "null".
     */
    private static String quoteText(EnumMap<QuoteField, Object> field, QuoteField qf) {
        final Object value = field.get(qf);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    @Override
    public final void onSelect(long quantity) {
        quantityEdit.setText(String.valueOf(quantity));
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> trdid) {
    }

    @Override
    public final void onItemSelected(ShareTransferData orderParam) {
        this.orderParam = orderParam;
        if (this.orderParam != null) {
            stockCode = this.orderParam.stockCode;
        }
    }

    @Override
    public final boolean hasValidQuantity() {
        int entrustTypePos = entrustTypeSpinner.getSelectedItemPosition();
        if (entrustTypePos >= 0 && entrustTypePos < entrustItems.size()) {
            final TransferSeatInfo item = entrustItems.get(entrustTypePos);
            if (item.showYdh && ydhEdit.getText().toString().length() == 0) {
                return false;
            }
            if (item.showDfxw && dfxwEdit.getText().toString().length() == 0) {
                return false;
            }
            if (item.showDfzh && dfzhEdit.getText().toString().length() == 0) {
                return false;
            }
            if (super.hasValidQuantity() && InputValidator.isPositiveFloat(priceEdit.getText().toString())
                    && entrustItems != null && entrustItems.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onSubtitleUpdate(String trdids) {
        final Context ctx = getContext();
        ArrayList<String> infoNamesArrayList = new ArrayList<>();
        infoNamesArrayList.add(ctx.getString(R.string.stockHolder));
        infoNamesArrayList.add(ctx.getString(R.string.stockCode));
        infoNamesArrayList.add(ctx.getString(R.string.stockName));
        infoNamesArrayList.add(ctx.getString(R.string.orderPrice));
        infoNamesArrayList.add(ctx.getString(R.string.orderAmount));

        ArrayList<String> infoValuesArrayList = new ArrayList<>();
        infoValuesArrayList.add(trdids);
        infoValuesArrayList.add(stockCode);
        infoValuesArrayList.add(stockName);
        infoValuesArrayList.add(priceEdit.getText().toString());
        infoValuesArrayList.add(quantityEdit.getText().toString());

        final int entrustTypePos = entrustTypeSpinner.getSelectedItemPosition();
        final TransferSeatInfo item = entrustItems.get(entrustTypePos);
        if (item.showYdh) {
            infoNamesArrayList.add("约定号");
            infoValuesArrayList.add(ydhEdit.getText().toString());
        }
        if (item.showDfxw) {
            infoNamesArrayList.add("对方席位");
            infoValuesArrayList.add(dfxwEdit.getText().toString());
        }
        if (item.showDfzh) {
            infoNamesArrayList.add("对方账号");
            infoValuesArrayList.add(dfzhEdit.getText().toString());
        }
        infoNamesArrayList.add("委托方向");
        infoValuesArrayList.add(item.seatType);
        // The lists are copied into presized arrays, so names and values stay index-aligned.
        String[] infoNamesStringArray = new String[infoNamesArrayList.size()];
        final String[] infoValuesStringArray = new String[infoValuesArrayList.size()];
        infoNamesArrayList.toArray(infoNamesStringArray);
        infoValuesArrayList.toArray(infoValuesStringArray);
        final String posButtonText;
        final String negButtonText;
        // The button texts are composed from the buy or sell string and the confirm string, in
        // opposite order for each button.
        if (bsFlag == 0) { // buy
            posButtonText = ctx.getString(R.string.buy) + ctx.getString(R.string.confirm);
            negButtonText = ctx.getString(R.string.confirm) + ctx.getString(R.string.buy);
        } else { // sell
            posButtonText = ctx.getString(R.string.sell) + ctx.getString(R.string.confirm);
            negButtonText = ctx.getString(R.string.confirm) + ctx.getString(R.string.sell);
        }
        loadingHelper.showConfirm(posButtonText, infoNamesStringArray,
                infoValuesStringArray, negButtonText, 1);
    }

    @Override
    public final void submitOrder() {
        loadingHelper.showProgress(getString(R.string.sendingOrder), 3);
        final String price = priceEdit.getText().toString();
        final String quantity = quantityEdit.getText().toString();
        final String entrustCode = getEntrustCode();
        final int entrustTypePos = entrustTypeSpinner.getSelectedItemPosition();
        final TransferSeatInfo item = entrustItems.get(entrustTypePos);
        String ydh = null;
        if (item.showYdh) {
            ydh = ydhEdit.getText().toString();
        }
        String dfxw = null;
        if (item.showDfxw) {
            dfxw = dfxwEdit.getText().toString();
        }
        String dfzh = null;
        if (item.showDfzh) {
            dfzh = dfzhEdit.getText().toString();
        }
        presenter.submit(price, quantity, entrustCode, ydh, dfxw, dfzh);
    }

    @Override
    public final void onMessageUpdate(String seqno) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.dismiss();
        loadingHelper.showMessage(null, "委托申请已提交，序号为" + seqno + "。", 2);
    }

    @Override
    public final void onPriceSelected(String price) {
        fillPrice(price);
    }

    @Override
    public final void onFieldShown(EditText field) {
        if (field == priceEdit.getInputEdit()) {
            priceFocused = true;
        }
    }

    @Override
    public final void onFieldAction(EditText field) {
        if (field == priceEdit.getInputEdit()) {
            priceFocused = false;
            requestPriceQuote();
        }
    }

    @Override
    public final void onFieldHidden() {
        priceFocused = false;
    }
}
