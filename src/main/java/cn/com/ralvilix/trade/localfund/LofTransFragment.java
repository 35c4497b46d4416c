/*
 * Drives a fund transfer order form with an out code, an in code and a quantity. Each completed
 * code goes to the presenter for lookup, and the returned names and hints are shown beside it. A
 * pair of flags per code field decides when typing starts a lookup and whether its reply has
 * arrived, and inEditing routes each fund-info reply to the in side or the out side. Once both
 * codes are resolved the presenter is asked for the maximum amount, which fills the position
 * selector and the limit label. Submitting passes through the presenter, then a confirm dialog
 * built in onSubtitleUpdate, then submitOrder, and a success message clears the in side.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.BatchStockOrderTask;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.widget.PositionSelector;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class LofTransFragment extends TradeOrderFragment<LocalFundContract.Presenter>
    implements LocalFundContract.View2, PositionSelector.OnPositionSelectListener {

    private EditText inCodeEdit;
    private TextView outTips;
    private TextView inTips;
    private TextView maxTips;
    /**
     * Shows the transfer limit label, with the maximum amount appended once onAccountInfo supplies
     * one.
     */
    private TextView maxHintLabel;
    private PositionSelector positionSelector;

    /**
     * True only while the user is editing the out code; code-driven setText calls clear it first
     * so the watcher does not read display text as a new code.
     */
    private boolean outCodeWatching;
    /**
     * Set when a fund-info reply for the out code arrives; together with inCodeResolved it gates
     * the max-amount query.
     */
    private boolean outCodeResolved = false;
    private boolean inCodeWatching;
    private boolean inCodeResolved = false;
    /**
     * Tells onFundInfo which field a reply belongs to: true after an in code edit, false after an
     * out code edit or onResume.
     */
    private boolean inEditing = false;

    /**
     * The names are used for the "name code" display and for the confirm dialog rows.
     */
    private String outName;
    private String inCode;
    private String inName;
    /**
     * Secuid from the out code's reply, passed to the presenter and to checkAccountInfo.
     */
    private String outSecuId;
    
    /**
     * Recreated in onViewCreated and destroyed in onDestroy.
     */
    private SoftKeyboardManager keyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built before the view exists, with this fragment as its view and a new
        // BatchStockOrderTask.
        presenter = new LocalFundSubmitPresenter(this, new BatchStockOrderTask(), loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lof_trans_fragment, container, false);
        codeEdit = v.findViewById(R.id.outStkCodeEt);
        inCodeEdit = v.findViewById(R.id.inStkCodeEt);
        quantityEdit = v.findViewById(R.id.orderAmount);
        maxHintLabel = v.findViewById(R.id.maxHintL);
        clearButton = v.findViewById(R.id.stocksLink);
        outTips = v.findViewById(R.id.outTips);
        // The three tip views start hidden and are shown when a reply carries ERROR_INFO text.
        outTips.setVisibility(View.GONE);
        inTips = v.findViewById(R.id.inTips);
        inTips.setVisibility(View.GONE);
        maxTips = v.findViewById(R.id.maxTips);
        maxTips.setVisibility(View.GONE);
        positionSelector = v.findViewById(R.id.positionSelector);
        // Picking a position calls onSelect, which writes the quantity.
        positionSelector.setOnPositionSelectListener(this);
        submitButton = v.findViewById(R.id.order);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        codeEdit.addTextChangedListener(outCodeWatcher);
        codeEdit.setOnFocusChangeListener(outFocusListener);
        inCodeEdit.addTextChangedListener(inCodeWatcher);
        inCodeEdit.setOnFocusChangeListener(inFocusListener);
        quantityEdit.setPlusMinusVisible(false);
        // Quantity changes only re-evaluate the submit button; they start no query.
        quantityEdit.getInputEdit().addTextChangedListener(amountWatcher);
        // A click starts the presenter's confirm step; the quantity is read later, in submitOrder.
        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                presenter.onRefreshStart();
            }
        });
        if (clearButton != null) {
            clearButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    if (listener != null)
                        listener.onStockPickRequested();
                }
            });
        }
        // An existing manager is destroyed first so that a re-created view does not leave the old
        // one attached.
        if (keyboard != null)
            keyboard.destroy();
        keyboard = new SoftKeyboardManager(getActivity());
        // The three fields are chained as neighbours in the order out code, in code, quantity,
        // with one keyboard mode for the codes and another for the quantity.
        keyboard.attach(getActivity(), codeEdit, KeyboardMode.MODE_5, null, inCodeEdit, true);
        keyboard.attach(getActivity(), inCodeEdit, KeyboardMode.MODE_5, codeEdit, quantityEdit.getInputEdit(), true);
        keyboard.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.MODE_1, inCodeEdit, null, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With trading disabled the form is left as it is, submit button included.
        if (!isTradeEnabled())
            return;
        // Queries the code and secuId stored by applyStockSelection; the block runs only if a
        // query was sent.
        if (((LocalFundContract.Presenter)presenter).queryStock(stockCode, secuId)) {
            List<Fragment> frms = getFragmentManager().getFragments();
            for (Fragment f : frms) {
                // Any open dialog fragment is dismissed before the form is reset for the new code.
                if (f instanceof DialogFragment) {
                    ((DialogFragment)f).dismiss();
                }
            }
            onDataRefresh();

            // inEditing false routes the reply to the out side, and outCodeWatching false keeps
            // the setText below from starting a second query.
            inEditing = false;
            outCodeWatching = false;
            codeEdit.setText(stockCode);
            loadingHelper.showLoading(null, 0);
        }
        updateSubmitButton2();
    }

    @Override
    public final void onFundInfo(EnumMap<TradeField, String> attrs) {
        // Replies that arrive after the activity has gone are dropped.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideLoading();
        String hint = attrs.get(TradeField.ERROR_INFO);
        if (inEditing) {
            inName = attrs.get(TradeField.STOCK_NAME);
            quantityEdit.requestFocus();
            // Only one field's tip is shown at a time: showing the in tip hides a non-empty out
            // tip.
            if (hint != null && hint.length() > 0) {
                inTips.setText(hint);
                inTips.setVisibility(View.VISIBLE);
                if (outTips.getText().length() > 0)
                    outTips.setVisibility(View.GONE);
            } else {
                inTips.setText("");
                inTips.setVisibility(View.GONE);
            }
            inCodeResolved = true;
        } else {
            outName = attrs.get(TradeField.STOCK_NAME);
            outSecuId = attrs.get(TradeField.SECUID);
            // The "name code" display is written only while the user is not typing here;
            // outCodeWatching was cleared when the query was sent, so this text is not read back
            // as a code.
            if (!codeEdit.hasFocus() && outName != null && outName.length() > 0)
                codeEdit.setText(outName + " " + stockCode);
            presenter.setSecuid(outSecuId);

            // Focus moves to the next empty step: the in code if it is blank, otherwise the
            // quantity.
            if (inCodeEdit.getText().length() > 0)
                quantityEdit.requestFocus();
            else
                inCodeEdit.requestFocus();

            if (hint != null && hint.length() > 0) {
                outTips.setText(hint);
                outTips.setVisibility(View.VISIBLE);
                if (inTips.getText().length() > 0)
                    inTips.setVisibility(View.GONE);
            } else {
                outTips.setText("");
                outTips.setVisibility(View.GONE);
            }
            outCodeResolved = true;
        }

        // Both codes must be resolved before the max-amount query, and the in code is handed over
        // as target first.
        if (outCodeResolved && inCodeResolved) {
            presenter.setTargetCode(inCode);
            if (presenter.checkAccountInfo(stockCode, exchangeId, market, outSecuId)) {
                // Once that query is sent, old limit data is cleared and loading shows until
                // onAccountInfo or an error callback.
                onDataRefresh();
                loadingHelper.showLoading(null, 0);
            }
        }
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> attrs) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideLoading();
        String stateStr = attrs.get(TradeField.UNIT);
        // An absent UNIT keeps the previous state, and a non-numeric one falls back to 1; for
        // example " 100 " is trimmed and parses to 100.
        if (stateStr != null && stateStr.length() > 0) {
            try {
                state = Integer.parseInt(stateStr.trim());
            } catch (Exception ignored) {
                state = 1;
            }
        }
        String maxAmount = attrs.get(TradeField.MAX_AMOUNT);
        if (maxAmount != null && maxAmount.length() > 0) {
            positionSelector.setAmountWith(maxAmount, state, true);
            maxHintLabel.setText(getString(R.string.transLimit) + " " + maxAmount);
        }
        String hint = attrs.get(TradeField.ERROR_INFO);
        // A hint empties the selector even if a max amount was just set above.
        if (hint != null && hint.length() > 0) {
            maxTips.setText(hint);
            maxTips.setVisibility(View.VISIBLE);
            positionSelector.clear();
        } else {
            maxTips.setText("");
            maxTips.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onTitleUpdate(String msg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideLoading();
        loadingHelper.showError(msg);
        // Errors reset the label to the plain limit text with no amount.
        maxHintLabel.setText(getString(R.string.transLimit));
    }

    @Override
    public final void onNetError(ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideLoading();
        loadingHelper.showNetError(error);
        maxHintLabel.setText(getString(R.string.transLimit));
    }

    @Override
    public final void onOkClicked(int msgType) {
        super.onOkClicked(msgType);
        // Type 2 is the message shown by onMessageUpdate after a submit, so its OK clears the in
        // code field.
        if (msgType == 2)
            inCodeEdit.setText(null);
    }

    @Override
    public final void onDataRefresh() {
        super.onDataRefresh();
        // Clears what onAccountInfo filled: the amount in the label, the selector entries and the
        // limit hint.
        maxHintLabel.setText(getString(R.string.transLimit));
        positionSelector.clear();
        maxTips.setVisibility(View.GONE);
    }

    @Override
    public final void onSubtitleUpdate(String cp) {
        Context context = getContext();
        String title = context.getString(R.string.confirmTrans);
        // Labels and values are paired by index, six of each, with cp as the first value under the
        // stock holder label.
        String[] ids = {context.getString(R.string.stockHolder), context.getString(R.string.transOutCode), context.getString(R.string.transOutName),
                context.getString(R.string.transInCode), context.getString(R.string.transInName), context.getString(R.string.transLot)};
        String[] vals = {cp, stockCode, outName, inCode, inName, quantityEdit.getText().toString()};
        String okMsg = context.getString(R.string.transCommit);
        // The confirm uses type 1, while the submit result message uses type 2.
        loadingHelper.showConfirm(title, ids, vals, okMsg, 1);


        // A back press is passed to the keyboard manager once the confirm is up.
        if (keyboard != null)
            keyboard.handleBackPressed();
    }

    @Override
    public final void submitOrder() {
        // Loading with type 3 covers the send; the quantity is passed as the field's raw text.
        loadingHelper.showLoading(getString(R.string.sendingOrder), 3);
        presenter.submit(quantityEdit.getText().toString());
    }

    @Override
    public final void onMessageUpdate(String msg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideLoading();
        // The result text is wrapped between the commit tip and a full-width full stop.
        String hint = getString(R.string.transCommitTip) + msg + "。";
        loadingHelper.showMessage(null, hint, 2);
        // Names and the in code are cleared after a submit. The message's OK (onOkClicked) then
        // resets the form, the out code included.
        outName = null;
        inCode = null;
        inCodeResolved = false;
        inName = null;
        // With inCode now null, the submit button turns off.
        updateSubmitButton2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboard.destroy();
    }

    private TextWatcher outCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Ignored unless the user is editing, since programmatic setText calls turn the flag
            // off first.
            if (outCodeWatching) {
                // The raw text becomes stockCode, and every out-side result and the out tip are
                // reset.
                stockCode = codeEdit.getText().toString();
                updateSubmitButton2();
                outCodeResolved = false;
                outName = null;
                outSecuId = null;

                inEditing = false;
                outTips.setText("");
                outTips.setVisibility(View.GONE);
                // A kept in tip reappears now that the out tip is gone.
                if (inTips.getText().length() > 0)
                    inTips.setVisibility(View.VISIBLE);
                // Once a query is sent, watching stops until the field regains focus, so later
                // edits start no new query.
                if (((LocalFundContract.Presenter)presenter).queryStock(stockCode, null)) {
                    outCodeWatching = false;
                    loadingHelper.showLoading(null, 0);
                }
            }
        }
    };

    private TextWatcher inCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same flow as the out watcher, but inEditing is set so that the reply updates the in
            // side.
            if (inCodeWatching) {
                inCode = inCodeEdit.getText().toString();
                updateSubmitButton2();
                inCodeResolved = false;
                inEditing = true;
                inName = null;

                inTips.setText("");
                inTips.setVisibility(View.GONE);
                if (outTips.getText().length() > 0)
                    outTips.setVisibility(View.VISIBLE);
                if (((LocalFundContract.Presenter)presenter).queryStock(inCode, null)) {
                    inCodeWatching = false;
                    loadingHelper.showLoading(null, 0);
                }
            }
        }
    };

    private View.OnFocusChangeListener outFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus, the "name code" display is replaced by the raw code with watching off,
            // then input is limited to the request code length.
            if (hasFocus) {
                if (stockCode != null) {
                    outCodeWatching = false;
                    codeEdit.setText(stockCode);
                }
                codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(presenter.getRequestCode())});
                outCodeWatching = true;
            } else {
                // Without a resolved name, the typed text stays as it is.
                if (outName != null && outName.length() > 0) {
                    outCodeWatching = false;
                    /*
                     set the filters to a new empty array,
                     else the text set below can be limited by filter
                     */
                    codeEdit.setFilters(new InputFilter[0]);
                    codeEdit.setText(outName + " " + stockCode);
                }
            }
        }
    };

    private View.OnFocusChangeListener inFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Mirrors the out field: the raw code on focus, "name code" after a resolved name.
            if (hasFocus) {
                if (inCode != null) {
                    inCodeWatching = false;
                    inCodeEdit.setText(inCode);
                }
                inCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(presenter.getRequestCode())});
                inCodeWatching = true;
            } else {
                if (inName != null && inName.length() > 0) {
                    inCodeWatching = false;
                    inCodeEdit.setFilters(new InputFilter[0]);
                    inCodeEdit.setText(inName + " " + inCode);
                }
            }
        }
    };

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton2();
        }
    };

    /**
     * Enabled only when both codes have exactly the request code length and the quantity is valid;
     * with a length of 6, a five-character in code keeps it disabled. stockCode is the raw code,
     * never the "name code" display.
     */
    private void updateSubmitButton2() {
        submitButton.setEnabled(
            stockCode != null && stockCode.length() == presenter.getRequestCode() &&
                inCode != null && inCode.length() == presenter.getRequestCode() &&
                hasValidQuantity()
        );
    }

    @Override
    public final void onSelect(long val) {
        // Writing the quantity fires amountWatcher, which re-evaluates the submit button.
        quantityEdit.setText(String.valueOf(val));
    }

    @Override
    public final void applyStockSelection(StockPosition sp) {
        // Only stores the code and secuId; onResume then queries them and writes them into the out
        // field.
        stockCode = sp.exchangeCode;
        secuId = sp.secuid;
    }
}
