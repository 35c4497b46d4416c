/*
 * Shows the name, code, share, available and withdrawable values of the first returned record, and
 * turns button taps into actions for the host activity. onCreateView tags each button with a
 * CashProductAction and routes every tap through one throttled listener to OnTradeMainListener.
 * onResume asks the SubscribePresenter's model for the brief, and the answer comes back through
 * showRecords, showNetError, showMessage or showWarning. The presenter's queryState and requested
 * fields, shared with this fragment, decide whether onResume queries again. Dialog answers return
 * by request code and are forwarded to the host as reset, confirmed or canceled.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class CashProductFragment extends BaseTradeFragment implements
        ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener,
        SelectionListener,
        CashProductCallbacks.QueryCallback {
    /**
     * Callbacks the host activity must provide, because onAttach casts the context to this type.
     * onReset, onConfirmed and onCanceled are reached only through the dialog result methods at
     * the end of the class.
     */
    public interface OnTradeMainListener {
        /**
         * Every constant is set as the tag of exactly one button in onCreateView, and that tag is
         * the value onActionSelected receives.
         */
        enum CashProductAction {
            quickWithdraw,
            bankTransfer,
            cancelSubscription,
            querySubscription,
            subscribeWithdrawRule,
            quickWithdrawRule,
            diffRule,
            quickWithdrawAgreement,
            subscribeWithdraw,
            queryYield
        }

        void onActionSelected(CashProductAction action);

        void onReset();

        void onConfirmed();

        void onCanceled();
    }

    /**
     * One dialog helper per fragment, used for the progress spinner, messages and confirm dialogs;
     * each show callback dismisses the spinner before opening anything else.
     */
    private final LegacyInteractiveView dialogManager = new DefaultInteractiveView();
    private CashProductBriefView briefView;
    private SubscribePresenter presenter;
    private OnTradeMainListener listener;
    /**
     * Shared by all ten buttons; the action comes from the view's tag rather than its id.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(final View view) {
            // Taps on views without a CashProductAction tag, or with no host attached, are
            // ignored.
            if (listener != null &&
                    view.getTag() != null &&
                    view.getTag() instanceof OnTradeMainListener.CashProductAction) {
                listener.onActionSelected((OnTradeMainListener.CashProductAction) view.getTag());
            }
        }
    };

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast failure is rethrown with the context's text, so the crash names the host that
        // lacks the interface.
        try {
            listener = (OnTradeMainListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnTradeMainListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.cash_product_fragment, container, false);

        briefView = (CashProductBriefView) rootView.findViewById(R.id.brief);

        // Each button gets its action as a tag plus the same clickListener.
        final View subscribeWithdrawButton = rootView.findViewById(R.id.subscribeWithdraw);
        subscribeWithdrawButton.setTag(OnTradeMainListener.CashProductAction.subscribeWithdraw);
        subscribeWithdrawButton.setOnClickListener(clickListener);
        final View quickWithdrawButton = rootView.findViewById(R.id.quickWithdraw);
        quickWithdrawButton.setTag(OnTradeMainListener.CashProductAction.quickWithdraw);
        quickWithdrawButton.setOnClickListener(clickListener);
        final View bankTransferButton = rootView.findViewById(R.id.bankTransfer);
        bankTransferButton.setTag(OnTradeMainListener.CashProductAction.bankTransfer);
        bankTransferButton.setOnClickListener(clickListener);
        final View cancelSubscriptionButton = rootView.findViewById(R.id.cancelSubscription);
        cancelSubscriptionButton.setTag(OnTradeMainListener.CashProductAction.cancelSubscription);
        cancelSubscriptionButton.setOnClickListener(clickListener);
        final View querySubscriptionButton = rootView.findViewById(R.id.querySubscription);
        querySubscriptionButton.setTag(OnTradeMainListener.CashProductAction.querySubscription);
        querySubscriptionButton.setOnClickListener(clickListener);

        final View subscribeWithdrawRuleButton = rootView.findViewById(R.id.subscribeWithdrawRule);
        subscribeWithdrawRuleButton.setTag(OnTradeMainListener.CashProductAction.subscribeWithdrawRule);
        subscribeWithdrawRuleButton.setOnClickListener(clickListener);
        final View quickWithdrawRuleButton = rootView.findViewById(R.id.quickWithdrawRule);
        quickWithdrawRuleButton.setTag(OnTradeMainListener.CashProductAction.quickWithdrawRule);
        quickWithdrawRuleButton.setOnClickListener(clickListener);
        final View diffRuleButton = rootView.findViewById(R.id.diffRule);
        diffRuleButton.setTag(OnTradeMainListener.CashProductAction.diffRule);
        diffRuleButton.setOnClickListener(clickListener);
        final View queryYieldButton = rootView.findViewById(R.id.queryYield);
        queryYieldButton.setTag(OnTradeMainListener.CashProductAction.queryYield);
        queryYieldButton.setOnClickListener(clickListener);
        final View quickWithdrawAgreementButton = rootView.findViewById(R.id.quickWithdrawAgreement);
        quickWithdrawAgreementButton.setTag(OnTradeMainListener.CashProductAction.quickWithdrawAgreement);
        quickWithdrawAgreementButton.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after the view, with loginType from the base class; onResume reads its service,
        // model and query fields, so it has to exist before onResume runs.
        presenter = new SubscribePresenter(this, loginType);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When AccountManager.isVerified() is true, the brief is not queried and no spinner is
        // shown.
        if (AccountManager.isVerified()) {
            return;
        }

        // With no account info for the presenter's service, nothing is queried.
        final AccountInfo info = AccountManager.getLegacyPage(presenter.service);
        boolean flag = false;
        // Query only when idle, or after a finished query that the user asked to repeat
        if (info != null && (presenter.queryState == 0 || presenter.queryState == 2 && presenter.requested)) {
            // Marking the query as running and clearing requested before the call means a later
            // onResume matches neither condition, so no second query starts while this one is in
            // flight.
            presenter.queryState = 1;
            presenter.requested = false;
            presenter.model.queryCashProductBrief(info);
            flag = true;
        }
        if (flag) {
            // Dialogs still open in the fragment manager are dismissed so the spinner does not
            // stack on an old message or confirm.
            List<Fragment> fragments = getFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
            }

            // Request code 1 ties this spinner to onSelected, which puts queryState back to 0.
            dialogManager.showProgressWithCode(this, null, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void showRecords(final List<EnumMap<TradeField, Object>> records) {
        // Results can arrive after the activity is gone or finishing; then no view or dialog is
        // touched.
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        dialogManager.dismissProgress();
        // An empty list only closes the spinner and leaves the brief as it was.
        if (records.size() == 0) {
            return;
        }

        // Only the first record is shown and any others are ignored; each field is read as a
        // string through OrderDataParser.getValueString.
        final EnumMap<TradeField, Object> record = records.get(0);
        briefView.setName(OrderDataParser.getValueString(record, TradeField.OF_NAME));
        briefView.setCode(OrderDataParser.getValueString(record, TradeField.OF_CODE));
        briefView.setShare(OrderDataParser.getValueString(record, TradeField.OF_BAL));
        briefView.setAvailable(OrderDataParser.getValueString(record, TradeField.FUND_AVL));
        briefView.setWithdrawable(OrderDataParser.getValueString(record, TradeField.MAXDRAW));
    }

    @Override
    public final void showNetError(final ErrorKind error) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        dialogManager.dismissProgress();
        dialogManager.toastNetError(getActivity(), error);
    }

    @Override
    public final void showMessage(final String message) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        dialogManager.dismissProgress();
        // Request code 0 sends the OK press to onOkClicked, which asks the host to reset.
        dialogManager.showMessage(null, message, this, 0);
    }

    @Override
    public final void showWarning(final String message) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        dialogManager.dismissProgress();
        // Request code 1 routes the answer to onConfirm or onCancel.
        dialogManager.showConfirmForResult("\u6e29\u99a8\u63d0\u793a", message,
                getContext().getString(R.string.confirm), null, this, 1);
    }

    @Override
    public final void onConfirm(final int requestCode) {
        // Code 1 is the warning opened by showWarning.
        if (requestCode == 1) {
            // Setting requested lets the next onResume query again once queryState is 2.
            presenter.requested = true;
            if (listener != null) {
                listener.onConfirmed();
            }
        }
    }

    @Override
    public final void onCancel(final int requestCode) {
        if (requestCode == 1 && listener != null) {
            listener.onCanceled();
        }
    }

    @Override
    public final void onOkClicked(final int requestCode) {
        // Only the message from showMessage, code 0, resets the host.
        if (requestCode == 0) {
            if (listener != null) {
                listener.onReset();
            }
        }
    }

    @Override
    public final void onSelected(final int requestCode) {
        if (requestCode == 1) {
            // Code 1 matches the spinner from onResume; putting queryState back to 0 lets the next
            // onResume query even if the earlier query never finished.
            presenter.queryState = 0;
            if (listener != null) {
                listener.onReset();
            }
        }
    }
}
