/*
 * Runs a quick withdraw in steps. On resume it queries the product figures, the user types an
 * amount, OK sends a fee query with that amount, and confirming the labels and values shown by
 * showConfirm submits the order. Requests go out through EnoRequests to presenter.handler, and
 * WithdrawResultHandler answers through the CashProductView.ViewCallback methods here. Each dialog
 * and spinner carries a request code, and onConfirm, onCancel, onOkClicked and onSelected branch
 * on those codes to submit, reset or forward to OnInnerTransListener. The presenter's queryState
 * and requested fields decide when onResume queries again.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class QuickWithdrawFragment extends BaseTradeFragment implements
        ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener,
        SelectionListener,
        CashProductView.ViewCallback {
    /**
     * Host callbacks that onAttach requires the activity to implement; each is called only from
     * the dialog result methods below, keyed by request code.
     */
    public interface OnInnerTransListener {
        void onRuleRequested();

        void onReset();

        void onConfirmed();

        void onSigned();

        void onCanceled();
    }

    private final LegacyInteractiveView dialogManager = new DefaultInteractiveView();
    private OnInnerTransListener listener;
    private WithdrawResultHandler presenter;
    private TextView productNameView;
    private TextView shareView;
    private TextView maxAmountView;
    private TextView minAmountView;
    private EditText amountEdit;
    private Button okButton;
    private SoftKeyboardManager keyboard;
    private TextView titleView;
    private TextView contentView;

    /**
     * Only onTextChanged does work: every edit re-runs updateOkButton, so OK follows the current
     * amount.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            updateOkButton();
        }

        @Override
        public final void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            listener = (OnInnerTransListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnInnerTransListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so a presenter that already exists, with its queryState and requested flags, is
        // kept rather than replaced.
        if (presenter == null) {
            presenter = new WithdrawResultHandler(this, loginType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.cash_product_quick_withdraw_fragment, container, false);

        productNameView = (TextView) rootView.findViewById(R.id.productName);
        shareView = (TextView) rootView.findViewById(R.id.share);
        maxAmountView = (TextView) rootView.findViewById(R.id.maxAmount);
        minAmountView = (TextView) rootView.findViewById(R.id.minAmount);
        amountEdit = (EditText) rootView.findViewById(R.id.withdrawAmount);
        amountEdit.addTextChangedListener(amountWatcher);

        okButton = (Button) rootView.findViewById(R.id.ok);
        // Builds the fee query from the typed amount; nothing is sent when there is no account
        // info, or when checkLoginInfo returns a non-empty message, which is shown instead.
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View view) {
                keyboard.handleBackPressed();
                // The amount is sent as typed; updateOkButton only ensures it is non-empty and not
                // all zeros.
                final String amount = amountEdit.getText().toString();
                final AccountInfo info = AccountManager.getLegacyPage(presenter.cashModel);
                boolean flag = false;
                if (info != null) {
                    final String message = LoginUtil.checkLoginInfo(info.comUrl);
                    if (message != null && message.length() > 0) {
                        presenter.view.showMessage(message);
                    } else {
                        EnoRequests.query("QuickWithdrawQueryFee",
                                "tc_mfuncno=1400&tc_sfuncno=308&" + info.comUrl + "&ofcode=" + presenter.fundCode
                                        + "&orderqty=" + amount, presenter.handler);
                        flag = true;
                    }
                }
                if (flag) {
                    // onSelected has no branch for code 1, so this spinner triggers no follow-up
                    // there.
                    dialogManager.showProgressWithCode(QuickWithdrawFragment.this, null, 1);
                }
            }
        });

        titleView = rootView.findViewById(R.id.title);
        contentView = rootView.findViewById(R.id.content);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated can run again for a new view of the same fragment, so the keyboard bound
        // to the old EditText is destroyed first.
        if (keyboard != null) {
            keyboard.destroy();
        }
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), amountEdit, KeyboardMode.AMOUNT, null, null, true);
        // Sets the starting state, since the watcher fires only on later edits; an empty field
        // starts with OK disabled.
        updateOkButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AccountManager.isVerified()) {
            return;
        }

        final AccountInfo info = AccountManager.getLegacyPage(presenter.cashModel);
        // flag starts true and is cleared on each path that sends nothing, so the spinner below
        // appears only after a query goes out.
        boolean flag = true;
        if (info != null) {
            final String message = LoginUtil.checkLoginInfo(info.comUrl);
            if (message != null && message.length() > 0) {
                // A non-empty login check message is shown instead of querying.
                presenter.view.showMessage(message);
                flag = false;
            } else if (presenter.queryState == 0 || presenter.queryState == 2 && presenter.requested) {
                // Query only when idle, or after a finished query that the user asked to repeat
                presenter.queryState = 1;
                presenter.requested = false;
                // State is already marked running with requested cleared, so repeated onResume
                // calls do not send a second QuickWithdrawQuery.
                EnoRequests.query("QuickWithdrawQuery",
                        "tc_mfuncno=1400&tc_sfuncno=298&".concat(String.valueOf(info.comUrl)), presenter.handler);
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }
        if (flag) {
            // Open dialogs are dismissed so the spinner does not sit on a stale message or
            // confirm.
            List<Fragment> fragments = getFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
            }

            // Code 0 makes onSelected reset the host through onReset.
            dialogManager.showProgressWithCode(this, null, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboard.destroy();
    }

    @Override
    public final void showResults(final List<EnumMap<TradeField, Object>> records,
                                  final String title,
                                  final String content) {
        // The spinner is closed first, so it goes away even when the context is gone or the list
        // is empty.
        dialogManager.dismissProgress();

        if (getContext() == null || records.size() == 0) {
            return;
        }

        // Only the first record fills the fields; ORDERABLE_FUND feeds the maximum view and
        // OFF_LINE the minimum view.
        final EnumMap<TradeField, Object> record = records.get(0);
        productNameView.setText(OrderDataParser.getValueString(record, TradeField.OF_NAME));
        shareView.setText(OrderDataParser.getValueString(record, TradeField.OF_BAL));
        maxAmountView.setText(OrderDataParser.getValueString(record, TradeField.ORDERABLE_FUND));
        minAmountView.setText(OrderDataParser.getValueString(record, TradeField.OFF_LINE));

        // title and content come from the caller and are shown as given.
        titleView.setText(title);
        contentView.setText(content);
    }

    @Override
    public final void showNetError(final ErrorKind error) {
        dialogManager.dismissProgress();

        dialogManager.toastNetError(getActivity(), error);
    }

    @Override
    public final void showSuccess(final String message) {
        dialogManager.dismissProgress();

        // Code 0: pressing OK calls onReset on the host.
        dialogManager.showMessage(null, message, this, 0);
    }

    @Override
    public final void showWarning(final String message) {
        dialogManager.dismissProgress();

        // Code 1: confirming sets requested and calls onConfirmed; cancelling calls onCanceled.
        dialogManager.showConfirmForResult("\u6e29\u99a8\u63d0\u793a", message,
                getContext().getString(R.string.confirm), null, this, 1);
    }

    @Override
    public final void showFailure(final String message) {
        dialogManager.dismissProgress();

        // Code 2: confirming sets requested and calls onSigned; cancelling calls onCanceled.
        dialogManager.showConfirmForResult("\u6e29\u99a8\u63d0\u793a", message,
                "\u7b7e\u7f72", null, this, 2);
    }

    /**
     * Enables OK only for a non-empty amount that holds some character other than '0'. For
     * example, "" and "000" disable it, "10" becomes "1" and enables it, and "0.0" becomes "." and
     * also enables it, since no number is parsed here.
     */
    private void updateOkButton() {
        boolean flag = true;
        if (amountEdit.getText().length() <= 0 ||
                amountEdit.getText().toString().replace("0", "").length() <= 0) {
            flag = false;
        }

        if (flag) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    @Override
    public final void showMessage(final String message) {
        dialogManager.dismissProgress();

        // onOkClicked has no branch for code 1, so OK here only closes the message.
        dialogManager.showMessage(null, message, this, 1);
    }

    @Override
    public final void showConfirm(final String[] labels, final String[] values) {
        dialogManager.dismissProgress();

        final String title = getContext().getString(R.string.withdrawConfirm);
        final String confirm = getContext().getString(R.string.confirm);
        // Code 3 routes the confirm to the order submission in onConfirm; onCancel has no branch
        // for 3, so cancelling sends nothing.
        dialogManager.showChoiceConfirm(title, labels, values, confirm, this, 3);
    }

    @Override
    public final void showLoading() {
        dialogManager.dismissProgress();

        // Code 2: the OK press goes to onOkClicked, which calls onRuleRequested on the host.
        dialogManager.showMessage(null, getString(R.string.quickWithdrawSuccessPrompt), this, 2);
    }

    @Override
    public final void onConfirm(final int requestCode) {
        switch (requestCode) {
            case 1: {
                // requested is set before the host callback so that, once queryState is 2, the
                // next onResume queries again.
                presenter.requested = true;
                if (listener != null) {
                    listener.onConfirmed();
                }
            }
            break;
            case 2: {
                presenter.requested = true;
                if (listener != null) {
                    listener.onSigned();
                }
            }
            break;
            case 3: {
                // Submits the order with taAcc, fundCode and orderQty held by the presenter, not
                // the text in amountEdit, after the same account and login checks as the fee
                // query.
                final AccountInfo info = AccountManager.getLegacyPage(presenter.cashModel);
                boolean flag = false;
                if (info != null) {
                    final String message = LoginUtil.checkLoginInfo(info.comUrl);
                    if (message != null && message.length() > 0) {
                        presenter.view.showMessage(message);
                    } else {
                        EnoRequests.submit("QuickWithdrawOrder",
                                "tc_mfuncno=1400&tc_sfuncno=299&" + info.comUrl + "&taacc=" + presenter.taAcc
                                        + "&market=0&ofcode=" + presenter.fundCode + "&orderqty=" + presenter.orderQty,
                                presenter.handler);
                        flag = true;
                    }
                }
                if (flag) {
                    // Code 2 ties this spinner to onSelected, which clears the amount and disables
                    // OK.
                    dialogManager.showProgressWithCode(this, getString(R.string.sendingOrder), 2);
                }
            }
            break;
        }
    }

    @Override
    public final void onCancel(final int requestCode) {
        switch (requestCode) {
            case 1: {
                if (listener != null) {
                    listener.onCanceled();
                }
            }
            break;
            case 2: {
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        }
    }

    @Override
    public final void onOkClicked(final int requestCode) {
        switch (requestCode) {
            case 0: {
                if (listener != null) {
                    listener.onReset();
                }
            }
            break;
            case 2: {
                if (listener != null) {
                    listener.onRuleRequested();
                }
            }
            break;
        }
    }

    @Override
    public final void onSelected(final int requestCode) {
        switch (requestCode) {
            // Code 0 is the spinner from onResume and code 2 the one from order submission.
            case 0: {
                if (listener != null) {
                    listener.onReset();
                }
            }
            break;
            case 2: {
                // Clearing the text also fires the watcher; OK is disabled here directly as well.
                amountEdit.setText("");
                okButton.setEnabled(false);
            }
        }
    }
}
