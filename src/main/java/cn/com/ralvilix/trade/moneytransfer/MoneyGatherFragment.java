/*
 * Builds and sends a money gather order for the first bank account in the RMB bank list, after one
 * confirmation step. On every resume it asks the shared BankListCache for the list.
 * onBankListLoaded stores the list, shows the first entry and enables the OK button only when an
 * account record exists and the list is not empty. The button opens a confirm dialog with request
 * code 1, and onConfirm then sends an uncached "moneyGather" request through MoneyGatherRequest.
 * The gather callbacks close the progress dialog and show the outcome as a toast or a message
 * dialog.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.Currency;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;
import cn.com.ralvilix.model.trade.transfer.BankInfo;
import cn.com.ralvilix.model.trade.transfer.BankListCache;
import cn.com.ralvilix.model.trade.transfer.MoneyGatherRequest;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class MoneyGatherFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, BankListCache.BankListListener, MoneyGatherRequest.MoneyGatherCallback {

    private TextView accountView;
    private Button okButton;
    private OnMoneyGatherListener listener;
    /**
     * Each fragment instance owns its own helper for the confirm, progress, message and toast
     * dialogs.
     */
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    private BankListCache presenter;
    private MoneyGatherRequest gatherPresenter;
    /**
     * Holds the last list passed to onBankListLoaded and is null until then. Only entry 0 is ever
     * used, both for the shown account and for the order.
     */
    private ArrayList<BankInfo> accounts;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnMoneyGatherListener. Any other context fails here
            // at attach with a ClassCastException, instead of failing later.
            this.listener = (OnMoneyGatherListener)context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnMoneGatherListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.moneytrans_gather_fragment, container, false);

        accountView = rootView.findViewById(R.id.accountSp);

        okButton = rootView.findViewById(R.id.okBut);
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                // These checks repeat canSubmit, so a click that arrives while the state is
                // changing opens no dialog without an account record and at least one bank entry.
                AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
                if (accountInfo == null) {
                    return;
                }
                if (accounts == null || accounts.size() == 0) {
                    return;
                }
                String acct = accountView.getText().toString();
                String direct = getString(R.string.moneyGather);
                // The labels and values are paired by index: the account text taken from
                // accountView and the gather direction text.
                String[] label = new String[] {getString(R.string.gatherAccount), getString(R.string.orderDirect)};
                String[] value = new String[] {acct, direct};
                String confirmTitle = getContext().getString(R.string.gatherConfirm);
                String confirmText = getContext().getString(R.string.confirm);

                // Request code 1 is the only code onConfirm acts on.
                dialogHelper.showChoiceConfirm(confirmTitle, label, value, confirmText, MoneyGatherFragment.this, 1);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (listener != null) {
            listener.onGatherReady();
        }

        presenter = BankListCache.getInstance();
        // The cache is a shared instance with a single listener field, so this assignment replaces
        // any earlier listener. onDestroyView clears it again.
        presenter.bankListListener = this;
        gatherPresenter = new MoneyGatherRequest(this);

        // On a new instance accounts is still null here, so the button starts disabled until the
        // first list arrives.
        updateButtonState();
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared only while it still points at this fragment, so a newer fragment
        // that registered in the meantime keeps its registration.
        if (presenter != null && presenter.bankListListener == this) {
            presenter.bankListListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (accountInfo != null) {
            // Reloads on each resume, passing the RMB currency id as a string. Without an account
            // record nothing is loaded and the button keeps its current state.
            presenter.loadBankList(accountInfo.custId, true, String.valueOf(Currency.RMB.id), accountInfo);
        }
    }

    @Override
    public final void onBankListLoaded(ArrayList<BankInfo> bankInfos) {
        // The cache can answer after this fragment has lost its context. Because getString needs
        // that context, the result is dropped in that case.
        if (getContext() == null) {
            return;
        }
        accounts = bankInfos;
        updateButtonState();

        String[] displayStrings = TradeTextUtils.formatBankNames(bankInfos);
        // If formatting yields no names, a single "no available account" text is shown. accounts
        // still holds the empty list, so canSubmit stays false and the button stays disabled.
        if (displayStrings == null || displayStrings.length == 0) {
            displayStrings = new String[] {getString(R.string.noAvailableAccount)};
        }

        accountView.setText(displayStrings[0]);
    }

    @Override
    public final void onResult3(ErrorKind error) {
        // Failures reported through these two callbacks only show a toast. Unlike onNetError and
        // onError, they do not close a progress dialog.
        dialogHelper.toastNetError(getActivity(), error);
    }

    @Override
    public final void onError14(final String error) {
        dialogHelper.toastMsg(getActivity(), error);
    }

    private void updateButtonState() {
        if (canSubmit()) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Returns true only when there is a current account record for loginType and a non-empty bank
     * list. updateButtonState mirrors this value onto the button.
     */
    private boolean canSubmit() {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (accountInfo == null) {
            return false;
        }
        return !(accounts == null || accounts.size() == 0);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        // Each outcome of the order first closes the progress dialog that onConfirm opened.
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getActivity(), error);
    }

    @Override
    public final void onError(final String error) {
        dialogHelper.dismissProgress();
        // The error appears in a message dialog with request code 0. Because the message listener
        // methods below are empty, closing it triggers nothing further.
        dialogHelper.showMessage(null, error, this, 0);
    }

    @Override
    public final void onGathered(final String money, final String secname) {
        dialogHelper.dismissProgress();

        // The two lines are joined by a newline. For example, money "100.00" and secname "S" give
        // the amount label followed by "100.00", then the count label followed by "S".
        String content = getString(R.string.gatherAmonut) + money + "\n" + getString(R.string.count) + secname;
        dialogHelper.showMessage(null, content, this, 2);
    }

    @Override
    public final void onCancel(final int requestCode) {}

    @Override
    public final void onOkClicked(final int requestCode) {}

    @Override
    public final void onConfirm(int requestCode) {
        // The account and list checks are repeated because either may have changed while the
        // confirm dialog was open.
        if (requestCode == 1) {
            AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
            if (accountInfo == null) {
                return;
            }
            if (accounts == null || accounts.size() == 0) {
                return;
            }
            // The order uses the first bank entry, the same one whose name accountView shows.
            BankInfo bankInfo = accounts.get(0);

            dialogHelper.showProgressDialog(getActivity(), getString(R.string.sendingOrder));
            String moneyTypeStr = String.valueOf(bankInfo.moneyType.id);
            String fundId = bankInfo.fundId;
            String comUrl = accountInfo.comUrl;
            // A non-empty result means the session cannot send the request
            String loginError = LoginUtil.checkLoginInfo(comUrl);
            // A login problem goes through the same onError callback as a server error. That way
            // the progress dialog just opened is closed again and the message is shown.
            if (loginError != null && loginError.length() > 0) {
                gatherPresenter.callback.onError(loginError);
                return;
            }
            // The query joins fixed function numbers, comUrl with its fundid parameter replaced by
            // the bank's fund id, the money type id and cashcheck=0. The reply goes to
            // gatherPresenter, which was built with this fragment as its callback.
            EnoRequests.requestUncached("moneyGather",
                    "tc_mfuncno=1400&tc_sfuncno=115&" + UrlParams.replaceParam(comUrl, "fundid", fundId)
                    + "&moneytype=" + moneyTypeStr + "&cashcheck=0", gatherPresenter);
        }
    }

    /**
     * The host implements this; onGatherReady is called from onViewCreated.
     */
    public interface OnMoneyGatherListener{
        void onGatherReady();
    }
}
