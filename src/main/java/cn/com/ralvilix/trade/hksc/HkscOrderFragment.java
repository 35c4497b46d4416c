/*
 * Abstract order-entry form with stock code, price and quantity fields, a five-level quote panel
 * and a maximum-quantity selector; subclasses supply the title prefix and the StockOrderRequest.
 * The fragment serves as the view for HkscPresenter2, which pushes quotes (onQuoteData,
 * showQuote), account limits (onAccountInfo, showSecurityInfo, showError), confirmation details
 * (onSubtitleUpdate) and the order result (onMessageUpdate). Price edits reach the presenter
 * through requestPriceRefresh, either 600 ms after typing stops or at once when the price
 * keyboard's action key is pressed. submitOrder builds a StockOrderItem and sends it through the
 * presenter's quoteController. The host activity must implement ShareholderSettingsListener.
 */
package cn.com.ralvilix.trade.hksc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.com.ralvilix.hq.widget.StockBS5DualView;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.request.OrderType;
import cn.com.ralvilix.model.trade.request.StockOrderRequest;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.widget.PositionSelector;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PlusMinusEdit;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.EnumMap;

public abstract class HkscOrderFragment extends TradeOrderFragment<HkscPresenter2> implements View.OnClickListener, StockBS5DualView.BS5SelectListener, ConfirmDialogFragment.ConfirmCallback, HkscContract2.HkscView, PositionSelector.OnPositionSelectListener, SoftKeyboardManager.FieldCallback {
    /**
     * 0 is treated as buy (buy label on the confirm button, buy flag to the position selector);
     * any other value is treated as sell.
     */
    protected final int orderDirection;

    /**
     * Created in onCreate and used only to debounce price edits in priceWatcher.
     */
    private Handler handler;
    protected ViewGroup orderTypeLayout;
    protected Spinner orderTypeSpinner;
    protected OrderType orderDirectionText;
    private View lastPriceLayout;
    private TextView lastPriceText, fxRateText, expandBs5Button;
    private StockBS5DualView bs5View;
    protected TextView maxHintLeft, maxHintRight, tipsText;
    private TextView maxAmountErrorText;
    private PlusMinusEdit pricePlusMinus;
    protected PositionSelector positionSelector;

    /**
     * Set to true by the only constructor and passed to the presenter when it is created.
     */
    private final boolean allowMarketOrder;
    private ShareholderSettingsListener settingsListener;

    /**
     * True while the soft keyboard is showing the price field; while it is set, the debounced
     * refresh is skipped.
     */
    private boolean priceFocused;
    /**
     * Set true by onQuoteData and false by onDataRefresh; it decides whether toggleBs5Panel uses
     * the tinted arrow or the plain one.
     */
    private boolean bs5Expanded;

    private SoftKeyboardManager softKeyboard;

    protected HkscOrderFragment(final int direct) {
        this.orderDirection = direct;
        allowMarketOrder = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            settingsListener = (ShareholderSettingsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnStockItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Wraps the request object that the subclass returns from createPresenter, together with
        // login type, direction and the market-order flag.
        presenter = new HkscPresenter2(this, createPresenter(), loginType, orderDirection, allowMarketOrder);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.hksc_order_fragment, container, false);

        // Fills the fields inherited from TradeOrderFragment (code, name, clear button, and later
        // quantity and submit), so they are set before onViewCreated runs.
        codeEdit = view.findViewById(R.id.stockCode);
        nameView = view.findViewById(R.id.stockExInfo);
        clearButton = view.findViewById(R.id.stocksLink);

        orderTypeLayout = view.findViewById(R.id.orderTypeVG);
        orderTypeSpinner = view.findViewById(R.id.orderTypeSp);
        pricePlusMinus = view.findViewById(R.id.price);
        lastPriceLayout = view.findViewById(R.id.lastPriceVG);
        lastPriceText = view.findViewById(R.id.lastPrice);
        fxRateText = view.findViewById(R.id.fxRate);
        expandBs5Button = view.findViewById(R.id.expandBs5);
        bs5View = view.findViewById(R.id.bs5);
        // The panel starts hidden. Its visibility is what isPriceFixed reports.
        bs5View.setVisibility(View.GONE);
        quantityEdit = view.findViewById(R.id.orderAmount);
        maxHintLeft = view.findViewById(R.id.maxHintL);
        maxHintRight = view.findViewById(R.id.maxHintR);
        maxAmountErrorText = view.findViewById(R.id.maxAmountErrorTv);
        maxAmountErrorText.setVisibility(View.GONE);

        positionSelector = view.findViewById(R.id.positionSelector);
        positionSelector.setOnPositionSelectListener(this);

        tipsText = view.findViewById(R.id.tips);
        tipsText.setVisibility(View.GONE);
        submitButton = (Button) view.findViewById(R.id.order);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pricePlusMinus.getInputEdit().addTextChangedListener(priceWatcher);
        lastPriceLayout.setOnClickListener(this);
        expandBs5Button.setOnClickListener(this);
        bs5View.setOnSelectItemListener(this);

        // Chains the three fields: each attach names the fields before and after it, code then
        // price then quantity. Only the price field gets the FieldCallback, so the onField*
        // methods track that field alone.
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), codeEdit, KeyboardMode.MODE_5, null, pricePlusMinus.getInputEdit(), true);
        softKeyboard.attach(getActivity(), pricePlusMinus.getInputEdit(), KeyboardMode.MODE_2, this.codeEdit, quantityEdit.getInputEdit(), true);
        softKeyboard.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.MODE_1, pricePlusMinus.getInputEdit(), null, true);
        softKeyboard.setCallback(pricePlusMinus.getInputEdit(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        softKeyboard.destroy();
    }

    /**
     * isPriceFixed reads the visibility just set, so the arrow points up once the panel opens and
     * down once it closes. The presenter is told whether panel quotes are needed.
     */
    private void toggleBs5Panel() {
        if (bs5View.getVisibility() == View.GONE) {
            bs5View.setVisibility(View.VISIBLE);
            presenter.updateQuoteState(true);
        } else {
            bs5View.setVisibility(View.GONE);
            presenter.updateQuoteState(false);
        }
        if (bs5Expanded) {
            final int theme_tint = ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_theme);
            final Drawable arrow = getResources().getDrawable(isPriceFixed() ? R.drawable.arrow_up : R.drawable.arrow_down);
            // mutate gives this drawable its own state, so the tint does not carry over to other
            // uses of the same arrow resource.
            Drawable wrappedDrawable = DrawableCompat.wrap(arrow).mutate();
            DrawableCompat.setTint(wrappedDrawable, theme_tint);
            wrappedDrawable.setBounds(0, 0, wrappedDrawable.getMinimumWidth(), wrappedDrawable.getMinimumHeight());
            expandBs5Button.setCompoundDrawables(null, null, wrappedDrawable, null);
            expandBs5Button.setTextColor(theme_tint);
        } else {
            resetExpandArrow();
        }
    }

    private void resetExpandArrow() {
        final Drawable arrow = getResources().getDrawable(isPriceFixed() ? R.drawable.arrow_up : R.drawable.arrow_down);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        expandBs5Button.setCompoundDrawables(null, null, arrow, null);
        expandBs5Button.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
    }

    @Override
    public void onResume() {
        super.onResume();

        // When trading is disabled, no quote refresh runs and the submit button is not updated.
        if (!isTradeEnabled())
            return;

        refreshQuote();
        updateSubmitButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing or hiding resets the presenter; becoming visible again asks it for a fresh
        // quote.
        presenter.reset();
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

    @Override
    public final boolean hasValidQuantity() {
        // A quantity counts as valid only if the base check passes and the price text is also
        // positive by HkscPresenter2.isPositive.
        return super.hasValidQuantity() && HkscPresenter2.isPositive(pricePlusMinus.getText().toString());
    }

    @Override
    public final boolean isPriceFixed() {
        return bs5View.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void onQuoteData(EnumMap<QuoteField, Object> data) {
        // Presenter callbacks can arrive after the activity is gone, so they return early instead
        // of touching views.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        super.onQuoteData(data);
        final Object precision = data.get(QuoteField.PRECISION);
        // Precision is applied only when the field holds an Integer; any other type leaves the
        // price field's precision unchanged.
        if (precision instanceof Integer) {
            pricePlusMinus.setPrecision((Integer) data.get(QuoteField.PRECISION));
        }
        // Forces the panel to GONE with bs5Expanded true, so the toggle below always opens it: the
        // panel becomes visible, quote updates turn on and the arrow is tinted and points up.
        bs5Expanded = true;
        bs5View.setVisibility(View.GONE);
        toggleBs5Panel();
        showQuote(data);
    }

    @Override
    public final void showQuote(final EnumMap<QuoteField, Object> data) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        final String lspj = getQuoteValue(data, QuoteField.ZJCJ);
        lastPriceText.setText(lspj);
        // signum stays 0 if ZDSYMBOL is missing (the null toString throws and is caught) or not
        // numeric, and the price colour is then left as it is.
        int signum = 0;
        try {
            signum = Integer.parseInt(data.get(QuoteField.ZDSYMBOL).toString());
        } catch (Exception e) {
            // ignore
        }
        if (signum != 0) {
            QuoteFormatter.setColorByZdSign(lastPriceText, signum);
        }
        bs5View.bindQuotes(data);
    }

    @Override
    public void onAccountInfo(final EnumMap<TradeField, String> accountData) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        loadingHelper.hideProgress();
        // A non-empty ERROR_INFO is shown under the form; otherwise the error line is cleared and
        // hidden.
        if (accountData.get(TradeField.ERROR_INFO) != null && accountData.get(TradeField.ERROR_INFO).length() > 0) {
            maxAmountErrorText.setText(accountData.get(TradeField.ERROR_INFO));
            maxAmountErrorText.setVisibility(View.VISIBLE);
        } else {
            maxAmountErrorText.setText("");
            maxAmountErrorText.setVisibility(View.GONE);
        }
        pricePlusMinus.setStepSize(accountData.get(TradeField.HKSC_PRICE_UNIT));
        pricePlusMinus.setText(accountData.get(TradeField.CALC_PRICE));
        pricePlusMinus.requestFocus();
        try {
            // state keeps the trading unit for later calls. For example, UNIT "100" sets state to
            // 100 and makes the quantity step 100. A missing or non-numeric value sets state to 1
            // and leaves the quantity step unchanged.
            state = Integer.parseInt(accountData.get(TradeField.UNIT));
            quantityEdit.setStepSize(state);
        } catch (Exception e) {
            state = 1;
        }
        // The selector receives the maximum amount, the unit in state and whether this is a buy.
        positionSelector.setAmountWith(accountData.get(TradeField.MAX_AMOUNT), state, orderDirection == 0);
        if (accountData.get(TradeField.TIP) != null && accountData.get(TradeField.TIP).length() > 0) {
            loadingHelper.showMessage(null, accountData.get(TradeField.TIP), 0);
        }
    }

    @Override
    public final void onTitleUpdate(final String title) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        loadingHelper.hideProgress();
        maxAmountErrorText.setText(title);
        maxAmountErrorText.setVisibility(View.VISIBLE);
        maxHintLeft.setText(null);
        maxHintRight.setText(null);
    }

    @Override
    public final void showLimitPrice(String val) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        fxRateText.setText(val);
    }

    @Override
    public void showSecurityInfo(EnumMap<TradeField, String> data) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        maxAmountErrorText.setText(null);
        maxAmountErrorText.setVisibility(View.GONE);
        pricePlusMinus.setStepSize(data.get(TradeField.HKSC_PRICE_UNIT));
        // Reuses the unit stored by the last onAccountInfo, because this data carries no UNIT.
        positionSelector.setAmountWith(data.get(TradeField.MAX_AMOUNT), state, orderDirection == 0);
    }

    @Override
    public void showError(String msg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        maxAmountErrorText.setText(msg);
        maxAmountErrorText.setVisibility(View.VISIBLE);
        // After an error the selector gets a maximum of "0", so it offers no amount to pick.
        positionSelector.setAmountWith("0", state, orderDirection == 0);
    }

    @Override
    public final void onCancel(int button) {
        // Button 2 is the dialog raised by resetInput. Cancelling it is swallowed here; other
        // dialogs fall back to the base behaviour.
        if (button != 2) {
            super.onCancel(button);
        }
    }

    @Override
    public final void onSelect(long amount) {
        quantityEdit.setText(String.valueOf(amount));
    }

    /**
     * Returns "" for a missing field, so the text view is cleared instead of showing "null".
     */
    private static String getQuoteValue(EnumMap<QuoteField, Object> data, QuoteField key) {
        final Object value = data.get(key);
        return (value == null ? "" : value.toString());
    }

    @Override
    public final void onSubtitleUpdate(final String holder) {
        final Context context = getContext();
        // keys and values are parallel arrays, so the dialog pairs each label with the entry at
        // the same index: holder, code, name, price, amount, direction.
        final String[] keys = new String[]{context.getString(R.string.stockHolder),
                context.getString(R.string.stockCode),
                context.getString(R.string.stockName),
                context.getString(R.string.orderPrice),
                context.getString(R.string.orderAmount),
                context.getString(R.string.orderDirect)};
        final String[] values = new String[]{holder,
                stockCode,
                stockName,
                pricePlusMinus.getText().toString(),
                quantityEdit.getText().toString(),
                orderDirectionText.toString()};
        final String title = context.getString(getTitlePrefix()) + context.getString(R.string.confirm);
        final String confirmButton = orderDirection == 0 ?
                context.getString(R.string.confirm) + context.getString(R.string.buy) :
                context.getString(R.string.confirm) + context.getString(R.string.sell);

        loadingHelper.showListDialog(title, keys, values, confirmButton, 1);
    }

    @Override
    public final void submitOrder() {
        // The progress dialog goes up before the login check and the price check run.
        loadingHelper.showProgress(getString(R.string.sendingOrder), 3);
        final String price = pricePlusMinus.getText().toString();
        final String amount = quantityEdit.getText().toString();
        final AccountInfo account = presenter.getLoginType();
        if (account != null) {
            // A non-empty result blocks the order
            final String blockMessage = LoginUtil.checkLoginInfo(account.comUrl);
            if (blockMessage != null && blockMessage.length() > 0) {
                // The block message goes to the presenter's view, and nothing is submitted.
                presenter.view.onHintUpdate(blockMessage);
                return;
            }
            // When the price is not positive, no item is built and no request is sent.
            if (HkscPresenter2.isPositive(price)) {
                final StockOrderItem item = new StockOrderItem();
                item.stockCode = stockCode;
                item.price = price;
                item.amount = amount;
                item.bsType = presenter.securityInfo;
                item.secuid = presenter.secuId;
                item.funcParams = account.comUrl;
                // Mode 0 sends the item with submitOrder; any other mode uses submitSecondOrder.
                if (presenter.mode == 0) {
                    presenter.quoteController.submitOrder(item);
                    return;
                }
                presenter.quoteController.submitSecondOrder(item);
            }
        }
    }

    @Override
    public final void onMessageUpdate(final String orderId) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        loadingHelper.hideProgress();
        // Replaces the progress dialog with a message that includes the returned order id.
        loadingHelper.showMessage(null, "委托申请已提交，序号为" + orderId + "。", 2);
    }

    @Override
    public final void onDataRefresh() {
        // Clears everything the previous stock filled in: price, last price, rate, panel, quote
        // subscription, arrow and limits. The next onQuoteData starts from a clean state.
        super.onDataRefresh();
        pricePlusMinus.clear();
        lastPriceText.setText(null);
        fxRateText.setText(null);
        bs5Expanded = false;
        bs5View.setVisibility(View.GONE);
        presenter.updateQuoteState(false);
        resetExpandArrow();
        bs5View.clear();
        maxHintLeft.setText(null);
        maxHintRight.setText(null);
        positionSelector.clear();
    }

    @Override
    public final void onPriceSelected(String priceStr) {
        pricePlusMinus.setText(priceStr);
    }

    // View.OnClickListener
    @Override
    public void onClick(View v) {
        if (v == expandBs5Button) {
            toggleBs5Panel();
        } else if (v == lastPriceLayout) {
            // Copies the last price into the price field, which in turn fires priceWatcher.
            pricePlusMinus.setText(lastPriceText.getText());
        }
    }

    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each non-empty change cancels any pending refresh and schedules a new one 600 ms
            // later. Typing 1, 2 and 3 less than 600 ms apart gives a single refresh for "123".
            // The handler holds nothing else, so clearing all of its messages affects only this
            // debounce.
            if (s.length() > 0 && !priceFocused) {
                handler.removeCallbacksAndMessages(null);
                final HkscOrderFragment fragment = HkscOrderFragment.this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.requestPriceRefresh();
                    }
                }, 600);
            }
            // The submit button state is rechecked on every change, even when the field has been
            // emptied.
            updateSubmitButton();
        }
    };

    @Override
    public final void onFieldShown(EditText view) {
        // Only the price field sets the flag, while onFieldHidden clears it whichever field was
        // shown.
        if (view == pricePlusMinus.getInputEdit()) {
            priceFocused = true;
        }
    }

    @Override
    public final void onFieldHidden() {
        priceFocused = false;
    }

    @Override
    public final void onFieldAction(EditText view) {
        // The action key on the price field skips the debounce and refreshes at once.
        if (view == pricePlusMinus.getInputEdit()) {
            priceFocused = false;
            requestPriceRefresh();
        }
    }

    final void requestPriceRefresh() {
        // Both the debounce path and the action-key path arrive here and hand the current price
        // text to the presenter.
        presenter.submitOrder(pricePlusMinus.getText().toString());
    }

    protected abstract int getTitlePrefix();

    protected abstract StockOrderRequest createPresenter();

    @Override
    public final void resetInput() {
        // Opens a confirm dialog tagged 2, which onConfirm and onCancel recognise by that tag.
        loadingHelper.showConfirmDialog(null, "系统检测到您有多个港股通股东账户，您是否需要设置其中一个为买入默认市场股东？", "去设置",
                null, 2);
    }

    @Override
    public final void onConfirm(int button) {
        // Confirming dialog 2 sends the host to its shareholder settings; any other button is
        // handled by the base class.
        if (button == 2) {
            settingsListener.goToShareholderSettings();
        } else {
            super.onConfirm(button);
        }
    }

    public interface ShareholderSettingsListener {
        void goToShareholderSettings();
    }
}
