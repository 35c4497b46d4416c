/*
 * Drives a form for a fund-and-stock order. The user enters a fund code, then a stock code, then a
 * quantity, and each code edit asks the presenter for data that comes back through onQueryResult
 * and onAccountInfo. Two watching flags gate the text watchers, so text written by the focus
 * listeners and callbacks does not start new queries. A blurred code field shows "name code" and a
 * focused one shows the bare code. The submit button only calls presenter.onRefreshStart; the
 * confirmation rows, the trade request to the host (which must implement LofTransGateway) and the
 * order itself are built in onSubtitleUpdate, showConfirmDialog and submitOrder.
 */
package cn.com.ralvilix.trade.localfund;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.CustomOrderTask;
import cn.com.ralvilix.model.trade.fund.EtfLinkInfo;
import cn.com.ralvilix.model.trade.fund.EtfMarket;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.widget.PositionSelector;
import cn.com.ralvilix.trade.widget.RiskSdxLayout;
import cn.com.ralvilix.widget.InfoTextViewWithKey;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public class EtfStockFragment extends TradeOrderFragment<LofTransContract.LofTransPresenter>
        implements AdapterView.OnItemSelectedListener, LofTransContract.LofTransView, PositionSelector.OnPositionSelectListener {

    /**
     * Spinner entries in display order; position 0 is SAMEMARKET, which matches the default set in
     * onCreate and the reset in onDataRefresh.
     */
    private static final EtfMarket[] marketTypes = new EtfMarket[]{EtfMarket.SAMEMARKET, EtfMarket.DIFFMARKET};
    private EditText fundCodeEdit;
    private String fundCode;
    private TextWatcher fundCodeWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Skipped while the flag is false, so text set by the focus listener does not requery.
            // The flag starts false and is first set when the field gains focus.
            if (fundCodeWatching) {
                // A new fund code invalidates every cached fund and stock value and the stock
                // field, so the form is reset before the new query.
                clearInputs();
                onDataRefresh();
                riskSdxLayout.hide();
                // When stockCodeWatching is set, this also runs stockCodeWatcher for the now empty
                // stock code.
                codeEdit.setText("");
                fundCode = fundCodeEdit.getText().toString();
                updateOrderButton();
                fundTipsView.setText("");
                fundTipsView.setVisibility(View.GONE);
                // Only one tip is shown at a time; hiding the fund tip brings back a stock tip
                // that still has text.
                if (stockTipsView.getText().length() > 0) stockTipsView.setVisibility(View.VISIBLE);
                // If the presenter accepts the query, watching stops until the field regains
                // focus, so the later "name code" text from the focus listener is not taken as a
                // new code.
                if (presenter.queryFund(fundCode)) {
                    fundCodeWatching = false;
                    loadingHelper.showLoading(null, 0);
                }
            }
        }
    };
    private RiskSdxLayout riskSdxLayout;
    private String secuid;
    private String fundName;
    private String fundMarket;
    private EtfMarket selectedMarket;
    private String stockName;
    private String stockMarket;

    private TextWatcher stockCodeWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            if (stockCodeWatching) {
                stockCode = codeEdit.getText().toString();
                updateOrderButton();
                // Name and market belong to the previous code; onAccountInfo refills them.
                stockName = null;
                stockMarket = null;
                stockTipsView.setText("");
                stockTipsView.setVisibility(View.GONE);
                if (fundTipsView.getText().length() > 0) fundTipsView.setVisibility(View.VISIBLE);
                // When the presenter accepts the lookup, the rest of the form is reset and
                // watching stops until the field regains focus.
                if (presenter.checkAccountInfo(stockCode, exchangeId, null, null)) {
                    onDataRefresh();
                    stockCodeWatching = false;
                    loadingHelper.showLoading(null, 0);
                }
            }
        }
    };
    /**
     * Gates for the two code watchers; false suppresses them during edits made by this class.
     */
    private boolean fundCodeWatching;
    private boolean stockCodeWatching;
    private TextView fundTipsView;
    private TextView stockTipsView;
    private LofTransGateway riskCheckListener;
    private TextView maxHintLabel;
    // While focused the edit shows the bare code; otherwise it shows "name code".
    private View.OnFocusChangeListener fundCodeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Restores the bare code with the watcher off, so the swap does not count as an
                // edit and requery.
                if (fundCode != null) {
                    fundCodeWatching = false;
                    fundCodeEdit.setText(fundCode);
                }
                // Caps input at presenter.getRequestCode() characters, the same length
                // updateOrderButton demands; if it returns 6, a 5-character code keeps the button
                // disabled.
                fundCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(presenter.getRequestCode())});
                fundCodeWatching = true;
            } else if (fundName != null && fundName.length() > 0) {
                fundCodeWatching = false;
                // The filter is removed first because InputFilters also apply to setText, and
                // "name code" is longer than the cap and would be cut.
                fundCodeEdit.setFilters(new InputFilter[0]);
                fundCodeEdit.setText(fundName + " " + fundCode);
            }
        }
    };
    /**
     * Same swap as fundCodeFocusListener, for the stock field; it needs a non-empty stock code
     * before restoring it.
     */
    private View.OnFocusChangeListener stockCodeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (stockCode != null && stockCode.length() > 0) {
                    stockCodeWatching = false;
                    codeEdit.setText(stockCode);
                }
                codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(presenter.getRequestCode())});
                stockCodeWatching = true;
            } else if (stockName != null && stockName.length() > 0) {
                stockCodeWatching = false;
                codeEdit.setFilters(new InputFilter[0]);
                codeEdit.setText(stockName + " " + stockCode);
            }
        }
    };

    private PositionSelector positionSelector;
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Quantity changes only re-evaluate the submit button.
            updateOrderButton();
        }
    };


    private Spinner orderTypeSpinner;
    private SoftKeyboardManager softKeyboard;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time if the host does not implement LofTransGateway, which
            // showConfirmDialog needs.
            riskCheckListener = (LofTransGateway) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement EtfStockRiskSuitablyCheckListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedMarket = EtfMarket.SAMEMARKET;
        presenter = new LofTransModel(this, new CustomOrderTask(), loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lof_etf_stock_fragment, container, false);

        fundCodeEdit = (EditText) v.findViewById(R.id.fundCodeEt);
        codeEdit = (EditText) v.findViewById(R.id.stockCodeEt);
        quantityEdit = (PlusMinusEdit) v.findViewById(R.id.orderAmount);

        maxHintLabel = (TextView) v.findViewById(R.id.maxHintL);

        fundTipsView = (TextView) v.findViewById(R.id.fundTips);
        // Tips start hidden and are shown only when a callback returns error info.
        fundTipsView.setVisibility(View.GONE);
        stockTipsView = (TextView) v.findViewById(R.id.stockTips);
        stockTipsView.setVisibility(View.GONE);

        orderTypeSpinner = (Spinner) v.findViewById(R.id.orderTypeSp);

        positionSelector = (PositionSelector) v.findViewById(R.id.positionSelector);
        positionSelector.setOnPositionSelectListener(this);

        submitButton = (Button) v.findViewById(R.id.order);
        ((InfoTextViewWithKey) v.findViewById(R.id.tipText)).showKeyContent(TipType.COMMON_FUNDRISKTIP, getActivity());

        riskSdxLayout = (RiskSdxLayout)v.findViewById(R.id.riskSdxLL);
        riskSdxLayout.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fundCodeEdit.addTextChangedListener(fundCodeWatcher);
        fundCodeEdit.setOnFocusChangeListener(fundCodeFocusListener);
        codeEdit.addTextChangedListener(stockCodeWatcher);
        codeEdit.setOnFocusChangeListener(stockCodeFocusListener);
        quantityEdit.setPlusMinusVisible(false);
        quantityEdit.getInputEdit().addTextChangedListener(amountWatcher);

        ArrayAdapter<EtfMarket> dataAdapter = new ArrayAdapter<EtfMarket>
                (getContext(), R.layout.spinner_item, marketTypes);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        orderTypeSpinner.setAdapter(dataAdapter);
        orderTypeSpinner.setOnItemSelectedListener(this);

        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                presenter.onRefreshStart();
            }
        });

        // clearButton comes from the base class and may be absent; when present, it asks the
        // listener to open a stock picker.
        if (clearButton != null) {
            clearButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    if (listener != null) listener.onStockPickRequested();
                }
            });
        }
        // No codes are cached yet, so the button starts disabled.
        updateOrderButton();

        // A recreated view gets a fresh keyboard manager; the old one is destroyed first so only
        // one stays attached.
        if (softKeyboard != null) softKeyboard.destroy();
        softKeyboard = new SoftKeyboardManager(getActivity());
        // Each attach names the field's previous and next field, chaining fund code, stock code
        // and quantity, with null at both ends.
        softKeyboard.attach(getActivity(), fundCodeEdit, KeyboardMode.MODE_5, null, codeEdit, true);
        softKeyboard.attach(getActivity(), codeEdit, KeyboardMode.MODE_5, fundCodeEdit, quantityEdit.getInputEdit(), true);
        softKeyboard.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.MODE_1, codeEdit, null, true);
    }

    @Override
    public final void onQueryResult(EnumMap<TradeField, String> data) {
        // Results can arrive after the activity has finished; the views are left alone then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.hideLoading();

        // fundName must be set before focus moves below, because losing focus makes
        // fundCodeFocusListener write "name code" from it.
        fundName = data.get(TradeField.FUND_NAME);
        fundMarket = data.get(TradeField.MARKET);
        secuid = data.get(TradeField.SECUID);

        // Moves on to the stock field if it is blank, otherwise to the quantity.
        if (codeEdit.getText().length() > 0) quantityEdit.requestFocus();
        else codeEdit.requestFocus();

        riskSdxLayout.showRiskMap(data);

        String info = data.get(TradeField.ERROR_INFO);
        if ((info != null) && (info.length() > 0)) {
            fundTipsView.setText(info);
            fundTipsView.setVisibility(View.VISIBLE);
            // A fund error takes the tip spot and hides any stock tip.
            if (stockTipsView.getText().length() > 0) stockTipsView.setVisibility(View.GONE);
        } else {
            fundTipsView.setText("");
            fundTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.hideLoading();

        stockName = data.get(TradeField.STOCK_NAME);
        stockMarket = data.get(TradeField.MARKET);
        String avl = data.get(TradeField.STOCK_AVL);

        // A focused stock field keeps its bare code; otherwise the name is shown with it.
        if (!codeEdit.hasFocus() && (stockName != null) && (stockName.length() > 0))
            codeEdit.setText(stockName + " " + stockCode);
        quantityEdit.requestFocus();
        String unitStr = data.get(TradeField.UNIT);
        // state keeps its previous value when no unit is returned; a unit of " 100 " parses to
        // 100, while text that does not parse falls back to 1.
        if (unitStr != null && unitStr.length() > 0) {
            try {
                state = Integer.parseInt(unitStr.trim());
            } catch (Exception e) {
                state = 1;
            }
        }

        // The available amount feeds the position selector, with state as its unit, and the limit
        // label, e.g. the label followed by " 500".
        if (avl != null && avl.length() > 0) {
            positionSelector.setAmountWith(avl, state, true);
            maxHintLabel.setText(getString(R.string.etfStockLimit) + " " + avl);
        }

        String info = data.get(TradeField.ERROR_INFO);
        if ((info != null) && (info.length() > 0)) {
            stockTipsView.setText(info);
            stockTipsView.setVisibility(View.VISIBLE);
            // An error also clears the position choices on offer.
            positionSelector.clear();
            if (fundTipsView.getText().length() > 0) fundTipsView.setVisibility(View.GONE);
        } else {
            stockTipsView.setText("");
            stockTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onTitleUpdate(String title) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.hideLoading();
        loadingHelper.showMessage(title);
        // On failure the limit label loses any amount shown after it.
        maxHintLabel.setText(getString(R.string.etfStockLimit));
    }

    @Override
    public final void onNetError(ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.hideLoading();
        loadingHelper.showNetError(error);
        maxHintLabel.setText(getString(R.string.etfStockLimit));
    }

    @Override
    public final void onOkClicked(int opId) {
        super.onOkClicked(opId);
        // 2 is the id passed to showAlert in onMessageUpdate; emptying the fund field and focusing
        // it begins a new entry.
        if (opId == 2) {
            fundCodeEdit.setText(null);
            fundCodeEdit.requestFocus();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The pick is cached for showConfirmDialog and forwarded to the presenter.
        selectedMarket = (EtfMarket) parent.getSelectedItem();
        presenter.setMarketType(selectedMarket);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onDataRefresh() {
        super.onDataRefresh();
        maxHintLabel.setText(getString(R.string.etfStockLimit));
        positionSelector.clear();
        // Resetting to position 0 returns the market choice to SAMEMARKET.
        orderTypeSpinner.setSelection(0);
    }

    @Override
    public final void onSubtitleUpdate(String totalLiability) {
        // names and values are parallel arrays in the same order; keep them in step when adding
        // rows.
        String[] names = {getContext().getString(R.string.stockHolder),
                getContext().getString(R.string.fundCode),
                getContext().getString(R.string.fundName),
                getContext().getString(R.string.stockCode),
                getContext().getString(R.string.stockName),
                getContext().getString(R.string.subscribeNumber)};
        String[] values = new String[]{secuid, fundCode, fundName, stockCode, stockName, quantityEdit.getText().toString()};
        String title = getContext().getString(R.string.confirmSubscribe);
        String description = getContext().getString(R.string.subscribeConfirm);
        // 1 is this confirm's id; the soft keyboard then gets a back press.
        loadingHelper.showConfirm(title, names, values, description, 1);
        if (softKeyboard != null) softKeyboard.handleBackPressed();
    }

    @Override
    public final void showConfirmDialog(AccountInfo accountInfo, LofTransCallback callback) {
        // The host makes the trade request with the cached fund and stock markets and the selected
        // market's value; "gp" matches getInCode.
        riskCheckListener.requestTrade(accountInfo, "gp", fundCode,
                fundMarket, stockMarket, selectedMarket.value, callback);
    }

    @Override
    public final void onSelect(long value) {
        quantityEdit.setText(String.valueOf(value));
    }

    private void updateOrderButton() {
        // Enabled only when both codes have exactly presenter.getRequestCode() characters and
        // hasValidQuantity agrees.
        submitButton.setEnabled((fundCode != null && fundCode.length() == presenter.getRequestCode()) &&
                (stockCode != null && stockCode.length() == presenter.getRequestCode()) && hasValidQuantity());
    }

    @Override
    public final void submitOrder() {
        // Loading id 3 covers the send; onMessageUpdate and onNetError both hide loading.
        loadingHelper.showLoading(getString(R.string.sendingOrder), 3);
        EtfLinkInfo info = new EtfLinkInfo();
        info.ofcode = fundCode;
        info.linkSecuid = secuid;
        // The fund market serves as both market and linkMarket; the link info is handed to the
        // presenter before submitOrder runs.
        info.linkMarket = info.market = fundMarket;
        info.secuMarket = stockMarket;
        presenter.setStockSelectListener(info);
        presenter.submitOrder(quantityEdit.getText().toString());
    }

    @Override
    public final void onMessageUpdate(String messageId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.hideLoading();
        loadingHelper.showAlert(null, getString(R.string.subscribeCommitTip) + messageId + "。", 2);
        // Clears the cached codes and names; the edits keep their text.
        clearInputs();
    }

    @Override
    public final String getInCode() {
        return "gp";
    }

    /**
     * Resets cached values only, not the views; a later updateOrderButton disables submit because
     * both codes are null.
     */
    private void clearInputs() {
        fundCode = null;
        secuid = null;
        fundName = null;
        fundMarket = null;
        stockCode = null;
        stockName = null;
        stockMarket = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard manager created in onViewCreated.
        softKeyboard.destroy();
    }
}
