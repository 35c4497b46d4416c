/*
 * Lets the user pick a stock, choose a validation order type and, when that type demands it, enter
 * an active code, then send a password-service order. Typing a 6-character code fires a cached
 * query. Its reply reaches onStockValidation through orderCallback, which fills the cached
 * response fields, the market radio buttons and the order-type spinner. Edits to the active code,
 * spinner selections and focused stock-code edits rerun isInputValid to enable or disable the
 * order button. Clicking the button opens a type-1 list dialog; confirming it reaches onConfirm,
 * which sends an uncached order request whose outcome returns through the same callback adapter
 * and the dialog listeners.
 */
package cn.com.ralvilix.trade.otherorder;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.trade.stock2.StockCallbackAdapter;
import cn.com.ralvilix.model.trade.stock2.StockValidationInfo;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class PasswordServiceFragment extends BaseTradeFragment implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
        ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, SelectionListener, StockCallbackAdapter.StockCallback {
    /**
     * Created in onCreateView and destroyed in onDestroy; an earlier instance is destroyed first
     * when the view is rebuilt.
     */
    private SoftKeyboardManager softKeyboard;
    /**
     * Shows the list, toast and error dialogs; each response callback dismisses its open dialogs
     * before showing a result.
     */
    private InteractivePageHost dialogHelper;
    /**
     * Routes both the stock query reply and the order reply back to this fragment's StockCallback
     * methods.
     */
    private StockCallbackAdapter orderCallback;
    /**
     * Looked up by login type in onCreate; while it is null, no query or order request is sent.
     */
    private AccountInfo accountInfo;

    private EditText stockCodeEdit;
    private RadioGroup marketRadioGroup;
    private RadioButton firstMarketButton;
    private RadioButton secondMarketButton;
    private LinearLayout activeLayout;
    private EditText activeCodeEdit;
    private Spinner orderTypeSpinner;

    private TextView tipsText;
    private Button orderButton;

    /**
     * True only while the user is editing the code field; while it is false the code watcher
     * ignores text changes, including text set by code.
     */
    private boolean inputFocused;

    // cached stock validation response;
    private String stockCode;
    private String stockName;
    /**
     * Raw '|'-separated market list from the last query; onConfirm picks a market only when it and
     * marketCodes are non-null.
     */
    private String mMarket;
    /**
     * Parallel with secuids: index 0 backs the first radio button and index 1 the second, and only
     * markets for which the account has a holder are kept.
     */
    private ArrayList<String> marketCodes;
    private ArrayList<String> secuids;
    /**
     * validationTypes, orderTypeNames, activeFlags and validationCodes are parallel arrays indexed
     * by spinner position, filled by parseOrderTypes and nulled by clearForm.
     */
    private String[] validationTypes;
    private String[] orderTypeNames;
    private String[] activeFlags;
    private String[] validationCodes;

    private ThrottledClickListener orderClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            if (view == orderButton) {
                if (softKeyboard != null) {
                    softKeyboard.handleBackPressed();
                }

                Context context = getContext();
                ArrayList<String> labels = new ArrayList<>();
                labels.add(context.getString(R.string.stockHolder));
                labels.add(context.getString(R.string.stockCode));
                labels.add(context.getString(R.string.stockName));
                labels.add(context.getString(R.string.orderType));
                // The active-code row is added only when the selected type needs it, and the value
                // list below applies the same test, so the labels and values stay aligned.
                if (isActiveCodeRequired(orderTypeSpinner.getSelectedItemPosition())) {
                    labels.add(context.getString(R.string.pwdservice_activecode));
                }

                ArrayList<String> values = new ArrayList<>();

                // The holder row shows the secuid for the checked market button; the second secuid
                // is used only when exactly two holders were matched.
                if (secuids != null && secuids.size() > 0) {
                    if (marketRadioGroup.getCheckedRadioButtonId() == R.id.firstBtn) {
                        values.add(secuids.get(0));
                    }

                    if (marketRadioGroup.getCheckedRadioButtonId() == R.id.secondBtn && secuids.size() == 2) {
                        values.add(secuids.get(1));
                    }
                }

                values.add(stockCode);
                values.add(stockName);
                values.add((String) orderTypeSpinner.getSelectedItem());

                if (isActiveCodeRequired(orderTypeSpinner.getSelectedItemPosition())) {
                    values.add(activeCodeEdit.getText().toString());
                }

                // Type 1 marks this confirmation; accepting it arrives in onConfirm(1), which
                // sends the order.
                dialogHelper.showListDialog(null, labels.toArray(new String[0]),
                        values.toArray(new String[0]), null, 1);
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
            // Skips text set while the field is unfocused, so the 'name code' display set in
            // onFocusChange does not start a new query.
            if (inputFocused) {
                stockCode = stockCodeEdit.getText().toString();
                // Any edit drops the previous response, so holders and order types from an older
                // code cannot be submitted with the new one.
                clearForm();
                // Only a complete code queries: typing five characters does nothing, and the sixth
                // one sends the request.
                if (stockCode != null && stockCode.length() == 6 && accountInfo != null) {
                    // Cached request with function numbers 1400/1020. The reply returns via
                    // orderCallback to onStockValidation, onQueryError or onQueryResponse, and
                    // each of these dismisses the indicator shown below.
                    EnoRequests.requestCached("query", "tc_mfuncno=1400&tc_sfuncno=1020&" +
                                    accountInfo.comUrl + "&stkcode=" + stockCode,
                            orderCallback);
                    // clearForm has just nulled secuids, so this disables the button until a reply
                    // arrives.
                    updateOrderButton();
                    dialogHelper.showToastCode(null, 0);
                }
            }
        }
    };

    private TextWatcher activeCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the order button in step with whether a required active code has been typed.
            updateOrderButton();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = Interactives.forFragment(this);
        orderCallback = new StockCallbackAdapter(this);
        // loginType is inherited from BaseTradeFragment; a null result stops both querying and
        // ordering.
        accountInfo = AccountManager.findPage(loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pwdservice_order_fragment, container, false);

        stockCodeEdit = (EditText) view.findViewById(R.id.stkCode);
        stockCodeEdit.addTextChangedListener(stockCodeWatcher);
        stockCodeEdit.setOnFocusChangeListener(this);
        marketRadioGroup = (RadioGroup) view.findViewById(R.id.marketRadioGroup);
        firstMarketButton = (RadioButton) view.findViewById(R.id.firstBtn);
        secondMarketButton = (RadioButton) view.findViewById(R.id.secondBtn);
        activeCodeEdit = (EditText) view.findViewById(R.id.acctiveCode);
        activeCodeEdit.addTextChangedListener(activeCodeWatcher);
        // Active codes are capped at 20 characters.
        activeCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        orderTypeSpinner = (Spinner) view.findViewById(R.id.orderTypeSp);
        // Stays disabled until parseOrderTypes supplies a non-empty type list.
        orderTypeSpinner.setEnabled(false);
        orderTypeSpinner.setOnItemSelectedListener(this);

        activeLayout = (LinearLayout) view.findViewById(R.id.activeLL);
        tipsText = (TextView) view.findViewById(R.id.tips);

        orderButton = (Button) view.findViewById(R.id.order);
        orderButton.setOnClickListener(orderClickListener);

        // The fragment can outlive its view, so any earlier keyboard manager is released before a
        // new one is attached to the fresh EditTexts.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.STOCK_CODE, null, activeCodeEdit, true);
        softKeyboard.attach(getActivity(), activeCodeEdit, KeyboardMode.ACTIVE_CODE, stockCodeEdit, null, true);

        // Starts from an empty form: the spinner is empty, the radio group is hidden and the
        // button is disabled.
        clearForm();
        updateOrderButton();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasfocus) {
        if (view == stockCodeEdit) {
            // On focus, the displayed 'name code' is swapped back for the raw code. inputFocused
            // is false during that setText, so the watcher does not clear the cached response.
            if (hasfocus) {
                if (stockCode != null) {
                    inputFocused = false;
                    stockCodeEdit.setText(stockCode);
                }

                // The 6-character limit applies only while editing; it is set after the restore,
                // and the restored code is a 6-character value.
                stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                inputFocused = true;
            } else {
                inputFocused = false;
                // Filters are dropped before 'name code' is set, because that text is longer than
                // 6 characters and the editing filter would otherwise cut it off.
                stockCodeEdit.setFilters(new InputFilter[0]);
                if (stockCode != null && stockName != null) {
                    stockCodeEdit.setText(stockName + " " + stockCode);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Showing the active-code row clears any earlier code, and through the watcher that also
        // rechecks the button.
        if (isActiveCodeRequired(position)) {
            activeLayout.setVisibility(View.VISIBLE);
            activeCodeEdit.setText(null);
        } else {
            activeLayout.setVisibility(View.GONE);
        }

        updateOrderButton();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void updateOrderButton() {
        orderButton.setEnabled(isInputValid());
    }

    private boolean isInputValid() {
        // Needs a 6-character code, at least one matched holder, a selected order type, and a
        // non-empty active code when the selected type requires one.
        return stockCode != null && stockCode.length() == 6 && secuids != null && secuids.size() != 0
                && orderTypeSpinner.getSelectedItemPosition() >= 0
                && (!isActiveCodeRequired(orderTypeSpinner.getSelectedItemPosition()) || activeCodeEdit.getText().length() != 0);
    }

    @Override
    public final void onStockValidation(final StockValidationInfo response) {
        // Ignores replies that arrive after the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();

            stockName = response.stockName;
            mMarket = response.market;
            // Markets are '|'-separated, and each is kept only if accountInfo.findSecurity finds a
            // holder; for example 'X|Y' with a holder only for Y gives marketCodes [Y] and one
            // radio button.
            if (mMarket != null && mMarket.length() > 0) {
                String[] markets = mMarket.split("\\|");
                marketCodes = new ArrayList<>();
                secuids = new ArrayList<>();
                for (String market : markets) {
                    StockHolder stockHolder = accountInfo.findSecurity(market);
                    if (stockHolder != null) {
                        marketCodes.add(market);
                        secuids.add(stockHolder.secuid);
                    }
                }

                // One match shows only the first button, and two show both with the first checked;
                // any other count leaves the group hidden as clearForm set it.
                if (secuids.size() == 1) {

                    marketRadioGroup.setVisibility(View.VISIBLE);

                    firstMarketButton.setText(StockMarketType.fromCode(marketCodes.get(0)).name);
                    secondMarketButton.setVisibility(View.GONE);
                    firstMarketButton.setChecked(true);

                    marketRadioGroup.setVisibility(View.VISIBLE);
                } else if (secuids.size() == 2) {
                    marketRadioGroup.setVisibility(View.VISIBLE);

                    firstMarketButton.setText(StockMarketType.fromCode(marketCodes.get(0)).name);
                    secondMarketButton.setVisibility(View.VISIBLE);
                    secondMarketButton.setText(StockMarketType.fromCode(marketCodes.get(1)).name);
                    firstMarketButton.setChecked(true);
                }
            }

            // Order types are parsed even when no market matched.
            parseOrderTypes(response.validationType);

            // If the code field held focus, moving focus here lets its focus-loss branch show the
            // name and code together.
            activeCodeEdit.requestFocus();
            TextViewUtils.setTextOrHide(tipsText, response.errorInfo);

            // This no-match tip overrides whatever the errorInfo line above set.
            if (secuids == null || secuids.size() == 0) {
                tipsText.setText("没有与股东代码匹配的市场");
                tipsText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Each '|'-separated entry is 'type#name#flag' or 'type#name#flag#code', and a three-field
     * entry defaults the validation code to "2". For 'A#N1#1|B#N2#0#5', position 0 needs an active
     * code and position 1 sends code 5. Entries with other field counts leave nulls at their
     * index.
     */
    private void parseOrderTypes(String validationTypes) {
        if (validationTypes != null && validationTypes.length() != 0) {
            String[] orderTypes = validationTypes.split("\\|");
            this.validationTypes = new String[orderTypes.length];
            this.orderTypeNames = new String[orderTypes.length];
            this.activeFlags = new String[orderTypes.length];
            this.validationCodes = new String[orderTypes.length];

            for (int i = 0; i < orderTypes.length; i++) {
                String[] splits = orderTypes[i].split("#");
                if (splits.length == 3) {
                    this.validationTypes[i] = splits[0];
                    this.orderTypeNames[i] = splits[1];
                    this.activeFlags[i] = splits[2];
                    this.validationCodes[i] = "2";
                }

                if (splits.length == 4) {
                    this.validationTypes[i] = splits[0];
                    this.orderTypeNames[i] = splits[1];
                    this.activeFlags[i] = splits[2];
                    this.validationCodes[i] = splits[3];
                }
            }

            if (this.orderTypeNames != null && this.orderTypeNames.length > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item,
                        this.orderTypeNames);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                // Installing the parsed names and enabling the spinner is what first lets an order
                // type be chosen after a query.
                orderTypeSpinner.setAdapter(adapter);
                orderTypeSpinner.setEnabled(true);
            }
        }
    }

    @Override
    public final void onQueryError(final String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            // Shown with type 4, one of the two types for which onOkClicked resets the form.
            dialogHelper.showToastWithTitle(null, message, 4);
        }
    }

    @Override
    public final void onQueryResponse(final ErrorKind errorKind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            dialogHelper.showNetError(errorKind);
        }
    }

    @Override
    public final void onConfirm(int type) {
        // Type 1 is the order confirmation opened by the click handler; any other type is ignored.
        if (type == 1) {
            if (accountInfo != null) {
                StockCallbackAdapter stockCallback = orderCallback;
                String comUrl = accountInfo.comUrl;

                // StockValidationInfo serves here only as a holder for the order fields.
                StockValidationInfo info = new StockValidationInfo();
                info.stockCode = stockCode;
                // Market and secuid follow the checked radio button, in the same way as the holder
                // row in the confirmation list.
                if (mMarket != null && marketCodes != null) {

                    if (marketRadioGroup.getCheckedRadioButtonId() == R.id.firstBtn) {
                        info.market = marketCodes.get(0);
                        info.secuId = secuids.get(0);
                    }

                    if (marketRadioGroup.getCheckedRadioButtonId() == R.id.secondBtn && marketCodes.size() == 2) {
                        info.market = marketCodes.get(1);
                        info.secuId = secuids.get(1);
                    }

                }

                // The spinner position indexes validationTypes. The validation code is the typed
                // active code when one is required, otherwise the code parsed for that type.
                info.validationType = validationTypes[orderTypeSpinner.getSelectedItemPosition()];

                if (isActiveCodeRequired(orderTypeSpinner.getSelectedItemPosition())) {
                    info.extraInfo = activeCodeEdit.getText().toString();
                } else {
                    info.extraInfo = validationCodes[orderTypeSpinner.getSelectedItemPosition()];
                }

                // Sent uncached with function numbers 1400/1021, and ordertime carries
                // milliseconds since boot from SystemClock.elapsedRealtime. The reply comes back
                // through orderCallback.
                EnoRequests.requestUncached("order", "tc_mfuncno=1400&tc_sfuncno=1021&" +
                        comUrl + "&ordertime=" + String.valueOf(SystemClock.elapsedRealtime()) +
                        "&stkcode=" + info.stockCode + "&market=" + info.market +
                        "&secuid=" + info.secuId +
                        "&validationtype=" + info.validationType +
                        "&validationcode=" + info.extraInfo, stockCallback);
                dialogHelper.showToastCode(getString(R.string.sendingOrder), 3);
            }
        }
    }

    @Override
    public final void onCancel(int num) {
    }

    @Override
    public final void onSelected(final int selectedType) {
        // Selection type 3 resets the form; other selections do nothing.
        if (selectedType == 3) {
            resetForm();
        }
    }

    @Override
    public final void onOkClicked(int type) {
        // Type 2 (the order-success message) and type 4 (the query-error message) reset the form
        // once acknowledged; type 0 error messages keep the input.
        if (type == 2 || type == 4) {
            resetForm();
        }
    }

    @Override
    public final void onError(final String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            dialogHelper.showToastWithTitle(null, message, 0);
        }
    }

    @Override
    public final void onOrderResponse(final ErrorKind errorKind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            dialogHelper.showNetError(errorKind);

            // Only a no-response error resets the form; other network errors leave it as it is.
            if (errorKind == ErrorKind.NO_RESPONSE) {
                resetForm();
            }
        }
    }

    @Override
    public final void onOrderSuccess(final String serial) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            // Type 2 makes acknowledging this message reset the form via onOkClicked.
            dialogHelper.showToastWithTitle(null, "委托已提交, 委托序号 " + serial + "。",
                    2);
        }
    }

    /**
     * Unlike clearForm, it also forgets the code, empties the field and returns focus to it.
     */
    private void resetForm() {
        stockCode = null;
        clearForm();
        stockCodeEdit.setText(null);
        stockCodeEdit.requestFocus();
        softKeyboard.handleBackPressed();
    }

    /**
     * Drops everything derived from the last query but keeps stockCode. secuids is nulled before
     * activeCodeEdit is cleared, so the watcher's validity check stops at the secuids test and
     * never reaches the order-type fields.
     */
    private void clearForm() {
        stockName = null;
        mMarket = null;
        secuids = null;
        marketCodes = null;
        activeCodeEdit.setText(null);

        tipsText.setVisibility(View.GONE);

        firstMarketButton.setText(null);
        secondMarketButton.setText(null);
        marketRadioGroup.setVisibility(View.INVISIBLE);


        // An empty adapter replaces the old types, so no stale selection remains.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item,
                new String[0]);
        orderTypeSpinner.setAdapter(adapter);
        orderTypeSpinner.setEnabled(false);

        validationTypes = null;
        orderTypeNames = null;
        activeFlags = null;
        validationCodes = null;
    }

    private boolean isActiveCodeRequired(int position) {
        // The bounds check makes -1 (no selection) or an out-of-range position count as not
        // required; only a flag of "1" means required.
        return position >= 0 && position < activeFlags.length && "1".equals(activeFlags[position]);
    }
}
