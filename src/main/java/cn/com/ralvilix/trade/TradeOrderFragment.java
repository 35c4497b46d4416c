/*
 * Base screen for placing a stock order. It holds the chosen stock's code, exchange, market and
 * security id, keeps the code field and submit button in step with them, and leaves validation and
 * requests to a presenter of type P. A stock can come from typing, applyStockSelection, setStock
 * or an exchange picked in a list dialog, and each path goes through refreshQuote, which asks the
 * presenter to accept it and then clears the old stock's data. Presenter callbacks show the name,
 * hints and errors. Dialog results keyed by request codes 1 to 3 submit, cancel or reset.
 * Subclasses create the views before onViewCreated and implement submitOrder.
 */
package cn.com.ralvilix.trade;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.interactive.SingleListTitleDialogFragment;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;

public abstract class TradeOrderFragment<P extends TradeCallbacks.TradeViewCallback> extends BaseTradeFragment implements View.OnFocusChangeListener, ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, SelectionListener, TradeCallbacks.TradeDataCallback {

    public EditText codeEdit;
    protected TextView clearButton;
    protected TextView nameView;
    public PlusMinusEdit quantityEdit;
    protected String stockName;
    protected Button submitButton;
    /**
     * True only while the code field has focus, so the code watcher treats changes as typing. It
     * is turned off around programmatic setText calls so they don't wipe the stock's ids.
     */
    protected boolean searchEnabled;
    protected int orderType;
    public String stockCode;
    public String exchangeId;
    protected String market;
    public String secuId;
    public P presenter;
    public InteractionListener listener;
    public final InteractivePageHost loadingHelper = Interactives.forFragment(this);
    /**
     * A non-empty value locks the stock: the code field is disabled, the pick button is hidden,
     * and applyStockSelection and setStock do nothing.
     */
    protected String netAddress;
    // Trade unit (lot size) of the current stock: the quantity step of the order screens.
    protected int state;

    private TextWatcher quantityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            updateSubmitButton();
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (searchEnabled) {
                // Typed text becomes the code, and the exchange, market and security id are
                // dropped because they belonged to the previous stock.
                stockCode = codeEdit.getText().toString();
                exchangeId = null;
                market = null;
                secuId = null;
                refreshQuote();
            }
        }
    };

    protected static String getValueOrEmpty(final EnumMap<TradeField, String> data, final TradeField field) {
        final String result = data.get(field);
        return (result == null) ? "" : result;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity must implement InteractionListener; otherwise attaching fails with a
        // ClassCastException naming the context.
        try {
            listener = (InteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TradeOrderFragment.InteractionListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments. Saved state, when present, replaces every
        // value read from them.
        final Bundle args = getArguments();
        stockCode = args.getString("StockCode");
        exchangeId = args.getString("Exchid");
        market = args.getString("Market");
        secuId = args.getString("SecuId");
        netAddress = args.getString("netaddr");

        if (savedInstanceState != null) {
            stockCode = savedInstanceState.getString("StockCode");
            exchangeId = savedInstanceState.getString("Exchid");
            market = savedInstanceState.getString("Market");
            secuId = savedInstanceState.getString("SecuId");
            netAddress = savedInstanceState.getString("netaddr");
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // codeEdit, quantityEdit and submitButton must already be assigned by the subclass, while
        // clearButton and nameView may be null. The text is set before the watcher is added, so it
        // does not start a search.
        codeEdit.setText(stockCode);
        codeEdit.addTextChangedListener(codeWatcher);
        codeEdit.setOnFocusChangeListener(this);
        if (clearButton != null) {
            clearButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(final View v) {
                    if (listener != null) {
                        listener.onStockPickRequested();
                    }
                }
            });
        }
        quantityEdit.getInputEdit().setOnFocusChangeListener(this);
        quantityEdit.getInputEdit().addTextChangedListener(quantityWatcher);

        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(final View v) {
                // Submitting only starts the presenter's flow; submitOrder runs when a confirm
                // dialog reports request code 1.
                presenter.onRefreshStart();
            }
        });

        if (stockCode != null && stockCode.length() > 0) {
            refreshQuote();
        }
        codeEdit.setEnabled(isNetAddressEmpty());
        if (clearButton != null) {
            clearButton.setVisibility(isNetAddressEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putString("StockCode", stockCode);
        outState.putString("Exchid", exchangeId);
        outState.putString("Market", market);
        outState.putString("SecuId", secuId);
        outState.putString("netaddr", netAddress);
    }

    public void applyStockSelection(final StockPosition position) {
        if (!isNetAddressEmpty()) {
            return;
        }
        stockCode = position.stockCode;
        // The position's holdFlag is stored in text form as the exchange id.
        exchangeId = String.valueOf(position.holdFlag);
        market = position.boardType;
        secuId = position.secuid;
        // Search is off during setText so the code watcher keeps the ids just set, and afterwards
        // it follows the field's focus. The text changes only when the presenter accepts the
        // stock.
        searchEnabled = false;
        if (refreshQuote()) {
            codeEdit.setText(stockCode);
        }
        searchEnabled = codeEdit.hasFocus();
    }

    public final void setStock(final String code, final String exchangeId) {
        if (!isNetAddressEmpty()) {
            return;
        }
        this.stockCode = code;
        this.exchangeId = exchangeId;
        // Only a code and an exchange are given, so the market and security id of any earlier
        // stock are dropped.
        this.market = null;
        this.secuId = null;
        searchEnabled = false;
        if (refreshQuote()) {
            codeEdit.setText(code);
        }
        searchEnabled = codeEdit.hasFocus();
    }

    private boolean isNetAddressEmpty() {
        return (netAddress == null || netAddress.isEmpty());
    }

    protected final boolean refreshQuote() {
        // Only an accepted stock dismisses open dialogs and clears the previous name and quantity.
        // A rejected stock leaves this screen's state as it was.
        final boolean result = presenter.checkAccountInfo(stockCode, exchangeId, market, secuId);
        if (result) {
            // Close any open dialogs and clear the data of the previous stock
            for (Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
            }
            onDataRefresh();
            loadingHelper.showToastCode(null, 0);
        }
        return result;
    }


    public final void updateSubmitButton() {
        // Enabled only when the code is exactly getRequestCode() characters long and the quantity
        // is positive. E.g. if that returns 6, "60051" keeps the button off.
        submitButton.setEnabled((stockCode != null) && (stockCode.length() == presenter.getRequestCode()) && hasValidQuantity());
    }

    protected boolean hasValidQuantity() {
        // Empty text, zero, negatives and anything Long.parseLong rejects, including numbers
        // beyond the long range, are invalid. E.g. "100" is valid, while "0" and "1e3" are not.
        if (quantityEdit.getText().length() > 0) {
            try {
                return Long.parseLong(quantityEdit.getText().toString()) > 0;
            } catch (NumberFormatException ignore) {
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (v == codeEdit) {
            // While editing only the code is shown; otherwise "name code"
            if (hasFocus) {
                if (stockCode != null) {
                    searchEnabled = false;
                    codeEdit.setText(stockCode);
                }
                // While focused, the code is capped at getRequestCode() characters. The cap is
                // lifted on blur because the field then shows the longer "name code" text.
                codeEdit.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(presenter.getRequestCode())});
                // Turned on last so the setText above does not start a search.
                searchEnabled = true;
            } else {
                searchEnabled = false;
                codeEdit.setFilters(new InputFilter[0]);
                if (stockCode != null && stockName != null) {
                    codeEdit.setText(stockName + " " + stockCode);
                }
            }
        }
    }

    @Override
    public void onQuoteData(final EnumMap<cn.com.ralvilix.model.hq.QuoteField, Object> data) {
        // Callbacks that arrive after the activity is gone or finishing are ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stockName = (String) data.get(QuoteField.NAME);
        // The name is shown only while the field is unfocused, so editing starts from a bare code.
        if (!codeEdit.hasFocus()) {
            if (stockCode != null && stockName != null) {
                codeEdit.setText(stockName + " " + stockCode);
            }
        }
    }

    @Override
    public final void onFieldListUpdate(final String subject, final ArrayList<Pair<String, String>> options) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.dismissDialogs();
        // Empty options only close the loading dialogs.
        if (options == null || options.size() == 0) {
            return;
        }
        // values[i] is the label of options[i], so the index the dialog reports maps straight back
        // to that option's key, which becomes the exchange id.
        final String[] values = new String[options.size()];
        int index = 0;
        for (Pair<String, String> option : options) {
            values[index++] = option.second;
        }

        final SingleListTitleDialogFragment fragment = SingleListTitleDialogFragment.newInstance(subject, values);
        fragment.selection.observe(this, new androidx.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(final Integer which) {
                exchangeId = options.get(which).first;
                refreshQuote();
            }
        });
        fragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void onConfirm(final int requestCode) {
        switch (requestCode) {
            case 1:
                submitOrder();
                break;
        }
    }

    @Override
    public void onCancel(final int requestCode) {
        switch (requestCode) {
            case 1:
                presenter.onRefreshEnd();
                break;
        }
    }

    @Override
    public void onOkClicked(final int requestCode) {
        // Code 1 acknowledges a request error. Code 2 acknowledges a finished order: the form is
        // cleared before the host is told.
        switch (requestCode) {
            case 1:
                presenter.onRequestError();
                break;
            case 2:
                resetForm();
                if (listener != null) {
                    listener.onOrderCompleted();
                }
                break;
        }
    }

    @Override
    public final void onSelected(final int requestCode) {
        if (requestCode == 3) {
            resetForm();
        }
    }

    @Override
    public final void onHintUpdate(final String hint) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.dismissDialogs();
        loadingHelper.showToastWithTitle(null, hint, 1);
    }

    @Override
    public final void onNetworkResponse(final ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.dismissDialogs();
        loadingHelper.showNetError(error);
        if (error == ErrorKind.NO_RESPONSE) {
            resetForm();
        }
    }

    public final void resetForm() {
        // Skipped when detached. Clearing netAddress unlocks stock entry, so the code field is
        // re-enabled and focused; exchangeId keeps its value.
        if (getContext() == null) {
            return;
        }
        onDataRefresh();
        final String nullStr = null;
        stockCode = nullStr;
        market = nullStr;
        secuId = nullStr;
        netAddress = nullStr;
        codeEdit.setEnabled(true);
        codeEdit.setText(nullStr);
        codeEdit.requestFocus();
        if (clearButton != null) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataRefresh() {
        // Clears only the current stock's name and quantity; the stock ids are left to the caller.
        stockName = null;
        if (nameView != null) {
            nameView.setText(null);
        }
        quantityEdit.clear();
    }

    /**
     * Places the order once the confirm dialog with request code 1 is accepted.
     */
    protected abstract void submitOrder();

    /**
     * Implemented by the host activity: onStockPickRequested comes from the clear/pick button, and
     * onOrderCompleted comes after a finished order is acknowledged.
     */
    public interface InteractionListener {
        void onStockPickRequested();

        void onOrderCompleted();
    }
}
