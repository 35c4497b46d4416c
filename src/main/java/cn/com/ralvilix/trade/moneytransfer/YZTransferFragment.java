/*
 * Shows the bank-side balance for the bank account chosen on a transfer screen, polling a transfer
 * list until that balance is reported. onAccountSelected matches the selection against cached bank
 * accounts and either queries at once or shows a button that first collects passwords through
 * BankPwdDialogFragment. A serial number returned to onBankAvailableSno starts scheduleRetry,
 * whose delayed polls run TransListQuery. onOrders then shows the balance or polls again, while
 * onFail and onResponse toast and poll again. retryCount and pendingPassword are shared by these
 * callbacks, and onDestroy drops any poll still waiting on mHandler.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.transfer.BankAvailableRequest;
import cn.com.ralvilix.model.trade.transfer.BankInfo;
import cn.com.ralvilix.model.trade.transfer.BankListCache;
import cn.com.ralvilix.model.trade.transfer.TransListQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class YZTransferFragment extends AbsYZTransFragment implements BankAvailableRequest.BankAvailableCallback, OrderListener {

    /**
     * Set in onAccountSelected to the matching cached account, or null when none matches; the
     * password listener checks it again before querying.
     */
    BankInfo selectedBankAccount;
    BankAvailableRequest bankQueryPresenter;
    /**
     * Built with the no-argument constructor, so polls run on the looper of the thread that
     * created the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Number of polls made for the current query. It is reset on every account selection and on
     * every new serial number.
     */
    private int retryCount = 0;
    private TextView queryBankAvailButton;
    private TransListQuery balancePresenter;
    /**
     * Holds the serial number from onBankAvailableSno; every delayed poll reads it when it fires.
     */
    private String pendingPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.moneytrans_yz_fragment, container, false);
        return rootView;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        queryBankAvailButton = rootView.findViewById(R.id.queryBankAvailBtn);
        queryBankAvailButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                BankPwdDialogFragment dialog = new BankPwdDialogFragment();
                Bundle b = new Bundle();
                b.putSerializable("bankInfo", selectedBankAccount);
                dialog.setArguments(b);
                // Runs when the dialog returns the three passwords; it re-reads the login page and
                // the selection at that moment and sends nothing if either is null.
                dialog.passwordListener = (fundPwd, bankPwd, moneyPwd) -> {
                    final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
                    if (accountInfo != null && selectedBankAccount != null) {
                        String moneyType = String.valueOf(selectedBankAccount.moneyType.id);
                        bankQueryPresenter.queryBankAvailable(selectedBankAccount.fundId, moneyType, selectedBankAccount.bankCode, fundPwd, bankPwd, accountInfo, moneyPwd);
                    }
                };
                softKeyboard.hide(null);
                dialog.show(getChildFragmentManager(), "");
            }
        });
        // OR-ing in the underline flag keeps the paint's existing flags.
        queryBankAvailButton.getPaint().setFlags(queryBankAvailButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        okButton.setText(getString(R.string.toSecurity));
    }

    @Override
    protected final void initHelpers() {
        super.initHelpers();

        // Both request objects take this fragment as their callback, so their results come back
        // through the methods below.
        bankQueryPresenter = new BankAvailableRequest(this);
        balancePresenter = new TransListQuery(this);
    }

    @Override
    public final void onBankAvailableNetError(final ErrorKind errorKind) {
        // Results arriving after the fragment is detached or while the activity is finishing are
        // dropped, since the toast needs a live activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.toastNetError(getActivity(), errorKind);
        }
    }

    @Override
    public final void onBankAvailableError(final String errorInfo) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.toastMsg(getActivity(), errorInfo);
        }
    }

    @Override
    public final void onBankAvailableSno(final String sno) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            pendingPassword = sno;
            retryCount = 0;
            scheduleRetry();
        }
    }

    /**
     * Polls the transfer list at most three times per balance query, each poll 2000 ms after
     * the call that scheduled it. Every error path and every non-final result calls this, so the
     * count is the only thing that ends polling.
     */
    private void scheduleRetry() {
        // Trace: after a serial number the count is 0; three calls raise it to 1, 2 and 3, each
        // posting one poll, and a fourth call returns here without posting.
        if (retryCount >= 3) {
            return;  // Give up after 3 attempts (6 seconds)
        }
        retryCount++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The login page is read when the poll fires; if it is null no query is sent and
                // nothing schedules another poll, so polling stops.
                AccountInfo accountPage = AccountManager.getLegacyPage(loginType);
                if (accountPage != null) {
                    balancePresenter.queryTransList(accountPage, pendingPassword);
                }
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        // Removes every pending poll so no query starts after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onFail(final String errorInfo) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.toastMsg(getContext(), errorInfo);
            // A failed poll counts against the same limit as a result that is not yet final.
            scheduleRetry();
        }
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.toastNetError(getContext(), errorKind);
            scheduleRetry();
        }
    }

    @Override
    public final void onOrders(final List<EnumMap<TradeField, Object>> orders) {
        // Only the first record is examined; a null or empty list shows nothing and schedules no
        // further poll.
        if (getActivity() != null && !getActivity().isFinishing() && orders != null && orders.size() != 0) {
            EnumMap<TradeField, Object> order = orders.get(0);
            Object balanceVal = order.get(TradeField.FUNDBAL);
            Object statusVal = order.get(TradeField.YZTRANS_STATUS3);  // Status field
            // Status "2" with a balance present is treated as final: the balance is shown and the
            // query button hidden. Any other status, or a missing balance, polls again; for
            // example status "1" posts the next poll 2000 ms later.
            if (statusVal != null && statusVal.toString().equals("2") && balanceVal != null) {
                availMoneyView.setVisibility(View.VISIBLE);
                availMoneyView.setText("银行余额\u3000" + balanceVal.toString() + "元");
                queryBankAvailButton.setVisibility(View.GONE);
            } else {
                scheduleRetry();
            }
        }
    }

    @Override
    protected final void onAccountSelected(int pos) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.onAccountSelected(pos);

            retryCount = 0;

            if (pos >= 0 && pos < accountList.size()) {
                BankInfo selectedItem = accountList.get(pos);
                if (selectedItem == null)
                    return;
                // Both views are hidden first so that only the branch taken below shows one of
                // them.
                queryBankAvailButton.setVisibility(View.GONE);
                availMoneyView.setVisibility(View.GONE);

                String bankCode = selectedItem.bankCode;
                String moneyType = String.valueOf(selectedItem.moneyType.id);

                AccountInfo accountPage = AccountManager.getLegacyPage(loginType);
                if (accountPage != null) {
                    // Candidates are cached accounts for this customer and login type under
                    // transfer type "4". The first whose bank code and money type id string equal
                    // the selection's wins: bank code B with money type id 1 matches a cached
                    // entry with code B and id 1.
                    ArrayList<BankInfo> bankList = BankListCache.filterBanksByTranType(accountPage.custId, "4", accountPage.loginType);
                    // Cleared before the search so an account from an earlier selection is not
                    // reused when nothing matches.
                    selectedBankAccount = null;
                    if (bankList.size() != 0 && moneyType != null && bankCode != null) {
                        for (BankInfo cache : bankList) {
                            String cacheMoneyType = String.valueOf(cache.moneyType.id);
                            if (cache.bankCode != null && cache.bankCode.equals(bankCode) && moneyType.equals(cacheMoneyType)) {
                                selectedBankAccount = cache;
                                break;
                            }
                        }
                    }

                    if (selectedBankAccount != null) {
                        // && binds tighter than ||, so passwords are needed when bankPwdFlag is
                        // true or fundPwdFlag is "1", "2" or "3"; otherwise the query goes out at
                        // once with null passwords.
                        boolean needAuth = selectedBankAccount.bankPwdFlag || selectedBankAccount.fundPwdFlag != null && (selectedBankAccount.fundPwdFlag.equals("2") || selectedBankAccount.fundPwdFlag.equals("1") || selectedBankAccount.fundPwdFlag.equals("3"));
                        if (needAuth) {
                            queryBankAvailButton.setVisibility(View.VISIBLE);
                        } else {
                            bankQueryPresenter.queryBankAvailable(selectedBankAccount.fundId, moneyType, selectedBankAccount.bankCode, null, null, accountPage, null);
                        }
                    } else {
                        // No cached account matches, so a message is shown instead of a query or
                        // the button.
                        availMoneyView.setVisibility(View.VISIBLE);
                        availMoneyView.setText("银行端不支持券商发起查询银行余额");
                    }
                }
            }
        }
    }

}
