/*
 * Runs a bottom-anchored dialog where the user enters a price and an amount for an existing order
 * and submits it through a presenter, leaving subclasses to supply the views, validation and
 * submission. onViewCreated binds views, resets inputs and asks the presenter for account info.
 * The presenter answers through callbacks such as onQuoteData, onAccountInfo and showMaxAmount,
 * which set step sizes, lot size, price and the maximum amount. Keyboard keys go to whichever edit
 * has focus, and text changes re-check the order buttons, with price changes also triggering a
 * refresh after a pause. The ORDER key leads to a confirm dialog; on confirmation the order is
 * submitted, and a successful reply is stored in the local quick-order cache and passed to the
 * host.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.TradeOption;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalCache;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem;
import cn.com.ralvilix.model.trade.stock.QuickOrderStore;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeCallbacks;
import cn.com.ralvilix.trade.TradeContract;
import cn.com.ralvilix.trade.ThemeInflater;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.FixedDialogFragment;
import cn.com.ralvilix.widget.PlusMinusEdit;

import com.ralvilix.tradestatus.TradeStatusMonitor;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Dialog request codes: 1 is the order confirmation, 2 is the message shown after a successful
 * submit (OK closes the dialog), and 0 is any other message, which leaves the dialog open.
 */
public abstract class QuickOrderAbsDialog<P extends TradeCallbacks.TradeViewCallback>
        extends FixedDialogFragment
        implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        SelectionListener, TradeContract.TradeView, QuickOrderKeyboardMini.OnKeyClickListener {
    /**
     * Never assigned in this class, so a subclass must set it before onViewCreated ends, where
     * checkAccountInfo is called on it.
     */
    protected P presenter;

    /**
     * Set from the host context in onAttach, so the host activity must implement
     * QuickOrderListener.
     */
    protected QuickOrderListener listener;
    /**
     * Read from the "themeCode" argument; Bundle.getInt yields 0 when the key is absent.
     */
    protected int themeCode;
    /**
     * Context of the themed inflater; getContext returns it, so it is null until onCreateView
     * runs.
     */
    private Context inflaterContext;

    /**
     * "B" selects the buy wording in the confirm dialog; any other value, including null, selects
     * sell.
     */
    protected String bsFlag;
    protected TradeOption followInfo;
    /**
     * onViewCreated dereferences this without a null check, so the arguments must carry
     * "orderItem".
     */
    protected QuickOrderInfo orderItem;
    /**
     * Latest trade info from onAccountInfo; it stays null between view creation and that callback.
     */
    protected EnumMap<TradeField, String> infoMap;

    protected LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    /**
     * Used only to debounce price input; removeCallbacksAndMessages(null) clears every pending
     * post on it.
     */
    protected Handler handler = new Handler();

    protected View rootView;
    /**
     * Any of the three keyboards may be missing from the layout and is then null, except
     * miniOrderKeyboard, which onViewCreated uses unchecked.
     */
    protected QuickOrderKeyboard keyboard;
    protected QuickOrderKeyboardMini miniKeyboard;
    protected QuickOrderKeyboardMiniOrder miniOrderKeyboard;

    protected PlusMinusEdit priceEdit;
    protected PlusMinusEdit amountEdit;
    protected TextView ztValueView;
    protected TextView dtValueView;
    protected TextView maxAmountLabelView;
    protected TextView maxAmountValView;

    /**
     * onDismissed fires from onDismiss; onItemAdded fires after a submitted order has been saved
     * to the local cache.
     */
    public interface QuickOrderListener {
        void onDismissed();

        void onItemAdded(QuickOrderLocalItem item);
    }

    /**
     * Runs before findViews, so the view fields are still unbound when it is called.
     */
    protected abstract void setupViews();

    protected abstract void applyBsFlag(String bsFlag);

    /**
     * Decides whether the order buttons are enabled; it is rechecked on every price or amount
     * change.
     */
    protected abstract boolean isInputValid();

    /**
     * Called 600 ms after the last change to the price text.
     */
    protected abstract void onDelayedRefresh();

    /**
     * Called only from onConfirm with request code 1.
     */
    protected abstract void submitOrder();

    /**
     * Prepended to the localized "confirm" text to form the confirm dialog's title.
     */
    protected abstract String getActionPrefix();

    /**
     * Its id is stored as the local item's tradeType, and it decides in onResume whether the
     * timeout callback is attached.
     */
    abstract LoginType getAccountInfo();

    /**
     * A host that does not implement QuickOrderListener fails here with a ClassCastException whose
     * message starts with the context's text.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (QuickOrderListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements OnQuickOrderListener");
        }
    }

    /**
     * Without arguments, bsFlag, orderItem and followInfo stay null and themeCode stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            bsFlag = arg.getString("bsflag");
            orderItem = (QuickOrderInfo) arg.getParcelable("orderItem");
            followInfo = (TradeOption) arg.getParcelable("followinfo");
            themeCode = arg.getInt("themeCode");
        }
    }

    /**
     * Inflating through the themed inflater applies themeCode to the whole dialog, and its context
     * is kept so getContext returns it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LayoutInflater themedInflater = ThemeInflater.createThemedInflater(getActivity(), inflater, themeCode);
        inflaterContext = themedInflater.getContext();
        rootView = themedInflater.inflate(R.layout.quickorder_dialog, container, false);
        return rootView;
    }

    @Override
    public Context getContext() {
        return inflaterContext;
    }

    /**
     * Order matters: setupViews runs before findViews binds the fields, and applyBsFlag runs after
     * the keyboards get their price info.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setWindowGravity(Gravity.BOTTOM);
        setupViews();
        findViews();
        // Drop trade info from any earlier view so nothing stale is used before onAccountInfo
        // delivers fresh data.
        infoMap = null;

        // Passing +1 and -1 gives the two labels the formatter's colours for a positive and a
        // negative value.
        ztValueView.setText(orderItem.orderDate);
        ztValueView.setTextColor(QuoteFormatter.getFixedZdColor((float) 1));
        dtValueView.setText(orderItem.orderTime);
        dtValueView.setTextColor(QuoteFormatter.getFixedZdColor((float) -1));

        // Null fields become "" before reaching the keyboards; sideFlag and orderStatus are passed
        // unchanged.
        String exchangeCode = orderItem.exchangeCode == null ? "" : orderItem.exchangeCode;
        String orderNo = orderItem.orderNo == null ? "" : orderItem.orderNo;
        String orderDate = orderItem.orderDate == null ? "" : orderItem.orderDate;
        String orderTime = orderItem.orderTime == null ? "" : orderItem.orderTime;

        if (keyboard != null)
            keyboard.setPriceInfo(exchangeCode, orderItem.sideFlag, orderNo, orderItem.orderStatus, orderDate, orderTime);
        if (miniKeyboard != null)
            miniKeyboard.setPriceInfo(exchangeCode, orderItem.sideFlag, orderNo, orderItem.orderStatus, orderDate, orderTime);

        applyBsFlag(bsFlag);

        // Start state: only the order keyboard is visible; the other keyboards appear when an edit
        // gains focus.
        miniOrderKeyboard.clearValues();
        miniOrderKeyboard.setVisibility(View.VISIBLE);
        if (keyboard != null) keyboard.setVisibility(View.GONE);
        if (miniKeyboard != null) miniKeyboard.setVisibility(View.GONE);

        // With neither edit focused, onNumberKey and DELETE do nothing until the user taps an
        // edit.
        amountEdit.getInputEdit().clearFocus();
        amountEdit.setText("");

        // The step listeners only report analytics events, true meaning the plus button.
        amountEdit.setPlusEditListener(new PlusMinusEdit.PlusMinusListener() {
            @Override
            public void onStepChanged(boolean direction) {
                if (direction) {
                    UacReportKt.reportStringEvent("quick_trade_click_add_quantity", null);
                } else {
                    UacReportKt.reportStringEvent("quick_trade_click_sub_quantity", null);
                }

            }
        });

        // Left blank until onAccountInfo or showMaxAmount supplies a value.
        maxAmountValView.setText("");

        priceEdit.getInputEdit().clearFocus();
        priceEdit.setPlusEditListener(new PlusMinusEdit.PlusMinusListener() {
            @Override
            public void onStepChanged(boolean direction) {
                if (direction) {
                    UacReportKt.reportStringEvent("quick_trade_click_add_price", null);
                } else {
                    UacReportKt.reportStringEvent("quick_trade_click_sub_price", null);
                }
            }
        });

        // Sets the initial button state for the just-cleared amount.
        updateOrderButtons();

        // The reply arrives later through onAccountInfo, onQuoteData or the error callbacks.
        presenter.checkAccountInfo(orderItem.stockCode, String.valueOf(orderItem.orderType), null, null);
    }

    /**
     * The callback is attached only when AccountManager.hasPage is true for this login type, while
     * onPause always detaches.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.hasPage(getAccountInfo())) {
            TradeStatusMonitor.attachCallback(new TradeStatusMonitor.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    // Any exception, such as getFragmentManager returning null after detach, is
                    // swallowed, so a timeout never crashes the host.
                    try {
                        // close every dialog shown by the fragment manager, then this one
                        List<Fragment> frags = getFragmentManager().getFragments();
                        for (Fragment frag : frags) {
                            if (frag instanceof DialogFragment) {
                                DialogFragment dialog = (DialogFragment) frag;
                                dialog.dismiss();
                            }
                        }
                        QuickOrderAbsDialog.this.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TradeStatusMonitor.detachCallback();
    }

    /**
     * Each keyboard found is given this dialog as its key listener; the full keyboard shows
     * position keys only if it is already visible.
     */
    protected void findViews() {
        keyboard = rootView.findViewById(R.id.keyboard);
        if (keyboard != null) keyboard.setOnKeyClickListener(this);

        if (keyboard != null) {
            if(keyboard.getVisibility() == View.VISIBLE) {
                keyboard.showPositionKeys();
            }
        }

        miniOrderKeyboard = rootView.findViewById(R.id.keyboardMiniOrder);
        if(miniOrderKeyboard != null)
        {
            miniOrderKeyboard.showPositionKeys();

            miniOrderKeyboard.setOnKeyClickListener(this);
        }

        miniKeyboard = rootView.findViewById(R.id.keyboardMini);
        if (miniKeyboard != null) {
            miniKeyboard.showPositionKeys();

            miniKeyboard.setOnKeyClickListener(this);
        }

        priceEdit = rootView.findViewById(R.id.priceEt);
        priceEdit.getInputEdit().addTextChangedListener(priceWatcher);
        // Gaining price focus switches the full and mini keyboards to price keys; the order
        // keyboard becomes INVISIBLE, so it keeps its space. Losing focus changes nothing.
        priceEdit.getInputEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (keyboard != null) {
                        keyboard.setVisibility(View.VISIBLE);
                        keyboard.showPriceKeys();
                    }

                    if(miniOrderKeyboard != null)
                    {
                        miniOrderKeyboard.setVisibility(View.INVISIBLE);
                    }

                    if (miniKeyboard != null) {
                        miniKeyboard.setVisibility(View.VISIBLE);

                        miniKeyboard.showPriceKeys();
                    }
                }
            }
        });
        amountEdit = rootView.findViewById(R.id.amountEt);
        amountEdit.getInputEdit().addTextChangedListener(amountWatcher);
        // Like the price listener, but it switches both keyboards to position keys.
        amountEdit.getInputEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (keyboard != null) {
                        keyboard.setVisibility(View.VISIBLE);
                        keyboard.showPositionKeys();
                    }

                    if(miniOrderKeyboard != null)
                    {
                        miniOrderKeyboard.setVisibility(View.INVISIBLE);
                    }

                    if (miniKeyboard != null) {
                        miniKeyboard.setVisibility(View.VISIBLE);

                        miniKeyboard.showPositionKeys();
                    }
                }
            }
        });
        ztValueView = rootView.findViewById(R.id.ztValue);
        dtValueView = rootView.findViewById(R.id.dtValue);
        maxAmountLabelView = rootView.findViewById(R.id.maxAmountLabel);
        maxAmountValView = rootView.findViewById(R.id.maxAmountVal);
    }

    /**
     * After updating base info, each keyboard redraws its price keys unless it is in position
     * mode.
     */
    public final void setQuoteData(String stockName, int stockCode, String exchangeCode, int exchangeId) {
        if (keyboard != null) {
            keyboard.setBasePriceInfo(stockName, stockCode, exchangeCode, exchangeId);
            if (!keyboard.isPositionMode())
            {
                keyboard.showPriceKeys();
            }
        }
        if (miniKeyboard != null) {
            miniKeyboard.setBasePriceInfo(stockName, stockCode, exchangeCode, exchangeId);
            if (!miniKeyboard.isPositionMode())
               miniKeyboard.showPriceKeys();
        }
    }

    /**
     * Does nothing before findViews has bound priceEdit.
     */
    public final void setPrice(String price) {
        if (priceEdit != null) priceEdit.setText(price);
    }

    /**
     * Keys go to the focused edit. Amount rejects "." so it stays a whole number; price accepts
     * "." only when non-empty and dot-free: "" ignores it, "12" becomes "12.", "12.5" ignores it.
     */
    @Override
    public final void onNumberKey(String text) {
        if (amountEdit.getInputEdit().isFocused()) {
            if (text.equals(".")) return;
            amountEdit.insertText(text);
        } else if (priceEdit.getInputEdit().isFocused()) {
            if (text.equals(".")) {
                String oldtext = priceEdit.getText().toString();
                if (oldtext.length() > 0 && oldtext.indexOf(".") == -1) {
                    priceEdit.insertText(text);
                    return;
                } else {
                    return;
                }
            }
            priceEdit.insertText(text);
        }
    }

    @Override
    public final void onPositionAmount(String percentage) {
        amountEdit.setText(percentage);
    }

    @Override
    public final void onPriceAmount(String percentage) {
        if (priceEdit.getVisibility() == View.VISIBLE) {
            try {
                Float.parseFloat(percentage);
                priceEdit.setText(percentage);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * FUNC_ONE closes the dialog and reports a cancel; DELETE removes a character from whichever
     * edit has focus.
     */
    @Override
    public final void onFunctionKey(int code) {
        switch (code) {
            case QuickOrderKeyboardMini.KeyFunction.FUNC_ONE:
                dismiss();
                UacReportKt.reportStringEvent("quick_trade_click_cancel", null);
                break;
            case QuickOrderKeyboardMini.KeyFunction.FUNC_DELETE:
                if (amountEdit.getInputEdit().isFocused()) {
                    amountEdit.deleteChar();
                } else if (priceEdit.getInputEdit().isFocused()) {
                    priceEdit.deleteChar();
                }
                break;
            // ORDER does not submit. It starts a presenter refresh, and submission happens only
            // after onSubtitleUpdate shows the confirm dialog and it returns request code 1.
            case QuickOrderKeyboardMini.KeyFunction.FUNC_THREE:
                presenter.onRefreshStart();
                UacReportKt.reportStringEvent("quick_trade_click_confirm", null);
                break;
        }
    }

    /**
     * All order buttons share one state, taken from isInputValid.
     */
    private void updateOrderButtons() {
        boolean enable = isInputValid();
        if (null != miniOrderKeyboard) miniOrderKeyboard.setOrderBtnEnabled(enable);
        if (null != keyboard) keyboard.setOrderBtnEnabled(enable);
    }

    @Override
    public final void onCancel(int index) {}

    @Override
    public void onSubtitleUpdate(String accountNo) {
        String[] titles = {
                getString(R.string.stockHolder),
                getString(R.string.stockCode),
                getString(R.string.stockName),
                getString(R.string.orderPrice),
                getString(R.string.orderAmount)
        };
        String[] values = {accountNo, orderItem.stockCode, orderItem.stockName, priceEdit.getText().toString(), amountEdit.getText().toString()};
        String confirmTitle = getActionPrefix() + getString(R.string.confirm);
        String sideStr = getString(R.string.sell);
        if (bsFlag != null && bsFlag.equals("B")) sideStr = getString(R.string.buy);
        String btnText = getString(R.string.confirm) + sideStr;
        dialogHelper.showChoiceConfirm(confirmTitle, titles, values, btnText, QuickOrderAbsDialog.this, 1);
    }

    @Override
    public final void onConfirm(int requestCode) {
        if (requestCode == 1) {
            submitOrder();
        }
    }

    @Override
    public final void onOkClicked(int requestCode) {
        if (requestCode == 2) {
            dismiss();
        }
    }

    /**
     * Index 3 clears both inputs; other indexes are ignored.
     */
    @Override
    public final void onSelected(int index) {
        if (index == 3) {
            clearView();
        }
    }

    @Override
    public final void onQuoteData(EnumMap<QuoteField, Object> quote) {
        if (!isAdded()) return;

        int precision = quote.get(QuoteField.PRECISION) instanceof Integer ? (int) quote.get(QuoteField.PRECISION) : -1;
        int lotSize = quote.get(QuoteField.LOTSIZE) instanceof Integer ? (int) quote.get(QuoteField.LOTSIZE) : -1;
        Object kcStepSize = quote.get(QuoteField.KC_JGDW);
        if (kcStepSize != null && kcStepSize.toString().length() > 0)
            priceEdit.setStepSize(kcStepSize.toString());
        else if (precision > 0)
            priceEdit.setStepByPrecision((int) quote.get(QuoteField.PRECISION));
        if (lotSize > 0) {
            amountEdit.setStepSize(lotSize);
            if (null != keyboard) keyboard.setLotSize(lotSize);
            if (null != miniKeyboard) miniKeyboard.setLotSize(lotSize);
            if (null != miniOrderKeyboard) miniOrderKeyboard.setLotSize(lotSize);
        }
        String exchangeCode = orderItem.exchangeCode == null ? "" : orderItem.exchangeCode;
        String orderNo = orderItem.orderNo == null ? "" : orderItem.orderNo;
        // Uses the four-argument setBasePriceInfo, unlike the six-argument setPriceInfo used in
        // onViewCreated.
        if (null != keyboard)
            keyboard.setBasePriceInfo(exchangeCode, orderItem.sideFlag, orderNo, orderItem.orderStatus);
        if (null != miniKeyboard)
            miniKeyboard.setBasePriceInfo(exchangeCode, orderItem.sideFlag, orderNo, orderItem.orderStatus);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> tradeInfo) {
        if (!isAdded()) return;

        infoMap = tradeInfo;

        if (tradeInfo.get(TradeField.TIP) != null && tradeInfo.get(TradeField.TIP).length() > 0) {
            dialogHelper.showMessage(null, tradeInfo.get(TradeField.TIP), QuickOrderAbsDialog.this, 0);
        }
        setAmountLabel2(tradeInfo.get(TradeField.MAX_AMOUNT));
        priceEdit.setText(tradeInfo.get(TradeField.CALC_PRICE));
    }

    @Override
    public final void showMaxAmount(String amount) {
        if (!isAdded()) return;

        setAmountLabel2(amount);
    }

    /**
     * Unparsable or null input becomes 0, while "-1" stays -1 and blanks the label. For example,
     * "500" shows 500 and null shows "". Keyboards visible in position mode redraw their position
     * keys with the new amount.
     */
    private void setAmountLabel2(String amountVal) {
        long amount;
        try {
            amount = Long.parseLong(amountVal);
        } catch (Exception e) {
            amount = 0L;
        }

        if (null != keyboard) {
            keyboard.setAmountLabel(amount);
            if (keyboard.getVisibility() == View.VISIBLE && keyboard.isPositionMode()) {
                keyboard.showPositionKeys();
            }
        }

        if (null != miniOrderKeyboard) {
            miniOrderKeyboard.setAmountLabel(amount);
            if (miniOrderKeyboard.getVisibility() == View.VISIBLE && miniOrderKeyboard.isPositionMode()) {
                miniOrderKeyboard.showPositionKeys();
            }
        }

        if (null != miniKeyboard) {
            miniKeyboard.setAmountLabel(amount);
            if (miniKeyboard.getVisibility() == View.VISIBLE && miniKeyboard.isPositionMode()) {
                miniKeyboard.showPositionKeys();
            }
        }

        if (amount >= 0L) {
            maxAmountValView.setText(amountVal != null ? amountVal : "");
        } else {
            maxAmountValView.setText("");
        }
    }

    @Override
    public final void onHintUpdate(String message) {
        if (!isAdded()) return;

        setAmountLabel2("-1");
    }

    @Override
    public final void showOrderError(String message) {
        if (!isAdded()) return;

        setAmountLabel2("-1");
    }

    @Override
    public final void onTitleUpdate(String message) {
        if (!isAdded()) return;

        getActivity();
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, message, QuickOrderAbsDialog.this, 0);
    }

    @Override
    public final void onNetworkResponse(ErrorKind errorKind) {
        if (!isAdded()) return;

        getActivity();
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getActivity(), errorKind);
        if (errorKind == ErrorKind.NO_RESPONSE) {
            clearView();
        }
    }

    /**
     * Writing to the inner edits fires both watchers, so the buttons are rechecked and a price
     * refresh is scheduled.
     */
    private void clearView() {
        priceEdit.getInputEdit().setText("");
        amountEdit.getInputEdit().setText("");
    }

    @Override
    public final void onMessageUpdate(String orderId) {
        if (!isAdded()) return;

        getActivity();
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, "委托申请已提交，序号为" + orderId, QuickOrderAbsDialog.this, 2);
        AccountInfo accountInfo = presenter.getLoginType();
        if (listener != null && accountInfo != null) {
            String defaultFundId = accountInfo.defaultFund != null ? accountInfo.defaultFund.fundAccount : "";

            QuickOrderLocalCache cache = QuickOrderLocalCache.getInstance();
            String custId = accountInfo.custId;
            String stockCode = orderItem.stockCode;
            int orderType = orderItem.orderType;
            String side = bsFlag;
            LoginType loginType = getAccountInfo();
            // date-time string: yyyyMMdd followed by HHmm
            String dateTime = TradingTime.getServerTimeString();
            String orderDate = dateTime.substring(0, 8);
            int orderTime = Integer.parseInt(dateTime.substring(8, 12));
            // Entries from any other date are dropped before the new one is added, so the stored
            // list covers only the current server date.
            cache.removeOrdersNotOn(orderDate);
            QuickOrderLocalItem localorder = new QuickOrderLocalItem();
            localorder.custId = custId;
            localorder.fundId = defaultFundId;
            localorder.stockCode = stockCode;
            // exchId receives the order's orderType.
            localorder.exchId = orderType;
            localorder.orderDate = orderDate;
            localorder.orderTime = orderTime;
            localorder.bsFlag = side;
            localorder.orderNo = orderId;
            localorder.tradeType = loginType.id;
            cache.quickOrders.add(localorder);
            // The list is persisted before the listener is told about the new item.
            QuickOrderStore.saveItems(cache.quickOrders);
            listener.onItemAdded(localorder);
        }
    }

    @Override
    public final void onFieldListUpdate(String type, ArrayList<Pair<String, String>> list) {}

    @Override
    public final void onDataRefresh() {}

    /**
     * The host is notified after the base dismissal, whatever caused it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    protected TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Debounce: each change cancels pending posts and schedules a new one, so typing "1", "2"
        // and "." within 600 ms gives one refresh.
        @Override
        public final void afterTextChanged(Editable s) {
            updateOrderButtons();
            // refresh once price input has been idle for 600 ms
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDelayedRefresh();
                }
            }, 600);
        }
    };

    protected TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Amount changes only recheck the buttons and never schedule a refresh.
        @Override
        public final void afterTextChanged(Editable s) {
            updateOrderButtons();
        }
    };
}
