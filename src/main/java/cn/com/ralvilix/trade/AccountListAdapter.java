/*
 * Lists each logged-in account key from AccountManager as a card with customer name, masked
 * customer id, login type and branch name, plus a nested two-column grid of that account's fund
 * accounts, driven by a new FundAccountAdapter on each bind. getItemCount also records the active
 * account key with its default fund account and type label, and onBindViewHolder hands these to
 * every child adapter so the child can tick the active fund account. Fund-account taps and logout
 * taps both leave through one AccountListener.
 */
package cn.com.ralvilix.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.ArrayList;
import java.util.EnumMap;

public final class AccountListAdapter extends RecyclerView.Adapter {
    /**
     * Copied into each FundAccountAdapter at bind time, so fund-account taps in rows bound earlier
     * keep the old value; the logout button reads this field when it is tapped.
     */
    AccountListener listener;
    private String currentAccountKey;
    private String currentCustId;
    private String currentAccountType;
    /**
     * When false (buy side), child adapters disable fund accounts whose isRichAccount is true.
     */
    private boolean isSell;

    public final static class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView custNameView;
        TextView custNoView;
        TextView loginTypeView;
        RecyclerView fundAccountList;
        TextView logoutButton;

        public AccountViewHolder(final View itemView) {
            super(itemView);
            custNameView = itemView.findViewById(R.id.custNameTv);
            custNoView = itemView.findViewById(R.id.custNoTv);
            loginTypeView = itemView.findViewById(R.id.loginTypeNameTv);
            fundAccountList = itemView.findViewById(R.id.fundAccRcv);
            logoutButton = itemView.findViewById(R.id.logoutBtn);
        }
    }

    public AccountListAdapter(boolean sell) {
        isSell = sell;
    }

    @Override
    public final int getItemCount() {
        // The three current-selection fields are assigned only here, so bound rows see the values
        // from the latest count query. With no default fund account, the id stays empty and the
        // type label keeps its fixed default.
        currentAccountKey = AccountManager.getCurrentAccountKey();
        currentCustId = "";
        currentAccountType = "资金账户";
        final EnumMap<LoginType, AccountInfo> currentAccount = AccountManager.getAccountMap(currentAccountKey);
        if (currentAccount !=null) {
            // The common login's default fund account wins, and the credit one is used only when
            // the common login is missing or has none. E.g. common with default fund F1 and credit
            // with F2 gives F1's id and label.
            final AccountInfo commonAccount = currentAccount.get(LoginType.LOGIN_TYPE_COMMON);
            final AccountInfo creditAccount = currentAccount.get(LoginType.LOGIN_TYPE_CREDIT);
            if (commonAccount!=null && commonAccount.defaultFund != null) {
                currentCustId = commonAccount.defaultFund.fundAccount;
                currentAccountType = commonAccount.defaultFund.getKindLabel();
            } else if (creditAccount != null && creditAccount.defaultFund != null) {
                currentCustId = creditAccount.defaultFund.fundAccount;
                currentAccountType = creditAccount.defaultFund.getKindLabel();
            }
        }
        final ArrayList<String> accountList = AccountManager.getAccountKeys();
        return accountList == null ? 0 : accountList.size();
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_account_list_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
        // A null key or a missing account map returns without touching the row's views.
        final String accountKey = AccountManager.getAccountKeys().get(position);
        if (accountKey == null) {
            return;
        }
        final EnumMap<LoginType, AccountInfo> accountMap = AccountManager.getAccountMap(accountKey);
        if (accountMap == null) {
            return;
        }
        final AccountInfo commonAccount = accountMap.get(LoginType.LOGIN_TYPE_COMMON);
        final AccountInfo creditAccount = accountMap.get(LoginType.LOGIN_TYPE_CREDIT);
        AccountInfo showAccount = null;
        String loginType = null;
        // With both logins the label joins both names with "+", e.g. names A and B give "A+B", and
        // the card shows the common login's details. With neither login the row is not bound.
        if (commonAccount!=null && creditAccount!=null) {
            loginType = commonAccount.loginType.name + "+" + creditAccount.loginType.name;
            showAccount = commonAccount;
        } else if (commonAccount!=null) {
            loginType = commonAccount.loginType.name;
            showAccount = commonAccount;
        } else if (creditAccount!=null) {
            loginType = creditAccount.loginType.name;
            showAccount = creditAccount;
        }else {
            return;
        }

        final FundAccountAdapter adapter = new FundAccountAdapter(isSell);
        adapter.listener = listener;
        final LoginType loginTypeParam = showAccount.loginType;
        final ArrayList<Account> dataList = new ArrayList<>();
        // An account without fund accounts still gets one grid cell: a blank Account with kind "0"
        // stands in the list.
        if (showAccount.funds == null || showAccount.funds.size() == 0) {
            final Account account = new Account();
            account.kind = "0";
            dataList.add(account);
        } else {
            dataList.addAll(showAccount.funds);
        }
        adapter.accountKey = accountKey;
        adapter.loginType = loginTypeParam;
        adapter.fundAccounts = dataList;
        adapter.currentAccountKey = currentAccountKey;
        adapter.currentCustId = currentCustId;
        adapter.accountTypeName = currentAccountType;
        adapter.notifyDataSetChanged();
        accountViewHolder.fundAccountList.setAdapter(adapter);
        accountViewHolder.fundAccountList.setLayoutManager(new GridLayoutManager(accountViewHolder.itemView.getContext(), 2));

        accountViewHolder.custNameView.setText(showAccount.custName);
        accountViewHolder.custNoView.setText(accountViewHolder.itemView.getContext().getResources().getString(R.string.custId) + ":" + TradeTextUtils.maskIfEnabled(showAccount.custId));
        accountViewHolder.loginTypeView.setText(loginType + "  " + showAccount.orgName);
        accountViewHolder.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLogoutClicked(accountKey);
                }
            }
        });
    }

    /**
     * onAccountSelected gets the active selection first (account key, type label, fund id), then
     * the tapped one (account key, login type, fund id, kind label), in the order
     * FundAccountAdapter passes them.
     */
    public interface AccountListener {
        void onAccountSelected(String savedAccKey, String savedOutletType, String savedInletId, String currentAccKey, LoginType currentOutletId, String currentInletId, String kindLabel);

        void onLogoutClicked(String accountKey);
    }
}
