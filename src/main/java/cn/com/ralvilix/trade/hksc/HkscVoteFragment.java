/*
 * Runs a vote-declaration form: the user picks a stock holder, types a 5-character stock code,
 * chooses a notice number and a bill number from lists that arrive through callbacks, and enters
 * yes, no and abstain quantities. Edits to the code or the holder go through submitVote, which
 * hands the pair to the StockQueryPresenter; when that starts a lookup, the dependent fields are
 * cleared and a progress dialog is shown. Callback methods such as onStockSelected, onItemsLoaded,
 * onMessage, onQueryError and onReset then fill the form or report errors. The order button opens
 * a confirmation with request code 2, and confirming it sends the vote request. The form is reset
 * by OK on the success message (code 2), by a selection on the code-3 progress dialog, or by a
 * NO_RESPONSE query error.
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

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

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
import cn.com.ralvilix.model.trade.request.HkscVoteRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.DropDownTextView;

import java.util.List;

/**
 * Fields are bound in onCreateView and wired in onViewCreated, so every handler below assumes a
 * view exists. Request codes link the dialogs to their handlers: 2 is both the confirmation and
 * the success message, 3 is the sending-order progress, 1 is a plain message, and 0 is the lookup
 * progress.
 */
public class HkscVoteFragment extends BasePageFragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, SelectionListener, ModifyPage.ModifyCallback {
    /**
     * Gets the holder list when the account does not yet have it; onResume stops early while ask
     * returns true.
     */
    private final HoldersReload holderQuery = new HoldersReload(this);

    private StockQueryPresenter voteController;
    private LegacyInteractiveView dialogHelper;
    private SoftKeyboardManager softKeyboard;
    private Spinner holderSpinner;
    private EditText stockCodeEdit;
    private DropDownTextView noticeNoView;
    private DropDownTextView billNoView;
    private EditText yesAmountEdit;
    private EditText noAmountEdit;
    private EditText freeAmountEdit;
    private Button orderButton;

    /**
     * Holder used for lookups. The spinner's current item is read separately at confirm time, so
     * the two can differ until a selection or onStockSelected brings them back in line.
     */
    private StockHolder stockHolder;
    /**
     * Bare stock code as typed, without the name prefix shown while the field is unfocused.
     * updateOrderButton requires exactly 5 characters.
     */
    private String stockCode;
    private String stockName;
    /**
     * Keeps the code watcher off while the fragment writes display text into the code field
     * itself, so only user edits start a lookup.
     */
    private boolean stockCodeWatchEnabled;

    private TextWatcher stockCodeWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Any user edit re-runs the lookup and drops the old holder, so select receives a null
            // holder until a holder is chosen again.
            if (stockCodeWatchEnabled) {
                stockCode = stockCodeEdit.getText().toString();
                stockHolder = null;
                submitVote();
            }
        }
    };

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Each watched field re-checks the order button, including when onNoCode or resetForm
            // clears it in code.
            updateOrderButton();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the keys that onSaveInstanceState writes, so a recreated fragment resumes with
        // the same code and holder.
        if (savedInstanceState != null) {
            stockCode = savedInstanceState.getString("StockCode");
            stockHolder = savedInstanceState.getParcelable("Holder");
        }
        dialogHelper = new DefaultInteractiveView();
        voteController = new StockQueryPresenter(this, loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hksc_vote_fragment, container, false);
        holderSpinner = rootView.findViewById(R.id.stockHolderSpinner);
        stockCodeEdit = rootView.findViewById(R.id.stockCode);
        noticeNoView = rootView.findViewById(R.id.etNoticeNo);
        billNoView = rootView.findViewById(R.id.etBillNo);
        yesAmountEdit = rootView.findViewById(R.id.etYesAmount);
        noAmountEdit = rootView.findViewById(R.id.etNoAmount);
        freeAmountEdit = rootView.findViewById(R.id.etFreeAmount);
        orderButton = rootView.findViewById(R.id.order);
        orderButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The restored code is set before the watcher is attached, so this setText does not start
        // a lookup.
        stockCodeEdit.setText(stockCode);
        stockCodeEdit.addTextChangedListener(stockCodeWatcher);
        stockCodeEdit.setOnFocusChangeListener(this);
        noticeNoView.setOnItemClickListener(this);
        noticeNoView.addTextChangedListener(amountWatcher);
        billNoView.addTextChangedListener(amountWatcher);
        yesAmountEdit.addTextChangedListener(amountWatcher);
        noAmountEdit.addTextChangedListener(amountWatcher);
        freeAmountEdit.addTextChangedListener(amountWatcher);
        // A keyboard manager kept from an earlier view is destroyed first, so only one stays
        // attached after the view is recreated.
        if (softKeyboard != null) softKeyboard.destroy();
        softKeyboard = new SoftKeyboardManager(getActivity());
        // Each call passes the field before and the field after it in form order, with null at the
        // two ends: stock code, notice, bill, yes, no, abstain.
        softKeyboard.attach(getActivity(), stockCodeEdit, KeyboardMode.STOCK_CODE, null, noticeNoView, true);
        softKeyboard.attach(getActivity(), noticeNoView, KeyboardMode.SERIAL_NUMBER, stockCodeEdit, billNoView, true);
        softKeyboard.attach(getActivity(), billNoView, KeyboardMode.SERIAL_NUMBER, noticeNoView, yesAmountEdit, true);
        softKeyboard.attach(getActivity(), yesAmountEdit, KeyboardMode.QUANTITY, billNoView, noAmountEdit, true);
        softKeyboard.attach(getActivity(), noAmountEdit, KeyboardMode.QUANTITY, yesAmountEdit, freeAmountEdit, true);
        softKeyboard.attach(getActivity(), freeAmountEdit, KeyboardMode.QUANTITY, noAmountEdit, null, true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Without a page for this login type, nothing is loaded and no lookup runs.
        if (!AccountManager.hasPage(loginType)) return;
        final HkscVoteFragment host = this;
        // The spinner adapter is built only once per view. Later resumes just re-run the lookup
        // and the button check.
        if (holderSpinner.getAdapter() == null) {
            // The holder list lives in the presenter and is filled only while empty, so holders
            // are never added twice.
            if (voteController.stocks.size() == 0) {
                final AccountInfo account = AccountManager.getAccountInfo(voteController.session);
                if (account != null) {
                    // The Connect holders come with the account's holder list, asked for once.
                    if (holderQuery.ask(account)) return;
                    // HGT holders first, then SGT holders
                    for (StockHolder holder : account.securities) {
                        if (StockMarketType.HGT.matchesCode(holder.market)) {
                            voteController.stocks.add(holder);
                        }
                    }
                    for (StockHolder holder : account.securities) {
                        if (StockMarketType.SGT.matchesCode(holder.market)) {
                            voteController.stocks.add(holder);
                        }
                    }
                }
            }
            final List<StockHolder> stocks = voteController.stocks;
            // With no holders, the spinner gets a single placeholder string. Its selection is then
            // never a StockHolder, which keeps the order button disabled.
            final ArrayAdapter<?> adapter = stocks.size() > 0 ? new ArrayAdapter<StockHolder>(getContext(), R.layout.spinner_item, stocks) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return bindItemText(super.getView(position, convertView, parent), getItem(position));
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return bindItemText(super.getDropDownView(position, convertView, parent), getItem(position));
                }

                private View bindItemText(final View base, final StockHolder holder) {
                    // Shows the market name and the secuid, masked by TradeTextUtils when masking
                    // is enabled, for example "<marketName> <masked secuid>".
                    if (holder != null) {
                        ((TextView) base).setText(holder.marketName + " " + TradeTextUtils.maskIfEnabled(holder.secuid));
                    }
                    return base;
                }
            } : new ArrayAdapter<>(getContext(), R.layout.spinner_item, new String[] {"股东不存在"});
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            holderSpinner.setAdapter(adapter);
            holderSpinner.setOnItemSelectedListener(host);
        }
        // Runs on every resume with the current code and holder, so a restored code is looked up
        // again.
        submitVote();
        updateOrderButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores only the bare code and the chosen holder. Notice, bill and amounts come back from
        // the next lookup or from the views themselves.
        outState.putString("StockCode", stockCode);
        outState.putParcelable("Holder", stockHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the manager created in onViewCreated.
        softKeyboard.destroy();
    }

    private void updateOrderButton() {
        // All must hold: a real holder is selected, the code is exactly 5 characters, notice and
        // bill are non-empty, and at least one amount is positive. For example, code "00005" with
        // yes "" , no "0" and abstain "100" enables the button, because abstain parses to 100.
        orderButton.setEnabled(holderSpinner.getSelectedItem() instanceof StockHolder && stockCode != null && stockCode.length() == 5 && noticeNoView.length() > 0 && billNoView.length() > 0 && hasPositiveAmount());
    }

    /**
     * Each field counts only if it parses as a long greater than zero. Text that is not a number,
     * or too large for a long, throws NumberFormatException, which is swallowed so the field
     * simply does not count. If all three fail, the result is false.
     */
    private boolean hasPositiveAmount() {
        if (yesAmountEdit.getText().length() > 0) {
            try {
                final long amount = Long.parseLong(yesAmountEdit.getText().toString());
                if (amount > 0) return true;
            } catch (NumberFormatException e) {

            }
        }
        if (noAmountEdit.getText().length() > 0) {
            try {
                final long amount = Long.parseLong(noAmountEdit.getText().toString());
                if (amount > 0) return true;
            } catch (NumberFormatException e) {

            }
        }
        if (freeAmountEdit.getText().length() > 0) {
            try {
                final long amount = Long.parseLong(freeAmountEdit.getText().toString());
                if (amount > 0) return true;
            } catch (NumberFormatException e) {

            }
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == holderSpinner) {
            final Object selected = parent.getSelectedItem();
            // The placeholder item is ignored, so choosing it never starts a lookup.
            if (selected instanceof StockHolder) {
                stockHolder = (StockHolder) selected;
                submitVote();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Notice items are the VoteBill objects set by onItemsLoaded, so the cast matches that
        // adapter. Picking a notice swaps in that notice's bill numbers.
        showBillNos((HkscVoteRequest.VoteBill) parent.getAdapter().getItem(position));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == stockCodeEdit) {
            // On focus the field switches back to the bare code with a 5-character limit. The
            // watcher is off during the rewrite, so showing the code does not trigger a lookup; it
            // is turned on again only after the filter is set.
            if (hasFocus) {
                if (stockCode != null) {
                    stockCodeWatchEnabled = false;
                    stockCodeEdit.setText(stockCode);
                }
                stockCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
                stockCodeWatchEnabled = true;
            } else {
                // On losing focus the limit is removed so the longer text can fit, and the field
                // shows "name code", for example "<name> 00700", with the watcher off so this
                // display text never becomes stockCode.
                stockCodeWatchEnabled = false;
                stockCodeEdit.setFilters(new InputFilter[0]);
                if (stockCode != null && stockName != null) {
                    stockCodeEdit.setText(stockName + " " + stockCode);
                }
            }
        }
    }

    private boolean submitVote() {
        // The result of select decides everything here: false leaves the form and dialogs
        // untouched. Callers ignore the returned flag.
        final boolean submitted = voteController.select(stockCode, stockHolder);
        if (submitted) {
            // Closes every open DialogFragment before the new progress dialog, so older
            // confirmations or messages cannot act on the previous selection.
            for (Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
            }
            onNoCode();
            dialogHelper.showProgressWithCode(this, null, 0);
        }
        return submitted;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(orderButton)) {
            final Context context = getContext();
            // Labels and values are paired by position, so the two arrays must keep the same order
            // and length.
            String[] fields = new String[] {
                    context.getString(R.string.stockHolder),
                    context.getString(R.string.stockCode),
                    context.getString(R.string.stockName),
                    "公告编号",
                    "议案编号",
                    "赞成数量",
                    "反对数量",
                    "弃权数量",
            };
            final Object selected = holderSpinner.getSelectedItem();
            String[] values = new String[] {
                    selected instanceof StockHolder ? ((StockHolder) selected).secuid : null,
                    stockCode,
                    stockName,
                    noticeNoView.getText().toString(),
                    billNoView.getText().toString(),
                    yesAmountEdit.getText().toString(),
                    noAmountEdit.getText().toString(),
                    freeAmountEdit.getText().toString()
            };
            // Request code 2 sends confirmation to onConfirm.
            dialogHelper.showChoiceConfirm("投票申报" + context.getString(R.string.confirm), fields, values, context.getString(R.string.confirm) + "申报", this, 2);
        }
    }

    private void resetForm() {
        // stockCode is cleared before the field. If the field has focus and the watcher is on, the
        // empty text also goes through afterTextChanged.
        stockCode = null;
        stockCodeEdit.setText("");
        holderSpinner.setSelection(0);
        onNoCode();
    }

    @Override
    public final void onNoCode() {
        // Clears the adapters too, so an old notice or bill list cannot be picked after the stock
        // changes. The amount watcher fires on each clear and updates the button.
        noticeNoView.setAdapter(null);
        noticeNoView.setText("");
        billNoView.setAdapter(null);
        billNoView.setText("");
        yesAmountEdit.setText("");
        noAmountEdit.setText("");
        freeAmountEdit.setText("");
    }

    @Override
    public final void onSelected(int requestCode) {
        // Code 3 is the sending-order progress shown in onConfirm.
        if (requestCode == 3) {
            resetForm();
        }
    }

    @Override
    public final void onConfirm(int requestCode) {
        switch (requestCode) {
            case 2:
                // The holder is read again from the spinner at send time, and nothing is sent if
                // it is the placeholder.
                final Object selected = holderSpinner.getSelectedItem();
                if (selected instanceof StockHolder) {
                    dialogHelper.showProgressWithCode(this, getString(R.string.sendingOrder), 3);
                    final StockHolder holder = (StockHolder) selected;
                    final String noticeNo = noticeNoView.getText().toString();
                    final String billNo = billNoView.getText().toString();
                    final String yesAmount = yesAmountEdit.getText().toString();
                    final String noAmount = noAmountEdit.getText().toString();
                    final String freeAmount = freeAmountEdit.getText().toString();
                    final AccountInfo account = AccountManager.getAccountInfo(voteController.session);
                    if (account != null) {
                        // A non-empty string from checkLoginInfo stops the send and is reported
                        // through the presenter's callback as a message.
                        final String sessionError = LoginUtil.checkLoginInfo(account.comUrl);
                        if (sessionError != null && sessionError.length() > 0) {
                            voteController.callback.onMessage(sessionError);
                            return;
                        }
                        // Empty amounts are sent as "0"
                        EnoRequests.send("HkscVote", "tc_mfuncno=1400&tc_sfuncno=1554&" + account.comUrl
                                + "&stk_code=" + voteController.selectedCode + "&market=" + holder.market
                                + "&trdacct=" + holder.secuid + "&pub_no=" + noticeNo + "&bill_no=" + billNo
                                + "&up_no=" + (yesAmount.length() == 0 ? "0" : yesAmount)
                                + "&down_no=" + (noAmount.length() == 0 ? "0" : noAmount)
                                + "&free_no=" + (freeAmount.length() == 0 ? "0" : freeAmount), voteController.queryManager);
                    } else {
                        // With no account, only the progress dialog is closed and nothing is sent.
                        dialogHelper.dismissProgress();
                    }
                }
                break;
        }
    }

    @Override
    public final void onCancel(int requestCode) {

    }

    @Override
    public final void onOkClicked(int requestCode) {
        // Code 1 is a plain message from onMessage and needs no action. Code 2 is the success
        // message from onReset, after which the form is cleared for a new declaration.
        switch (requestCode) {
            case 1:
                break;
            case 2:
                resetForm();
                break;
        }
    }

    @Override
    public final void onWarning(String msg) {
        dialogHelper.dismissProgress();
        dialogHelper.toastMsg(getContext(), msg);
    }

    @Override
    public final void onNetworkError(ErrorKind errorKind) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public final void onStockSelected(String stockName, StockHolder holder, int holderIdx) {
        // The name is kept even when no holder is given, so a later focus loss can show "name
        // code".
        this.stockName = stockName;
        if (holder != null && holderIdx >= 0) {
            stockHolder = holder;
            // onItemSelected would call submitVote, so the listener is removed while the index is
            // set and then put back.
            holderSpinner.setOnItemSelectedListener(null);
            holderSpinner.setSelection(holderIdx);
            holderSpinner.setOnItemSelectedListener(this);
        }
        // While the field has focus it keeps the bare code for editing, as onFocusChange requires.
        if (!stockCodeEdit.hasFocus() && stockCode != null) {
            stockCodeEdit.setText(stockName + " " + stockCode);
        }
    }

    @Override
    public final void onItemsLoaded(HkscVoteRequest.VoteBill[] items) {
        dialogHelper.dismissProgress();
        // The first notice and its first bill are filled in as defaults. With no notices, both
        // fields are cleared; TextView shows null text as empty.
        if (items.length > 0) {
            final ArrayAdapter<HkscVoteRequest.VoteBill> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, items);
            noticeNoView.setAdapter(adapter);
            noticeNoView.setText(items[0].noticeNo);
            showBillNos(items[0]);
        } else {
            noticeNoView.setAdapter(null);
            noticeNoView.setText(null);
            showBillNos(null);
        }
        // Moves focus to the first amount once the notice and bill are in place.
        yesAmountEdit.requestFocus();
    }

    private void showBillNos(HkscVoteRequest.VoteBill selectedNotice) {
        // A null notice or one with no bills clears the bill field and its list.
        if (selectedNotice != null && selectedNotice.billNos.length > 0) {
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, selectedNotice.billNos);
            billNoView.setAdapter(adapter);
            billNoView.setText(selectedNotice.billNos[0]);
        } else {
            billNoView.setAdapter(null);
            billNoView.setText(null);
        }
    }

    @Override
    public final void onMessage(String msg) {
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, msg, this, 1);
    }

    @Override
    public final void onQueryError(ErrorKind errorKind) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
        // NO_RESPONSE also clears the form, on top of the toast shown for every error kind.
        if (errorKind == ErrorKind.NO_RESPONSE) resetForm();
    }

    @Override
    public final void onReset(String serial) {
        dialogHelper.dismissProgress();
        // Request code 2 means pressing OK resets the form in onOkClicked.
        dialogHelper.showMessage(null, "投票申报委托已提交，流水号为" + serial + "。", this, 2);
    }
}
