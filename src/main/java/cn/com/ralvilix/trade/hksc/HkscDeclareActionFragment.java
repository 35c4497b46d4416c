/*
 * Drives a form that sends a corporate-action declaration order for a stock held through an HGT or
 * SGT holder account. Typing a code or picking a holder calls validateStock, which hands the code
 * and holder to HkscPresenter; the View2 callbacks then feed back the stock name, the chosen
 * holder and the action codes for each business type. updateSubmitState enables the submit button
 * only once every field is complete. Pressing it shows a confirm dialog tagged 2, and onConfirm
 * then sends the request through EnoRequests with presenter.tradeQuery as the handler. The
 * stockCode, stockName and selectedHolder fields are shared by the text watcher, the focus handler
 * and the callbacks, and watchStockCode keeps text set by code from being treated as typing.
 */
package cn.com.ralvilix.trade.hksc;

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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.request.StockQueryHandler;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.DropDownTextView;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HkscDeclareActionFragment extends BasePageFragment implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener, ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        SelectionListener, HkscContract.View2 {
    /**
     * Passed this fragment, and asked in onResume whether it must fetch the holder list first; a
     * true answer ends onResume early.
     */
    private final HoldersReload holderQuery = new HoldersReload(this);

    private EditText stockCodeEdit;
    private Spinner holderSpinner;
    private Spinner businessSpinner;
    private DropDownTextView actionView;
    private EditText amountEdit;
    private Button submitButton;
    private SoftKeyboardManager softKeyboard;
    private LegacyInteractiveView dialogController;
    private HkscPresenter presenter;
    /**
     * Action-code entries per business type from the last showResults, or null until a query
     * answers or after clearDisplay.
     */
    private StockQueryHandler.StockEntry[] stockTradeInfos;
    private StockHolder selectedHolder;
    /**
     * The bare code the user typed, kept apart from the field's text, which shows "name code"
     * while the field is unfocused.
     */
    private String stockCode;
    private String stockName;
    /**
     * True only while the code field has focus and holds user input, so the watcher ignores
     * setText calls made by onFocusChange.
     */
    private boolean watchStockCode;
    private TextWatcher stockCodeWatcher;
    private TextWatcher refreshWatcher;

    public HkscDeclareActionFragment() {
        stockCodeWatcher = new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // A new code drops the previous holder choice before asking the presenter again,
                // so the old holder is not sent with the new stock.
                if (watchStockCode) {
                    stockCode = stockCodeEdit.getText().toString();
                    selectedHolder = null;
                    validateStock();
                    updateSubmitState();
                }
            }
        };
        // The action and amount fields affect only whether submit is enabled, so this watcher just
        // rechecks that state.
        refreshWatcher = new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public final void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
    }

    @Override
    public final void clearDisplay() {
        // Position 0 is the prompt string, not a BusinessType, so after this the business check in
        // updateSubmitState fails until the user picks again.
        businessSpinner.setSelection(0);
        stockTradeInfos = null;
        actionView.setAdapter(null);
        actionView.setText("");
        amountEdit.setText("");
    }

    @Override
    public final void onSelected(int flag) {
        // Flag 3 matches the code passed to showProgressWithCode when the order is sent.
        if (flag == 3) {
            resetForm();
        }
    }

    @Override
    public final void onConfirm(int tag) {
        // Tag 2 matches the confirm dialog opened in onClick. The spinner selections are read
        // again here and type-checked, so a prompt or placeholder item sends nothing.
        if (tag == 2) {
            Object stockSelect = holderSpinner.getSelectedItem();
            Object businessSelect = businessSpinner.getSelectedItem();
            if (stockSelect instanceof StockHolder && businessSelect instanceof StockQueryHandler.BusinessType) {
                dialogController.showProgressWithCode(this, getString(R.string.sendingOrder), 3);
                StockHolder holder = (StockHolder) stockSelect;
                StockQueryHandler.BusinessType type = (StockQueryHandler.BusinessType) businessSelect;
                String action = actionView.getText().toString();
                String amount = amountEdit.getText().toString();
                // With no account page the progress is dismissed and nothing is sent; a non-empty
                // login error is shown through onInfo before any request is built.
                AccountInfo info = AccountManager.getLegacyPage(presenter.account);
                if (info != null) {
                    String loginError = LoginUtil.checkLoginInfo(info.comUrl);
                    if (loginError != null && loginError.length() > 0) {
                        presenter.view.onInfo(loginError);
                        return;
                    }
                    // An empty amount goes out as "0", though updateSubmitState already requires a
                    // positive amount before submit can be pressed.
                    String declareAmount = amount.length() == 0 ? "0" : amount;
                    EnoRequests.sendRequest("HkscDeclare",
                            "tc_mfuncno=1400&tc_sfuncno=1553&trust_type=WT&" + info.comUrl + "&stk_code="
                            + presenter.selectedCode + "&market=" + holder.market + "&trdacct=" + holder.secuid
                            + "&hk_type=" + type.name() + "&org_no=" + action + "&declare_quan=" + declareAmount,
                            presenter.tradeQuery);
                } else {
                    dialogController.dismissProgress();
                }
            }
        }
    }

    private void resetForm() {
        stockCode = null;
        stockCodeEdit.setText("");
        holderSpinner.setSelection(0);
        clearDisplay();
    }

    @Override
    public final void onOkClicked(int tag) {
        // Tag 1 comes from onInfo and only closes the message; tag 2 comes from the success
        // message in onReset and clears the form for a new order.
        switch (tag) {
            case 1:
                break;
            case 2:
                resetForm();
                break;
        }
    }

    @Override
    public final void onCancel(int tag) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void showMarketData(String name, StockHolder holder, int holderPos) {
        stockName = name;
        // The listener is detached around setSelection so that choosing the holder here does not
        // call onItemSelected and start another stock lookup.
        if (holder != null && holderPos >= 0) {
            selectedHolder = holder;
            holderSpinner.setOnItemSelectedListener(null);
            holderSpinner.setSelection(holderPos);
            holderSpinner.setOnItemSelectedListener(this);
        }
        // While the user is editing, the typed code is left alone; the "name code" form is shown
        // only when the field is unfocused.
        if (!stockCodeEdit.hasFocus() && stockCode != null) {
            stockCodeEdit.setText(name + " " + stockCode);
        }
    }

    @Override
    public final void showResults(StockQueryHandler.StockEntry[] types) {
        dialogController.dismissProgress();
        // Types is stored before refreshActionList so the dropdown can be filled for whichever
        // business type is already selected.
        stockTradeInfos = types;
        refreshActionList();
        amountEdit.requestFocus();
    }

    @Override
    public final void onQueryError(ErrorKind ret) {
        dialogController.dismissProgress();
        dialogController.toastNetError(getContext(), ret);
    }

    @Override
    public final void onSubmitError(ErrorKind ret) {
        dialogController.dismissProgress();
        dialogController.toastNetError(getContext(), ret);
        // With NO_RESPONSE the form is cleared as well as toasted, so the same order cannot be
        // resent from the filled form.
        if (ret == ErrorKind.NO_RESPONSE) {
            resetForm();
        }
    }

    @Override
    public final void onInfo(String info) {
        dialogController.dismissProgress();
        dialogController.showMessage(null, info, this, 1);
    }

    @Override
    public final void onReset(String info) {
        dialogController.dismissProgress();
        // The message carries the returned serial number and tag 2, so closing it resets the form
        // through onOkClicked.
        dialogController.showMessage(null, "公司行为申报委托已提交，流水号为" + info + "。", this, 2);
    }

    @Override
    public final void showWarning(String info) {
        dialogController.dismissProgress();
        dialogController.toastMsg(getContext(), info);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView == holderSpinner) {
            Object select = adapterView.getSelectedItem();
            if (select instanceof StockHolder) {
                selectedHolder = (StockHolder) select;
                validateStock();
            }
        } else if (adapterView == businessSpinner) {
            refreshActionList();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // On focus the bare code replaces the "name code" text and a 5-character limit applies
        // while typing. On blur the limit is lifted so, for example, stockName "X" and stockCode
        // "00700" can show as "X 00700". watchStockCode is cleared before each programmatic
        // setText so the watcher does not read the display text as a code.
        if (view == stockCodeEdit) {
            if (hasFocus) {
                if (stockCode != null) {
                    watchStockCode = false;
                    stockCodeEdit.setText(stockCode);
                }
                stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                watchStockCode = true;
            } else {
                watchStockCode = false;
                stockCodeEdit.setFilters(new InputFilter[0]);
                if (stockCode != null && stockName != null) {
                    stockCodeEdit.setText(stockName + " " + stockCode);
                }
            }
        }
    }

    /**
     * Returns whether the presenter accepted the code and holder. When it does, open dialogs are
     * closed, the old results are cleared and a progress with code 0 is shown, which showResults
     * or onQueryError later dismiss.
     */
    private boolean validateStock() {
        boolean available = presenter.selectStock(stockCode, selectedHolder);
        if (available) {
            FragmentManager fm = getFragmentManager();
            for (Fragment f : fm.getFragments()) {
                if (f instanceof DialogFragment) {
                    ((DialogFragment) f).dismiss();
                }
            }
            clearDisplay();
            dialogController.showProgressWithCode(this, null, 0);
        }
        return available;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The code restored in onCreate is set before the watcher is added, so restoring it does
        // not clear selectedHolder or start a lookup.
        stockCodeEdit.setText(stockCode);
        stockCodeEdit.addTextChangedListener(stockCodeWatcher);
        stockCodeEdit.setOnFocusChangeListener(this);
        // Index 0 is a prompt, so spinner position n maps to BusinessType.values()[n - 1].
        List<Object> businessValues = new ArrayList<>();
        businessValues.add("请选择业务类型");
        Collections.addAll(businessValues, StockQueryHandler.BusinessType.values());
        ArrayAdapter<Object> businessAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, businessValues);
        businessAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        businessSpinner.setAdapter(businessAdapter);
        businessSpinner.setOnItemSelectedListener(this);
        actionView.addTextChangedListener(refreshWatcher);
        amountEdit.addTextChangedListener(refreshWatcher);
        // Any keyboard from an earlier view is destroyed before a new one is made, so a recreated
        // view does not leave the old one attached.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
        softKeyboard = new SoftKeyboardManager(getActivity());
        // Each field is attached with its neighbours in the chain stock code, action code, amount,
        // with null at the two ends.
        softKeyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.MODE_5, null, actionView, true);
        softKeyboard.attach(getActivity(), actionView, KeyboardMode.MODE_10, stockCodeEdit, amountEdit, true);
        softKeyboard.attach(getActivity(), amountEdit, KeyboardMode.MODE_6, actionView, null, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no account page for loginType the form is left unfilled.
        if (!AccountManager.hasPage(loginType)) {
            return;
        }
        // The holder adapter is built once per view; stockList is filled only while empty, so a
        // second resume does not add holders twice.
        if (holderSpinner.getAdapter() == null) {
            if (presenter.stockList.size() == 0) {
                AccountInfo info = AccountManager.getLegacyPage(presenter.account);
                if (info != null) {
                    // The Connect holders come with the account's holder list, asked for once.
                    if (holderQuery.ask(info)) return;
                    // HGT holders first, then SGT holders
                    for (StockHolder holder : info.securities) {
                        if (StockMarketType.HGT.matchesCode(holder.market)) {
                            presenter.stockList.add(holder);
                        }
                    }
                    for (StockHolder holder : info.securities) {
                        if (StockMarketType.SGT.matchesCode(holder.market)) {
                            presenter.stockList.add(holder);
                        }
                    }
                }
            }
            List<StockHolder> holders = presenter.stockList;
            ArrayAdapter adapter;
            if (holders.size() > 0) {
                // Each row shows the market name and the holder id, masked if masking is enabled,
                // in both the closed spinner and its dropdown.
                adapter = new ArrayAdapter<StockHolder>(getContext(), R.layout.spinner_item, holders) {
                    @Override
                    public final View getView(int position, View convertView, ViewGroup parent) {
                        return bindText(super.getView(position, convertView, parent), getItem(position));
                    }

                    @Override
                    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
                        return bindText(super.getDropDownView(position, convertView, parent), getItem(position));
                    }

                    private View bindText(View view, StockHolder holder) {
                        if (holder != null) {
                            ((TextView) view).setText(holder.marketName + " " + TradeTextUtils.maskIfEnabled(holder.secuid));
                        }
                        return view;
                    }
                };
            } else {
                // With no holders a single string item is shown; it is not a StockHolder, so
                // submit stays disabled and onConfirm sends nothing.
                adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new String[]{"股东不存在"});
            }
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            holderSpinner.setAdapter(adapter);
            holderSpinner.setOnItemSelectedListener(this);
        }
        validateStock();
        updateSubmitState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys match those written in onSaveInstanceState, so the typed code and chosen holder
        // survive recreation and are checked again in onResume.
        if (savedInstanceState != null) {
            stockCode = savedInstanceState.getString("StockCode");
            selectedHolder = savedInstanceState.getParcelable("Holder");
        }
        dialogController = new DefaultInteractiveView();
        presenter = new HkscPresenter(this, loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.hksc_declare_action_fragment, container, false);
        holderSpinner = root.findViewById(R.id.stockHolderSpinner);
        stockCodeEdit = root.findViewById(R.id.stockCode);
        businessSpinner = root.findViewById(R.id.businessSpinner);
        actionView = root.findViewById(R.id.action);
        amountEdit = root.findViewById(R.id.etYesAmount);
        submitButton = root.findViewById(R.id.order);
        submitButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("StockCode", stockCode);
        outState.putParcelable("Holder", selectedHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    private void updateSubmitState() {
        // All six conditions must hold: a real holder, exactly five code characters, a real
        // business type, an action code and a positive amount.
        submitButton.setEnabled(holderSpinner.getSelectedItem() instanceof StockHolder && stockCode != null && stockCode.length() == 5
                && businessSpinner.getSelectedItem() instanceof StockQueryHandler.BusinessType && actionView.length() > 0
                && isAmountValid());
    }

    /**
     * Only a whole number above zero counts: "100" passes, while "0", an empty field, text that is
     * not a number and values beyond the long range (which throw NumberFormatException) fail.
     */
    private boolean isAmountValid() {
        if (amountEdit.getText().length() > 0) {
            try {
                return Long.parseLong(amountEdit.getText().toString()) > 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(submitButton)) {
            Context context = getContext();
            // Keys and values are parallel six-entry arrays shown as label and value rows in the
            // confirm dialog, which answers through onConfirm with tag 2.
            String[] keys = new String[]{
                    context.getString(R.string.stockHolder),
                    context.getString(R.string.stockCode),
                    context.getString(R.string.stockName), "业务类型", "行为代码", "申报数量"
            };
            Object select = holderSpinner.getSelectedItem();
            String[] values = new String[]{
                    select instanceof StockHolder ? ((StockHolder) select).secuid : null,
                    stockCode, stockName,
                    businessSpinner.getSelectedItem().toString(),
                    actionView.getText().toString(),
                    amountEdit.getText().toString()
            };
            String title = "其他公司行为申报" + context.getString(R.string.confirm);
            String confirmText = context.getString(R.string.confirm) + "申报";
            dialogController.showChoiceConfirm(title, keys, values, confirmText, this, 2);
        }
    }

    private void refreshActionList() {
        Object select = businessSpinner.getSelectedItem();
        // The first entry whose type matches the selected business type fills the action list;
        // with no match, no results or the prompt selected, the list is cleared.
        if (select instanceof StockQueryHandler.BusinessType && stockTradeInfos != null) {
            StockQueryHandler.BusinessType type = (StockQueryHandler.BusinessType) select;
            for (StockQueryHandler.StockEntry info : stockTradeInfos) {
                if (info.type == type) {
                    applyActionInfo(info);
                    return;
                }
            }
        }
        applyActionInfo(null);
    }

    private void applyActionInfo(StockQueryHandler.StockEntry info) {
        // The first code is filled in as a default. An entry with no codes clears the field, and
        // the action watcher then disables submit.
        if (info != null && info.codes.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, info.codes);
            actionView.setAdapter(adapter);
            actionView.setText(info.codes[0]);
        } else {
            actionView.setAdapter(null);
            actionView.setText(null);
        }
    }
}
